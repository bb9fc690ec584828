/*
 * Dialog click handler for the storage list.
 */
package com.android.mifileexplorer;

import android.content.DialogInterface;

/**
 * A storage chosen in the jump-to dialog opens in the browser; the back handler is kept.
 */
final class StorageItemClickListener implements DialogInterface.OnClickListener {
	private final JumpToClickListener listener;

	StorageItemClickListener(JumpToClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ConflictPolicy owner = listener.owner;
		// which indexes owner.storages directly, so the dialog rows must be in that list's order.
		owner.browser.navigateTo(owner.storages.get(which).path);
	}
}
