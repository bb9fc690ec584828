/*
 * Orders items of the same kind by name, ignoring case, so "b.txt" and "B.txt" compare as equal.
 */
package com.android.mifileexplorer.helpers;

import com.android.mifileexplorer.FileItem;

final class NameComparator extends FileComparator {
  private FileSorter sorter;

  NameComparator(FileSorter sorter) {
    super(sorter);
    this.sorter = sorter;
  }

  @Override
  public int compareFiles(FileItem one, FileItem other) {
    return one.name.compareToIgnoreCase(other.name);
  }

}
