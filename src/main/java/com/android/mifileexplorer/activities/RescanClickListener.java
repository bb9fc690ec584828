/*
 * Rescan button handler that clears the shown device list before starting a new discovery run.
 */
package com.android.mifileexplorer.activities;

import android.view.View;

final class RescanClickListener implements View.OnClickListener {
	private BluetoothActivity activity;

	RescanClickListener(BluetoothActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.setListAdapter(null);
		this.activity.discoverDevices();
	}
}
