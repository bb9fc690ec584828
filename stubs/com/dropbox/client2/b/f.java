// Stand-in for the Dropbox SDK's DropboxException (Dropbox itself can't be had here).
package com.dropbox.client2.b;

public class f extends Exception {
	public f(String message) {
		super(message);
	}
}
