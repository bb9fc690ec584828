/*
 * Plain holder for a list row's views, filled by FileItemUtils.createViewHolder and read back from
 * the row view's tag.
 */
package com.android.mifileexplorer;

import android.widget.ImageView;
import android.widget.TextView;

public final class ListItemViewHolder {
    public ImageView checkBox;
    public ImageView starBox;
    public TextView infoText;
    public TextView nameText;
    public ImageView image;
    public IconHolder viewMode;
}
