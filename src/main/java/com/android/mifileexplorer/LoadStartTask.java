/*
 * UI-thread counterpart of LoadErrorTask at the start of a load: it sets the owner's loading flag
 * and swaps the list for the loading view.
 */
package com.android.mifileexplorer;

import android.view.View;

/**
 * Posted when a folder starts loading: shows the loading view and fades the list out.
 */
final class LoadStartTask implements Runnable {
	private final LoadDirectoryTask task;

	LoadStartTask(LoadDirectoryTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		ConflictPolicy owner = task.owner;
		owner.loading = true;
		owner.loadingView.setVisibility(View.VISIBLE);
		// The empty view is hidden so it does not appear together with the loading view.
		ConflictPolicy.showEmptyView(owner, false);
		owner.browser.setListVisible(false);
	}
}
