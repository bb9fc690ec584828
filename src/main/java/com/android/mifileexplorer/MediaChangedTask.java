package com.android.mifileexplorer;

import java.io.File;

/**
 * Posted on a mount or unmount: reloads the folder, or goes to the storage root when the folder
 * is no longer readable. The jump-to storage list is dropped.
 */
final class MediaChangedTask implements Runnable {
	private final MediaMountReceiver receiver;

	MediaChangedTask(MediaMountReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		ConflictPolicy o = receiver.owner;
		o.storages = null;
		String path = o.getCurrentPath();
		if (AppUtils.isAbsolutePath(path) && !new File(path).canRead()) {
			o.browser.navigateTo(AppUtils.getSdCardPath());
		} else {
			o.browser.refreshList();
		}
	}
}
