/*
 * UI-thread runnable that passes the computed total to FileCategoryFragment.updateStorageInfo for
 * the owner.
 */
package com.android.mifileexplorer;

/** Shows the storage line and Other = used less the categorized total. */
final class TotalSizeUpdater implements Runnable {
	private final CategoryStatsTask task;
	private final long total;

	TotalSizeUpdater(final CategoryStatsTask inTask, final long inTotal) {
		this.task = inTask;
		this.total = inTotal;
	}

	@Override
	public final void run() {
		FileCategoryFragment.updateStorageInfo(task.owner, total);
	}
}
