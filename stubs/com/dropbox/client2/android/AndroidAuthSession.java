// Stand-in for the Dropbox SDK's AndroidAuthSession (Dropbox itself can't be had here).
package com.dropbox.client2.android;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session.AccessType;

/**
 * A session is linked while it holds a token pair: a stored one, or the one AuthActivity
 * hands over after sign-in.
 */
public class AndroidAuthSession {
	private final AppKeyPair keys;
	private AccessTokenPair token;

	/**
	 * The access type is dropped, unlike in the SDK.
	 */
	public AndroidAuthSession(AppKeyPair keys, AccessType type, AccessTokenPair token) {
		this.keys = keys;
		this.token = token;
	}

	public AndroidAuthSession(AppKeyPair keys, AccessType type) {
		this(keys, type, null);
	}

	/** The app key pair. */
	public AppKeyPair getAppKeyPair() {
		return keys;
	}

	/** The token pair, null when not linked. */
	public AccessTokenPair getAccessTokenPair() {
		return token;
	}

	/** Is linked. */
	public boolean isLinked() {
		return token != null;
	}

	/** Unlinks. */
	public void unlink() {
		token = null;
	}

	/** True when a sign-in has finished and its token waits for finishAuthentication(). */
	public static boolean authenticationSuccessful() {
		return AuthActivity.result != null;
	}

	/** Takes the token of the finished sign-in; it links this session and is used up. */
	public String finishAuthentication() {
		AccessTokenPair result = AuthActivity.result;
		if (result == null) {
			throw new IllegalStateException("No sign-in has finished");
		}
		AuthActivity.result = null;
		token = result;
		// Gives back the token key, whereas the SDK's finishAuthentication returns the signed-in
		// user's id.
		return result.key;
	}
}
