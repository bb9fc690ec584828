// Stand-in for the Bluetooth (JSR-82) local device. This machine has no radio: the "remote
// devices" are the sub-folders of the folder the system property "bluetooth.devices.dir" names.
// No property, no devices.
package b.a;

import java.io.File;
import java.io.IOException;

public class c_2 {
	static final String DEVICES_PROPERTY = "bluetooth.devices.dir";
	private static final c_2 instance = new c_2();
	private final d agent = new d();

	public static c_2 a() throws IOException {
		return instance;
	}

	/** The discovery agent. */
	public d b() {
		return agent;
	}

	/** The folder holding the device folders, or null when none is set. */
	static File devicesDir() {
		String dir = System.getProperty(DEVICES_PROPERTY);
		return dir == null || dir.length() == 0 ? null : new File(dir);
	}
}
