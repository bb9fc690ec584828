/*
 * Finds the chosen device's service and sends to it. It stops discovery, resolves the device from
 * its index through deviceNames and devices, searches for serviceUuid while holding the lock, and
 * waits for ServiceSearchListener to notify. sendToDevice runs only when a service URL was found;
 * any exception shows a failure toast and is logged.
 */
package com.android.mifileexplorer.activities;

import android.util.Log;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorertl.R;
import com.intel.bluetooth.BluetoothConsts;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;

final class ServiceSearchThread extends Thread {
	final BluetoothActivity activity;
	private final int deviceIndex;

	ServiceSearchThread(BluetoothActivity activity, int deviceIndex) {
		this.activity = activity;
		this.deviceIndex = deviceIndex;
	}

	public final void run() {
		try {
			activity.stopDiscovery();
			AppUtils.postToast(R.string.bluetooth_search_service);
			RemoteDevice device = activity.devices.get(activity.deviceNames.get(deviceIndex));
			// Holding the lock before searchServices keeps serviceSearchCompleted from notifying
			// before wait() begins.
			synchronized (activity.lock) {
				LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(
						new int[] { BluetoothConsts.AttributeIDServiceName },
						new UUID[] { BluetoothActivity.serviceUuid },
						device, new ServiceSearchListener(this));
				activity.lock.wait();
			}
			if (activity.serviceUrl != null) {
				BluetoothActivity.sendToDevice(activity, device);
			}
		} catch (Exception e) {
			AppUtils.postToast(R.string.failed);
			Log.e("BluetoothActivity", e.toString());
		}
	}
}
