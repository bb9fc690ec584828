/*
 * Background runnable for a FileCategoryFragment. It posts a start task, queries CategoryManager
 * for the category using the sorter's field and order, then posts the resulting cursor in a result
 * task.
 */
package com.android.mifileexplorer;

import android.database.Cursor;

import com.android.mifileexplorer.helpers.CategoryManager;
import com.android.mifileexplorer.helpers.FileCategory;
import com.android.mifileexplorer.helpers.FileSorter;

final class QueryTask implements Runnable 
{
  private final FileCategory category;
  private final FileSorter sorter;
  final FileCategoryFragment owner;
  
  QueryTask(FileCategoryFragment owner, FileCategory category, FileSorter sorter)
  {
	this.owner = owner; 
    this.category = category;
    this.sorter = sorter;
  }

  @Override
  public final void run()
  {
    owner.post(new QueryStartTask(this));
    Cursor cursor =  CategoryManager.getInstance().query(category, 
      sorter.getSortField(), sorter.getSortOrder(), null);
    owner.post(new QueryResultTask(this, cursor, category));
  }
}
