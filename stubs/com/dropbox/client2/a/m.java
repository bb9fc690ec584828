// Stand-in for the Dropbox SDK's AccessType (Dropbox itself can't be had here).
package com.dropbox.client2.a;

public enum m {
	DROPBOX
}
