/*
 * Posted by TextInputDialog 500 ms after construction to open the soft keyboard for its edit
 * field.
 */
package com.android.mifileexplorer.ui;

import com.android.mifileexplorer.AppUtils;

final 
class ShowEditorRunnable implements Runnable {
	private TextInputDialog dialog;
	
	ShowEditorRunnable(TextInputDialog _dialog) {
		dialog = _dialog;
	}
	
	@Override
	public final void run() {
		AppUtils.toggleSoftKeyboard(dialog.context, dialog.editText, true);
	}
}
