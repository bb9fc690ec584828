/*
 * Runnable that pushes one CategoryStats result into its task's owner: the count first, then the
 * size as the label and as the bar value. It reads only fields fixed at construction.
 */
package com.android.mifileexplorer;

import com.android.mifileexplorer.helpers.CategoryStats;

/** Shows one category's count, size label and bar segment. */
final class CategoryStatsUpdater implements Runnable {
	private final CategoryStatsTask task;
	private final CategoryStats stats;

	CategoryStatsUpdater(final CategoryStatsTask inTask, final CategoryStats inStats) {
		this.task = inTask;
		this.stats = inStats;
	}

	@Override
	public final void run() {
		task.owner.setCategoryCount(stats.category, stats.count);
		task.owner.setCategoryLabel(stats.category, stats.size);
		task.owner.setCategoryBarValue(stats.category, stats.size);
	}
}
