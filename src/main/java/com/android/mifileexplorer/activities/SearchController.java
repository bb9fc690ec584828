package com.android.mifileexplorer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Re-runs the current search on the UI thread when the media store changes (scan finished, media
 * mounted or unmounted).
 */
final class SearchController extends BroadcastReceiver {
	final SearchActivity activity;

	SearchController(SearchActivity a) {
		activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action) || Intent.ACTION_MEDIA_MOUNTED.equals(action)
				|| Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			activity.runOnUiThread(new SearchRefreshRunnable(this));
		}
	}
}
