/*
 * Bluetooth inquiry callback for DiscoverDevicesTask. Each discovered device is stored in the
 * activity's devices under its friendly name, and the end of the inquiry wakes the task waiting on
 * the activity's lock; the service-search callbacks do nothing.
 */
package com.android.mifileexplorer.activities;

import com.android.mifileexplorertl.R;

import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

final class DeviceDiscoveryListener implements DiscoveryListener {
	private DiscoverDevicesTask holder;

	DeviceDiscoveryListener(DiscoverDevicesTask task) {
		holder = task;
	}

	public final void serviceSearchCompleted() {
	}

	public final void deviceDiscovered(RemoteDevice device) {
		String deviceFriendlyName;
		try {
			deviceFriendlyName = device.getFriendlyName();
		} catch (Exception e) {
			// A name lookup that throws still records the device, under the localized unknown
			// label.
			deviceFriendlyName = holder.activity.getString(R.string.unknown);
		}
		holder.activity.devices.put(deviceFriendlyName, device);
	}

	public final void servicesDiscovered(ServiceRecord[] services) {
	}

	public final void inquiryCompleted() {
		// notifyAll needs the lock held; this releases the wait in DiscoverDevicesTask.run.
		synchronized (holder.activity.lock) {
			holder.activity.lock.notifyAll();
		}
	}
}
