/*
 * Turns the running byte totals of a Dropbox upload into per-call increments for
 * owner.updateProgress; reports of 300 then 700 forward 300 then 400. It calls
 * DropboxHelper.cancelUpload once the task is cancelled.
 */
package com.android.mifileexplorer.helpers;

import com.android.mifileexplorer.cloud.DropboxHelper;
import com.dropbox.client2.ProgressListener;

final class DeltaProgressListener extends ProgressListener {

  private FileOperationHelper owner;

  private long lastBytes = 0;

  DeltaProgressListener(final FileOperationHelper owner) {

    this.owner = owner;
  }

  @Override
  public void onProgress(final long bytes) {

    if(owner.task.isCancelled()) {
      DropboxHelper.cancelUpload();
    }
    owner.updateProgress(bytes - lastBytes);
    lastBytes = bytes;
  }

}
