// Stand-in for the Dropbox SDK's AccessTokenPair (Dropbox itself can't be had here).
package com.dropbox.client2.session;

public class AccessTokenPair {
	public final String a;
	public final String b;

	public AccessTokenPair(String key, String secret) {
		a = key;
		b = secret;
	}
}
