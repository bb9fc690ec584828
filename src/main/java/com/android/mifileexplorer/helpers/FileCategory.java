/*
 * Content categories. searchCategories builds a new eight-element array on every call, so callers
 * may change it.
 */
package com.android.mifileexplorer.helpers;

public enum FileCategory {
  All,
  Music,
  Video,
  Picture,
  Doc,
  Zip,
  Apk,
  Other,
  Custom,
  Favorite,
  Search,
  Network,
  Cloud,
  Share;

  public static FileCategory[] searchCategories() {
    return new FileCategory[] {Music, Video, Picture, Doc, Zip, Apk, Other, Search};
  }
}
