/*
 * Saves the fields from the network entry dialog. When editing, it overwrites the entry at the
 * given displayed position and updates it in the store. When adding, it builds a new entry,
 * inserts it to get its id and appends it to both lists. Either way the adapter and listener are
 * refreshed and true is returned.
 */
package com.android.mifileexplorer;

import java.util.Date;

import com.android.mifileexplorer.ui.PermissionApplier;

final class ItemSaveCallback implements PermissionApplier {
	private NetworkListController owner;
	
    private final boolean isEdit;
    private final int itemIndex;

    ItemSaveCallback(final NetworkListController inOwner, final boolean edit, final int positionIndex) {
        this.owner = inOwner;
        this.isEdit = edit;
        this.itemIndex = positionIndex;
    }

    public final boolean applyPermissions(final String title, final int port, final int storageType, final String host, final String user, final String password, final String path) {
        final NetworkEntry newEntry;
        if (this.isEdit) {
        	// 编辑
            newEntry = owner.displayedItems.get(this.itemIndex);
        } else {
        	// 添加
            newEntry = new NetworkEntry();
        }

        newEntry.label = title;
        newEntry.port = port;
        newEntry.storageType = storageType;
        newEntry.address = host;
        newEntry.username = user;
        newEntry.password = password;
        newEntry.chroot = path;
        // The type is stored as the current network type's ordinal, so the saved value depends on
        // NetworkType's declaration order.
        newEntry.type = NetworkListController.currentType.ordinal();
        // The current time in milliseconds is stamped on both add and edit.
        newEntry.lastUpdated = new Date().getTime();
        
        if (this.isEdit) {
        	// 1. 修改
            owner.store.updateNetwork(newEntry);
        } else {
        	// 2. 添加
            newEntry.id = owner.store.insertNetwork(newEntry);
        }
        
        // Only new entries are appended, because an edited entry was changed in place where it
        // already sits.
        if (!this.isEdit) {
            owner.allItems.add(newEntry);
            owner.displayedItems.add(newEntry);
        }
        
        owner.adapter.notifyDataSetChanged();
        owner.listener.refresh();
        return true;
    }
}
