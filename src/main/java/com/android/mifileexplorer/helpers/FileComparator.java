/*
 * Base comparator for FileItem lists that keeps directories and files in separate groups and
 * leaves the order within a group to compareFiles. Unreversed, a file compared with a directory
 * gives 1, so directories come first; reversed, they come last.
 */
package com.android.mifileexplorer.helpers;

import com.android.mifileexplorer.FileItem;

import java.util.Comparator;

abstract class FileComparator implements Comparator<Object> {
  private FileSorter sorter;

  FileComparator(FileSorter sorter) {
    this.sorter = sorter;
  }
  
  protected abstract int compareFiles(FileItem one, FileItem other);

  @Override
  public int compare(Object oneObj, Object otherObj) {
    FileItem one = (FileItem)oneObj;
    FileItem other = (FileItem)otherObj;
    int result = -1;
    if(one.isDirectory == other.isDirectory) {
      result = compareFiles(one, other);
    } else if(sorter.reversed ? one.isDirectory : !one.isDirectory) {
      // directories and files are grouped apart; the sorter flag picks which group comes first
      result = 1;
    }
    return result;
  }
}
