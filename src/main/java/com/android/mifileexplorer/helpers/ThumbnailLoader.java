/*
 * Binds thumbnails to ImageViews, from a static per-path cache when possible and otherwise through
 * a background FileIconLoader thread. A cache miss in load is recorded in pendingRequests, and
 * wake-ups are merged into a single message 1 on a handler that runs on the looper of the thread
 * that built this loader. Message 1 starts the thread on first use and calls enqueue; message 2
 * retries every pending view against the cache and tells the IconTarget about each one it
 * completes. pause stops both messages from doing work, and shutdown also ends the thread and
 * empties the cache that all instances share.
 */
package com.android.mifileexplorer.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.android.mifileexplorer.FileExplorerFragment;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class ThumbnailLoader implements Handler.Callback {

  private IconTarget listener;

  private FileIconLoader loaderThread;
  private boolean messagePending;

  /**
   * Holds one request per view, so a later load for the same view replaces the earlier one.
   */
  final ConcurrentHashMap<ImageView, ImageRequest> pendingRequests = new ConcurrentHashMap<ImageView, ImageRequest>();

  final Handler handler = new Handler(this);

  final Context context = FileExplorerFragment.getInstance();
 
  private boolean paused;

  /**
   * Thumbnail holders keyed by file path.
   */
  final static ConcurrentHashMap cache = new ConcurrentHashMap();

  /**
   * Constructor.
   * 
   * @param listener receives the image views whose thumbnail has been bound
   */
  public ThumbnailLoader(final IconTarget listener) {
    this.listener = listener;
  }

  /**
   * Returns true only when the request is finished: a cached entry at state 2 that has no bitmap
   * or binds to view. When no entry exists, Picture, Video and Apk get a new SoftBitmapHolder at
   * state 0 and other categories get nothing. Any other state, or a failed bind, is reset to 0 so
   * that the thumbnail is loaded again.
   */
  private static boolean tryBindCached(final ImageView view, final String path, final FileCategory category) {
    boolean handled = false;

    ThumbnailTask task = (ThumbnailTask) cache.get(path);

    if(task == null) {
      boolean supported = false;
      switch(category) {
        case Picture:
        case Video:
        case Apk: {
          supported = true;
          break;
        }
      }
      if(supported) {
        task = new SoftBitmapHolder();
        cache.put(path, task);
        task.state = 0;
      }
    } else {
      switch(task.state) {
        case 2: {
          if(task.isEmpty()) {
            // loaded without a bitmap: the type icon stays and the request is done
            handled = true;
            break;
          }
          if(task.bindTo(view)) {
            handled = true;
          } else {
            task.state = 0;
          }
          break;
        }
        default: {
          task.state = 0;
        }
      }
    }
    return handled;
  }

  // Message 1 starts or wakes the loader thread, message 2 binds loaded thumbnails
  @Override
  public boolean handleMessage(final Message message) {
    boolean handled = false;
    // Other message codes return false, so Handler falls back to its own handleMessage.
    switch (message.what) {
      case 1: {
        messagePending = false;
        if(!paused) {
          if(loaderThread == null) {
            loaderThread = new FileIconLoader(this);
            loaderThread.start();
          }
          loaderThread.enqueue();
        }
        handled = true;
        break;
      }
      case 2: {
        if(!paused) {
          // Removing through the key-set iterator also removes the mapping from pendingRequests,
          // which ConcurrentHashMap allows during iteration.
          final Iterator<ImageView> iterator = pendingRequests.keySet().iterator();
          while(iterator.hasNext()) {
            final ImageView key = iterator.next();
            final ImageRequest request = pendingRequests.get(key);
            if (tryBindCached(key, request.path, request.category)) {
              iterator.remove();
              listener.setIcon(key);
            }
          }

          if(!pendingRequests.isEmpty()) {
            scheduleLoad();
          }
        }
        handled = true;
        break;
      }
    }
    return handled;
  }

  /**
   * messagePending stays true until message 1 is handled, so a burst of loads queues only one
   * message.
   */
  private void scheduleLoad() {
    if(!messagePending) {
      messagePending = true;
      handler.sendEmptyMessage(1);
    }
  }

  /**
   * Looks up the external MediaStore image or video row whose DATA column equals the given path
   * and returns its _ID. Returns 0 when no row or no cursor comes back.
   */
  public long queryMediaId(String data, boolean video) {
    long id = 0;
    final ContentResolver resolver = context.getContentResolver();
    Uri uri = video ? MediaStore.Video.Media.getContentUri("external") : MediaStore.Images.Media.getContentUri("external");

    final String[] projection = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA };
    final Cursor c = resolver.query(uri, projection, MediaStore.MediaColumns.DATA+"=?", new String[] { data }, null);
    if(c != null) {
      if(c.moveToNext()) {
        id = c.getLong(0);
      }
      c.close();
    }
    return id;
  }

  /**
   * The loader stays paused afterwards. After resume, a new load starts a new FileIconLoader
   * because the old one has been dropped.
   */
  public void shutdown() {
    paused = true;
    if(loaderThread != null) {
      loaderThread.quit();
      loaderThread = null;
    }
    pendingRequests.clear();
    cache.clear();
  }

  public void cancel(final ImageView view) {
    pendingRequests.remove(view);
  }

  /**
   * Returns true when the view was completed from the cache, which may mean no bitmap was bound.
   * Otherwise it queues the request and returns false.
   */
  public boolean load(final ImageView view, final String path, final long mediaId, FileCategory category) {
    boolean ok = tryBindCached(view, path, category);
    if(ok) {
      pendingRequests.remove(view);
    } else {
      final ImageRequest request = new ImageRequest(path, mediaId, category);
      pendingRequests.put(view, request);
      if(!paused) {
        scheduleLoad();
      }
    }
    return ok;
  }

  public void pause() {
    paused = true;
  }

  public void resume() {
    paused = false;
    if(!pendingRequests.isEmpty()) {
      scheduleLoad();
    }
  }
}
