/*
 * UI-thread step that puts the query cursor into the results adapter, hides loading, and shows the
 * empty view when the cursor is null or has no rows.
 */
package com.android.mifileexplorer.activities;

import android.database.Cursor;

final class SearchResultsPublisher implements Runnable {
	private SearchQueryTask owner;
	private final Cursor cursor;

	SearchResultsPublisher(SearchQueryTask task, Cursor c) {
		owner = task;
		cursor = c;
	}

	public final void run() {
		owner.activity.adapter.changeCursor(cursor);
		owner.activity.showLoading(false);
		owner.activity.showEmptyView(cursor == null || cursor.getCount() == 0);
	}
}
