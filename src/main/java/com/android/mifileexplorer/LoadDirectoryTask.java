/*
 * Background runnable that loads a directory for a ConflictPolicy. It posts a start task, prepares
 * the directory, finds the scroll position and lists the files, then posts the result. Any
 * exception instead posts an error task with the exception text.
 */
package com.android.mifileexplorer;

import java.util.List;

import com.android.mifileexplorer.helpers.FileOperationHelper;
import com.android.mifileexplorer.helpers.FileSorter;

final class LoadDirectoryTask implements Runnable 
{
  private final FileSorter sorter;
  private final String path;
  final ConflictPolicy owner; 

  LoadDirectoryTask(ConflictPolicy owner, String path, FileSorter sorter)
  {
	this.owner = owner; 
    this.path = path;
    this.sorter = sorter;
  }

  @Override
  public final void run()
  {
    try
    {
      owner.post(new LoadStartTask(this));
      ConflictPolicy.prepareDirectory(owner, path);

      int scrollPosition = ConflictPolicy.findScrollPosition(owner, path);
      List fileItems = FileOperationHelper.listFiles(path);
      // If the owner's load thread was interrupted meanwhile, the listing is dropped and nothing
      // is posted.
      if (!owner.loadThread.isInterrupted())
    	  owner.post(new DirectoryLoadedTask(this, fileItems, sorter, scrollPosition));
    }
    catch (Exception e)
    {
      final String error = e.toString();
      
      owner.post(new LoadErrorTask(this, error));
      return;
    }
  }
}
