// Stand-in for the Dropbox SDK's AppKeyPair (Dropbox itself can't be had here).
package com.dropbox.client2.a;

public class o {
	public final String a;
	public final String b;

	public o(String key, String secret) {
		a = key;
		b = secret;
	}
}
