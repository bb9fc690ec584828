/*
 * Cache entry for one thumbnail. ThumbnailLoader.tryBindCached reads and resets its state.
 */
package com.android.mifileexplorer.helpers;

import android.graphics.Bitmap;
import android.widget.ImageView;

abstract class ThumbnailTask {

  int state;

  public abstract void setBitmap(Bitmap bitmap);
  public abstract boolean isEmpty();
  public abstract boolean bindTo(ImageView thumbnail);
}
