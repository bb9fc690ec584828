// Stand-in for the Bluetooth (JSR-82) service record of a device's object push service.
package b.a;

public class i {
	private final String url;

	i(String url) {
		this.url = url;
	}

	/** The connection URL. */
	public String b() {
		return url;
	}
}
