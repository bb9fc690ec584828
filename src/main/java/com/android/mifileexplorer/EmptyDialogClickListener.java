/*
 * Dialog click listener for the network controller whose onClick takes no action, whichever button
 * was pressed.
 */
package com.android.mifileexplorer;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	private NetworkListController owner;
	
    EmptyDialogClickListener(final NetworkListController inOwner) {
        this.owner = inOwner;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
