package com.android.mifileexplorer.ui;

import com.android.mifileexplorer.AppUtils;

/**
 * Opens the keyboard for InputDialog.inputField, which must stay package-visible.
 */
final
class ShowInputRunnable implements Runnable {
	private InputDialog dialog;
	
	ShowInputRunnable(InputDialog _dialog) {
		dialog = _dialog;
	}
	
	@Override
	public final void run() {
		AppUtils.toggleSoftKeyboard(dialog.context, dialog.inputField, true);
	}
}
