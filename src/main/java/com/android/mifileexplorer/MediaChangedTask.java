/*
 * Runs after a storage mount change and keeps the browser page on a folder it can read.
 */
package com.android.mifileexplorer;

import java.io.File;

/**
 * Posted on a mount or unmount: reloads the folder, or goes to the storage root when the folder
 * is no longer readable.
 */
final class MediaChangedTask implements Runnable {
	private final MediaMountReceiver receiver;

	MediaChangedTask(MediaMountReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		ConflictPolicy owner = receiver.owner;
		String path = owner.getCurrentPath();
		// Paths that fail isAbsolutePath are refreshed without the readability check.
		if (AppUtils.isAbsolutePath(path) && !new File(path).canRead()) {
			owner.browser.navigateTo(AppUtils.getSdCardPath());
		} else {
			owner.browser.refreshList();
		}
	}
}
