/*
 * Broadcast receiver owned by SearchActivity.
 */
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

	SearchController(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A receiver registered without a handler already runs on the main thread, so
		// runOnUiThread runs the refresh at once.
		activity.runOnUiThread(new SearchRefreshRunnable(this));
	}
}
