/*
 * Runs on the UI thread after discovery to copy the discovered device names into a list and show
 * them with a one-line list layout.
 */
package com.android.mifileexplorer.activities;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

final class DeviceListPopulator implements Runnable {
	private DiscoverDevicesTask holder;

	DeviceListPopulator(DiscoverDevicesTask task) {
		holder = task;
	}

	public final void run() {
		// deviceNames backs the adapter, so a list position can be mapped back through deviceNames
		// to a device.
		holder.activity.deviceNames = new ArrayList<String>(holder.activity.devices.keySet());
		holder.activity.setListAdapter(new ArrayAdapter<String>(holder.activity,
				android.R.layout.simple_list_item_1, holder.activity.deviceNames));
	}
}
