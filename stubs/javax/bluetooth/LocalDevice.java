// Stand-in for the Bluetooth (JSR-82) local device, javax.bluetooth.LocalDevice. This machine has
// no radio: the "remote devices" are the sub-folders of the folder the system property
// "bluetooth.devices.dir" names. No property, no devices.
package javax.bluetooth;

import java.io.File;
import java.io.IOException;

public class LocalDevice {
	static final String DEVICES_PROPERTY = "bluetooth.devices.dir";
	private static final LocalDevice instance = new LocalDevice();
	private final DiscoveryAgent agent = new DiscoveryAgent();

	public static LocalDevice getLocalDevice() throws IOException {
		return instance;
	}

	public DiscoveryAgent getDiscoveryAgent() {
		return agent;
	}

	/** The folder holding the device folders, or null when none is set. */
	static File devicesDir() {
		String dir = System.getProperty(DEVICES_PROPERTY);
		return dir == null || dir.length() == 0 ? null : new File(dir);
	}
}
