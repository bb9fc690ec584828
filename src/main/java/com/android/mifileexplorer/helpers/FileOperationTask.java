/*
 * Runs one FileOperationHelper operation as an AsyncTask. onPreExecute runs on the main thread: it
 * takes the wake lock, clears both conflict-for-all flags, records the operation type and tells
 * the listener the operation started. doInBackground then calls performOperation while holding the
 * owner.items monitor, so the work cannot overlap any other code that locks that list.
 * onOperationFinished is called whether the task completes or is cancelled.
 */
package com.android.mifileexplorer.helpers;

import android.os.AsyncTask;

import com.android.mifileexplorer.AppUtils;

final class FileOperationTask extends AsyncTask<Void, Void, Boolean> {

  private FileOperationHelper owner;

  private final FileOperation operation;
  private final String path;

  FileOperationTask(final FileOperationHelper owner, final FileOperation operation, final String path) {
    this.owner = owner;
    this.operation = operation;
    this.path = path;
  }

  private Boolean doOperation() {
    synchronized (owner.items) {
      owner.performOperation(operation, path);
    }
    return true;
  }

  @Override
  protected Boolean doInBackground(final Void... argv) {
    return doOperation();
  }

  @Override
  protected void onCancelled() {
    owner.onOperationFinished();
    super.onCancelled();
  }

  @Override
  protected void onPostExecute(final Boolean result) {
    super.onPostExecute(result);

    owner.onOperationFinished();
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    AppUtils.acquireWakeLock();

    owner.skipAllConflicts = false;
    owner.overwriteAllConflicts = false;
    owner.operationType = operation;
    owner.listener.onOperationStarted(owner.operationType);
  }

}
