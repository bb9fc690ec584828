package com.android.mifileexplorer.helpers;

import transfer.stream.progress.StreamProgressListener;

final class CompatProgressListener implements StreamProgressListener {

  private FileOperationHelper owner;

  CompatProgressListener(final FileOperationHelper owner) {
    this.owner = owner;
  }

  /**
   * Passes each byte count straight to the owner's progress.
   */
  @Override
  public void onProgress(int bytes) {
    owner.task.isCancelled();
    owner.updateProgress(bytes);
  }

}
