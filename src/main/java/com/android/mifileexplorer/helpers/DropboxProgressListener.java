package com.android.mifileexplorer.helpers;

import com.android.mifileexplorer.cloud.DropboxHelper;

final class DropboxProgressListener extends com.dropbox.client2.o {

  private FileOperationHelper owner;

  DropboxProgressListener(final FileOperationHelper owner) {

    this.owner = owner;
  }

  @Override
  public void a(final long bytes) {

    if(owner.task.isCancelled()) {
      DropboxHelper.cancelDownload();
    }
    owner.updateProgress(bytes);
  }

}
