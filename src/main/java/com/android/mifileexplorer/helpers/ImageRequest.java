package com.android.mifileexplorer.helpers;

/**
 * One pending thumbnail request, kept per view by ThumbnailLoader.
 */
public final class ImageRequest {

  public String path;
  public long modified;
  public FileCategory category;

  public ImageRequest(String path, long modified, FileCategory category) {
       this.path = path;
    this.modified = modified;
    this.category = category;
  }
}
