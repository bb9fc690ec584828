package com.android.mifileexplorer.helpers;

import transfer.stream.progress.StreamProgressListener;

final class PercentProgressListener implements StreamProgressListener {

  private FileOperationHelper owner;

  PercentProgressListener(final FileOperationHelper owner) {
    this.owner = owner;
  }

  /**
   * Forwards each reported byte count to the owner's progress.
   */
  @Override
  public void onProgress(final int bytes) {
    owner.task.isCancelled();
    owner.updateProgress(bytes);
  }

}
