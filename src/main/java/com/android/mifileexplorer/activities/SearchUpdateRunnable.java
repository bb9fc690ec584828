/*
 * Runnable that calls AppUtils.toggleSoftKeyboard with true for the search query field.
 */
package com.android.mifileexplorer.activities;

import com.android.mifileexplorer.AppUtils;

final class SearchUpdateRunnable implements Runnable {
	private SearchActivity activity;

	SearchUpdateRunnable(SearchActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		AppUtils.toggleSoftKeyboard(activity, activity.queryEdit, true);
	}
}
