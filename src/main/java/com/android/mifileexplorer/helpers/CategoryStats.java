package com.android.mifileexplorer.helpers;

/**
 * Mutable holder of a category's byte size and file count.
 */
public final class CategoryStats {
  public long count;
  public long size;
  public FileCategory category;
}
