/*
 * UI-thread step that DiscoverDevicesTask posts at the end of discovery to hide the progress view.
 */
package com.android.mifileexplorer.activities;

import android.view.View;

final class HideProgressRunnable implements Runnable {
	private DiscoverDevicesTask holder;

	HideProgressRunnable(DiscoverDevicesTask task) {
		holder = task;
	}

	public final void run() {
		holder.activity.progressView.setVisibility(View.GONE);
	}
}
