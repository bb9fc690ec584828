// Stand-in for the Dropbox SDK's DropboxUnlinkedException (Dropbox itself can't be had here).
package com.dropbox.client2.exception;

/**
 * Thrown by every storage call made through a session that is not linked.
 */
public class DropboxUnlinkedException extends DropboxException {
	public DropboxUnlinkedException() {
		super("Session is not linked");
	}
}
