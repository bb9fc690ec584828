/*
 * Click handler that closes the search screen by finishing the SearchActivity it holds; the
 * clicked view is ignored.
 */
package com.android.mifileexplorer.activities;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private SearchActivity activity;

	CloseClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.finish();
	}
}
