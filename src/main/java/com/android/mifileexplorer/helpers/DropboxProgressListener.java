/*
 * Forwards each Dropbox progress value unchanged to owner.updateProgress, and calls
 * DropboxHelper.cancelDownload once owner.task reports cancellation. Progress is still forwarded
 * on that same call.
 */
package com.android.mifileexplorer.helpers;

import com.android.mifileexplorer.cloud.DropboxHelper;
import com.dropbox.client2.ProgressListener;

final class DropboxProgressListener extends ProgressListener {

  private FileOperationHelper owner;

  DropboxProgressListener(final FileOperationHelper owner) {

    this.owner = owner;
  }

  @Override
  public void onProgress(final long bytes) {

    if(owner.task.isCancelled()) {
      DropboxHelper.cancelDownload();
    }
    owner.updateProgress(bytes);
  }

}
