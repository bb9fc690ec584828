// Stand-in for the Bluetooth (JSR-82) discovery agent. Like a real stack it answers from its own
// thread, so the caller may wait on its lock after starting an inquiry or a service search.
package b.a;

import java.io.File;
import java.io.IOException;

public class d {
	static final String URL_SCHEME = "btgoep://";

	/** Starts an inquiry; false when there is no device folder to look at. */
	public boolean a(final a_2 listener) throws IOException {
		final File dir = c_2.devicesDir();
		if (dir == null) {
			return false;
		}
		new Thread(new Runnable() {
			public void run() {
				File[] folders = dir.listFiles();
				if (folders != null) {
					for (File f : folders) {
						if (f.isDirectory()) {
							listener.a(new k(f));
						}
					}
				}
				listener.b();
			}
		}).start();
		return true;
	}

	/** Searches the device's services; its object push service has a URL naming its folder. */
	public int a(int[] attrSet, b_2[] uuidSet, final k device, final a_2 listener) throws IOException {
		if (device == null || !device.folder.isDirectory()) {
			throw new IOException("Device not reachable");
		}
		new Thread(new Runnable() {
			public void run() {
				listener.a(new i[] { new i(URL_SCHEME + device.folder.getAbsolutePath()) });
				listener.a();
			}
		}).start();
		return 1;
	}
}
