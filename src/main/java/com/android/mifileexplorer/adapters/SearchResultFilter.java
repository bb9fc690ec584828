/*
 * Narrows the search result adapter to favorites whose file name contains the search text,
 * ignoring case, and refills the adapter with the matches. Matching runs on Filter's worker thread
 * and publishing on the UI thread.
 */
package com.android.mifileexplorer.adapters;

import android.widget.Filter;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the adapter's allItems snapshot, so clearing the search restores the full list even
 * after an earlier search removed items.
 */
final class SearchResultFilter extends Filter {

	private SearchResultAdapter adapter;
	
	SearchResultFilter(SearchResultAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
    protected final FilterResults performFiltering(CharSequence constraint) {
    	FilterResults filterResults = new FilterResults();
        // Lowercasing both sides makes the match case-insensitive.
        String searchText = constraint.toString().toLowerCase();
        if (searchText == null || searchText.length() == 0) {
        	// Empty text returns the snapshot itself, so clearing the search restores every item.
        	filterResults.values = adapter.allItems;
            filterResults.count = adapter.allItems.size();
        }
        else {
            ArrayList<FavoriteItem> filteredItems = new ArrayList();
            for (FavoriteItem item : (List<FavoriteItem>) adapter.allItems) {
            	// Matching uses what getFileName returns for the path, not the item's title: if it
            	// gives "Report.pdf", the search "rep" matches.
            	String fileName = AppUtils.getFileName(item.path);
                if (fileName.toLowerCase().contains(searchText)) {
                	filteredItems.add(item);
                }
            }
            filterResults.values = filteredItems;
            filterResults.count = filteredItems.size();
        }
        return filterResults;
    }
	
	@Override
    protected final void publishResults(CharSequence constraint, final FilterResults results) {
		ArrayList<FavoriteItem> filteredItems = (ArrayList<FavoriteItem>) results.values;
		// Null values leave the current rows; otherwise the adapter is emptied and refilled in the
		// filtered order.
		if (filteredItems != null) {
	        adapter.clear();
	        for (FavoriteItem item : filteredItems) {
	            adapter.add(item);
	        }
		}
    }
	
}
