/*
 * Deletes the network entry at a displayed position from the "network" table by its id. Only when
 * a row was deleted does it drop the entry from both lists and refresh the adapter and listener.
 * It also sends the browser back to the SD card path if the browser is showing that entry's URL.
 */
package com.android.mifileexplorer;

import android.content.DialogInterface;

import com.android.mifileexplorer.helpers.FileExplorerDatabase;

/** 删除  */
final class NetworkDeleteListener implements DialogInterface.OnClickListener {
	private NetworkListController owner;
    private final int position;
    
    NetworkDeleteListener(final NetworkListController inOwner, final int inPosition) {
        this.owner = inOwner;
        this.position = inPosition;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
    	// 1. 数据子项
        final NetworkEntry entry = this.owner.displayedItems.get(this.position);
        final FileExplorerDatabase store = this.owner.store;
        final long id = entry.id;
        // delete returns the number of rows removed, so zero leaves the lists and the screen
        // untouched.
        final boolean deleted = store.getWritableDatabase().delete("network", "_id=?", new String[] { Long.toString(id) }) > 0;
        if (deleted) {
        	// 2. 刷新
            for (final NetworkEntry searchEntry : this.owner.allItems) {
                if (searchEntry.id == entry.id) {
                    this.owner.allItems.remove(entry);
                    break;
                }
            }
            
            // position must still point at the same entry as when the dialog was built.
            this.owner.displayedItems.remove(this.position);
            
            // 3. 显示
            this.owner.adapter.notifyDataSetChanged();
            this.owner.listener.refresh();
            
            final ConflictPolicy browser = (ConflictPolicy)((FileExplorerFragment)owner.activity).getFragment(1);
            // Page 1 must implement ConflictPolicy, and its current path must not be null for this
            // comparison.
            if (browser.getCurrentPath().equals(entry.getUrl())) {
                browser.openPath(AppUtils.getSdCardPath(), null);
            }
        }
    }
}
