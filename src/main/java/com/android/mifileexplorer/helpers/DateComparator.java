/*
 * Orders items of the same kind by modification time, newest first: a later lastModified on the
 * other item makes the difference positive.
 */
package com.android.mifileexplorer.helpers;

import com.android.mifileexplorer.FileItem;

final class DateComparator extends FileComparator {
  private FileSorter sorter;

  DateComparator(FileSorter sorter) {
    super(sorter);
    this.sorter = sorter;
  }

  @Override
  public int compareFiles(FileItem one, FileItem other) {
    return FileSorter.signum(other.lastModified - one.lastModified);
  }

}
