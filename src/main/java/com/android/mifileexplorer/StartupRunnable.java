/*
 * Runs off the UI thread at startup.
 */
package com.android.mifileexplorer;

import android.content.Intent;

import com.android.mifileexplorer.helpers.ShortcutHelper;
import com.android.mifileexplorer.helpers.UpdateHelper;

/**
 * Startup work off the UI thread: the start intent's shortcut or data path is opened on the UI
 * thread, as onNewIntent opens it for a running program; then the update check.
 */
final class StartupRunnable implements Runnable {
	private final FileExplorerFragment owner;

	StartupRunnable(final FileExplorerFragment inOwner) {
		this.owner = inOwner;
	}

	@Override
	public final void run() {
		final Intent intent = owner.getIntent();
		// The intent goes to onNewIntent only when it carries a shortcut or data, and it is posted
		// so it runs on the UI thread like the activity's own callback.
		if (ShortcutHelper.parseShortcut(intent) != null || intent.getData() != null) {
			owner.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					owner.onNewIntent(intent);
				}
			});
		}
		// The update check runs on this worker thread whether or not the intent was posted.
		UpdateHelper.checkForUpdate();
	}
}
