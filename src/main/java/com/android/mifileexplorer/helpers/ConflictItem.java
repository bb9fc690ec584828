/*
 * A single-method callback, so callers can supply it as a lambda or anonymous class.
 */
package com.android.mifileexplorer.helpers;

/**
 * Receives the user's answer to a name clash: the policy and whether it applies to all later
 * clashes of the operation. FileOperationHelper's ResultCallback wakes the waiting worker.
 */
public interface ConflictItem {
  void onResult(ConflictPolicy policy, boolean all);
}
