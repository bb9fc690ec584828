/*
 * Resolves a MIME type from an extension through the platform's MimeTypeMap, with fallbacks.
 */
package com.android.mifileexplorer;

import android.webkit.MimeTypeMap;

/**
 * Maps a file extension to its MIME type.
 */
public final class MimeUtils {
	/** "apk" gives the package-archive type even where the platform's map lacks it; anything unknown gives the wildcard type. */
	public static String getMimeType(String extension) {
		// The map is asked in lower case, so "PDF" and "pdf" give the same type; a null extension
		// throws.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		if (type == null) {
			type = "apk".equalsIgnoreCase(extension) ? "application/vnd.android.package-archive" : "*/*";
		}
		return type;
	}
}
