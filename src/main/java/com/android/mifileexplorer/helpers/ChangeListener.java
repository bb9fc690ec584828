/*
 * Callback that FileExplorerDatabase fires after adding or removing a favorite.
 */
package com.android.mifileexplorer.helpers;

public interface ChangeListener {
  void onDataChanged();
}
