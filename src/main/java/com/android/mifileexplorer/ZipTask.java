/*
 * Runs on a worker thread; after compressing, it posts the list refresh to the owner's host view.
 */
package com.android.mifileexplorer;

import com.android.mifileexplorer.helpers.ArchiveHelper;

import java.util.List;

/**
 * Zips a selection into the browser's current folder on a worker thread, then reloads the list.
 * The archive is named after the first item, without its extension.
 */
final class ZipTask implements Runnable {
	private final BrowserFragment owner;
	private final List items;

	ZipTask(BrowserFragment owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public final void run() {
		// items must not be empty, since the first item gives the archive name.
		String name = ((FileItem) items.get(0)).name;
		// A dot at index 0 is kept, so .config zips as .config rather than under an empty name.
		if (name.lastIndexOf('.') > 0) {
			name = AppUtils.stripExtension(name);
		}
		ArchiveHelper.compressFiles(items, owner.activity, name, owner.currentPath);
		owner.host.post(new FileViewRefreshRunnable(owner));
	}
}
