package com.android.mifileexplorer.helpers;

/**
 * Mutable holder of a category's byte size and file count (kept in timestamp).
 */
public final class CategoryStats {
  public long timestamp;
  public long size;
  public FileCategory category;
}
