/*
 * Passes each ftp4j transferred byte count unchanged to owner.updateProgress, the same forwarding
 * that CompatProgressListener performs.
 */
package com.android.mifileexplorer.helpers;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

final class PercentProgressListener implements FTPDataTransferListener {

  private FileOperationHelper owner;

  PercentProgressListener(final FileOperationHelper owner) {
    this.owner = owner;
  }

  @Override
  public void transferred(final int bytes) {
    owner.task.isCancelled();
    owner.updateProgress(bytes);
  }

}
