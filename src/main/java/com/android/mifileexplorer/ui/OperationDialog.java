/*
 * Progress window for a running file operation, driven by calls from the caller. setOperation
 * picks item counting or byte counting and hides the speed, time and destination rows for delete
 * and rename. The first setPaths call swaps the preparing view for the progress view.
 * updateProgress and showSpeedAndTime then refresh the numbers. setOperation should come first,
 * since updateProgress and setPaths read the stored operation. Back does not close the dialog, and
 * its only button cancels the task.
 */
package com.android.mifileexplorer.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.helpers.FileOperation;
import com.android.mifileexplorer.helpers.FileOperationHelper;
import com.android.mifileexplorertl.R;

public final class OperationDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout progressBox;
    private LinearLayout prepareBox;
    private TextView descriptionView;
    private TextView currentView;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView speedView;
    private TextView timeView;
    private TextView fromView;
    private TextView toView;
    private FileOperation operation;

    public OperationDialog(Context context) {
        super(context, false);
        setContentView(R.layout.dialog_operation);
        setTitleResource(R.string.file_operation);

        progressBox = (LinearLayout) findViewById(R.id.operation_progress_box);
        prepareBox = (LinearLayout) findViewById(R.id.operation_prepare_box);
        descriptionView = (TextView) findViewById(R.id.operation_descr);
        currentView = (TextView) findViewById(R.id.operation_current);
        progressBar = (ProgressBar) findViewById(R.id.operation_progress_bar);
        progressText = (TextView) findViewById(R.id.operation_progress);
        speedView = (TextView) findViewById(R.id.operation_speed);
        timeView = (TextView) findViewById(R.id.operation_time);
        fromView = (TextView) findViewById(R.id.operation_from);
        toView = (TextView) findViewById(R.id.operation_to);

        findViewById(R.id.ok).setVisibility(View.GONE);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        cancel.setText(R.string.cancel);
    }

    /**
     * Speed is bytes per second through AppUtils.formatSize plus "/s"; time is whole seconds with
     * an "s" suffix.
     */
    public final void showSpeedAndTime(long bps, int seconds) {
        speedView.setText(AppUtils.formatSize(bps) + "/s");
        timeView.setText(seconds + "s");
    }

    public final void updateProgress(long max, long progress) {
        // The percentage is computed in float, e.g. progress 50 of max 200 gives 25. With max 0
        // the division yields Infinity, or NaN when progress is also 0, which the int cast turns
        // into Integer.MAX_VALUE or 0.
        progressBar.setProgress((int) (100f * progress / max));
        String txt;
        // Delete and rename count items, other operations count bytes
        txt = operation == FileOperation.Delete || operation == FileOperation.Rename
                ? progress + " / " + max
                : AppUtils.formatSize(progress) + " / " + AppUtils.formatSize(max);
        progressText.setText(txt);
    }

    public final void setOperation(FileOperation operation) {
        this.operation = operation;
        // Nothing shows these rows again, so they stay hidden for the rest of the dialog's life.
        if (this.operation == FileOperation.Delete || this.operation == FileOperation.Rename) {
            progressBox.findViewById(R.id.operation_speed).setVisibility(View.GONE);
            progressBox.findViewById(R.id.operation_time).setVisibility(View.GONE);
            progressBox.findViewById(R.id.to_row).setVisibility(View.GONE);
        }
    }

    public final void setDescription(String msg) {
        descriptionView.setText(msg);
    }

    public final void setPaths(String fromPath, String toPath) {
        // Only the first path update switches from the prepare box to the progress box; later
        // calls skip it.
        if (progressBox.getVisibility() != View.VISIBLE) {
            progressBox.setVisibility(View.VISIBLE);
            prepareBox.setVisibility(View.GONE);
        }
        // The current name comes from the destination path, and the from row shows only the
        // source's parent folder.
        currentView.setText(AppUtils.getFileName(toPath));
        fromView.setText(AppUtils.getParentPath(fromPath));

        // For delete and rename the destination row is hidden, so it is not filled.
        if (operation != FileOperation.Delete && operation != FileOperation.Rename) {
            toView.setText(AppUtils.getParentPath(toPath));
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel:
            // Disabled so repeated taps do not cancel again; the dialog itself stays open until
            // the caller dismisses it.
            v.setEnabled(false);
            FileOperationHelper fop = FileOperationHelper.getInstance();
            fop.cancelTask();
            break;
        }
    }
}
