/*
 * Base for the app's dialogs: applies the shared dialog theme and cancelability, and gives
 * subclasses a title view and an icon view that each layout must provide. Setting a title hides
 * the icon, so a subclass that wants both calls setContentView first, then a title setter, then
 * loadIcon.
 */
package com.android.mifileexplorer.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mifileexplorer.FileItem;
import com.android.mifileexplorer.helpers.IconLoader;
import com.android.mifileexplorertl.R;

public class BaseDialog extends Dialog {

    /**
     * Public so helper classes in this package, such as Md5Task and ShowEditorRunnable, can reach
     * strings and the keyboard through it.
     */
    public final Context context;

    public BaseDialog(Context context, boolean cancelable) {
        super(context, R.style.Dialog);
        this.context = context;
        setCancelable(cancelable);
    }

    private void hideIcon() {
        ((ImageView) findViewById(R.id.dialog_icon)).setVisibility(View.GONE);
    }

    public final void setTitleResource(int resId) {
        ((TextView) findViewById(R.id.dialog_title)).setText(resId);
        hideIcon();
    }

    public final void setTitleText(CharSequence text) {
        ((TextView) findViewById(R.id.dialog_title)).setText(text);
        hideIcon();
    }

    public final void loadIcon(FileItem fileItem) {
        ImageView imageView = (ImageView) findViewById(R.id.dialog_icon);
        imageView.setVisibility(View.VISIBLE);
        IconLoader iconLoader = IconLoader.getInstance();
        iconLoader.loadIcon(fileItem, imageView);
    }
}
