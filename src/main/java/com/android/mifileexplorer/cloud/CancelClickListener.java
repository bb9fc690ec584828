/*
 * Handles the Dropbox prompt's cancel button with an empty handler, so the dialog simply closes
 * and authentication never starts.
 */
package com.android.mifileexplorer.cloud;

import android.content.DialogInterface;

/**
 * On click listener for negative button.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(AuthPromptRunnable parent) {
        this.parent = parent;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {}
    private AuthPromptRunnable parent;
}
