/*
 * Runnable wrapper that finishes the BluetoothActivity it holds when run.
 */
package com.android.mifileexplorer.activities;

final class FinishActivityRunnable implements Runnable {
	private BluetoothActivity activity;

	FinishActivityRunnable(BluetoothActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.finish();
	}
}
