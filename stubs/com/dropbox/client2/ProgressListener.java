// Stand-in for the Dropbox SDK's ProgressListener (Dropbox itself can't be had here).
package com.dropbox.client2;

/**
 * Transfer progress callback. Uploads report cumulative bytes; DropboxHelper's download loop
 * reports each chunk itself.
 */
public abstract class ProgressListener {
	/**
	 * Unlike the SDK's onProgress(bytes, total), no total is passed.
	 */
	public abstract void onProgress(long bytes);
}
