/*
 * Unpacks RAR entries, given as junrar FileHeader objects, into a target folder. Directory entries
 * become folder chains, and file entries become files whose parent folders are made first, after
 * each name is checked to resolve under the target. Names are split on backslashes and each level
 * is made with mkdir. extractInBackground runs ArchiveExtractTask on a new thread, and
 * showExtractResult posts the outcome as a notification.
 */
package com.android.mifileexplorer.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.mifileexplorer.FileExplorerFragment;
import com.android.mifileexplorer.FileItem;
import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorertl.R;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;

public final class FileExtractor {
	// Whether an archive entry path resolves to a location under the given folder
	private static boolean isWithin(final File parent, final String path) {
		try {
			String base = parent.getCanonicalPath();
			String target = new File(parent, path.replace('\\', File.separatorChar)).getCanonicalPath();
			// The added separator stops a sibling like /sd/outside from matching base /sd/out; an
			// entry "..\\x" under /sd/out resolves to /sd/x and is rejected.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	// Archive entry paths use backslash separators
	private static File createFileWithDirs(final File parent, final String path) throws IOException {
		File file = null;
		String[] segs = path.split("\\\\");
		if (segs != null) {
			int len = segs.length;
			// A single segment returns the File without creating it; for "a\\b\\c.txt" the loop
			// makes /a and /a/b under parent, then creates the empty file /a/b/c.txt.
			if (len == 1) {
				file = new File(parent, path);
			} else if (len > 1) {
				String dir = "";
				for (int i = 0; i < len - 1; ++i) {
					dir += File.separator + segs[i];
					new File(parent, dir).mkdir();
				}
				String last = dir + File.separator + segs[segs.length - 1];
				file = new File(parent, last);
				file.createNewFile();
			}
		}
		return file;
	}

	public static void showExtractResult(final Activity activity, final Uri uri, final String path, final int error) {
		Intent intent = new Intent(activity, FileExplorerFragment.class);
		intent.putExtra("tab", 1);
		intent.setData(uri);
		// An error value of 1 selects the success title and install-complete icon; any other value
		// selects the failure title and warning icon.
		String title = activity.getString(error == 1 ? R.string.extract_successful : R.string.extract_failed);
		AppUtils.showTickerNotification(activity, intent, path, title, error == 1 ? 
				R.drawable.stat_sys_install_complete : android.R.drawable.stat_sys_warning);
	}

	public static void extractInBackground(final FileItem file, final Activity activity) {
		new Thread(new ArchiveExtractTask(file, activity)).start();
	}

	static void createDirectoryEntry(final FileHeader header, final File dir) {
		// Non-directory headers are ignored; Unicode headers use the wide name and others the
		// plain one, and a folder that already exists is left alone.
		if (header.isDirectory() && header.isUnicode()) {
			if (!new File(dir, header.getFileNameW()).exists()) {
				createDirs(dir, header.getFileNameW());
			}
		} else if (header.isDirectory() && !header.isUnicode() && !new File(dir, header.getFileNameString()).exists()) {
			createDirs(dir, header.getFileNameString());
		}
	}

	static void createDirs(final File parent, final String path) {
		// Cumulative prefixes are made in order, so each parent exists before its children.
		if (!isWithin(parent, path)) { return; }
		String[] segs = path.split("\\\\");
		if (segs != null) {
			String dir = "";
			for (String s : segs) {
				dir += File.separator + s;
				new File(parent, dir).mkdir();
			}
		}
	}

	static File resolveExtractFile(final FileHeader header, final File dir) {
		String path;
		if (header.isFileHeader() && header.isUnicode()) {
			path = header.getFileNameW();
		} else {
			path = header.getFileNameString();
		}
		if (!isWithin(dir, path)) {
			Log.e("RAR", "entry outside the extraction folder: " + path);
			return null;
		}
		File file = new File(dir, path);
		// An existing file is returned as is; on IOException the File built above is still
		// returned, not created.
		if (!file.exists()) {
			try {
				file = createFileWithDirs(dir, path);
			} catch (IOException e) {
				Log.e("RAR", "error creating the new file: " + file.getName(), e);
			}
		}
		return file;
	}
}
