// Stand-in for the Dropbox SDK's metadata entry (Dropbox itself can't be had here).
package com.dropbox.client2;

import java.util.List;

/**
 * Metadata of a file or folder in the stand-in storage.
 */
public class b_2 {
	/** Size in bytes. */
	public long a;
	/** True for a folder. */
	public boolean b;
	/** Last modified, in l's date format. */
	public String c;
	/** Children (b_2) of a folder when asked for, else null. */
	public List d;
	/** The Dropbox path, "/" for the root. */
	String path;

	/** The last path segment. */
	public String a() {
		int slash = path.lastIndexOf('/');
		return path.substring(slash + 1);
	}
}
