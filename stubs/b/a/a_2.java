// Stand-in for the Bluetooth (JSR-82) discovery listener: told of found devices and services.
package b.a;

public interface a_2 {
	/** The service search has completed. */
	void a();

	/** A device was discovered. */
	void a(k device);

	/** Services were discovered on the searched device. */
	void a(i[] services);

	/** The device inquiry has completed. */
	void b();
}
