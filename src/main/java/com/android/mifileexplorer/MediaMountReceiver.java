/*
 * Broadcast receiver that logs each broadcast and, on the media mounted or unmounted actions,
 * posts a MediaChangedTask to its ConflictPolicy owner; other actions are ignored.
 */
package com.android.mifileexplorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class MediaMountReceiver extends BroadcastReceiver{
	final ConflictPolicy owner; 
	MediaMountReceiver(ConflictPolicy owner){
		super();
		this.owner = owner; 
	}
	@Override
	public final void onReceive(Context context, Intent intent){
	    String action = intent.getAction();
	    Log.v("FileBrowseFragment", "received broadcast:" + intent.toString());
	    if ((action.equals(Intent.ACTION_MEDIA_MOUNTED)) || 
	      (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)))
	      {
	    	owner.post(new MediaChangedTask(this));
	      return;
	      }
	}
}
