package com.android.mifileexplorer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.mifileexplorer.helpers.FileSorter;

import java.util.Collection;

/**
 * Contract for a host that lists files. Positions index its current item list, as used by
 * getFileAt and bindItemView.
 */
public interface FileBrowserInterface {
	public Context getContext();
	public String getTitle(String value);
	public String getCurrentPath();
	public FileItem getFileAt(int position);
	public View findViewInRoot(int id);
	public Collection getItems();
	public int getFileCount();
	
	public boolean isItemEnabled(int position);

	public boolean isItemChecked(int position);
	
	public void bindItemView(View view, int position);
	public void onSortChanged(FileSorter sorter);
	public boolean openPath(String path, FileSorter callback);
	public boolean isPickMode();
	public void addItem(FileItem fileItem);
	public void removeItem(FileItem file);
	public void refreshView();
	public void clear();
	
	public void post(Runnable run);
	public void startActivity(Intent intent);
}
