/*
 * Caches a grid cell's image, name and info views, looked up by resource id once when the holder
 * is built, so binding avoids repeated findViewById calls.
 */
package com.android.mifileexplorer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mifileexplorertl.R;

public final class GridViewHolder {
	public ImageView imageView;
	public TextView nameView;
	public TextView infoView;
	
	public GridViewHolder(View view){
        imageView = (ImageView) view.findViewById(R.id.file_image);
        nameView = (TextView) view.findViewById(R.id.file_name);
        infoView = (TextView) view.findViewById(R.id.file_info);
	}
}
