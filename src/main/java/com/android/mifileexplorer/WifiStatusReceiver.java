/*
 * Broadcast receiver for the category fragment that logs each broadcast and refreshes the FTP
 * status without reading the intent, so every broadcast it receives triggers the same update.
 */
package com.android.mifileexplorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** 接收器:
 * ## wifi更新 */
final class WifiStatusReceiver extends BroadcastReceiver {
	private FileCategoryFragment owner;
	
    WifiStatusReceiver(final FileCategoryFragment inOwner) {
        this.owner = inOwner;
    }

    public final void onReceive(final Context context, final Intent intent) {
        Log.i("FileCategoryFragment", "Wifi status broadcast received");
        NetworkListController.updateFtpStatus();
    }
}
