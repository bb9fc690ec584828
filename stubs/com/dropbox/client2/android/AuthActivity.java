// Stand-in for the Dropbox SDK's sign-in activity (Dropbox itself can't be had here): it signs
// in at once, with a local token, and closes.
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

import com.dropbox.client2.a.d;

public class AuthActivity extends Activity {
	/** The token of the last finished sign-in, until a session takes it. */
	public static d result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = new d("local", "local");
		finish();
	}
}
