/*
 * Activity that sends one file over Bluetooth OBEX Object Push. Discovery runs on its own thread
 * and fills devices. A list tap clears serviceUrl and starts a service search thread for that row,
 * and sendToDevice pushes the file to whatever serviceUrl then holds and closes the activity.
 * stopDiscovery wakes any thread waiting on lock.
 */
package com.android.mifileexplorer.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorertl.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;
import javax.obex.ObjectPush;

/**
 * Sends the file named by the "filepath" extra to a Bluetooth device: discovers the devices, lists
 * them, and on a tap searches the chosen device's object push service and pushes the file.
 */
public class BluetoothActivity extends ListActivity {
	/** OBEX Object Push. */
	static final UUID serviceUuid = new UUID(0x1105L);

	/**
	 * Monitor used by the discovery wait and by stopDiscovery; notifyAll on it releases every
	 * waiter.
	 */
	final Object lock = new Object();
	// Filled from the Bluetooth stack's callback thread.
	final Map<String, RemoteDevice> devices = new Hashtable<String, RemoteDevice>();
	List<String> deviceNames;
	View progressView;
	/**
	 * volatile because it is written and read on different threads.
	 */
	volatile String serviceUrl;
	private File file;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The filepath extra must be present; a null extra makes the File constructor throw.
		file = new File(getIntent().getStringExtra("filepath"));
		setContentView(R.layout.bluetooth);
		progressView = findViewById(R.id.loading_view);
		findViewById(R.id.rescan).setOnClickListener(new RescanClickListener(this));
		discoverDevices();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Cleared first so that a URL left from an earlier tap is not reused.
		serviceUrl = null;
		new ServiceSearchThread(this, position).start();
	}

	void discoverDevices() {
		// Devices from the previous scan are dropped before the new scan starts.
		devices.clear();
		new Thread(new DiscoverDevicesTask(this)).start();
	}

	/**
	 * Ends a discovery still waiting for its devices.
	 */
	void stopDiscovery() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * Pushes the file to the service found at serviceUrl, then closes the activity.
	 */
	static void sendToDevice(BluetoothActivity activity, RemoteDevice device) throws Exception {
		// Both streams are closed in finally blocks, the output before the input, even when a
		// write fails; exceptions reach the caller.
		InputStream in = new FileInputStream(activity.file);
		try {
			OutputStream out = ObjectPush.put(activity.serviceUrl, activity.file.getName());
			try {
				byte[] buf = new byte[8192];
				int n;
				// Copies in 8 KB chunks until read reports the end of the stream.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		// The toast and the finish come only after both streams have closed without an exception.
		AppUtils.postToast(R.string.success);
		// finish is posted to the UI thread because this method may run on a worker thread.
		activity.runOnUiThread(new FinishActivityRunnable(activity));
	}
}
