// Stand-in for the Bluetooth stack's configuration: keeps the objects it is handed by name.
package com.a.a;

import java.util.Hashtable;
import java.util.Map;

public class ah {
	static final Map<String, Object> config = new Hashtable<String, Object>();

	public static void a(String name, Object value) {
		config.put(name, value);
	}
}
