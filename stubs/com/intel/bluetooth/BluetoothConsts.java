// Stand-in for the Bluetooth stack's constants, com.intel.bluetooth.BluetoothConsts: the ones the
// program and the stand-in use.
package com.intel.bluetooth;

public abstract class BluetoothConsts {
	/** The URL scheme of OBEX over Bluetooth. */
	public static final String PROTOCOL_SCHEME_BT_OBEX = "btgoep";

	/** The service record attribute id of the service name. */
	public static final int AttributeIDServiceName = 0x0100;
}
