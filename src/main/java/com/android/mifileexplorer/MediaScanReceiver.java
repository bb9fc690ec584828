/*
 * Broadcast receiver that logs every action it gets and schedules a category refresh when the
 * media scanner finishes or storage is mounted or unmounted. Other actions are only logged, and
 * the refresh itself is left to the category fragment.
 */
package com.android.mifileexplorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class MediaScanReceiver extends BroadcastReceiver
{
  private FileCategoryFragment parent;

  MediaScanReceiver(FileCategoryFragment fileCategory)
  {
    parent = fileCategory;
  }

  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    Log.v("FileCategoryFragment", new StringBuilder("received broadcast: ").append(action.toString()).toString());
    if ((action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) || (action.equals(Intent.ACTION_MEDIA_MOUNTED)) || (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)))
      parent.scheduleRefresh();
  }
}
