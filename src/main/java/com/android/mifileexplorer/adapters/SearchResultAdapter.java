/*
 * Shows favorite items as list rows with an icon, a title and an info line built from the file
 * found at each item's path. Row data comes from AppUtils file info, with the directory flag taken
 * from the favorite. Search goes through SearchResultFilter, which reads the allItems copy taken
 * when the first row is drawn.
 */
package com.android.mifileexplorer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.FavoriteItem;
import com.android.mifileexplorer.FileItem;
import com.android.mifileexplorer.FileItemUtils;
import com.android.mifileexplorer.IconHolder;
import com.android.mifileexplorer.ListItemViewHolder;
import com.android.mifileexplorer.helpers.FileHelper;
import com.android.mifileexplorer.helpers.IconLoader;
import com.android.mifileexplorertl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows FavoriteItems with their file info. Since ArrayAdapter's clear and add change the items
 * list itself, allItems keeps the unfiltered copy that SearchResultFilter searches.
 */
public final class SearchResultAdapter extends ArrayAdapter {

	public List allItems;
	
	private Context context;
	
	private LayoutInflater inflater;
	
    private List items;
    
    private Filter filter;
    
	public SearchResultAdapter(Context context, List items) {
		super(context, -1, items);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	private FavoriteItem getItemAt(int position) {
		// Positions outside 0..size-1 give null instead of throwing.
		return (position >= 0 && position <= items.size() - 1) ? (FavoriteItem) items.get(position) : null;
	}
	
	@Override
	public final Filter getFilter() {
	    // One filter is created on first request and reused for every search.
	    if (filter == null) {
	    	filter = new SearchResultFilter(this);
	    }
	    return filter;
	 }
	 
	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
	      convertView = inflater.inflate(R.layout.list_item, parent, false);
	      convertView.setTag(FileItemUtils.createViewHolder(convertView, IconHolder.List, null, null));
		}
		if (allItems == null) {
			// Copy taken on the first draw; the filter's clear and add change items but not this
			// copy.
			allItems = new ArrayList(items);
		}
		FavoriteItem item = getItemAt(position);
		FileItem fileItem = AppUtils.getFileInfoByPath(item.path);
		// The favorite's own directory flag overrides whatever the file lookup reported.
		fileItem.isDirectory = item.isDirectory;
		ListItemViewHolder holder = (ListItemViewHolder) convertView.getTag();
		IconLoader.getInstance().loadIcon(fileItem, holder.image);
		if (item.isDirectory) {
			// Directories get the favorite folder image, set after the loader call.
			holder.image.setImageResource(R.drawable.folder_fav);
		}
		holder.nameText.setText(item.title);
	    String fileSizeStr = "";
	    // Size or count is shown only for absolute paths; any other path leaves it empty.
	    if (AppUtils.isAbsolutePath(item.path)) {
	    	if (item.isDirectory) {
		        if (!FileHelper.shouldHideFileCount()) {
		          // A child count of 3 gives "3 files"; counts 0 and 1 both use the singular
		          // string.
		          fileSizeStr = new StringBuilder().append(fileItem.childCount).append(" ").append(fileItem.childCount > 1 ? context.getString(R.string.files) : context.getString(R.string.file)).toString();
		        }
	    	}
	    	else {
	    		fileSizeStr = AppUtils.formatSize(fileItem.size);
	    	}
	    }
        // Date, then size or count, then " | permissions" and " -> target" only when those are
        // non-empty. Example: "<date> 2 KB | <permissions> -> <target>".
        String infoText = new StringBuilder().append(AppUtils.formatDateTime(context, fileItem.lastModified)).append(" ").append(fileSizeStr).append(fileItem.permissions.length() > 0 ? new StringBuilder(" | ").append(fileItem.permissions).append(fileItem.linkTarget.length() > 0 ? " -> " + fileItem.linkTarget : "").toString() : "").toString();
	    holder.infoText.setText(infoText);
	    // Star and checkbox controls from the shared file layout are hidden on these rows.
	    convertView.findViewById(R.id.file_starbox).setVisibility(View.GONE);
	    convertView.findViewById(R.id.file_checkbox).setVisibility(View.GONE);

	    return convertView;
	}
	
}
