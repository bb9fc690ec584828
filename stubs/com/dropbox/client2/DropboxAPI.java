// Stand-in for the Dropbox SDK's DropboxAPI and the Entry, ThumbSize, ThumbFormat,
// DropboxInputStream and UploadRequest in it (Dropbox itself can't be had here). Its storage is
// a local folder: the system property "dropbox.root", else "Dropbox" on external storage. A
// Dropbox path "/x/y" is the file x/y in that folder.
package com.dropbox.client2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DropboxAPI {
	private static final String ROOT_PROPERTY = "dropbox.root";

	private final AndroidAuthSession session;

	public DropboxAPI(AndroidAuthSession session) {
		this.session = session;
	}

	/** The session. */
	public AndroidAuthSession getSession() {
		return session;
	}

	/** Writes a 64x64 PNG thumbnail of a stored picture. */
	public Object getThumbnail(String path, OutputStream out, ThumbSize size, ThumbFormat format)
			throws DropboxException {
		File file = existing(path);
		Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (bitmap == null) {
			throw new DropboxException("Not a picture: " + path);
		}
		Bitmap.createScaledBitmap(bitmap, 64, 64, true).compress(Bitmap.CompressFormat.PNG, 100, out);
		return entry(file, false);
	}

	/** Metadata of a path, with the children of a folder. */
	public Entry metadata(String path) throws DropboxException {
		return entry(existing(path), true);
	}

	/** Creates a folder and returns its metadata; nothing may stand at path yet. */
	public Entry createFolder(String path) throws DropboxException {
		File folder = local(path);
		if (folder.exists() || !folder.mkdirs()) {
			throw new DropboxException("Could not create the folder " + path);
		}
		return entry(folder, false);
	}

	/** Deletes a file or a whole folder. */
	public void delete(String path) throws DropboxException {
		File file = existing(path);
		if (!deleteTree(file)) {
			throw new DropboxException("Could not delete " + path);
		}
	}

	/** Moves or renames; the target must not exist. */
	public Entry move(String from, String to) throws DropboxException {
		File source = existing(from);
		File target = local(to);
		if (target.exists()) {
			throw new DropboxException("Already exists: " + to);
		}
		target.getParentFile().mkdirs();
		if (!source.renameTo(target)) {
			throw new DropboxException("Could not move " + from + " to " + to);
		}
		return entry(target, false);
	}

	/** An upload that overwrites the file at path; it runs when upload() is called on it. */
	public UploadRequest putFileOverwriteRequest(String path, InputStream in, long length,
			ProgressListener listener) throws DropboxException {
		checkLinked();
		File target = local(path);
		if (target.isDirectory()) {
			throw new DropboxException("A folder: " + path);
		}
		target.getParentFile().mkdirs();
		return new UploadRequest(this, target, in, listener);
	}

	/** The content of a stored file. */
	public DropboxInputStream getFileStream(String path) throws DropboxException {
		File file = existing(path);
		if (file.isDirectory()) {
			throw new DropboxException("A folder: " + path);
		}
		try {
			return new DropboxInputStream(new FileInputStream(file));
		} catch (IOException e) {
			throw new DropboxException(e.toString());
		}
	}

	/** Stores a new file; when the name is taken it is stored as "name (1).ext" and so on. */
	public Entry putFile(String path, InputStream in, long length) throws DropboxException {
		checkLinked();
		File target = local(path);
		String name = target.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; target.exists(); i++) {
			target = new File(target.getParentFile(), base + " (" + i + ")" + ext);
		}
		target.getParentFile().mkdirs();
		return new UploadRequest(this, target, in, null).upload();
	}

	Entry entry(File file, boolean children) {
		Entry entry = new Entry();
		String rootPath = root().getAbsolutePath();
		String path = file.getAbsolutePath().substring(rootPath.length()).replace(File.separatorChar, '/');
		entry.path = path.isEmpty() ? "/" : path;
		entry.isDir = file.isDirectory();
		entry.bytes = entry.isDir ? 0 : file.length();
		entry.modified = RESTUtility.format(file.lastModified());
		if (children && entry.isDir) {
			List<Entry> list = new ArrayList<>();
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					list.add(entry(child, false));
				}
			}
			entry.contents = list;
		}
		return entry;
	}

	private static File root() {
		String root = System.getProperty(ROOT_PROPERTY);
		File dir = root != null ? new File(root) : new File(Environment.getExternalStorageDirectory(), "Dropbox");
		dir.mkdirs();
		return dir.getAbsoluteFile();
	}

	private void checkLinked() throws DropboxUnlinkedException {
		if (!session.isLinked()) {
			throw new DropboxUnlinkedException();
		}
	}

	private File local(String path) throws DropboxException {
		checkLinked();
		File file = root();
		for (String part : path.split("/")) {
			if (!part.isEmpty()) {
				file = new File(file, part);
			}
		}
		return file;
	}

	private File existing(String path) throws DropboxException {
		File file = local(path);
		if (!file.exists()) {
			throw new DropboxException("Not found: " + path);
		}
		return file;
	}

	private static boolean deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		return file.delete();
	}

	/**
	 * Metadata of a file or folder in the stand-in storage.
	 */
	public static class Entry {
		/** Size in bytes. */
		public long bytes;
		/** True for a folder. */
		public boolean isDir;
		/** Last modified, in RESTUtility's date format. */
		public String modified;
		/** Children of a folder when asked for, else null. */
		public List<Entry> contents;
		/** The Dropbox path, "/" for the root. */
		String path;

		/** The last path segment. */
		public String fileName() {
			int slash = path.lastIndexOf('/');
			return path.substring(slash + 1);
		}
	}

	public enum ThumbSize {
		/**
		 * Only one size here; the SDK's ThumbSize has several.
		 */
		ICON_64x64
	}

	public enum ThumbFormat {
		PNG
	}

	/**
	 * The content of a stored file, read from the local stand-in folder.
	 */
	public static class DropboxInputStream extends FilterInputStream {
		DropboxInputStream(InputStream in) {
			super(in);
		}
	}

	/**
	 * Writes a stream into a file of the stand-in storage when upload() runs; abort() aborts it.
	 */
	public static class UploadRequest {
		private final DropboxAPI api;
		private final File target;
		private final InputStream in;
		private final ProgressListener listener;
		private volatile boolean aborted;

		UploadRequest(DropboxAPI api, File target, InputStream in, ProgressListener listener) {
			this.api = api;
			this.target = target;
			this.in = in;
			this.listener = listener;
		}

		/** Aborts the upload; upload() stops at its next chunk. */
		public void abort() {
			aborted = true;
		}

		/** Runs the upload, telling the listener the bytes written so far after each chunk. */
		public Entry upload() throws DropboxException {
			byte[] buffer = new byte[4096];
			long total = 0;
			try {
				FileOutputStream out = new FileOutputStream(target);
				try {
					int read;
					while ((read = in.read(buffer)) > 0) {
						if (aborted) {
							break;
						}
						out.write(buffer, 0, read);
						total += read;
						if (listener != null) {
							listener.onProgress(total);
						}
					}
				} finally {
					out.close();
				}
			} catch (IOException e) {
				target.delete();
				throw new DropboxException(e.toString());
			}
			if (aborted) {
				target.delete();
				throw new DropboxException("Upload aborted");
			}
			return api.entry(target, false);
		}
	}
}
