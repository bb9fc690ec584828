/*
 * Runs a fresh query for the current category each time the list is filtered, always sorted by
 * name in ascending order.
 */
package com.android.mifileexplorer;

import android.database.Cursor;
import android.util.Log;
import android.widget.FilterQueryProvider;

import com.android.mifileexplorer.helpers.CategoryManager;
import com.android.mifileexplorer.helpers.FileCategory;
import com.android.mifileexplorer.helpers.SortField;
import com.android.mifileexplorer.helpers.SortOrder;

final class CategoryFilterQueryProvider implements FilterQueryProvider {
	private FileCategoryFragment owner;
	
    CategoryFilterQueryProvider(final FileCategoryFragment inOwner) {
        this.owner = inOwner;
    }

    public final Cursor runQuery(final CharSequence filter) {
        final FileCategory category = CategoryManager.getInstance().getCurrentCategory();
        Log.d("FileCategoryFragment", "Filter Query For " + category.toString());
        // A null filter is passed on as null; any other value is passed as its string form.
        return CategoryManager.getInstance().query(
        		category, 
        		SortField.name, 
        		SortOrder.asc, 
        		(filter != null) ? filter.toString() : null);
    }
}
