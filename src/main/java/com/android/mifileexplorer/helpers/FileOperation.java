/*
 * Operation kinds that FileOperationTask writes to FileOperationHelper.operationType before work
 * starts.
 */
package com.android.mifileexplorer.helpers;

public enum FileOperation {
  Copy,
  Move,
  Delete,
  Rename;
}
