/*
 * Mutable accumulator for a byte total, an item count and a depth.
 */
package com.android.mifileexplorer.helpers;

final class Totals {

  public long totalBytes;

  public int count;
  public int depth;

}
