package com.android.mifileexplorer.cloud;

import com.android.mifileexplorer.NetworkListController;
import com.android.mifileexplorer.NetworkEntry;
import com.dropbox.client2.android.AndroidAuthSession;

/**
 * Saves the session credentials after authentication.
 */
final class AuthSuccessRunnable implements Runnable {

    private final NetworkEntry entry;
    private final AndroidAuthSession authSession;

    /**
     * Holds the entry and session until the UI thread runs the save.
     */
    AuthSuccessRunnable(NetworkEntry entry, AndroidAuthSession authSession) {
        this.entry = entry;
        this.authSession = authSession;
    }

    /**
     * Runs on the UI thread and hands the session's access token pair to the controller, to be
     * stored for this entry.
     */
    @Override
    public final void run() {
        // Success, save the credentials.
        NetworkListController.getInstance().setDropboxCredentials(entry, authSession.getAccessTokenPair());
    }
}
