/*
 * Shows the properties of one file or folder and fills in two values asynchronously. For a folder
 * FolderSizeTask runs, for a file Md5Task runs; both post messages to handler, an InfoHandler that
 * writes the values into the size and MD5 rows on the dialog's thread. Rows that do not apply are
 * hidden: a Unix permission string replaces the can-read, can-write and hidden rows, and an empty
 * link target, owner or group hides its row.
 */
package com.android.mifileexplorer.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.FileItem;
import com.android.mifileexplorertl.R;

public final class FileInfoDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Message codes that tell InfoHandler which row a posted value belongs to.
     */
    static final int MESSAGE_MD5 = 628;
    static final int MESSAGE_FOLDER_SIZE = 629;
        
    private FileItem info;
    
    /**
     * Created during field initialisation, before the constructor starts any task, so the tasks
     * always find it set; the no-argument Handler binds to the constructing thread's Looper.
     */
    Handler handler = new InfoHandler(this);

    public FileInfoDialog(Context context, FileItem file) {
        super(context, true);
        setContentView(R.layout.dialog_info);
        setTitleText(file.name);
        this.loadIcon(file);
        this.info = file;

        // For a folder the size row first shows info.size and is then replaced by running totals
        // from FolderSizeTask.
        if (info.isDirectory) {
        	FolderSizeTask task = new FolderSizeTask(this);
            task.execute(info);
        }
        ((TextView) findViewById(R.id.information_size)).setText(this.formatSize(info.size));
        ((TextView) findViewById(R.id.information_location)).setText(AppUtils.toDisplayPath(context, info.path));
        ((TextView) findViewById(R.id.information_modified)).setText(AppUtils.formatDateTime(this.context, info.lastModified));

        // substring(1, 10) expects a ten-character ls-style string: one type character followed by
        // nine rwx characters.
        if (TextUtils.isEmpty(this.info.permissions)) {
            ((TextView) findViewById(R.id.information_canread)).setText(info.canRead ? R.string.yes : R.string.no);
            ((TextView) findViewById(R.id.information_canwrite)).setText(info.canWrite ? R.string.yes : R.string.no);

            ((TableRow) findViewById(R.id.information_permRow)).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.information_permission)).setText(this.info.permissions.substring(1, 10));

            ((TableRow) findViewById(R.id.information_canreadRow)).setVisibility(View.GONE);
            ((TableRow) findViewById(R.id.information_canwriteRow)).setVisibility(View.GONE);
            ((TableRow) findViewById(R.id.information_ishiddenRow)).setVisibility(View.GONE);
        }
        // linkTarget, owner and group must be non-null; an empty string hides the row.
        if (this.info.linkTarget.length() <= 0) {
            ((TableRow) findViewById(R.id.information_linkToRow)).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.information_linkTo)).setText(this.info.linkTarget);
        }
        if (this.info.owner.length() <= 0) {
            ((TableRow) findViewById(R.id.information_ownerRow)).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.information_owner)).setText(this.info.owner);
        }
        if (this.info.group.length() <= 0) {
            ((TableRow) findViewById(R.id.information_groupRow)).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.information_group)).setText(this.info.group);
        }

        ((TextView) findViewById(R.id.information_ishidden)).setText(info.isHidden ? R.string.yes : R.string.no);

        if (!info.isDirectory) {
            ((TextView) findViewById(R.id.information_md5)).setText(this.context.getString(R.string.computing) + "...");
            Md5Task md5Task = new Md5Task(this);
            md5Task.execute(info.path);
        } else {
            ((TableRow) findViewById(R.id.information_md5Row)).setVisibility(View.GONE);
        }

        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setVisibility(View.GONE);
    }

    /**
     * Sizes of 1024 or more get the AppUtils short form with the exact file_size text in
     * parentheses; e.g. 500 yields only the file_size text for 500, while 2048 yields
     * AppUtils.formatSize(2048) followed by the file_size text for 2048.
     */
    String formatSize(long size) {
        String result;
        if (size >= 1024) {
            result = AppUtils.formatSize(size) + " (" + context.getResources().getString(R.string.file_size, size) + ")";
        } else {
            result = context.getResources().getString(R.string.file_size, size);
        }
        return result;
    }
    
    @Override
    public void onClick(View v) {
        // Only ok has a listener, and any click simply closes the dialog.
        switch (v.getId()) {
        default:
            break;
        }
        dismiss();
    }
}
