/*
 * Asks how to resolve a name clash during a file operation and reports one ConflictPolicy plus the
 * state of the remember checkbox to a listener. The dialog cannot be dismissed with back, so the
 * user must press overwrite, skip, keep both or cancel. Every one of these goes through onClick,
 * which picks a policy, notifies the listener and dismisses. Cancel also stops the running task
 * through FileOperationHelper and still reports skip.
 */
package com.android.mifileexplorer.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.mifileexplorer.helpers.ConflictPolicy;
import com.android.mifileexplorer.helpers.FileOperationHelper;
import com.android.mifileexplorertl.R;

public final class FileExistsDialog extends BaseDialog implements View.OnClickListener {
    private FileExistsListener listener;
    private CheckBox rememberBox;

    public FileExistsDialog(Context context) {
        super(context, false);
        setContentView(R.layout.dialog_file_exists);
        setTitleResource(R.string.file_exists);

        findViewById(R.id.ok).setVisibility(View.GONE);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        cancel.setText(R.string.cancel);
        findViewById(R.id.overwrite).setOnClickListener(this);
        findViewById(R.id.skip).setOnClickListener(this);
        findViewById(R.id.keep_both).setOnClickListener(this);
        rememberBox = (CheckBox) findViewById(R.id.remember);
    }

    public final void setListener(FileExistsListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // Skip is the default, so cancel and any unmatched id report skip.
        ConflictPolicy policy = ConflictPolicy.skip;

        int viewId = v.getId();
        switch (viewId) {
        case R.id.ok:
        	policy = ConflictPolicy.skip;
            break;
        case R.id.overwrite:
        	policy = ConflictPolicy.overwrite;
            break;
        case R.id.skip:
        	policy = ConflictPolicy.skip;
            break;
        case R.id.keep_both:
        	policy = ConflictPolicy.keepboth;
            break;
        case R.id.cancel:
        	FileOperationHelper helper = FileOperationHelper.getInstance();
        	helper.cancelTask();
            break;
        }

        // The listener is cleared after its call, so a second click before the dialog closes does
        // not notify it again.
        if (listener != null) {
            listener.onChoice(policy, rememberBox.isChecked());
            listener = null;
        }

        dismiss();
    }
}
