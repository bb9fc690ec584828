/*
 * Maps the page-0 tiles and labels to FileCategory values and turns a category into a MediaStore
 * Files query on the external volume. buildSelection writes a selection with "?" placeholders and
 * fills the argument list in the same left-to-right order. query appends an optional name filter
 * and runs the selection through the owning fragment's content resolver. The public query lists
 * ids and paths in a chosen order, and getStats counts the rows of the same selection and sums
 * their sizes.
 */
package com.android.mifileexplorer.helpers;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.mifileexplorer.FileExplorerFragment;
import com.android.mifileexplorer.activities.SettingsActivity;
import com.android.mifileexplorertl.R;

import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The file categories of page 0: which one is open, their tiles and titles, and their files as
 * media-store queries. One instance lives as long as the main activity.
 */
public final class CategoryManager {
	/**
	 * getInstance replaces this whenever FileExplorerFragment.getInstance() returns a different
	 * fragment, so queries always use the current fragment's resolver.
	 */
	private static CategoryManager instance;

	private static final String[] MUSIC = {"mp3", "wav", "ogg", "oga", "mid", "midi", "wma", "aac", "flac", "m4a", "amr", "ape"};
	private static final String[] VIDEO = {"mp4", "3gp", "avi", "mkv", "wmv", "flv", "mov", "rm", "rmvb", "mpg", "mpeg", "webm", "m4v"};
	private static final String[] PICTURE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
	private static final String[] DOC = {"txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "rtf", "htm", "html", "xml", "csv", "odt"};
	private static final String[] ZIP = {"zip", "rar", "7z", "tar", "gz", "tgz", "bz2"};
	private static final String[] APK = {"apk"};

	/**
	 * Tile view id to category. getCategoryViewIds returns this same map, so changing it there
	 * also changes fromViewId.
	 */
	private static final Map<Integer, FileCategory> VIEW_IDS = new HashMap<>();
	static {
		VIEW_IDS.put(R.id.category_music, FileCategory.Music);
		VIEW_IDS.put(R.id.category_video, FileCategory.Video);
		VIEW_IDS.put(R.id.category_picture, FileCategory.Picture);
		VIEW_IDS.put(R.id.category_document, FileCategory.Doc);
		VIEW_IDS.put(R.id.category_zip, FileCategory.Zip);
		VIEW_IDS.put(R.id.category_apk, FileCategory.Apk);
		VIEW_IDS.put(R.id.category_search, FileCategory.Search);
		VIEW_IDS.put(R.id.category_favorite, FileCategory.Favorite);
		VIEW_IDS.put(R.id.category_network, FileCategory.Network);
		VIEW_IDS.put(R.id.category_cloud, FileCategory.Cloud);
		VIEW_IDS.put(R.id.category_share, FileCategory.Share);
	}

	private final FileExplorerFragment owner;
	private FileCategory currentCategory = FileCategory.All;

	private CategoryManager(final FileExplorerFragment inOwner) {
		this.owner = inOwner;
	}

	public static synchronized CategoryManager getInstance() {
		if (instance == null || instance.owner != FileExplorerFragment.getInstance()) {
			instance = new CategoryManager(FileExplorerFragment.getInstance());
		}
		return instance;
	}

	public FileCategory getCurrentCategory() {
		return currentCategory;
	}

	public void setCurrentCategory(final FileCategory category) {
		currentCategory = category;
	}

	public static int getTitleResource(final FileCategory category) {
		switch (category) {
			case Music: return R.string.category_music;
			case Video: return R.string.category_video;
			case Picture: return R.string.category_picture;
			case Doc: return R.string.category_document;
			case Zip: return R.string.category_zip;
			case Apk: return R.string.category_apk;
			case Other: return R.string.category_other;
			case Custom: return R.string.category_custom;
			case Favorite: return R.string.category_favorite;
			case Search: return R.string.category_search;
			case Network: return R.string.category_network;
			case Cloud: return R.string.category_cloud;
			case Share: return R.string.category_share;
			default: return R.string.category_all;
		}
	}

	/** The "title: size" label under the bar; 0 when the category has none. */
	public static int getLabelViewId(final FileCategory category) {
		switch (category) {
			case Music: return R.id.category_legend_music;
			case Video: return R.id.category_legend_video;
			case Picture: return R.id.category_legend_picture;
			case Doc: return R.id.category_legend_document;
			case Zip: return R.id.category_legend_zip;
			case Apk: return R.id.category_legend_apk;
			case Other: return R.id.category_legend_other;
			default: return 0;
		}
	}

	/** The "(n)" count on a tile; only Favorite shows one. */
	public static int getCountViewId(final FileCategory category) {
		return category == FileCategory.Favorite ? R.id.category_favorite_count : 0;
	}

	public static Map<Integer, FileCategory> getCategoryViewIds() {
		return VIEW_IDS;
	}

	/**
	 * An id not in the table gives null.
	 */
	public static FileCategory fromViewId(final int viewId) {
		return VIEW_IDS.get(viewId);
	}

	/** Extensions of a category; null for the ones not defined by extensions. */
	static String[] getExtensions(final FileCategory category) {
		switch (category) {
			case Music: return MUSIC;
			case Video: return VIDEO;
			case Picture: return PICTURE;
			case Doc: return DOC;
			case Zip: return ZIP;
			case Apk: return APK;
			case Search:
			case Custom:
				// Settings are reloaded on every call, so a changed extension list is picked up.
				SettingsActivity.loadSettings();
				return SettingsActivity.getCustomExtensions();
			default: return null;
		}
	}

	/** Appends "(_data LIKE ? OR ...)" for the extensions and adds their arguments. */
	private static String extensionSelection(final String[] exts, final List<String> args) {
		// "0" is a selection no row satisfies, so an empty list matches nothing rather than
		// everything.
		if (exts.length == 0) {
			return "0";
		}
		final StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < exts.length; i++) {
			// Example: {"mp3","wav"} gives "(_data LIKE ? OR _data LIKE ?)" with arguments "%.mp3"
			// and "%.wav". SQLite's LIKE ignores ASCII case, so ".MP3" matches too.
			sb.append(i == 0 ? "" : " OR ").append(MediaStore.MediaColumns.DATA).append(" LIKE ?");
			args.add("%." + exts[i]);
		}
		return sb.append(')').toString();
	}

	/** The selection of a category; null selects every row (All). */
	static String buildSelection(final FileCategory category, final List<String> args) {
		if (category == FileCategory.All) {
			return null;
		}
		if (category == FileCategory.Other) {
			// Other keeps rows that have a MIME type and match none of the six listed groups. Each
			// group's arguments are added as its clause is written, keeping them in placeholder
			// order.
			final StringBuilder sb = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IS NOT NULL");
			for (FileCategory listed : new FileCategory[] {FileCategory.Music, FileCategory.Video, FileCategory.Picture,
					FileCategory.Doc, FileCategory.Zip, FileCategory.Apk}) {
				sb.append(" AND NOT ").append(extensionSelection(getExtensions(listed), args));
			}
			return sb.toString();
		}
		final String[] exts = getExtensions(category);
		// Categories without extensions, such as Favorite or Network, get an empty array and so
		// select no rows.
		return extensionSelection(exts == null ? new String[0] : exts, args);
	}

	private static String orderBy(final SortField field, final SortOrder order) {
		final String column;
		switch (field) {
			case size: column = MediaStore.MediaColumns.SIZE; break;
			case date: column = MediaStore.MediaColumns.DATE_MODIFIED; break;
			case type: column = MediaStore.MediaColumns.MIME_TYPE; break;
			default: column = MediaStore.MediaColumns.DISPLAY_NAME; break;
		}
		// Any order but desc sorts ascending; fields other than size, date and type sort by
		// display name.
		return column + (order == SortOrder.desc ? " DESC" : " ASC");
	}

	private Cursor query(final FileCategory category, final String[] projection, final String filter, final String sortOrder) {
		final List<String> args = new ArrayList<>();
		String selection = buildSelection(category, args);
		if (filter != null) {
			final String byName = MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?";
			// The filter is ANDed after the category selection and its argument is added last, so
			// arguments stay aligned with placeholders. Example: Music with "live" keeps music
			// paths whose display name contains "live".
			selection = selection == null ? byName : selection + " AND " + byName;
			args.add("%" + filter + "%");
		}
		final Uri uri = MediaStore.Files.getContentUri("external");
		return owner.getContentResolver().query(uri, projection, selection, args.toArray(new String[0]), sortOrder);
	}

	/** Files of a category: column 0 is _id, column 1 the path. A filter keeps names containing it. */
	public Cursor query(final FileCategory category, final SortField field, final SortOrder order, final String filter) {
		return query(category, new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA}, filter,
				orderBy(field, order));
	}

	/** File count and total size of a category; null when the media store gives nothing. */
	public CategoryStats getStats(final FileCategory category) {
		// Only the size column is fetched and no order is requested, as only the totals are used.
		final Cursor cursor = query(category, new String[] {MediaStore.MediaColumns.SIZE}, null, null);
		if (cursor == null) {
			return null;
		}
		final CategoryStats stats = new CategoryStats();
		stats.category = category;
		try {
			// The cursor is closed in finally even if reading a row throws.
			while (cursor.moveToNext()) {
				stats.size += cursor.getLong(0);
				stats.count++;
			}
		} finally {
			cursor.close();
		}
		return stats;
	}

	/** Page 1's listing filter: none, as page 1 lists every file whatever category page 0 shows. */
	public FilenameFilter getFilter() {
		return null;
	}
}
