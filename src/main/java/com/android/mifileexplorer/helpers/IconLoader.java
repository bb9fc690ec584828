/*
 * Gives each list row its icon in two steps. The folder or default file icon is set straight away.
 * Then, for files whose type calls for a thumbnail, the path, id and category go to a
 * ThumbnailLoader that this single shared object owns. pause and resume pass straight through to
 * that loader. clearCache shuts it down and drops the instance, so the next getInstance call
 * builds a fresh loader.
 */
package com.android.mifileexplorer.helpers;

import android.widget.ImageView;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.FileItem;
import com.android.mifileexplorer.MimeUtils;
import com.android.mifileexplorertl.R;

/**
 * Puts a type icon into a row's image view at once and hands pictures, videos and APKs to the
 * thumbnail loader, which replaces the icon once a thumbnail is ready.
 */
public final class IconLoader implements IconTarget {
	private static IconLoader instance;
	private final ThumbnailLoader thumbnails = new ThumbnailLoader(this);

	/** The first call must run on the UI thread, after FileExplorerFragment.onCreate. */
	public static IconLoader getInstance() {
		if (instance == null) {
			instance = new IconLoader();
		}
		return instance;
	}

	public void loadIcon(FileItem item, ImageView view) {
		view.setImageResource(item.isDirectory ? R.drawable.folder : R.drawable.file_icon_default);
		FileCategory category = null;
		// Folders and items with a null or empty path skip the type check, so they keep the icon
		// set above and only cancel is called for the view.
		if (!item.isDirectory && item.path != null && item.path.length() > 0) {
			String ext = AppUtils.getExtension(item.path);
			String mime = MimeUtils.getMimeType(ext);
			// The extension is tested before the MIME type, so an apk file is classed as Apk
			// whatever MIME type its extension maps to.
			if ("apk".equals(ext)) {
				category = FileCategory.Apk;
			} else if (mime.startsWith("image/")) {
				category = FileCategory.Picture;
			} else if (mime.startsWith("video/")) {
				category = FileCategory.Video;
			}
		}
		if (category != null) {
			// item.id is the media store id where the row came from the media store, else 0
			thumbnails.load(view, item.path, item.id, category);
		} else {
			thumbnails.cancel(view);
		}
	}

	public void pause() {
		thumbnails.pause();
	}

	public void resume() {
		thumbnails.resume();
	}

	/** Ends the loader thread and empties the cache; the next getInstance binds to the new activity. */
	public void clearCache() {
		thumbnails.shutdown();
		// Clearing the field makes the next getInstance build a new IconLoader, and with it a new
		// ThumbnailLoader; the shut-down one is never used again.
		instance = null;
	}

	@Override
	public void setIcon(ImageView icon) {
	}
}
