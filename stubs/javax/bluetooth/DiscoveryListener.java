// Stand-in for the Bluetooth (JSR-82) discovery listener, javax.bluetooth.DiscoveryListener: told
// of found devices and services.
package javax.bluetooth;

public interface DiscoveryListener {
	/**
	 * JSR-82 adds transId and respCode.
	 */
	void serviceSearchCompleted();

	void deviceDiscovered(RemoteDevice device);

	/** Services were discovered on the searched device. */
	void servicesDiscovered(ServiceRecord[] services);

	void inquiryCompleted();
}
