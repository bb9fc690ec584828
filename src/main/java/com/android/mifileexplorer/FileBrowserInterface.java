/*
 * Declares what a browsing host exposes to helpers: path and title lookup, item access and view
 * binding, sorting and navigation, list edits, refresh hooks, and posting work or starting
 * activities through the host.
 */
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
	public String getTitle(String path);
	public String getCurrentPath();
	public FileItem getFileAt(int position);
	public View findViewInRoot(int id);
	public Collection getItems();
	public int getFileCount();
	
	public boolean isItemEnabled(int id);

	public boolean handleAction(int id);
	
	public void bindItemView(View view, int position);
	public void onSortChanged(FileSorter sorter);
	public boolean openPath(String path, FileSorter sorter);
	public boolean onBackAtTop();
	public void addItem(FileItem fileItem);
	public void removeItem(FileItem file);
	public void refreshView();
	public void updateOperationButtons();
	
	/**
	 * post and startActivity let helpers schedule work on the host and launch intents through it.
	 */
	public void post(Runnable run);
	public void startActivity(Intent intent);
}
