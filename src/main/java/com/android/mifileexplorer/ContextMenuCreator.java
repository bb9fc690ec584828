/*
 * Builds the context menu for a network list row, with items that depend on the current network
 * type. For Share it offers either start or stop, chosen by whether the FTP service is running,
 * followed by edit. For every other type it offers edit followed by remove.
 */
package com.android.mifileexplorer;

import android.view.ContextMenu;
import android.view.View;

import com.android.mifileexplorer.services.FTPServerService;
import com.android.mifileexplorertl.R;

final class ContextMenuCreator implements View.OnCreateContextMenuListener {
	private NetworkListController owner;
	
    ContextMenuCreator(final NetworkListController inOwner) {
        this.owner = inOwner;
    }

    public final void onCreateContextMenu(final ContextMenu menu, 
    		final View view, 
    		final ContextMenu.ContextMenuInfo menuInfo) {
        // The ids given here are the ones ContextMenuClickListener switches on, and every item
        // uses the owner's single click listener.
        if (NetworkListController.currentType == NetworkType.Share) {
            if (!FTPServerService.isRunning()) {
            	menu.add(0, 102, 2, R.string.operation_start)
                	.setOnMenuItemClickListener(this.owner.menuItemClickListener);
            } else {
            	menu.add(0, 103, 3, R.string.operation_stop)
                	.setOnMenuItemClickListener(this.owner.menuItemClickListener);
            }
        }
        
        menu.add(0, 101, 4, R.string.operation_edit)
        	.setOnMenuItemClickListener(this.owner.menuItemClickListener);
        
        if (NetworkListController.currentType != NetworkType.Share) {
        	menu.add(0, 100, 5, R.string.operation_remove)
            	.setOnMenuItemClickListener(this.owner.menuItemClickListener);
        }
    }
}
