/*
 * Dialog handler for the editor's encoding picker. It reloads the file only when the chosen
 * encoding differs from the current one, so picking the same encoding does nothing.
 */
package com.android.mifileexplorer.activities;

import android.content.DialogInterface;

import com.android.mifileexplorer.EncodingList;

final class EncodingSelectListener implements DialogInterface.OnClickListener {
	private TextEditorActivity activity;

	EncodingSelectListener(TextEditorActivity editor) {
		activity = editor;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String chosen = EncodingList.encodings[which];
		if(chosen.compareTo(TextEditorActivity.encoding)!=0) {
			TextEditorActivity.encoding = chosen;
			activity.startLoading(TextEditorActivity.encoding);
		}
	}
}
