// Stand-in for the Bluetooth (JSR-82) service record, javax.bluetooth.ServiceRecord, of a device's
// object push service.
package javax.bluetooth;

public class ServiceRecord {
	private final String url;

	ServiceRecord(String url) {
		this.url = url;
	}

	/**
	 * JSR-82's takes security and master arguments.
	 */
	public String getConnectionURL() {
		return url;
	}
}
