/*
 * Adapts a list of FileItems to list or grid rows and gives them a FileListFilter for name search.
 * Rows use the same layouts and view holder helpers as the cursor adapter and are re-inflated when
 * the stored view mode changes. The first getView call takes the unfiltered snapshot that the
 * filter later searches, so filtering relies on at least one row having been drawn.
 */
package com.android.mifileexplorer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.android.mifileexplorer.BrowserFragment;
import com.android.mifileexplorer.FileItem;
import com.android.mifileexplorer.FileItemUtils;
import com.android.mifileexplorer.IconHolder;
import com.android.mifileexplorer.ListItemViewHolder;
import com.android.mifileexplorer.activities.SettingsActivity;
import com.android.mifileexplorertl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter's clear and add work on the files list itself. allFiles keeps the unfiltered
 * copy that FileListFilter searches, so a narrower search can later be widened again.
 */
public class FileListAdapter extends ArrayAdapter {

	/**
	 * Stays null until the first getView, and nothing here refreshes it afterwards.
	 */
	public List allFiles;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	private BrowserFragment fragment;
	
    /**
     * The same list given to ArrayAdapter, so it shrinks and grows with the filter's clear and
     * add.
     */
    private List files;
    
    private Filter filter;
    
	public FileListAdapter(Context context, List files, BrowserFragment fragment) {
		super(context, -1, files);
		this.inflater = LayoutInflater.from(context);
		this.fragment = fragment;
		this.context = context;
	    this.files = files;
	}
	
	private FileItem getFileAt(int position) {
		// Positions outside 0..size-1 give null instead of throwing.
		return (position >= 0 && position <= files.size() - 1) ? (FileItem) files.get(position) : null;
	}
	
	@Override
	public Filter getFilter() {
	    // One filter is created on first request and reused for every search.
	    if (filter == null) {
	    	filter = new FileListFilter(this);
	    }
	    return filter;
	}
	
	@Override
	public Object getItem(int position) {
		return getFileAt(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileItem file = getFileAt(position);
		SettingsActivity.loadSettings();
		IconHolder viewType = SettingsActivity.getViewMode();
		if (convertView == null || ((ListItemViewHolder) convertView.getTag()).viewMode != viewType) {
	      convertView = this.inflater.inflate(viewType == IconHolder.Grid ? R.layout.grid_item : R.layout.list_item, parent, false);
	      convertView.setTag(FileItemUtils.createViewHolder(convertView, viewType, context, fragment));
		}
		if (allFiles == null) {
			// Taken on the first draw; since it is a separate copy, clearing files later leaves it
			// intact for the filter.
			allFiles = new ArrayList(files);
		}
		FileItemUtils.bindViewHolder(context, convertView, file, fragment);
		return convertView;
	}
	
}
