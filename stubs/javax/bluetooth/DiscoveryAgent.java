// Stand-in for the Bluetooth (JSR-82) discovery agent, javax.bluetooth.DiscoveryAgent. Like a real
// stack it answers from its own thread, so the caller may wait on its lock after starting an
// inquiry or a service search.
package javax.bluetooth;

import com.intel.bluetooth.BluetoothConsts;

import java.io.File;
import java.io.IOException;

public class DiscoveryAgent {
	static final String URL_SCHEME = BluetoothConsts.PROTOCOL_SCHEME_BT_OBEX + "://";

	/** Starts an inquiry; false when there is no device folder to look at. */
	public boolean startInquiry(final DiscoveryListener listener) throws IOException {
		final File dir = LocalDevice.devicesDir();
		if (dir == null) {
			return false;
		}
		new Thread(new Runnable() {
			public void run() {
				File[] folders = dir.listFiles();
				if (folders != null) {
					for (File f : folders) {
						if (f.isDirectory()) {
							listener.deviceDiscovered(new RemoteDevice(f));
						}
					}
				}
				listener.inquiryCompleted();
			}
		}).start();
		return true;
	}

	/** Searches the device's services; its object push service has a URL naming its folder. */
	public int searchServices(int[] attrSet, UUID[] uuidSet, final RemoteDevice device,
			final DiscoveryListener listener) throws IOException {
		if (device == null || !device.folder.isDirectory()) {
			throw new IOException("Device not reachable");
		}
		new Thread(new Runnable() {
			public void run() {
				listener.servicesDiscovered(new ServiceRecord[] {
						new ServiceRecord(URL_SCHEME + device.folder.getAbsolutePath()) });
				listener.serviceSearchCompleted();
			}
		}).start();
		// Every search gets transaction id 1, where JSR-82 gives each search its own id.
		return 1;
	}
}
