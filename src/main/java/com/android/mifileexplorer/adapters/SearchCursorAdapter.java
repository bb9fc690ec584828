/*
 * Shows search suggestions from a cursor whose column 1 holds a file path, with the file name as
 * title, the full path beneath it and an icon chosen from the file's info. newView inflates the
 * search row and attaches a GridViewHolder, and bindView fills that holder for each row.
 */
package com.android.mifileexplorer.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.GridViewHolder;
import com.android.mifileexplorer.helpers.IconLoader;
import com.android.mifileexplorertl.R;

import java.io.File;

public final class SearchCursorAdapter extends CursorAdapter {

	private LayoutInflater inflater;
	
	private int layoutRes;
	
	public SearchCursorAdapter(Context context) {
		// Flags 0 registers no content observer and asks for no requery, so the adapter does not
		// refresh the cursor on its own.
		super(context, null, 0);
		this.inflater = LayoutInflater.from(context);
		this.layoutRes = R.layout.search_item;

	}
	
	@Override
	public final View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		// Drop-down rows use the same layout as normal rows.
		return inflater.inflate(layoutRes, parent, false);
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		String filePath = cursor.getString(1);
		// Requires a GridViewHolder tag, as attached in newView.
		GridViewHolder holder = (GridViewHolder) view.getTag();
		holder.nameView.setText(AppUtils.getFileName(filePath));
		holder.infoView.setText(filePath);
		// The icon is picked from file info read from disk at bind time.
		IconLoader.getInstance().loadIcon(AppUtils.getFileInfo(new File(filePath)), holder.imageView);
	}
	
	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(layoutRes, parent, false);
		GridViewHolder holder = new GridViewHolder(view);
		view.setTag(holder);
		return view;
	}
	
}
