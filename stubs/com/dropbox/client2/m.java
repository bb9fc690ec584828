// Stand-in for the Dropbox SDK's thumbnail format (Dropbox itself can't be had here).
package com.dropbox.client2;

public enum m {
	PNG
}
