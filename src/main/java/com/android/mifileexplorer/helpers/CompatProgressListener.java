/*
 * Adapts ftp4j transfer callbacks to FileOperationHelper by passing each reported byte count
 * unchanged to owner.updateProgress.
 */
package com.android.mifileexplorer.helpers;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

final class CompatProgressListener implements FTPDataTransferListener {

  private FileOperationHelper owner;

  CompatProgressListener(final FileOperationHelper owner) {
    this.owner = owner;
  }

  @Override
  public void transferred(int bytes) {
    owner.task.isCancelled();
    owner.updateProgress(bytes);
  }

}
