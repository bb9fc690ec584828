/*
 * Contract for objects that can be told to refresh themselves.
 */
package com.android.mifileexplorer.helpers;

public interface Refreshable {
  void refresh();
}
