/*
 * Orders items of the same kind by extension, ignoring case, and falls back to the name without
 * its extension. Files that share an extension stay together, sorted by base name.
 */
package com.android.mifileexplorer.helpers;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.FileItem;

final class NameExtensionComparator extends FileComparator {
  private FileSorter sorter;

  NameExtensionComparator(FileSorter sorter) {
    super(sorter);
    this.sorter = sorter;
  }

  @Override
  public int compareFiles(FileItem one, FileItem other) {
    int result = AppUtils.getExtension(one.name).compareToIgnoreCase(AppUtils.getExtension(other.name));
    if(result == 0) {
      return AppUtils.stripExtension(one.name).compareToIgnoreCase(AppUtils.stripExtension(other.name));
    }
    return result;
  }

}
