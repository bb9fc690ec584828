// Stand-in for the Bluetooth stack's configuration. The stand-in's devices (b/a) need no settings,
// so what it is handed is not kept.
package com.a.a;

public class ah {
	public static void a(String name, Object value) {
	}
}
