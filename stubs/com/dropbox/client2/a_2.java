// Stand-in for the Dropbox SDK's DropboxAPI (Dropbox itself can't be had here). Its storage is
// a local folder: the system property "dropbox.root", else "Dropbox" on external storage. A
// Dropbox path "/x/y" is the file x/y in that folder.
package com.dropbox.client2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
	private static final String ROOT_PROPERTY = "dropbox.root";

	private final com.dropbox.client2.android.a_2 session;

	public a_2(com.dropbox.client2.android.a_2 session) {
		this.session = session;
	}

	/** The session. */
	public com.dropbox.client2.android.a_2 a() {
		return session;
	}

	/** Writes a 64x64 PNG thumbnail of a stored picture. */
	public Object a(String path, OutputStream out, g size, m format) throws com.dropbox.client2.b.f {
		File file = existing(path);
		Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (bitmap == null) {
			throw new com.dropbox.client2.b.f("Not a picture: " + path);
		}
		Bitmap.createScaledBitmap(bitmap, 64, 64, true).compress(Bitmap.CompressFormat.PNG, 100, out);
		return entry(file, false);
	}

	/** Metadata of a path, with the children of a folder. */
	public com.dropbox.client2.b_2 b(String path) throws com.dropbox.client2.b.f {
		return entry(existing(path), true);
	}

	/** Creates a folder and returns its metadata; nothing may stand at path yet. */
	public com.dropbox.client2.b_2 c(String path) throws com.dropbox.client2.b.f {
		File folder = local(path);
		if (folder.exists() || !folder.mkdirs()) {
			throw new com.dropbox.client2.b.f("Could not create the folder " + path);
		}
		return entry(folder, false);
	}

	/** Deletes a file or a whole folder. */
	public void d(String path) throws com.dropbox.client2.b.f {
		File file = existing(path);
		if (!deleteTree(file)) {
			throw new com.dropbox.client2.b.f("Could not delete " + path);
		}
	}

	/** Moves or renames; the target must not exist. */
	public com.dropbox.client2.b_2 a(String from, String to) throws com.dropbox.client2.b.f {
		File source = existing(from);
		File target = local(to);
		if (target.exists()) {
			throw new com.dropbox.client2.b.f("Already exists: " + to);
		}
		target.getParentFile().mkdirs();
		if (!source.renameTo(target)) {
			throw new com.dropbox.client2.b.f("Could not move " + from + " to " + to);
		}
		return entry(target, false);
	}

	/** An upload that overwrites the file at path; it runs when b() is called on it. */
	public h a(String path, InputStream in, long length, o listener) throws com.dropbox.client2.b.f {
		checkLinked();
		File target = local(path);
		if (target.isDirectory()) {
			throw new com.dropbox.client2.b.f("A folder: " + path);
		}
		target.getParentFile().mkdirs();
		return new h(this, target, in, listener);
	}

	/** The content of a stored file. */
	public f a(String path) throws com.dropbox.client2.b.f {
		File file = existing(path);
		if (file.isDirectory()) {
			throw new com.dropbox.client2.b.f("A folder: " + path);
		}
		try {
			return new f(new FileInputStream(file));
		} catch (IOException e) {
			throw new com.dropbox.client2.b.f(e.toString());
		}
	}

	/** Stores a new file; when the name is taken it is stored as "name (1).ext" and so on. */
	public com.dropbox.client2.b_2 a(String path, InputStream in, long length) throws com.dropbox.client2.b.f {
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
		return new h(this, target, in, null).b();
	}

	com.dropbox.client2.b_2 entry(File file, boolean children) {
		com.dropbox.client2.b_2 entry = new com.dropbox.client2.b_2();
		String rootPath = root().getAbsolutePath();
		String path = file.getAbsolutePath().substring(rootPath.length()).replace(File.separatorChar, '/');
		entry.path = path.isEmpty() ? "/" : path;
		entry.b = file.isDirectory();
		entry.a = entry.b ? 0 : file.length();
		entry.c = l.format(file.lastModified());
		if (children && entry.b) {
			List list = new ArrayList();
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					list.add(entry(child, false));
				}
			}
			entry.d = list;
		}
		return entry;
	}

	private static File root() {
		String root = System.getProperty(ROOT_PROPERTY);
		File dir = root != null ? new File(root) : new File(Environment.getExternalStorageDirectory(), "Dropbox");
		dir.mkdirs();
		return dir.getAbsoluteFile();
	}

	private void checkLinked() throws com.dropbox.client2.b.b_2 {
		if (!session.e()) {
			throw new com.dropbox.client2.b.b_2();
		}
	}

	private File local(String path) throws com.dropbox.client2.b.f {
		checkLinked();
		File file = root();
		for (String part : path.split("/")) {
			if (!part.isEmpty()) {
				file = new File(file, part);
			}
		}
		return file;
	}

	private File existing(String path) throws com.dropbox.client2.b.f {
		File file = local(path);
		if (!file.exists()) {
			throw new com.dropbox.client2.b.f("Not found: " + path);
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
}
