/*
 * Click handler for the search screen's clear button. It empties the query field through the
 * activity's queryEdit and then hides the button, since there is no text left to clear.
 */
package com.android.mifileexplorer.activities;

import android.view.View;
import android.widget.ImageView;

final class ClearQueryListener implements View.OnClickListener {
	private SearchActivity activity;
	private final ImageView clearButton;

	ClearQueryListener(SearchActivity activity, ImageView button) {
		this.activity = activity;
		clearButton = button;
	}

	public final void onClick(View v) {
		activity.queryEdit.setText("");
		// Clearing the text also fires QueryTextWatcher, which runs a search.
		clearButton.setVisibility(View.GONE);
	}
}
