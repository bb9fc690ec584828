// Stand-in for the Bluetooth stack's configuration, com.intel.bluetooth.BlueCoveImpl. The
// stand-in's devices (javax/bluetooth) need no settings, so what it is handed is not kept.
package com.intel.bluetooth;

public class BlueCoveImpl {
	public static void setConfigObject(String name, Object value) {
	}
}
