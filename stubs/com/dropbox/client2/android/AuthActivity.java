// Stand-in for the Dropbox SDK's sign-in activity (Dropbox itself can't be had here): it signs
// in at once, with a local token, and closes.
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

import com.dropbox.client2.session.AccessTokenPair;

public class AuthActivity extends Activity {
	/** The token of the last finished sign-in, until a session takes it. */
	public static AccessTokenPair result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK keeps an Intent in result instead.
		result = new AccessTokenPair("local", "local");
		finish();
	}
}
