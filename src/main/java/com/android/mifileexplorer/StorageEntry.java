/*
 * Wraps one volume root path; StorageList builds these in display order.
 */
package com.android.mifileexplorer;

/** A storage volume root (internal SD, external SD, USB). */
public final class StorageEntry {
	public String path;

	StorageEntry(final String inPath) {
		this.path = inPath;
	}
}
