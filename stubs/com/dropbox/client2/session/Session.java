// Stand-in for the Dropbox SDK's Session, of which only its AccessType is used (Dropbox itself
// can't be had here).
package com.dropbox.client2.session;

public interface Session {
	enum AccessType {
		/**
		 * The SDK also has APP_FOLDER.
		 */
		DROPBOX
	}
}
