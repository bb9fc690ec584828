/*
 * Compares java.io.File objects by the chosen SortField. Name and extension are sorted ascending
 * by case-sensitive String order, size ascending, and date descending so newer files come first.
 * Both arguments must be File instances, or the cast throws. Comparing boxed Long values means
 * large sizes or dates cannot overflow the way a subtraction could.
 */
package com.android.mifileexplorer.helpers;

import java.io.File;
import java.util.Comparator;

import com.android.mifileexplorer.AppUtils;

final class FileOrderComparator implements Comparator<Object> {

  private final SortField field;

  private CategoryManager sorter;

  FileOrderComparator(CategoryManager sorter, final SortField field) {
    this.sorter = sorter;
    this.field = field;
  }

  @Override
  public int compare(final Object objFirst, final Object objSecond) {
    int val = 0;

    final File one = (File)objFirst;
    final File other = (File)objSecond;
    switch(field) {
      case name: {
        val = String.valueOf(one.getName()).compareTo(other.getName());
        break;
      }
      case size: {
        Long first = Long.valueOf(one.length());
        val = first.compareTo(other.length());
        break;
      }
      case date: {
        Long first = Long.valueOf(one.lastModified());
        val = Long.valueOf(other.lastModified()).compareTo(first);
        break;
      }
      case type: {
        val = String.valueOf(AppUtils.getExtension(one.getName())).compareTo(AppUtils.getExtension(other.getName()));
        break;
      }
    }
    return val;
  }
}
