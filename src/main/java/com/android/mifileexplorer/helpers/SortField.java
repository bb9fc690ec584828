/*
 * Fields by which FileOrderComparator can sort File objects.
 */
package com.android.mifileexplorer.helpers;

public enum SortField {

  name,
  size,
  date,
  type;

}
