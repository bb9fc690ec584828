// Stand-in for an OBEX Object Push client (the javax.obex PUT of a client session, opened on the
// service's URL): a PUT to a device's service URL writes the object into that device's folder.
package javax.obex;

import com.intel.bluetooth.BluetoothConsts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ObjectPush {
	static final String URL_SCHEME = BluetoothConsts.PROTOCOL_SCHEME_BT_OBEX + "://";

	/** Connects to the service at url and starts a PUT of the named object; close ends it. */
	public static OutputStream put(String url, String name) throws IOException {
		if (url == null || !url.startsWith(URL_SCHEME)) {
			throw new IOException("Not an object push URL: " + url);
		}
		File folder = new File(url.substring(URL_SCHEME.length()));
		if (!folder.isDirectory()) {
			throw new IOException("Device not reachable");
		}
		return new FileOutputStream(new File(folder, new File(name).getName()));
	}
}
