/*
 * A pending thumbnail job that ThumbnailLoader keeps for each ImageView: path, media id and
 * category.
 */
package com.android.mifileexplorer.helpers;

public final class ImageRequest {

  public String path;
  public long mediaId;
  public FileCategory category;

  public ImageRequest(String path, long mediaId, FileCategory category) {
       this.path = path;
    this.mediaId = mediaId;
    this.category = category;
  }
}
