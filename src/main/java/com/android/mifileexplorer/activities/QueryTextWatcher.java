/*
 * Watches the search query field and runs a new search on every change. It shows the clear button
 * only while there is text.
 */
package com.android.mifileexplorer.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

final class QueryTextWatcher implements TextWatcher {
	private SearchActivity activity;
	private final ImageView clearButton;

	QueryTextWatcher(SearchActivity activity, ImageView button) {
		this.activity = activity;
		clearButton = button;
	}

	/**
	 * Only onTextChanged acts; the other two callbacks are required by TextWatcher.
	 */
	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start,
			int before, int count) {
		// The clear button shows only while there is text.
		clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		// Also runs for an emptied field, so clearing the query searches again with empty text.
		this.activity.search(s);
	}
}
