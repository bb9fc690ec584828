// Stand-in for an OBEX Object Push client: a PUT to a device's service URL writes the object into
// that device's folder.
package b.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class e {
	/** Connects to the service at url and starts a PUT of the named object; close ends it. */
	public static OutputStream a(String url, String name) throws IOException {
		if (url == null || !url.startsWith(d.URL_SCHEME)) {
			throw new IOException("Not an object push URL: " + url);
		}
		File folder = new File(url.substring(d.URL_SCHEME.length()));
		if (!folder.isDirectory()) {
			throw new IOException("Device not reachable");
		}
		return new FileOutputStream(new File(folder, new File(name).getName()));
	}
}
