/*
 * UI-thread step that DiscoverDevicesTask posts at the start of discovery to show the progress
 * view.
 */
package com.android.mifileexplorer.activities;

import android.view.View;

final class ShowProgressRunnable implements Runnable {
	private DiscoverDevicesTask holder;

	ShowProgressRunnable(DiscoverDevicesTask task) {
		holder = task;
	}

	public final void run() {
		holder.activity.progressView.setVisibility(View.VISIBLE);
	}
}
