package com.android.mifileexplorer.helpers;

import com.android.mifileexplorer.cloud.DropboxHelper;

final class DeltaProgressListener extends com.dropbox.client2.o {

  private FileOperationHelper owner;

  /**
   * Last cumulative value seen; starts at 0.
   */
  private long lastBytes = 0;

  DeltaProgressListener(final FileOperationHelper owner) {

    this.owner = owner;
  }

  @Override
  public void a(final long bytes) {

    if(owner.task.isCancelled()) {
      DropboxHelper.cancelUpload();
    }
    // Turns cumulative totals into increments: reports of 100 then 250 publish 100 then 150.
    owner.updateProgress(bytes - lastBytes);
    lastBytes = bytes;
  }

}
