// Stand-in for the Bluetooth (JSR-82) remote device: one device folder, named after it.
package b.a;

import java.io.File;
import java.io.IOException;

public class k {
	final File folder;

	k(File folder) {
		this.folder = folder;
	}

	/** The friendly name. */
	public String a() throws IOException {
		return folder.getName();
	}
}
