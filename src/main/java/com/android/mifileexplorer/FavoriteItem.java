/*
 * Plain data record for one favourite, holding its database id, title, path and whether it is a
 * folder; all fields are public and mutable.
 */
package com.android.mifileexplorer;

/**
 * A row of the favorite table.
 */
public class FavoriteItem {
	public long id;
	public String title;
	public String path;
	public boolean isDirectory;

	/** A default favorite: always a folder. */
	public FavoriteItem(String title, String path) {
		this(0, title, path, true);
	}

	public FavoriteItem(long id, String title, String path, boolean isDirectory) {
		this.id = id;
		this.title = title;
		this.path = path;
		this.isDirectory = isDirectory;
	}
}
