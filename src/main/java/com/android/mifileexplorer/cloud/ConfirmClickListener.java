package com.android.mifileexplorer.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.android.AuthActivity;
import com.dropbox.client2.session.AppKeyPair;

/**
 * On click listener for positive button.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final AndroidAuthSession session;
    private final Activity activity;

    ConfirmClickListener(AuthPromptRunnable parent, AndroidAuthSession session,
    		Activity activity) {
        this.parent = parent;
        this.session = session;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Start authentication.
        Context context = activity;

    	// The key pair comes from the session, and its key and secret are passed to AuthActivity
    	// as intent extras.
    	final AppKeyPair appKeyPair = session.getAppKeyPair();
    	final Intent intent = new Intent(context, AuthActivity.class);
    	intent.putExtra("EXTRA_INTERNAL_CONSUMER_KEY",
                appKeyPair.key);
    	intent.putExtra("EXTRA_INTERNAL_CONSUMER_SECRET",
                appKeyPair.secret);
    	// A context that is not an activity needs a new task.
    	if (!(context instanceof Activity)) {
    	    // Android requires NEW_TASK when an activity is started from a context that is not an
    	    // Activity.
    	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	}
    	// Authenticate.
    	context.startActivity(intent);
    }

    private AuthPromptRunnable parent;
}
