/*
 * Holds two helpers: one launches a viewer for a local or remote file, and one hands a single path
 * to the browser to select after a folder loads. highlight stores the path in a static slot, and
 * takeHighlight hands it out once, and only to the listing of its parent folder.
 */
package com.android.mifileexplorer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Opening a file in a viewer, and the file page 1 should select once its folder has loaded. */
public final class IconCache {
	private static String pendingHighlight;

	private IconCache() {
	}

	/** ACTION_VIEW with the file's MIME type; ActivityNotFoundException reaches the caller. */
	public static void viewFile(final Context context, final String path, final boolean chooser) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A remote path (ftp://, dropbox://) stays its URL, which the text editor downloads.
		intent.setDataAndType(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)), MimeUtils.getMimeType(AppUtils.getExtension(path)));
		// NEW_TASK lets a context that is not an activity start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Asks page 1 to select path once the folder holding it has loaded. */
	public static void highlight(final Context context, final String path, final boolean smoothScroll) {
		// A later call replaces a path still pending, so only one path is ever kept.
		pendingHighlight = path;
	}

	/** The pending path if it lies in folder (it is then cleared), else null. */
	public static synchronized String takeHighlight(final String folder) {
		final String path = pendingHighlight;
		// Example: a pending /sdcard/a/b.txt is taken for folder /sdcard/a, but stays pending when
		// /sdcard is asked.
		if (path == null || !AppUtils.getParentPath(path).equals(folder)) {
			return null;
		}
		pendingHighlight = null;
		return path;
	}
}
