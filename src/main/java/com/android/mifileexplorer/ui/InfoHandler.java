/*
 * Runs on the thread that created FileInfoDialog and copies values posted by Md5Task and
 * FolderSizeTask into the dialog's views, which the background threads do not touch. The keys
 * "MD5" and "SIZE" must match the ones the tasks put in the bundle.
 */
package com.android.mifileexplorer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.android.mifileexplorertl.R;

final class InfoHandler extends Handler {
	private FileInfoDialog dialog;
	
	InfoHandler(FileInfoDialog _dialog) {
		dialog = _dialog;
	}
	
	@Override
	public final void handleMessage(Message msg) {
        switch (msg.what) {
        case FileInfoDialog.MESSAGE_MD5:
            Bundle bundle = msg.getData();
            String md5 = bundle.getString("MD5");
            ((TextView) dialog.findViewById(R.id.information_md5)).setText(md5);
            break;
        case FileInfoDialog.MESSAGE_FOLDER_SIZE:
            // Formatted with the dialog's own formatSize, so partial totals look like the initial
            // size text.
            long size = msg.getData().getLong("SIZE");
            ((TextView) dialog.findViewById(R.id.information_size)).setText(dialog.formatSize(size));
            break;
        }
    }
}
