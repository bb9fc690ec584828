package com.android.mifileexplorer.activities;

import com.android.mifileexplorer.AppUtils;

final class TextEditorRefreshRunnable implements Runnable {
	private TextLoadTask task;

	TextEditorRefreshRunnable(TextLoadTask task) {
		this.task = task;
	}

	/**
	 * Shows the soft keyboard on the editor of the task's activity.
	 */
	public final void run() {
		AppUtils.toggleSoftKeyboard(task.activity, task.activity.editor, true);
	}
}
