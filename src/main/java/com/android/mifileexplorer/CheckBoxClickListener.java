/*
 * Click handler for row checkboxes. It flips the tagged FileItem through the shared
 * BrowserFragment, so the selection and the operation bar update together.
 */
package com.android.mifileexplorer;

import android.view.View;
import android.widget.ImageView;

import com.android.mifileexplorertl.R;

/**
 * A row checkbox: toggles the row's item (its tag) in the browser's selection.
 */
final class CheckBoxClickListener implements View.OnClickListener {
	private final BrowserFragment fragment;

	CheckBoxClickListener(BrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		FileItem f = (FileItem) v.getTag();
		fragment.toggleSelection(f);
		((ImageView) v).setImageResource(f.selected ? R.drawable.btn_check_on : R.drawable.btn_check_off);
	}
}
