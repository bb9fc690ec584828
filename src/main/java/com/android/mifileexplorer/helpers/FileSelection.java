/*
 * Pairs a path with whether it is currently selected.
 */
package com.android.mifileexplorer.helpers;

public final class FileSelection {

  public String path;
  public boolean selected;

}
