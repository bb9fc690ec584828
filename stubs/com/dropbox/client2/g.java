// Stand-in for the Dropbox SDK's thumbnail size (Dropbox itself can't be had here).
package com.dropbox.client2;

public enum g {
	ICON_64x64
}
