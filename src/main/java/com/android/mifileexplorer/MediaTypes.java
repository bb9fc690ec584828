/*
 * Callers compare extensions against this array, so every entry must stay lower case and without a
 * dot.
 */
package com.android.mifileexplorer;

/** Extensions (lower case, no dot) of the zip-format archives the app writes. */
public final class MediaTypes {
	public static final String[] extensions = {"zip", "jar", "apk"};

	private MediaTypes() {
	}
}
