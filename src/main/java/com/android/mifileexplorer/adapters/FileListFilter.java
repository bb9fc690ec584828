/*
 * Matches the adapter's file names against the search text, ignoring case, and replaces the
 * adapter's contents with the matches. Filter runs performFiltering on a worker thread and
 * publishResults on the UI thread.
 */
package com.android.mifileexplorer.adapters;

import android.widget.Filter;

import com.android.mifileexplorer.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the adapter's allFiles snapshot, not its current contents. Because of this,
 * widening the search brings back items that an earlier search removed.
 */
final class FileListFilter extends Filter {

	private FileListAdapter adapter;
	
	FileListFilter(FileListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
    protected final FilterResults performFiltering(CharSequence constraint) {
    	FilterResults filterResults = new FilterResults();
        // Both sides are lowercased, so "doc" matches "MyDoc.txt".
        String searchText = constraint.toString().toLowerCase();
        if (searchText == null || searchText.length() == 0) {
        	// Empty text returns the snapshot itself; clear then empties only the adapter's list,
        	// so re-adding every item restores the full list.
        	filterResults.values = adapter.allFiles;
            filterResults.count = adapter.allFiles.size();
        }
        else {
            List<FileItem> fileList = new ArrayList<FileItem>();
            for (FileItem item : (List<FileItem>) adapter.allFiles) {
                if (item.name.toLowerCase().contains(searchText)) {
                    fileList.add(item);
                }
            }
            filterResults.values = fileList;
            filterResults.count = fileList.size();
        }
        return filterResults;
    }
	
	@Override
    protected final void publishResults(CharSequence constraint, final FilterResults results) {
		List<FileItem> allFiles = (ArrayList<FileItem>) results.values;
		// Null values leave the current rows as they are; otherwise each add notifies the view
		// under ArrayAdapter's default setting.
		if (allFiles != null) {
	        adapter.clear();
	        for (FileItem item : allFiles) {
	            adapter.add(item);
	        }
		}
    }
	
}
