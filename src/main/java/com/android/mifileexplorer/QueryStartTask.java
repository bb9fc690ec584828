/*
 * Posted to the UI thread before a category query runs; QueryResultTask later hides the loading
 * view.
 */
package com.android.mifileexplorer;

/** UI part of a category query's start: shows the loading view. */
final class QueryStartTask implements Runnable {
	private final QueryTask task;

	QueryStartTask(final QueryTask inTask) {
		this.task = inTask;
	}

	@Override
	public final void run() {
		task.owner.setLoadingVisible(true);
	}
}
