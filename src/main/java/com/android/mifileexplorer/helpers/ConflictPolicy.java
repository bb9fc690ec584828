/*
 * Values that ResultCallback stores in FileOperationHelper.conflictPolicy.
 */
package com.android.mifileexplorer.helpers;

public enum ConflictPolicy {
  overwrite,
  skip,
  keepboth;
}
