// Stand-in for the Bluetooth (JSR-82) UUID of a service class.
package b.a;

public class b_2 {
	public b_2(long value) {
	}
}
