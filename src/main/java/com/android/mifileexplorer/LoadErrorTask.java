/*
 * Runs on the UI thread after a failed listing and ends the browser page's loading state.
 */
package com.android.mifileexplorer;

import android.view.View;

/**
 * Posted when listing a folder failed: ends the loading state and shows the error as a toast.
 */
final class LoadErrorTask implements Runnable {
	private final LoadDirectoryTask task;
	private final String error;

	LoadErrorTask(LoadDirectoryTask task, String error) {
		this.task = task;
		this.error = error;
	}

	@Override
	public final void run() {
		ConflictPolicy owner = task.owner;
		owner.loading = false;
		owner.loadingView.setVisibility(View.GONE);
		AppUtils.showToast(owner.activity, error);
		// The empty view shows only while the adapter has no rows, so rows from the previous
		// listing stay in view.
		ConflictPolicy.showEmptyView(owner, owner.adapter.getCount() == 0);
		owner.browser.setListVisible(true);
	}
}
