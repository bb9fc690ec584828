/*
 * Delivers a conflict answer to FileOperationHelper. It stores the policy, saves multiple as
 * overwrite-all when retry is set and as skip-all otherwise, then wakes one thread waiting on
 * conflictLock.
 */
package com.android.mifileexplorer.helpers;

final class ResultCallback implements ConflictItem {

  private FileOperationHelper owner;

  private final boolean retry;

  ResultCallback(final FileOperationHelper owner, final boolean retry) {
    this.owner = owner;
    this.retry = retry;
  }

  @Override
  public void onResult(final ConflictPolicy policy, final boolean multiple) {
    owner.conflictPolicy = policy;
    if(retry) {
      owner.overwriteAllConflicts = multiple;
    } else {
      owner.skipAllConflicts = multiple;
    }
    synchronized (owner.conflictLock) {
      owner.conflictLock.notify();
    }
  }
}
