// Stand-in for the Bluetooth (JSR-82) UUID of a service class.
package b.a;

public class b_2 {
	final long value;

	public b_2(long value) {
		this.value = value;
	}
}
