/*
 * Handles the update button of the changelog dialog. When the update's autoDownload flag is 1, it
 * starts ApkDownloadTask on a new thread, which keeps the download off the UI thread. Any other
 * value, including 0, sends a view intent for a fixed web page instead.
 */
package com.android.mifileexplorer.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	private final UpdateInfo update;
	private final Context context;

	UpdateClickListener(UpdateInfo updateInfo, Context context) {
		super();
		this.update = updateInfo;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (update.autoDownload == 1) {
			new Thread(new ApkDownloadTask(update, context)).start();
		} else {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://forum.xda-developers.com/showthread.php?p=23109280")));
		}
	}
}
