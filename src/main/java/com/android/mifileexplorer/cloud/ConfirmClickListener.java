package com.android.mifileexplorer.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dropbox.client2.android.AuthActivity;

/**
 * On click listener for positive button.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final com.dropbox.client2.android.a_2 session;
    private final Activity activity;

    ConfirmClickListener(AuthPromptRunnable parent, com.dropbox.client2.android.a_2 session,
    		Activity activity) {
        this.parent = parent;
        this.session = session;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Start authentication.
        com.dropbox.client2.android.a_2 session = this.session;
        Context context = activity;

    	// The key pair comes from the session, and its fields a and b are passed to AuthActivity
    	// as intent extras.
    	final com.dropbox.client2.a.o appKeyPair = session.a();
    	final Intent intent = new Intent(context, AuthActivity.class);
    	intent.putExtra("EXTRA_INTERNAL_CONSUMER_KEY",
                appKeyPair.a);
    	intent.putExtra("EXTRA_INTERNAL_CONSUMER_SECRET",
                appKeyPair.b);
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
