/*
 * Asks the user before Dropbox authentication starts: confirming hands the session and activity to
 * ConfirmClickListener, which launches the auth activity, while cancelling does nothing.
 */
package com.android.mifileexplorer.cloud;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.mifileexplorertl.R;
import com.dropbox.client2.android.AndroidAuthSession;

/**
 * Prompts the user for authentication.
 */
final class AuthPromptRunnable implements Runnable {
	
	private final Activity activity;
    private final AndroidAuthSession authSession;
    
    AuthPromptRunnable(Activity activity, AndroidAuthSession authSession) {
    	this.activity = activity;
    	this.authSession = authSession;
    }
    
    /**
     * Builds a dialog with activity, so it must run on that activity's UI thread, which
     * DropboxHelper arranges through runOnUiThread.
     */
    @Override
    public final void run() {
        // Ask before starting the authentication.
        new AlertDialog.Builder(activity)
        .setMessage(activity.getString(R.string.dropbox_login_prompt))
        .setPositiveButton(R.string.confirm, new ConfirmClickListener(this, authSession, activity))
        .setNegativeButton(R.string.cancel, new CancelClickListener(this))
        .create()
        .show();
    }
}
