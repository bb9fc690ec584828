/*
 * Builds and shows a FileExistsDialog that compares an existing file with the incoming one by
 * name, parent folder, size and icon. The user's choice is routed to the callback through a
 * SelectionListener.
 */
package com.android.mifileexplorer;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.mifileexplorer.helpers.ConflictItem;
import com.android.mifileexplorer.helpers.IconLoader;
import com.android.mifileexplorer.ui.FileExistsDialog;
import com.android.mifileexplorertl.R;

import java.io.File;

/** 文件已存在时显示 FileExistsDialog */
final class OverwriteDialogTask implements Runnable {
	private BrowserFragment owner;
    private final File newFile;
    private final File oldFile;
    private final ConflictItem callback;

    OverwriteDialogTask(final BrowserFragment inOwner,
    		final File inOldFile, 
    		final File inNewFile, 
    		final ConflictItem inCallback) {
        this.owner = inOwner;
        this.oldFile = inOldFile;
        this.newFile = inNewFile;
        this.callback = inCallback;
    }

    public final void run() {
    	// Directories get the merge wording and the folder title; plain files get the replace
    	// wording and the file title.
    	final FileExistsDialog dialog = new FileExistsDialog(this.owner.activity);
    	
        ((TextView)dialog.findViewById(R.id.overwrite_descr)).setText(oldFile.isDirectory() ? R.string.merge_folder_with : R.string.replace_file_with);
        ((TextView)dialog.findViewById(R.id.dialog_title)).setText(oldFile.isDirectory() ? R.string.folder_exists : R.string.file_exists);
        ((TextView)dialog.findViewById(R.id.name_old)).setText(oldFile.getName());
        ((TextView)dialog.findViewById(R.id.path_old)).setText(oldFile.getParent());
        ((TextView)dialog.findViewById(R.id.size_old)).setText(AppUtils.formatSize(oldFile.length()));
        IconLoader.getInstance().loadIcon(AppUtils.getFileInfo(oldFile), (ImageView)dialog.findViewById(R.id.icon_old));  // 文件类别图标
        
        ((TextView)dialog.findViewById(R.id.name_new)).setText(newFile.getName());
        ((TextView)dialog.findViewById(R.id.path_new)).setText(newFile.getParent());
        ((TextView)dialog.findViewById(R.id.size_new)).setText(AppUtils.formatSize(newFile.length()));
        IconLoader.getInstance().loadIcon(AppUtils.getFileInfo(newFile), (ImageView)dialog.findViewById(R.id.icon_new));  // 文件类别图标
        
        // 监听
        dialog.setListener(new SelectionListener(this, this.callback));
        // The listener is set before show, so any choice made in the dialog reaches it.
        dialog.show();  /** 显示对话框 */
    }
}
