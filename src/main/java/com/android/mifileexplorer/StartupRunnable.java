package com.android.mifileexplorer;

import com.android.mifileexplorer.helpers.UpdateHelper;

/** Startup work off the UI thread: the update check. */
final class StartupRunnable implements Runnable {
	private final FileExplorerFragment owner;

	StartupRunnable(final FileExplorerFragment inOwner) {
		this.owner = inOwner;
	}

	@Override
	public final void run() {
		UpdateHelper.checkForUpdate();
	}
}
