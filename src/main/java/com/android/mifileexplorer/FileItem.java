/*
 * Mutable record that the listing code fills and adapters and operations read; the string fields
 * start empty rather than null.
 */
package com.android.mifileexplorer;

/**
 * One row of a listing: a local file, a file seen through the root shell, or a remote file.
 */
public class FileItem {
	public long id;
	public String path;
	public String name;
	public boolean isDirectory;
	public long size;
	public long lastModified;
	public boolean isHidden;
	public boolean canRead;
	public boolean canWrite;
	public String permissions = "";
	public String linkTarget = "";
	public String owner = "";
	public String group = "";
	public int childCount;
	public boolean selected;
	public boolean removed;
}
