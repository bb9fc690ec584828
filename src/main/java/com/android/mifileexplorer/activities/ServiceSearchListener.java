/*
 * Callback for a Bluetooth service search started by ServiceSearchThread. Found services set the
 * activity's serviceUrl, and completion wakes the waiting thread.
 */
package com.android.mifileexplorer.activities;

import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

final class ServiceSearchListener implements DiscoveryListener {
	private ServiceSearchThread owner;

	ServiceSearchListener(ServiceSearchThread thread) {
		owner = thread;
	}

	public final void serviceSearchCompleted() {
		synchronized (owner.activity.lock) {
			owner.activity.lock.notifyAll();
		}
	}

	public final void deviceDiscovered(RemoteDevice device) {
	}

	public final void servicesDiscovered(ServiceRecord[] services) {
		// Only the first record's connection URL is kept.
		owner.activity.serviceUrl = services[0].getConnectionURL();
	}

	public final void inquiryCompleted() {
	}
}
