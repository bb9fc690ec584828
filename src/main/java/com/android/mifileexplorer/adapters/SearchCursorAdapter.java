package com.android.mifileexplorer.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.a.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.GridViewHolder;
import com.android.mifileexplorer.helpers.IconLoader;
import com.android.mifileexplorertl.R;

import java.io.File;

public final class SearchCursorAdapter extends i {

	private LayoutInflater inflater;
	
	private int layoutRes;
	
	public SearchCursorAdapter(Context context) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.b = context;
		this.layoutRes = R.layout.search_item;

	}
	
	@Override
	public final View a(ViewGroup parent) {
		return inflater.inflate(layoutRes, parent, false);
	}

	@Override
	public final void a(View view, Cursor cursor) {
		// Column 1 holds the full path. The name shows the last segment and the info line shows
		// the whole path.
		String filePath = cursor.getString(1);
		// Requires a GridViewHolder tag, as attached in b(ViewGroup).
		GridViewHolder holder = (GridViewHolder) view.getTag();
		holder.nameView.setText(AppUtils.getFileName(filePath));
		holder.infoView.setText(filePath);
		IconLoader.getInstance().loadIcon(AppUtils.getFileInfo(new File(filePath)), holder.imageView);
	}
	
	@Override
	public final View b(ViewGroup parent) {
		View view = inflater.inflate(layoutRes, parent, false);
		GridViewHolder holder = new GridViewHolder(view);
		view.setTag(holder);
		return view;
	}
	
}
