// Stand-in for the Dropbox SDK's AccessTokenPair (Dropbox itself can't be had here).
package com.dropbox.client2.a;

public class d {
	public final String a;
	public final String b;

	public d(String key, String secret) {
		a = key;
		b = secret;
	}
}
