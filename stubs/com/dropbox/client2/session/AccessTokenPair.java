// Stand-in for the Dropbox SDK's AccessTokenPair (Dropbox itself can't be had here).
package com.dropbox.client2.session;

public class AccessTokenPair {
	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
