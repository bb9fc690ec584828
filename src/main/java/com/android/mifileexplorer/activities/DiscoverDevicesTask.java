/*
 * Background job for one Bluetooth inquiry. It shows the progress view, starts discovery through
 * BlueCove with the activity as the Android context, blocks until DeviceDiscoveryListener reports
 * completion, and then either toasts that nothing was found or posts DeviceListPopulator; the
 * progress view is hidden afterwards on success and on failure.
 */
package com.android.mifileexplorer.activities;

import android.util.Log;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorertl.R;
import com.intel.bluetooth.BlueCoveImpl;

import javax.bluetooth.LocalDevice;

final class DiscoverDevicesTask implements Runnable {
	final BluetoothActivity activity;

	DiscoverDevicesTask(BluetoothActivity bluetoothActivity) {
		activity = bluetoothActivity;
	}

	public final void run() {
		activity.runOnUiThread(new ShowProgressRunnable(this));
		try {
			// Taking the lock before starting the inquiry means inquiryCompleted cannot notify
			// before wait() begins; wait() releases the lock meanwhile.
			synchronized (activity.lock) {
				BlueCoveImpl.setConfigObject("bluecove.android.context", activity);
				if (LocalDevice.getLocalDevice().getDiscoveryAgent()
						.startInquiry(new DeviceDiscoveryListener(this))) {
					activity.lock.wait();
				}
			}
			if (activity.devices.isEmpty()) {
				AppUtils.postToast(R.string.bluetooth_not_found);
			} else {
				activity.runOnUiThread(new DeviceListPopulator(this));
			}
		} catch (Exception e) {
			AppUtils.postToast(R.string.failed);
			Log.e("BluetoothActivity", e.toString());
		}
		activity.runOnUiThread(new HideProgressRunnable(this));
	}
}
