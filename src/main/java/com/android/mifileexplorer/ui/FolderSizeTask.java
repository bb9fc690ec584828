/*
 * Sums the sizes of all files under a folder on a background thread for FileInfoDialog.
 * accumulateSize walks the tree depth-first through FileOperationHelper.listFiles and posts the
 * running total to the dialog's handler after each file, so the size row grows as the walk
 * proceeds. A directory that fails to list is skipped silently, and cancellation is checked before
 * each entry.
 */
package com.android.mifileexplorer.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.android.mifileexplorer.FileItem;
import com.android.mifileexplorer.helpers.FileOperationHelper;

import java.util.Iterator;
import java.util.List;

final 
class FolderSizeTask extends AsyncTask {
	
	/**
	 * Running byte total, reset to zero in doInBackground before each walk.
	 */
	private long totalSize;
	private FileInfoDialog dialog;
	
	FolderSizeTask(FileInfoDialog _dialog) {
		dialog = _dialog;
	}
	
	private void accumulateSize(FileItem fi) {
        if (this.isCancelled())
            return;
        if (fi.isDirectory) {
        	try {
        		List<FileItem> children = FileOperationHelper.listFiles(fi.path);
        		Iterator iterator = children.iterator();
    			while (iterator.hasNext()) {
                    if (this.isCancelled())
            			return;
                    accumulateSize((FileItem)iterator.next());
                }
        	} catch (Exception e) {
        	}
        } else {
            // Files of 100 and 300 bytes post 100 and then 400.
            this.totalSize = this.totalSize + fi.size;
            Message msg = new Message();
            msg.what = FileInfoDialog.MESSAGE_FOLDER_SIZE;
            Bundle bundle = new Bundle();
            bundle.putLong("SIZE", this.totalSize);
            msg.setData(bundle);
            dialog.handler.sendMessage(msg);
        }
    }
	
	@Override
	protected final Object doInBackground(Object... objects) {
		FileItem fi = (FileItem) objects[0];

        this.totalSize = 0;
        this.accumulateSize(fi);
        return null;
	}
}
