/*
 * Value holder that MountUtils.getMounts fills; usedSize is the total less the available space.
 */
package com.android.mifileexplorer;

/** One mounted file system and its sizes in bytes. */
final class MountInfo {
	String path;
	long totalSize;
	long usedSize;
}
