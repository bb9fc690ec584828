/*
 * Runnable that asks the SearchController's activity to refresh when run.
 */
package com.android.mifileexplorer.activities;

final class SearchRefreshRunnable implements Runnable {
	private SearchController refresher;

	SearchRefreshRunnable(SearchController c) {
		refresher = c;
	}

	public final void run() {
		this.refresher.activity.refresh();
	}
}
