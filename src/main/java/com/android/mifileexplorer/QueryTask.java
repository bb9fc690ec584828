package com.android.mifileexplorer;

import android.database.Cursor;

import com.android.mifileexplorer.helpers.CategoryManager;
import com.android.mifileexplorer.helpers.FileCategory;
import com.android.mifileexplorer.helpers.FileSorter;

final class QueryTask implements Runnable 
{
  private final FileCategory query;
  private final FileSorter queryArgs;
  final FileCategoryFragment owner;
  
  QueryTask(FileCategoryFragment owner, FileCategory query, FileSorter queryArgs)
  {
	this.owner = owner; 
    this.query = query;
    this.queryArgs = queryArgs;
  }

  @Override
  public final void run()
  {
    // Runs off the UI thread. Start and result tasks are posted to the owner, and the cursor from
    // the query goes to QueryResultTask.
    owner.post(new QueryStartTask(this));
    Cursor listQueryResult =  CategoryManager.getInstance().query(query, 
      queryArgs.getSortField(), queryArgs.getSortOrder(), null);
    owner.post(new QueryResultTask(this, listQueryResult, query));
  }
}
