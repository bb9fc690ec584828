// Stand-in for the Bluetooth (JSR-82) UUID of a service class, javax.bluetooth.UUID.
package javax.bluetooth;

public class UUID {
	/**
	 * Value ignored; JSR-82 keeps it.
	 */
	public UUID(long value) {
	}
}
