/*
 * Ties one file list to its host page. Navigation pushes the old path onto a history stack that
 * goBack pops, the search box filters through the watcher installed by setAdapters, and the
 * selection list decides which operation bar buttons show. Button and menu ids go to
 * host.handleAction first, and only unhandled ids reach the local switches. FileOperationHelper
 * holds the copy/cut clipboard, runs operations and reports back through the TaskCallback methods,
 * which post their work to the UI thread through the host. Delete, rename and new folder keep
 * their items and action in pendingItems and pendingAction until their dialog answers.
 */
package com.android.mifileexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.android.mifileexplorer.activities.BluetoothActivity;
import com.android.mifileexplorer.activities.SettingsActivity;
import com.android.mifileexplorer.helpers.ConflictItem;
import com.android.mifileexplorer.helpers.FileExtractor;
import com.android.mifileexplorer.helpers.FileOperation;
import com.android.mifileexplorer.helpers.FileOperationHelper;
import com.android.mifileexplorer.helpers.FileSorter;
import com.android.mifileexplorer.helpers.PackageInstaller;
import com.android.mifileexplorer.helpers.SortField;
import com.android.mifileexplorer.helpers.SortOrder;
import com.android.mifileexplorer.helpers.TaskCallback;
import com.android.mifileexplorer.ui.FileInfoDialog;
import com.android.mifileexplorer.ui.OperationDialog;
import com.android.mifileexplorer.ui.PermissionDialog;
import com.android.mifileexplorer.ui.TextInputDialog;
import com.android.mifileexplorer.ui.TextInputListener;
import com.android.mifileexplorertl.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Controller of a file list on either page (a plain object, not an Android fragment): path
 * history, search bar, selection with its operation bar, options menu, and the TaskCallback of
 * its FileOperationHelper. The host it is given shows the files and answers its questions.
 */
public class BrowserFragment implements TaskCallback, View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, MenuItem.OnMenuItemClickListener, TextInputListener,
		DialogInterface.OnClickListener {
	// Options menu ids; 101, 106, 107 and 108 are also handled or shown by page 0's host.
	static final int MENU_CUSTOM_EXTS = 101;
	static final int MENU_NEW_FOLDER = 102;
	static final int MENU_NEW_FILE = 103;
	static final int MENU_SELECT_ALL = 104;
	static final int MENU_SETTINGS = 105;
	static final int MENU_ADD_SERVER = 106;
	static final int MENU_SORT = 107;
	static final int MENU_REFRESH = 108;
	static final int MENU_BLUETOOTH = 109;

	/**
	 * Every id here gets this object as click listener in the constructor, so onClick receives all
	 * of them.
	 */
	private static final int[] BUTTON_IDS = { R.id.up_button, R.id.button_operation_copy,
			R.id.button_operation_move, R.id.button_operation_paste, R.id.button_operation_delete,
			R.id.button_operation_rename, R.id.button_operation_zip, R.id.button_operation_install,
			R.id.button_operation_extract, R.id.button_operation_info,
			R.id.button_operation_permission, R.id.button_operation_cancel };

	Activity activity;
	FileBrowserInterface host;
	FileOperationHelper operationHelper;
	FileSorter sorter;
	String currentPath;
	AbsListView listView;
	EditText searchBox;
	View clearButton;
	View searchBar;
	View titleBar;
	OperationDialog operationDialog;
	private TextView titleText;
	private BrowseMode mode = BrowseMode.View;
	/**
	 * Currently selected items; each item's selected flag mirrors membership here, and the two are
	 * always changed together.
	 */
	private final List<FileItem> selection = new ArrayList<>();
	/**
	 * Stack of previously visited paths, most recent first; push and pop both work at the head.
	 */
	private final LinkedList<String> history = new LinkedList<>();
	// Items and action waiting for the delete confirmation or the rename / new folder name.
	private List<FileItem> pendingItems;
	/**
	 * Holds either the rename button id or MENU_NEW_FOLDER, and onTextEntered reads it.
	 */
	private int pendingAction;

	public BrowserFragment(FileBrowserInterface host) {
		this.host = host;
		this.activity = (Activity) host.getContext();
		// The helper reports back to this object, so callbacks for every operation it starts
		// arrive here.
		this.operationHelper = new FileOperationHelper(this);
		this.sorter = new FileSorter();

		listView = (AbsListView) host.findViewInRoot(R.id.file_path_list);
		searchBar = host.findViewInRoot(R.id.search_bar);
		titleBar = host.findViewInRoot(R.id.navigation_bar);
		titleText = (TextView) host.findViewInRoot(R.id.navigation_title);
		searchBox = (EditText) host.findViewInRoot(R.id.search_box);
		clearButton = host.findViewInRoot(R.id.search_clear);

		listView.setOnItemClickListener(this);
		host.findViewInRoot(R.id.search_button).setOnClickListener(new SearchClickListener(this));
		clearButton.setOnClickListener(new ClearSearchClickListener(this));
		host.findViewInRoot(R.id.refresh_button).setOnClickListener(new RefreshClickListener(this));
		for (int id : BUTTON_IDS) {
			host.findViewInRoot(id).setOnClickListener(this);
		}
		// Only paste has a long-press action, the clear clipboard / refresh menu.
		host.findViewInRoot(R.id.button_operation_paste).setOnLongClickListener(this);
	}

	/** Reload after a permission change (PermissionDialog's confirm). */
	void onPermissionsChanged() {
		refreshList();
	}

	/** Drops the staged clipboard, including a pending cut. */
	static void clearItems(BrowserFragment browser) {
		browser.operationHelper.clearItems();
		browser.operationHelper.consumeMoveFlag();
		browser.updateOperationBar();
	}

	static void refreshItems(BrowserFragment browser) {
		browser.refreshList();
	}

	/** Empties the search box; setText only when needed, as it fires the filter. */
	static void resetSearch(BrowserFragment browser) {
		if (browser.searchBox.getText().length() > 0) {
			browser.searchBox.setText("");
		}
	}

	/** An operation has ended: its dialog goes away. */
	void dismissOperationDialog() {
		if (operationDialog != null) {
			operationDialog.dismiss();
			operationDialog = null;
		}
	}

	void updateView() {
		refreshList();
		updateOperationBar();
	}

	/** Lists the current path again, keeping the first visible row. */
	void refreshList() {
		host.openPath(currentPath, sorter);
		// The row index is read now, while the old listing is still on screen, and applied later
		// on the UI thread.
		listView.post(new ScrollToPositionRunnable(this, listView.getFirstVisiblePosition()));
	}

	boolean isSelectionMode() {
		// Selection mode is not a stored flag; it means at least one item is selected.
		return !selection.isEmpty();
	}

	boolean isSelected(String path) {
		// Matches by path rather than by object identity.
		for (FileItem item : selection) {
			if (item.path.equals(path)) {
				return true;
			}
		}
		return false;
	}

	BrowseMode getMode() {
		return mode;
	}

	void setMode(BrowseMode mode) {
		this.mode = mode;
	}

	/** Row checkboxes and stars are shown outside pick mode. */
	boolean isMultiChoice() {
		return mode == BrowseMode.View;
	}

	/** Back: the previous path of the history, else the host's top-level handler. */
	boolean goBack() {
		// goBack never pushes, so repeated backs only walk backwards. For example, visiting /a, /b
		// and /c leaves history [/b, /a], and two backs reach /a.
		if (!history.isEmpty()) {
			currentPath = history.pop();
			resetSearch(this);
			host.openPath(currentPath, sorter);
			return true;
		}
		// With an empty history the host decides; page 1's host returns false when no back handler
		// is set.
		return host.onBackAtTop();
	}

	void setTitle(String path) {
		titleText.setText(host.getTitle(path));
	}

	int getItemCount() {
		return listView.getCount();
	}

	void navigateTo(String path) {
		// The first navigation, when there is no current path, and reopening the same path add
		// nothing to history.
		if (currentPath != null && !currentPath.equals(path)) {
			history.push(currentPath);
		}
		currentPath = path;
		resetSearch(this);
		// Navigating always leaves search: the box is emptied, the search bar hidden and the title
		// bar shown.
		searchBar.setVisibility(View.GONE);
		titleBar.setVisibility(View.VISIBLE);
		host.openPath(path, sorter);
	}

	void setAdapters(BaseAdapter list, BaseAdapter favorites) {
		// The search box filters only once this call has installed the watcher; the constructor
		// adds none.
		searchBox.addTextChangedListener(new SearchTextWatcher(this, list, favorites));
	}

	void populateMenu(Menu menu) {
		addMenuItem(menu, MENU_CUSTOM_EXTS, R.string.custom_exts);
		addMenuItem(menu, MENU_ADD_SERVER, R.string.add_server);
		addMenuItem(menu, MENU_SORT, R.string.sort);
		addMenuItem(menu, MENU_REFRESH, R.string.refresh);
		// New folder, new file and select all only where the host offers them.
		if (host.isItemEnabled(MENU_NEW_FOLDER)) {
			addMenuItem(menu, MENU_NEW_FOLDER, R.string.new_folder);
		}
		if (host.isItemEnabled(MENU_NEW_FILE)) {
			addMenuItem(menu, MENU_NEW_FILE, R.string.new_file);
		}
		if (host.isItemEnabled(MENU_SELECT_ALL)) {
			addMenuItem(menu, MENU_SELECT_ALL, R.string.select_all);
		}
		addMenuItem(menu, MENU_BLUETOOTH, R.string.send_bluetooth);
		addMenuItem(menu, MENU_SETTINGS, R.string.settings);
	}

	private void addMenuItem(Menu menu, int id, int title) {
		// Group 0, with the id also used as the order, so items sort by id whatever order they are
		// added in.
		menu.add(0, id, id, title).setOnMenuItemClickListener(this);
	}

	/** A copy, since hosts clear the selection right after taking it. */
	List<FileItem> getSelectedItems() {
		return new ArrayList<>(selection);
	}

	void clearSelection() {
		for (FileItem item : selection) {
			// Flags are cleared before the list empties, so rows drawn afterwards show unchecked.
			item.selected = false;
		}
		selection.clear();
		updateOperationBar();
		host.refreshView();
	}

	void toggleSelection(FileItem item) {
		// Flipping the flag first decides whether the item joins or leaves the selection.
		item.selected = !item.selected;
		if (item.selected) {
			selection.add(item);
		} else {
			// Removal goes by path and drops every matching entry, so duplicates of one path all
			// leave together.
			for (Iterator<FileItem> i = selection.iterator(); i.hasNext();) {
				if (i.next().path.equals(item.path)) {
					i.remove();
				}
			}
		}
		updateOperationBar();
		host.refreshView();
	}

	/** Fades the list out while a folder loads and in when it is shown. */
	void setListVisible(boolean visible) {
		Animation animation = AnimationUtils.loadAnimation(activity,
				visible ? android.R.anim.fade_in : android.R.anim.fade_out);
		animation.setAnimationListener(visible ? new ShowViewAnimationListener(this)
				: new HideViewAnimationListener(this));
		listView.startAnimation(animation);
	}

	/** Copy staged from elsewhere; it replaces the clipboard, and a pending cut with it. */
	void copyItems(List items) {
		operationHelper.consumeMoveFlag();
		operationHelper.stageItems(items);
		updateOperationBar();
	}

	void moveItems(List items) {
		// The helper's cut stages these items for a move, which paste runs when isCut reports it.
		operationHelper.cut(items);
		updateOperationBar();
	}

	/** Zips the items into the current folder, named after the first one, off the UI thread. */
	void zipItems(List items) {
		new Thread(new ZipTask(this, items)).start();
	}

	/** The bar shows while something is selected or staged; paste only while staged. */
	private void updateOperationBar() {
		boolean pasting = operationHelper.hasItems();
		// The bar stays hidden outside View mode, whatever is selected or staged.
		showView(R.id.operation_bar, (isSelectionMode() || pasting) && mode == BrowseMode.View);
		showView(R.id.button_operation_paste, pasting);
		showView(R.id.button_operation_permission,
				selection.size() == 1 && selection.get(0).permissions.length() >= 10);
		if (isSelectionMode()) {
			// The host adjusts buttons only while items are selected; page 1's host does nothing.
			host.updateOperationButtons();
		}
	}

	private void showView(int id, boolean visible) {
		host.findViewInRoot(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void paste() {
		// A refused paste only shows a toast; nothing is staged or cleared.
		if (!operationHelper.canPasteInto(currentPath)) {
			AppUtils.showToast(activity, R.string.paste_into_itself);
		} else if (operationHelper.isCut()) {
			operationHelper.move(currentPath);
		} else {
			operationHelper.copy(currentPath);
		}
	}

	private void selectAll() {
		// Walks every row of the list view and skips items already selected, so no item is added
		// twice.
		for (int i = 0; i < listView.getCount(); i++) {
			FileItem f = host.getFileAt(i);
			if (f != null && !f.selected) {
				f.selected = true;
				selection.add(f);
			}
		}
		updateOperationBar();
		host.refreshView();
	}

	private void showInput(int action, int title, String text) {
		pendingAction = action;
		// The dialog calls back onTextEntered on this object, where pendingAction picks the
		// branch.
		new TextInputDialog(activity, activity.getString(title), "", text, this).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileItem f = host.getFileAt(position);
		// Null rows and items flagged removed ignore taps.
		if (f == null || f.removed) {
			return;
		}
		if (f.isDirectory) {
			navigateTo(f.path);
		} else if (mode == BrowseMode.Pick) {
			// The tapped file becomes the single selection, which OK returns.
			for (FileItem item : selection) {
				item.selected = false;
			}
			selection.clear();
			f.selected = true;
			selection.add(f);
			// In pick mode the title shows the chosen file's path rather than the folder.
			setTitle(f.path);
		} else {
			try {
				// When no activity can view the file, a toast shows the exception text instead.
				IconCache.viewFile(activity, f.path, false);
			} catch (ActivityNotFoundException e) {
				AppUtils.showToast(activity, e.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Up is handled before the host is asked, so a host can never take it over.
		if (id == R.id.up_button) {
			goBack();
			return;
		}
		// The host gets first refusal on every other button.
		if (host.handleAction(id)) {
			return;
		}
		// A copy, so the clearSelection below does not empty the list that the operations
		// received.
		List<FileItem> items = getSelectedItems();
		if (id == R.id.button_operation_paste) {
			paste();
			return;
		}
		// Cancel with nothing selected drops the clipboard instead; with a selection it falls
		// through to clearSelection below.
		if (id == R.id.button_operation_cancel && items.isEmpty()) {
			clearItems(this);
			return;
		}
		// Every remaining button needs a selection.
		if (items.isEmpty()) {
			return;
		}
		FileItem first = items.get(0);
		switch (id) {
		case R.id.button_operation_copy:
			copyItems(items);
			break;
		case R.id.button_operation_move:
			moveItems(items);
			break;
		case R.id.button_operation_delete:
			// The copied list waits for the confirmation dialog's positive button in
			// onClick(DialogInterface, int).
			pendingItems = items;
			new AlertDialog.Builder(activity).setMessage(R.string.are_you_sure)
					.setPositiveButton(R.string.confirm, this).setNegativeButton(R.string.cancel, null).show();
			break;
		case R.id.button_operation_rename:
			// Rename acts only on the first selected item, with its name prefilled.
			pendingItems = items.subList(0, 1);
			showInput(id, R.string.rename, first.name);
			break;
		case R.id.button_operation_zip:
			zipItems(items);
			break;
		case R.id.button_operation_install:
			PackageInstaller.installPackages(items, activity);
			break;
		case R.id.button_operation_extract:
			FileExtractor.extractInBackground(first, activity);
			break;
		case R.id.button_operation_info:
			new FileInfoDialog(activity, first).show();
			break;
		case R.id.button_operation_permission:
			new PermissionDialog(activity, first, new BackPressListener(this)).show();
			break;
		default:
			break;
		}
		// Every handled button ends the selection, including delete and rename whose dialogs are
		// still open; their items were already kept in pendingItems.
		clearSelection();
	}

	/** Long press on paste: clear the clipboard or reload. */
	@Override
	public boolean onLongClick(View v) {
		new AlertDialog.Builder(activity)
				.setItems(new String[] { activity.getString(R.string.clear_clipboard), activity.getString(R.string.refresh) },
						new DialogClickListener(this))
				.show();
		// Consuming the long press stops a normal click from following it.
		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();
		if (host.handleAction(id)) {
			return true;
		}
		switch (id) {
		case MENU_SORT:
			// Every field in both orders: item 2k is field k ascending, 2k+1 descending.
			SortField[] fields = SortField.values();
			String[] labels = new String[fields.length * 2];
			// The names array must match SortField in order and length. Four fields give eight
			// labels; for example, index 5 is names[2] descending.
			int[] names = { R.string.sort_name, R.string.sort_size, R.string.sort_date, R.string.sort_type };
			for (int i = 0; i < labels.length; i++) {
				labels[i] = activity.getString(i % 2 == 0 ? R.string.sort_asc : R.string.sort_desc,
						activity.getString(names[i / 2]));
			}
			// This object is the item listener, so the choice arrives in onClick(DialogInterface,
			// int) as the label index.
			new AlertDialog.Builder(activity).setTitle(R.string.sort).setItems(labels, this).show();
			break;
		case MENU_REFRESH:
			refreshList();
			break;
		case MENU_NEW_FOLDER:
			showInput(id, R.string.new_folder, "");
			break;
		case MENU_NEW_FILE:
			// New file uses its own listener, so pendingAction is left untouched.
			new TextInputDialog(activity, activity.getString(R.string.new_file), "", "", new CreateFileListener(this)).show();
			break;
		case MENU_SELECT_ALL:
			selectAll();
			break;
		case MENU_SETTINGS:
			host.startActivity(new Intent(activity, SettingsActivity.class));
			break;
		case MENU_BLUETOOTH:
			// Sends only the first selected non-folder file, in selection order.
			for (FileItem f : selection) {
				if (!f.isDirectory) {
					host.startActivity(new Intent(activity, BluetoothActivity.class).putExtra("filepath", f.path));
					return true;
				}
			}
			AppUtils.showToast(activity, R.string.select_a_file);
			break;
		default:
			break;
		}
		return true;
	}

	/** The rename or new folder name. */
	@Override
	public void onTextEntered(String text) {
		// pendingAction holds either rename's button id or MENU_NEW_FOLDER, so any value other
		// than rename creates a folder.
		if (pendingAction == R.id.button_operation_rename) {
			operationHelper.rename(pendingItems, text);
		} else if (FileOperationHelper.createFolder(currentPath, text) != null) {
			refreshList();
		} else {
			AppUtils.showToast(activity, R.string.fail_to_create_file);
		}
	}

	/** The delete confirmation (positive button) or a sort choice (item index). */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// BUTTON_POSITIVE is negative, so it never collides with sort item indexes, which start at
		// 0.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			operationHelper.delete(pendingItems);
		} else if (which >= 0) {
			// For example, index 3 gives field 1 descending.
			sorter.setSort(SortField.values()[which / 2], which % 2 == 0 ? SortOrder.asc : SortOrder.desc);
			host.onSortChanged(sorter);
		}
	}

	@Override
	public void onOperationStarted(FileOperation operation) {
		// These callbacks may come from the worker thread, so each one posts its work to the UI
		// thread.
		host.post(new ShowOperationDialogTask(this, operation));
	}

	@Override
	public void onOperationStarted(String status) {
		host.post(new SetMessageTask(this, status));
	}

	@Override
	public void onOperationFailed(String warning) {
		host.post(new ToastObjectTask(this, warning));
	}

	/** A path whose contents changed; the media store is told. */
	@Override
	public void onPathChanged(String path) {
		// Unlike the other callbacks, this runs directly instead of being posted.
		MediaScannerConnection.scanFile(activity, new String[] { path }, null, null);
	}

	@Override
	public void onProgress(long speed, int seconds) {
		host.post(new ProgressUpdateTask(this, speed, seconds));
	}

	@Override
	public void onByteProgress(long max, long progress) {
		host.post(new ProgressTotalTask(this, max, progress));
	}

	@Override
	public void onFileMoved(String from, String to) {
		host.post(new PairCallbackRunnable(this, from, to));
	}

	@Override
	public void onCompleted() {
		host.post(new FileViewRefreshRunnable(this));
	}

	/** Posted: the worker waits on the answer, so the dialog must not run on its thread. */
	@Override
	public void onFilesProcessed(File existing, File incoming, ConflictItem answer) {
		host.post(new OverwriteDialogTask(this, existing, incoming, answer));
	}
}
