// Stand-in for the Dropbox SDK's AndroidAuthSession (Dropbox itself can't be had here).
package com.dropbox.client2.android;

import com.dropbox.client2.a.d;
import com.dropbox.client2.a.m;
import com.dropbox.client2.a.o;

/**
 * A session is linked while it holds a token pair: a stored one, or the one AuthActivity
 * hands over after sign-in.
 */
public class a_2 {
	private final o keys;
	private d token;

	public a_2(o keys, m type, d token) {
		this.keys = keys;
		this.token = token;
	}

	public a_2(o keys, m type) {
		this(keys, type, null);
	}

	/** The app key pair. */
	public o a() {
		return keys;
	}

	/** The token pair, null when not linked. */
	public d b() {
		return token;
	}

	/** Is linked. */
	public boolean e() {
		return token != null;
	}

	/** Unlinks. */
	public void f() {
		token = null;
	}

	/** True when a sign-in has finished and its token waits to be taken by l(). */
	public static boolean k() {
		return AuthActivity.result != null;
	}

	/** Takes the token of the finished sign-in; it links this session and is used up. */
	public String l() {
		d result = AuthActivity.result;
		if (result == null) {
			throw new IllegalStateException("No sign-in has finished");
		}
		AuthActivity.result = null;
		token = result;
		return result.a;
	}
}
