package com.android.mifileexplorer.activities;

import com.android.mifileexplorertl.R;

final class DeviceDiscoveryListener implements b.a.a_2 {
	private DiscoverDevicesTask holder;

	DeviceDiscoveryListener(DiscoverDevicesTask task) {
		holder = task;
	}

	public final void a() {
	}

	/**
	 * Devices whose name can't be read all get the "unknown" label, so a later one replaces an
	 * earlier one.
	 */
	public final void a(b.a.k device) {
		String deviceFriendlyName;
		try {
			deviceFriendlyName = device.a();
		} catch (Exception e) {
			deviceFriendlyName = holder.activity.getString(R.string.unknown);
		}
		holder.activity.devices.put(deviceFriendlyName, device);
	}

	public final void a(b.a.i[] services) {
	}

	public final void b() {
		// Wakes DiscoverDevicesTask, which is waiting on activity.lock.
		synchronized (holder.activity.lock) {
			holder.activity.lock.notifyAll();
		}
	}
}
