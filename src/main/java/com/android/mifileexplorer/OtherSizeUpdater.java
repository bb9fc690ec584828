/*
 * UI-thread runnable that shows the file count of the Other category on the owner.
 */
package com.android.mifileexplorer;

import com.android.mifileexplorer.helpers.CategoryStats;
import com.android.mifileexplorer.helpers.FileCategory;

/** Shows the file count of Other; its size was set by TotalSizeUpdater. */
final class OtherSizeUpdater implements Runnable {
	private final CategoryStatsTask task;
	private final CategoryStats stats;

	OtherSizeUpdater(final CategoryStatsTask inTask, final CategoryStats inStats) {
		this.task = inTask;
		this.stats = inStats;
	}

	@Override
	public final void run() {
		// A null stats object leaves the shown count as it was.
		if (stats != null) {
			task.owner.setCategoryCount(FileCategory.Other, stats.count);
		}
	}
}
