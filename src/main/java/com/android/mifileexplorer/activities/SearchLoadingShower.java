/*
 * UI-thread step that turns on the search screen's loading indicator before a query runs.
 */
package com.android.mifileexplorer.activities;

final class SearchLoadingShower implements Runnable {
	private SearchQueryTask owner;

	SearchLoadingShower(SearchQueryTask task) {
		owner = task;
	}

	public final void run() {
		owner.activity.showLoading(true);
	}
}
