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
		ConflictPolicy o = task.owner;
		o.loading = false;
		o.loadingView.setVisibility(View.GONE);
		AppUtils.showToast(o.activity, error);
		ConflictPolicy.showEmptyView(o, o.adapter.getCount() == 0);
		o.browser.setListVisible(true);
	}
}
