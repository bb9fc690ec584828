/*
 * Runs one file search. It shows loading on the UI thread, queries every file category in name
 * order, ascending, on the calling thread, and then hands the cursor to SearchResultsPublisher on
 * the UI thread.
 */
package com.android.mifileexplorer.activities;

import android.database.Cursor;

import com.android.mifileexplorer.helpers.CategoryManager;
import com.android.mifileexplorer.helpers.FileCategory;
import com.android.mifileexplorer.helpers.SortField;
import com.android.mifileexplorer.helpers.SortOrder;

final class SearchQueryTask implements Runnable {
	final SearchActivity activity;
	private final CharSequence query;

	SearchQueryTask(SearchActivity activity, CharSequence q) {
		this.activity = activity;
		query = q;
	}

	public final void run() {
		activity.runOnUiThread(new SearchLoadingShower(this));
		Cursor cursor = CategoryManager.getInstance().query(
				FileCategory.All, SortField.name, SortOrder.asc,
				query.toString());
		activity.runOnUiThread(new SearchResultsPublisher(this, cursor));
	}
}
