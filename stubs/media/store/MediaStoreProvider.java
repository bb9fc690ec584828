// Stand-in for the Android media store, a content provider the platform holds and Robolectric
// lacks. It answers MediaStore.Files, Images and Video queries ("content://media/<volume>/file",
// ".../images/media", ".../video/media", optionally "/<id>") over the files on external storage,
// kept in an SQLite table that is brought up to date before every query (hidden files and folders
// are left out, as the platform's scanner does), and serves pictures' thumbnails. The start and
// the tests register it: Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package media.store;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Files.FileColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
				+ "_display_name TEXT, _size INTEGER, date_modified INTEGER, mime_type TEXT, "
				+ "media_type INTEGER)");
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		scan();
		final List<String> args = new ArrayList<>();
		final StringBuilder where = new StringBuilder();
		if (selection != null && selection.length() > 0) {
			where.append('(').append(selection).append(')');
			if (selectionArgs != null) {
				for (String arg : selectionArgs) {
					args.add(arg);
				}
			}
		}
		final List<String> segments = uri.getPathSegments();
		// The volume, segment 0, is not looked at, so internal and external both list external
		// storage, unlike the platform's store.
		final int mediaType = segments.size() < 2 ? -1 : mediaTypeOf(segments.get(1));
		if (mediaType > 0) {
			where.append(where.length() > 0 ? " AND " : "").append("media_type=?");
			args.add(String.valueOf(mediaType));
		}
		final String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
		if (last.matches("\\d+")) {
			where.append(where.length() > 0 ? " AND " : "").append("_id=?");
			args.add(last);
		}
		final Cursor cursor = db.query("files", projection, where.length() > 0 ? where.toString() : null,
				args.toArray(new String[0]), null, null, sortOrder);
		cursor.getCount();  // fills the window while the table cannot change
		// No notification URI is set on the cursor, so observers hear no changes, unlike the
		// platform's store.
		return cursor;
	}

	private static int mediaTypeOf(String segment) {
		switch (segment) {
			case "images": return FileColumns.MEDIA_TYPE_IMAGE;
			case "video": return FileColumns.MEDIA_TYPE_VIDEO;
			// Other segments, audio among them, add no filter, so such a URI lists every file,
			// unlike the platform's store.
			default: return FileColumns.MEDIA_TYPE_NONE;
		}
	}

	/** Brings the table in line with the files on external storage (none while it is unmounted). */
	private void scan() {
		final Map<String, File> found = new HashMap<>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			collect(Environment.getExternalStorageDirectory(), found);
		}
		db.beginTransaction();
		try {
			final Set<String> known = new HashSet<>();
			final Cursor c = db.query("files", new String[] {"_data", "date_modified", "_size"}, null, null, null, null, null);
			while (c.moveToNext()) {
				final File f = found.get(c.getString(0));
				if (f == null) {
					db.delete("files", "_data=?", new String[] {c.getString(0)});
				} else if (f.lastModified() / 1000 != c.getLong(1) || (f.isFile() && f.length() != c.getLong(2))) {
					db.update("files", values(f), "_data=?", new String[] {c.getString(0)});
				}
				known.add(c.getString(0));
			}
			c.close();
			for (Map.Entry<String, File> e : found.entrySet()) {
				if (!known.contains(e.getKey())) {
					db.insert("files", null, values(e.getValue()));
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static void collect(File dir, Map<String, File> found) {
		final File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.getName().startsWith(".")) {
				continue;
			}
			found.put(child.getPath(), child);
			if (child.isDirectory()) {
				collect(child, found);
			}
		}
	}

	private static ContentValues values(File f) {
		final ContentValues v = new ContentValues();
		final String name = f.getName();
		final int dot = name.lastIndexOf('.');
		String mime = null;
		if (f.isFile()) {
			final String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
			mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			if (mime == null) {
				mime = URLConnection.guessContentTypeFromName(name);
			}
			if (mime == null) {
				mime = "application/octet-stream";
			}
		}
		v.put("_data", f.getPath());
		v.put("_display_name", name);
		v.put("_size", f.isFile() ? f.length() : 0L);
		v.put("date_modified", f.lastModified() / 1000);
		v.put("mime_type", mime);
		// Audio files get MEDIA_TYPE_NONE here, where the platform marks them MEDIA_TYPE_AUDIO.
		v.put("media_type", mime == null ? FileColumns.MEDIA_TYPE_NONE : mime.startsWith("image/") ? FileColumns.MEDIA_TYPE_IMAGE
				: mime.startsWith("video/") ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_NONE);
		return v;
	}

	/** A picture's thumbnail, as the platform's store serves it: the file decoded and scaled to fit
	 * the size asked (ContentResolver.EXTRA_SIZE), as a PNG. */
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
			throws FileNotFoundException {
		// Videos match no row and get FileNotFoundException, where the platform's store also
		// serves video thumbnails.
		final Cursor c = query(uri, new String[] {"_data"}, "media_type=1", null, null);
		final String path = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new FileNotFoundException("No picture: " + uri);
		}
		final Point size = opts == null ? null : (Point) opts.getParcelable(ContentResolver.EXTRA_SIZE);
		if (size != null) {
			final float scale = Math.min(1f, Math.min(size.x / (float) bitmap.getWidth(), size.y / (float) bitmap.getHeight()));
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}
		try {
			final File thumb = File.createTempFile("thumb", ".png", getContext().getCacheDir());
			try (FileOutputStream out = new FileOutputStream(thumb)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			final ParcelFileDescriptor fd = ParcelFileDescriptor.open(thumb, ParcelFileDescriptor.MODE_READ_ONLY);
			thumb.delete();
			return new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
	}

	@Override
	public String getType(Uri uri) {
		// Always null, where the platform's store names a type for its URIs.
		return null;
	}

	/** Rows come from the files themselves; nothing is inserted by hand. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing, unlike the platform's store.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
