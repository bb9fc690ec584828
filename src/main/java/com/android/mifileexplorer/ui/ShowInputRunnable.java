/*
 * Opens the soft keyboard for a TextInputDialog's edit field when run, the same action
 * ShowEditorRunnable performs.
 */
package com.android.mifileexplorer.ui;

import com.android.mifileexplorer.AppUtils;

final
class ShowInputRunnable implements Runnable {
	private TextInputDialog dialog;
	
	ShowInputRunnable(TextInputDialog _dialog) {
		dialog = _dialog;
	}
	
	@Override
	public final void run() {
		AppUtils.toggleSoftKeyboard(dialog.context, dialog.editText, true);
	}
}
