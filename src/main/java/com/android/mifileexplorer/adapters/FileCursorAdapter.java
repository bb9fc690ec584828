/*
 * Shows the rows of a cursor as file items in a list or grid, turning each row into a FileItem
 * built from the path in column 1 with the id from column 0. Items are cached by position, so each
 * row is converted once per cursor while its file exists. changeCursor empties that cache because
 * positions then refer to new rows. getView draws every row itself, with a placeholder for rows
 * whose file no longer exists, so newView and bindView are left empty.
 */
package com.android.mifileexplorer.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.BrowserFragment;
import com.android.mifileexplorer.FileItem;
import com.android.mifileexplorer.FileItemUtils;
import com.android.mifileexplorer.IconHolder;
import com.android.mifileexplorer.ListItemViewHolder;
import com.android.mifileexplorer.activities.SettingsActivity;
import com.android.mifileexplorertl.R;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public final class FileCursorAdapter extends CursorAdapter {

	private final LayoutInflater inflater;
	
	/**
	 * Position to FileItem; only rows whose file exists are stored, so a missing file is looked up
	 * again on each request.
	 */
	private HashMap cache = new HashMap();
	
	private BrowserFragment fragment;
	
	private Context context;
	
	public FileCursorAdapter(Context context, BrowserFragment fragment) {
		super(context, null, false);
		this.inflater = LayoutInflater.from(context);
		this.fragment = fragment;
		this.context = context;
	}
	
	/**
	 * Returns null for a null or empty cursor or for a path that no longer exists; the cursor must
	 * already be on the wanted row.
	 */
	private static FileItem fileFromCursor(Cursor cursor) {
		FileItem item = null;
		if (cursor != null && cursor.getCount() != 0) {
			File file = new File(cursor.getString(1));
			if (file.exists()) {
				item = AppUtils.getFileInfo(file);
			}
		}
		return item;
	}
	
	public final FileItem getFileAt(int position) {
	    Integer key = Integer.valueOf(position);
	    FileItem file = null;
	    if (this.cache.containsKey(key)) {
	      file = (FileItem)this.cache.get(key);
	    }
	    else {
	      // getItem moves the cursor to this position and returns it, so fileFromCursor reads that
	      // row.
	      Cursor cursor = (Cursor)getItem(position);
	      file = fileFromCursor(cursor);
	      if (file != null) {
	        file.id = cursor.getLong(0);
	        this.cache.put(key, file);
	      }
	    }
	    return file;
	 }
	
	public final Collection getAllFiles() {
	    Collection files;
	    // A full cache means every row was already converted. Otherwise the cursor is walked and
	    // only missing positions are filled; with one deleted file the cache stays one short and
	    // the walk repeats on each call.
	    if (this.cache.size() == getCount()) {
	      files = this.cache.values();
	    }
	    else {
	      Cursor cursor = getCursor();
	      if (cursor.moveToFirst()) {
	        do {
	          Integer key = Integer.valueOf(cursor.getPosition());
	          if (!this.cache.containsKey(key)) {
	            FileItem item = fileFromCursor(cursor);
	            if (item != null) {
	              item.id = cursor.getLong(0);
	              this.cache.put(key, item);
	            }
	          }
	        } while (cursor.moveToNext());
	      }
	      // HashMap values come back in no particular position order, as a live view of the cache.
	      files = this.cache.values();
	    }
	    return files;
	 }
	
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
	}

	@Override
	public final void changeCursor(Cursor cursor) {
		// Clearing before the swap keeps items from the old cursor from showing under positions of
		// the new one.
		cache.clear();
		super.changeCursor(cursor);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FileItem fileItem = getFileAt(position);
		if (fileItem == null) {
			// Placeholder for a row whose file is gone: marked removed, id -1, the "removed"
			// string as its name and the current time as its date.
			fileItem = new FileItem();
			fileItem.removed = true;
			fileItem.id = -1;
			fileItem.path = "";
			fileItem.name = context.getString(R.string.removed);
			fileItem.size = 0;
			fileItem.lastModified = (new Date()).getTime();

		}
		// Settings are reloaded for each row, so a changed view mode applies on the next draw.
		SettingsActivity.loadSettings();
		IconHolder viewType = SettingsActivity.getViewMode();
		// A recycled view is reused only when its holder was built for the current mode; otherwise
		// the grid or list layout is inflated anew.
		if (convertView == null || ((ListItemViewHolder) convertView.getTag()).viewMode != viewType) {
	      convertView = inflater.inflate(viewType == IconHolder.Grid ? R.layout.grid_item : R.layout.list_item, parent, false);
	      convertView.setTag(FileItemUtils.createViewHolder(convertView, viewType, context, fragment));
		}
		FileItemUtils.bindViewHolder(context, convertView, fileItem, fragment);
		return convertView;
	}
	
	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		return null;
	}
	
}
