/*
 * Orders items of the same kind by size, smallest first, using the sign of the size difference.
 */
package com.android.mifileexplorer.helpers;

import com.android.mifileexplorer.FileItem;

final class SizeComparator extends FileComparator {
  private FileSorter sorter;

  SizeComparator(FileSorter sorter) {
    super(sorter);
    this.sorter = sorter;
  }

  @Override
  public int compareFiles(FileItem one, FileItem other) {
    return FileSorter.signum(one.size - other.size);
  }

}
