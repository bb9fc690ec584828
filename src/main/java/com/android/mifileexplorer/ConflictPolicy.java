/*
 * Hosts the browser page. onCreateView inflates the layout, builds a BrowserFragment on an inner
 * BrowserHost, wires the adapter, registers a media mount receiver and opens currentPath,
 * switching to pick mode for a pick or get-content intent. Each openPath from the browser
 * interrupts the previous loader and starts a new thread, and that thread object marks the current
 * load for prepareDirectory and the posted DirectoryLoadedTask. scrollPositions maps each folder
 * path to its first visible row, written when a folder is left and read when it loads again.
 * onDestroy unregisters the receiver and interrupts any loader.
 */
package com.android.mifileexplorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.mywidget.GridView;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.mifileexplorer.activities.SettingsActivity;
import com.android.mifileexplorer.adapters.FileListAdapter;
import com.android.mifileexplorer.helpers.FileSorter;
import com.android.mifileexplorertl.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Pager page 1, the file browser: lists a folder on a worker thread (LoadDirectoryTask) and
 * drives a BrowserFragment through an inner host. Pick mode shows an OK/Cancel bar.
 */
public class ConflictPolicy extends Fragment implements BackInterceptor {
	Activity activity;
	List<StorageEntry> storages;
	/**
	 * Volatile because the loader thread and the posted results compare against it from other
	 * threads.
	 */
	volatile Thread loadThread;
	FileListAdapter adapter;
	boolean loading;
	AbsListView listView;
	BrowserFragment browser;
	/**
	 * The listing that backs the adapter; it is replaced whole on the UI thread when a load is
	 * shown.
	 */
	final List items = new ArrayList();
	String currentPath = AppUtils.getSdCardPath();
	View emptyView;
	View loadingView;
	private View rootView;
	private BackInterceptor backHandler;
	/**
	 * Written on the loader thread by prepareDirectory. For example, leaving /a at row 12 stores
	 * 12, so returning to /a scrolls there.
	 */
	private final HashMap<String, Integer> scrollPositions = new HashMap<>();
	private MediaMountReceiver mediaReceiver;

	public ConflictPolicy() {
	}

	/** Runs on the loader thread: remembers where the old folder was scrolled to. A load that a
	 * newer one replaced changes nothing. */
	static void prepareDirectory(ConflictPolicy owner, String path) {
		if (Thread.currentThread() != owner.loadThread) {
			return;
		}
		// The old path's position is saved before currentPath moves, so the key is the folder
		// being left.
		owner.scrollPositions.put(owner.currentPath, owner.listView.getFirstVisiblePosition());
		owner.currentPath = path;
	}

	static int findScrollPosition(ConflictPolicy owner, String path) {
		Integer position = owner.scrollPositions.get(path);
		// A folder never visited starts at row 0.
		return position == null ? 0 : position;
	}

	static void showEmptyView(ConflictPolicy owner, boolean show) {
		owner.emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void post(Runnable r) {
		activity.runOnUiThread(r);
	}

	public String getCurrentPath() {
		return currentPath;
	}

	/** Opens path; back at its top level goes to the given handler (none: the exit toast). */
	public void openPath(String path, BackInterceptor back) {
		backHandler = back;
		// Before onCreateView there is no browser, so the path is only stored, and onCreateView
		// opens it.
		if (browser == null) {
			currentPath = path;
		} else {
			browser.navigateTo(path);
		}
	}

	public void handlePickIntent(Intent intent) {
		browser.setMode(BrowseMode.Pick);
		// The operation bar is hidden and the pick bar shown in its place.
		rootView.findViewById(R.id.operation_bar).setVisibility(View.GONE);
		rootView.findViewById(R.id.pick_bar).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.pick_ok).setOnClickListener(new SetResultClickListener(this));
		rootView.findViewById(R.id.pick_cancel).setOnClickListener(new FinishClickListener(this));
	}

	/** The chosen file, or the current folder when nothing is chosen, as a file URI. */
	String getSelectedUri() {
		List<FileItem> selected = browser.getSelectedItems();
		// With nothing chosen, the URI points to the current folder's path.
		String path = selected.isEmpty() ? currentPath : selected.get(0).path;
		return Uri.fromFile(new File(path)).toString();
	}

	void copyItems(List items) {
		browser.copyItems(items);
	}

	void moveItems(List items) {
		browser.moveItems(items);
	}

	void zipItems(List items) {
		browser.zipItems(items);
	}

	@Override
	public boolean intercept() {
		// Back first walks the browser's history; at the top it goes to the back handler set by
		// openPath.
		return browser.goBack();
	}

	@Override
	public void onCreate(Bundle bundle) {
		// activity is kept here and used from then on by the host, the receiver registration and
		// posting.
		activity = getActivity();
		super.onCreate(bundle);
		// Lets this fragment add the browser's menu items.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		rootView = inflater.inflate(R.layout.tab_browser, container, false);
		emptyView = rootView.findViewById(R.id.empty_view);
		loadingView = rootView.findViewById(R.id.loading_view);
		listView = (AbsListView) rootView.findViewById(R.id.file_path_list);

		browser = new BrowserFragment(new BrowserHost());
		// The adapter shares the items list and is also handed the browser.
		adapter = new FileListAdapter(activity, items, browser);
		listView.setAdapter(adapter);
		// This page has no favourites adapter, so only the listing is filtered.
		browser.setAdapters(adapter, null);
		browser.setMode(BrowseMode.View);
		rootView.findViewById(R.id.jump_to_button).setOnClickListener(new JumpToClickListener(this));

		mediaReceiver = new MediaMountReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file data URI; without this scheme the filter would match none
		// of them.
		filter.addDataScheme("file");
		activity.registerReceiver(mediaReceiver, filter);

		String action = activity.getIntent().getAction();
		if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
			handlePickIntent(activity.getIntent());
		}
		// Opens whatever currentPath holds: the SD card path by default, or a path stored by an
		// earlier openPath.
		browser.navigateTo(currentPath);
		return rootView;
	}

	/** List or grid, as Settings last set it: one column, or as many as fit. */
	@Override
	public void onResume() {
		super.onResume();
		SettingsActivity.loadSettings();
		((GridView) listView).setNumColumns(SettingsActivity.getViewMode() == IconHolder.Grid ? GridView.AUTO_FIT : 1);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		browser.populateMenu(menu);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	/** Custom extensions and add server belong to the categories page. */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// findItem finds both ids because populateMenu always adds them.
		menu.findItem(BrowserFragment.MENU_CUSTOM_EXTS).setVisible(false);
		menu.findItem(BrowserFragment.MENU_ADD_SERVER).setVisible(false);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaReceiver != null) {
			activity.unregisterReceiver(mediaReceiver);
		}
		// Interrupting does not wait; a loader that keeps running is ignored by the thread checks
		// in prepareDirectory and DirectoryLoadedTask.
		if (loadThread != null) {
			loadThread.interrupt();
		}
	}

	/** What the BrowserFragment asks of page 1. */
	private final class BrowserHost implements FileBrowserInterface {
		public Context getContext() {
			return activity;
		}

		public String getTitle(String path) {
			return AppUtils.toDisplayPath(activity, path);
		}

		public String getCurrentPath() {
			return currentPath;
		}

		public FileItem getFileAt(int position) {
			return (FileItem) adapter.getItem(position);
		}

		public View findViewInRoot(int id) {
			return rootView.findViewById(id);
		}

		public Collection getItems() {
			return items;
		}

		public int getFileCount() {
			return adapter.getCount();
		}

		/** New folder, new file and select all. */
		public boolean isItemEnabled(int id) {
			// The range check relies on the three ids being consecutive.
			return id >= BrowserFragment.MENU_NEW_FOLDER && id <= BrowserFragment.MENU_SELECT_ALL;
		}

		public boolean handleAction(int id) {
			// Nothing is taken over, so every button and menu item falls to the BrowserFragment.
			return false;
		}

		public void bindItemView(View view, int position) {
			((ViewGroup) rootView).addView(view, position);
		}

		public void onSortChanged(FileSorter sorter) {
			browser.refreshList();
		}

		public boolean openPath(String path, FileSorter sorter) {
			// Each load gets a fresh thread. The old one is interrupted and, no longer being
			// loadThread, has its results dropped.
			if (loadThread != null) {
				loadThread.interrupt();
			}
			loadThread = new Thread(new LoadDirectoryTask(ConflictPolicy.this, path, sorter));
			loadThread.start();
			return true;
		}

		/** Back pressed at the top level. */
		public boolean onBackAtTop() {
			// With no handler this returns false, leaving the back press unconsumed.
			return backHandler != null && backHandler.intercept();
		}

		public void addItem(FileItem fileItem) {
			items.add(fileItem);
			adapter.notifyDataSetChanged();
		}

		public void removeItem(FileItem file) {
			items.remove(file);
			adapter.notifyDataSetChanged();
		}

		public void refreshView() {
			// Posted to the UI thread rather than run in place.
			post(new RefreshAdapterTask(ConflictPolicy.this));
		}

		/** Page 1 offers every operation button. */
		public void updateOperationButtons() {
		}

		public void post(Runnable run) {
			ConflictPolicy.this.post(run);
		}

		public void startActivity(Intent intent) {
			ConflictPolicy.this.startActivity(intent);
		}
	}
}
