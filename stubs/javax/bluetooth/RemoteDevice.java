// Stand-in for the Bluetooth (JSR-82) remote device, javax.bluetooth.RemoteDevice: one device
// folder, named after it.
package javax.bluetooth;

import java.io.File;
import java.io.IOException;

public class RemoteDevice {
	final File folder;

	RemoteDevice(File folder) {
		this.folder = folder;
	}

	/**
	 * JSR-82's takes a boolean alwaysAsk.
	 */
	public String getFriendlyName() throws IOException {
		return folder.getName();
	}
}
