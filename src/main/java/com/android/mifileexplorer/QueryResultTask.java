/*
 * Runs on the UI thread when a category query finishes, and is responsible for the cursor it
 * receives.
 */
package com.android.mifileexplorer;

import android.database.Cursor;

import com.android.mifileexplorer.helpers.CategoryManager;
import com.android.mifileexplorer.helpers.FileCategory;

/** UI part of a category query's end: shows the rows, or drops a result for a category left meanwhile. */
final class QueryResultTask implements Runnable {
	private final QueryTask task;
	private final Cursor cursor;
	private final FileCategory category;

	QueryResultTask(final QueryTask inTask, final Cursor inCursor, final FileCategory inCategory) {
		this.task = inTask;
		this.cursor = inCursor;
		this.category = inCategory;
	}

	@Override
	public final void run() {
		final FileCategoryFragment owner = task.owner;
		// The category is checked again because the user may have switched to another one while
		// the query ran.
		if (CategoryManager.getInstance().getCurrentCategory() == category) {
			// changeCursor hands the cursor to the adapter, which closes the cursor it replaces.
			owner.fileAdapter.changeCursor(cursor);
			owner.setLoadingVisible(false);
			owner.setEmptyVisible(owner.fileAdapter.getCount() == 0);
			owner.updateTitle();
		} else if (cursor != null) {
			// A stale cursor is closed here because nothing else holds it.
			cursor.close();
		}
	}
}
