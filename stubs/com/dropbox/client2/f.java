// Stand-in for the Dropbox SDK's download stream (Dropbox itself can't be had here).
package com.dropbox.client2;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The content of a stored file, read from the local stand-in folder.
 */
public class f extends FilterInputStream {
	f(InputStream in) {
		super(in);
	}
}
