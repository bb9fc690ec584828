/*
 * Drives the category tab of the file explorer: a home page with per-category sizes, counts and a
 * storage bar, plus favourite, network, cloud, share and category file lists that share one view
 * tree. setSource is the single switch between these views, and reload picks the starting view
 * from the SD card state and starts a CategoryStatsTask thread for the statistics. openPath runs a
 * QueryTask thread that fills fileAdapter, and handleAction hands selected files to page 1 of
 * FileExplorerFragment. The Android lifecycle methods register and unregister the media and wifi
 * receivers and stop the worker threads. The fragment shares currentSource, savedSource, the two
 * thread fields and refreshTimer with its helper classes.
 */
package com.android.mifileexplorer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.mywidget.CategoryBar;
import android.mywidget.GridView;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mifileexplorer.activities.SettingsActivity;
import com.android.mifileexplorer.adapters.FileCursorAdapter;
import com.android.mifileexplorer.ui.TextInputDialog;
import com.android.mifileexplorer.helpers.CategoryManager;
import com.android.mifileexplorer.helpers.ChangeListener;
import com.android.mifileexplorer.helpers.FileCategory;
import com.android.mifileexplorer.helpers.FileSorter;
import com.android.mifileexplorer.helpers.Refreshable;
import com.android.mifileexplorertl.R;

import common.util.AppContextHolder;
import common.util.WifiMonitor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * The fragment passes itself to BrowserFragment, to both list controllers and to its helper tasks
 * and listeners, so they call back into these interface methods.
 */
public class FileCategoryFragment extends Fragment implements
        BackInterceptor, FileBrowserInterface,
        ChangeListener, Refreshable {

    /**
     * Null until onCreateView builds it, which is why onDataChanged checks it; updateStorageInfo
     * reads its count for the favourite label.
     */
    FavoriteListController favoriteController;
    /**
     * Also built in onCreateView; refresh guards against it being null.
     */
    private NetworkListController networkController;
    /**
     * Set in initCategoryBar; setCategoryBarValue fetches it again from rootView if it is still
     * null.
     */
    CategoryBar categoryBar;

    /**
     * Runs CategoryStatsTask; reload replaces it, and onStop interrupts it and drops it.
     */
    private Thread scanThread;
    /**
     * Runs QueryTask for the current category; each openPath interrupts the previous one before it
     * starts a new one.
     */
    private Thread searchThread;
    Activity activity;
    FileCursorAdapter fileAdapter;
    BrowserFragment browser;
    /**
     * Target for copy, move, zip and open-folder actions in handleAction.
     */
    private ConflictPolicy browserPage;
    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    private MediaScanReceiver mediaReceiver;
    private View rootView;
    private View loadingView;
    private View emptyView;
    private GridView fileListView;
    /**
     * Only replaced inside the synchronized scheduleRefresh and refreshTimerTick, so those two
     * never race on it.
     */
    Timer refreshTimer;
    /**
     * Maps each search category to its segment index in categoryBar, numbered 0, 1, 2... in the
     * order of FileCategory.searchCategories().
     */
    private HashMap<FileCategory, Integer> categoryIndexMap = new HashMap<>();
    /**
     * The view now shown; setSource returns early when asked for this same value.
     */
    private NavigationTarget currentSource = NavigationTarget.Invalid;
    /**
     * Remembers the view that was shown when the card went missing, so a later mounted reload
     * returns to it; Invalid means nothing is saved.
     */
    private NavigationTarget savedSource = NavigationTarget.Invalid;

    /**
     * Set elsewhere; refreshIfNeeded consumes it when the Home page is shown.
     */
    public boolean needsRefresh = false;

    @Override
    public final boolean intercept() {
        // True only outside Home and the no-SD page, when browser exists and can go up a
        // level.
        return !isHome() && currentSource != NavigationTarget.NoSD && browser != null ? browser.goBack() : false;
    }

    /**
     * Labels the search tile with the first custom extension, adding ", ..." when there are more;
     * for {"mp3","ogg"} it shows AppUtils.capitalize("mp3, ..."). With no extensions the label is
     * left unchanged.
     */
    final void updateSearchText() {
        SettingsActivity.loadSettings();
        String[] exts =  SettingsActivity.getCustomExtensions();
        if (exts.length > 0) {
            String def = (exts.length > 1 ? ", ..." : "");
            setTextById(R.id.category_search_text, AppUtils.capitalize(exts[0] + def));
        }
    }

    /**
     * The item count and the category title are joined with no separator, so a count of 12 gives
     * "12" followed directly by the title text.
     */
    final void updateTitle() {
        browser.setTitle(String.valueOf(browser.getItemCount()) +
                activity.getString(CategoryManager.getTitleResource(CategoryManager.getInstance().getCurrentCategory())));
    }

    /**
     * The dialog is prefilled with the current extensions joined by ", "; CustomExtsListener
     * receives whatever the user enters.
     */
    public final void showExtensionsDialog()
    {
        SettingsActivity.loadSettings();
        String[] exts = SettingsActivity.getCustomExtensions();
        new TextInputDialog(activity,
            activity.getString(R.string.custom_exts),
            activity.getString(R.string.custom_exts_desc),
            TextUtils.join(", ", exts),
            new CustomExtsListener(this))
        .show();
    }

    /**
     * The category must be a key of categoryIndexMap, so it must be one of searchCategories().
     */
    final void setCategoryBarValue(FileCategory category, long value) {
        if(categoryBar == null) {
            categoryBar = (CategoryBar)rootView.findViewById(R.id.category_bar);
        }

        int index = categoryIndexMap.get(category);
        categoryBar.setCategoryValue(index, value);
    }

    /**
     * Builds "Title: size", for example "Music: " plus the AppUtils.formatSize text; categories
     * whose label view id is 0 are skipped.
     */
    final void setCategoryLabel(FileCategory category, long size) {
        int labelId = CategoryManager.getLabelViewId(category);
        if(labelId != 0) {
            StringBuilder label = new StringBuilder();
            String title = activity.getString(CategoryManager.getTitleResource(category));
            label.append(title).append(": ").append(AppUtils.formatSize(size));
            setTextById(labelId, label.toString());
        }
    }

    // Shows the capacity of each mounted storage and the size not covered by the categories
    static void updateStorageInfo(FileCategoryFragment fragment, long categorizedSize) {
        // The favourite count is refreshed here so it updates together with the storage figures.
        fragment.setCategoryCount(FileCategory.Favorite, fragment.favoriteController.getCount());
        long usedTotal = 0L;
        long capacityTotal = 0L;
        String summary = "";
        // Sums the sizes over the remaining mounts and builds one line of "name: used/total"
        // entries separated by two spaces.
        for (MountInfo mount : (List<MountInfo>) MountUtils.getMounts()) {
            // Skip the root and system partitions
            if (mount != null && mount.totalSize > 0L && !mount.path.equals("/") && !mount.path.equals("/system") && !mount.path.equals("/data")) {
                capacityTotal += mount.totalSize;
                usedTotal += mount.usedSize;
                String name = AppUtils.getFileName(mount.path) + ":";
                if (name.equals("sdcard:")) {
                    name = fragment.activity.getString(R.string.sd_card_name);
                }
                summary = summary + name + " " + AppUtils.formatSize(mount.usedSize) + "/"
                        + AppUtils.formatSize(mount.totalSize) + "  ";
            }
        }
        fragment.setTextById(R.id.sd_card_capacity, summary);
        // Whatever the categories do not account for counts as Other; with 10 GB used and 7 GB
        // categorized, Other gets 3 GB.
        long otherSize = usedTotal - categorizedSize;
        fragment.setCategoryLabel(FileCategory.Other, otherSize);
        fragment.setCategoryBarValue(FileCategory.Other, otherSize);
        // Scales the bar so that its segments are shares of the combined capacity of the counted
        // mounts.
        fragment.categoryBar.setFullValue(capacityTotal);
        // The bar only animates while it is on screen.
        if (fragment.categoryBar.getVisibility() == View.VISIBLE) {
            fragment.categoryBar.animateBar();
        }
    }

    /**
     * Assumes the id exists in rootView and is a TextView.
     */
    private void setTextById(int id, String text)
    {
        ((TextView)rootView.findViewById(id)).setText(text);
    }

    /**
     * Ids missing from the layout are ignored, so callers may hide views that some layouts lack.
     */
    private void setViewVisible(int id, boolean visible)
    {
        View view = rootView.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            rootView.postInvalidate();
        }
    }

    /**
     * The empty view shows only when it is asked for and the SD card is mounted; in every other
     * case it is hidden.
     */
    void setEmptyVisible(boolean visible)
    {
        boolean inner = !visible || !AppUtils.isSdCardMounted();
        emptyView.setVisibility(inner ? View.GONE : View.VISIBLE);
        rootView.postInvalidate();
    }

    /**
     * Writes the count in parentheses, for example "(5)"; categories with no count view id (0) are
     * skipped.
     */
    void setCategoryCount(FileCategory category, long count)
    {
        int id = CategoryManager.getCountViewId(category);
        if (id != 0) {
            TextView view = (TextView)rootView.findViewById(id);
            view.setText("(" + count + ")");
            view.postInvalidate();
        }
    }

    boolean loadingShown = false;
    /**
     * The spinner can only show while the card is mounted, and showing it hides the empty view so
     * the two never overlap.
     */
    void setLoadingVisible(boolean visible) {
        boolean shown;
        if(visible && AppUtils.isSdCardMounted()) {
            shown = true;
        } else {
            shown = false;
        }

        if(shown) {
            setEmptyVisible(false);
        }

        loadingView.setVisibility(shown?View.VISIBLE:View.GONE);
        loadingShown = shown;
        rootView.postInvalidate();
    }

    void setSource(NavigationTarget source)
    {
        if (currentSource == source) {
            return;
        }

        // The new source is recorded before any view changes, so a nested call for the same source
        // (Home runs refreshIfNeeded, which can reach reload) returns at the check above instead
        // of repeating the switch.
        currentSource = source;
        // The search box filters the favourites while they show (SearchTextWatcher checks this path).
        browser.currentPath = source == NavigationTarget.Favorite ? "/Favorite" : "/";

        // Each switch first hides every optional part and resets both controllers, so the case
        // below only turns on what its view needs.
        setViewVisible(R.id.file_path_list, false);
        setViewVisible(R.id.navigation_bar, false);
        setViewVisible(R.id.category_page, false);
        setViewVisible(R.id.operation_bar, false);
        setViewVisible(R.id.sd_not_available_page, false);
        setViewVisible(R.id.search_bar, false);
        setViewVisible(R.id.search_button, false);
        // Both navigation bars start visible; Home and NoSD hide navigation_bar again.
        setViewVisible(R.id.nav_bar, true);
        setViewVisible(R.id.navigation_bar, true);

        fileListView.setVisibility(View.VISIBLE);
        favoriteController.setVisible(false);

        networkController.setVisible(false);
        // Passing null clears the type filter left by an earlier Network, Cloud or Share view.
        networkController.filterByType(null);

        setLoadingVisible(false);
        setEmptyVisible(false);

        switch (source) {
            case Invalid:
                break;

            // Returning Home reloads the statistics when needsRefresh was set.
            case Home:
                setViewVisible(R.id.navigation_bar, false);
                setViewVisible(R.id.category_page, true);
                refreshIfNeeded();
                break;

            case Favorite:
                setViewVisible(R.id.search_button, true);
                favoriteController.setVisible(true);
                setEmptyVisible(favoriteController.getCount() == 0);
                break;

            case NoSD:
                setViewVisible(R.id.navigation_bar, false);
                setViewVisible(R.id.sd_not_available_page, true);
                // With no card the file list is hidden as well, leaving only the not-available
                // page.
                fileListView.setVisibility(View.GONE);
                break;

            // Network, Cloud and Share use the same controller and differ only by the type filter;
            // the empty view follows the filtered item count.
            case Network:
                networkController.setVisible(true);
                networkController.filterByType(NetworkType.Network);
                setEmptyVisible(networkController.getItemCount() == 0);
                break;

            case Cloud:
                networkController.setVisible(true);
                networkController.filterByType(NetworkType.Cloud);
                setEmptyVisible(networkController.getItemCount() == 0);
                break;

            case Share:
                networkController.setVisible(true);
                networkController.filterByType(NetworkType.Share);
                setEmptyVisible(networkController.getItemCount() == 0);
                break;

            case Category:
                setViewVisible(R.id.search_button, true);
                setViewVisible(R.id.file_path_list, true);
                // The empty view follows whatever the adapter holds at this moment.
                setEmptyVisible(fileAdapter.getCount() == 0);
                break;
        }
    }

    /**
     * Ignores the item and rebuilds the whole list.
     */
    @Override
    public final void addItem(FileItem fileItem) {
        browser.refreshList();
    }

    @Override
    public final void onSortChanged(FileSorter sorter) {
        browser.refreshList();
    }

    /**
     * The install button shows only for Apk and the extract button only for Zip.
     */
    @Override
    public final void updateOperationButtons() {
        FileCategory category = CategoryManager.getInstance().getCurrentCategory();
        rootView.findViewById(R.id.button_operation_install).setVisibility(category == FileCategory.Apk ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.button_operation_extract).setVisibility(category == FileCategory.Zip ? View.VISIBLE : View.GONE);
    }

    /**
     * Order matters here: the browser is created before the adapters that take it, and
     * initCategoryBar fills categoryIndexMap before reload.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.rootView = layoutInflater.inflate(R.layout.tab_category, viewGroup, false);
        this.loadingView = rootView.findViewById(R.id.loading_view);
        this.emptyView = rootView.findViewById(R.id.empty_view);

        // Stores the application context for the common.util helpers.
        AppContextHolder.init(this.activity.getApplicationContext());

        // Listens for media scan completion and for mount and unmount; these broadcasts carry
        // file: URIs, so the filter only matches them with the "file" data scheme.
        this.mediaReceiver = new MediaScanReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.content.Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addAction(android.content.Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(android.content.Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");
        activity.registerReceiver(this.mediaReceiver, filter);

        browser = new BrowserFragment(this);
        browser.setMode(BrowseMode.View);
        // browser has to exist and point somewhere before updateTitle reads its item count.
        browser.navigateTo("/");

        updateTitle();

        GridView favoriteListView = (GridView)this.rootView.findViewById(R.id.favorite_list);
        // Both controllers get this fragment as their callback host.
        this.favoriteController = new FavoriteListController(activity, favoriteListView, this);

        GridView networkListView = (GridView)this.rootView.findViewById(R.id.network_list);
        this.networkController = new NetworkListController(activity, networkListView, this);

        this.fileAdapter = new FileCursorAdapter(activity, this.browser);
        this.fileListView = (GridView)this.rootView.findViewById(R.id.file_path_list);
        // In grid mode the column count adapts to the width.
        if (SettingsActivity.getViewMode() == IconHolder.Grid) {
            this.fileListView.setNumColumns(GridView.AUTO_FIT);
        }
        this.fileListView.setAdapter(this.fileAdapter);

        // The browser drives the category file adapter and the favourite adapter.
        this.browser.setAdapters(this.fileAdapter, this.favoriteController.getAdapter());

        // Filtering of fileAdapter goes through CategoryFilterQueryProvider, which receives this
        // fragment.
        this.fileAdapter.setFilterQueryProvider(new CategoryFilterQueryProvider(this));

        // Every category tile on the home page shares one click listener.
        Iterator<Integer> iterator = CategoryManager.getCategoryViewIds().keySet().iterator();
        while (iterator.hasNext()) {
            int id = iterator.next();
            this.rootView.findViewById(id).setOnClickListener(this.clickListener);
        }

        this.initCategoryBar();

        // Picks Home or NoSD from the card state and starts the first statistics scan.
        this.reload();
        this.setHasOptionsMenu(true);

        return this.rootView;
    }

    @Override
    public final FileItem getFileAt(int position) {
        return this.fileAdapter.getFileAt(position);
    }

    @Override
    public final String getTitle(String suffix) {
        return this.activity.getString(R.string.tab_cat) + suffix;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The activity is captured here and used by every later step, including onCreateView.
        this.activity = getActivity();
        // browserPage is page 1 of FileExplorerFragment, the index later passed to selectTab
        // after copy, move, zip and open-folder.
        this.browserPage = (ConflictPolicy)FileExplorerFragment.getInstance().getFragment(1);
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    /**
     * Refresh and sort are hidden on Home and in the favourite and server lists; custom extensions
     * show only for Search, and add server only for Network or Cloud.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        FileCategory category = CategoryManager.getInstance().getCurrentCategory();
        boolean isFavorite = category == FileCategory.Favorite;
        boolean isNetwork = category == FileCategory.Network;
        boolean isCloud = category == FileCategory.Cloud;
        boolean isShare = category == FileCategory.Share;

        menu.findItem(BrowserFragment.MENU_REFRESH).setVisible(!isHome() && !isFavorite && !isNetwork && !isCloud && !isShare);
        menu.findItem(BrowserFragment.MENU_SORT).setVisible(!isHome() && !isFavorite && !isNetwork && !isCloud && !isShare);
        menu.findItem(BrowserFragment.MENU_CUSTOM_EXTS).setVisible(!isHome() && category == FileCategory.Search);
        menu.findItem(BrowserFragment.MENU_ADD_SERVER).setVisible(!isHome() && (isNetwork || isCloud));
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The browser supplies the menu items whose visibility onPrepareOptionsMenu then sets.
        this.browser.populateMenu(menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Inserts the view into the root at the given position, which requires the root layout to be a
     * LinearLayout.
     */
    @Override
    public final void bindItemView(View view, int position) {
        ((LinearLayout)this.rootView).addView(view, position);
    }

    /**
     * Returns true for every id handled here, so the caller can fall back to its own handling on
     * false.
     */
    @Override
    public final boolean handleAction(int id) {
        switch (id) {
            case 204:
                // Open the folder of the first selected item in the file explorer tab
                List selection = browser.getSelectedItems();
                if (selection.size() != 0) {
                    FileItem fileItem = (FileItem) selection.get(0);
                    if (fileItem != null) {
                        // Opens the parent folder of the first selected item on the explorer page
                        // and returns here through FileExplorerBackListener.
                        browserPage.openPath(AppUtils.getParentPath(fileItem.path),
                                               new FileExplorerBackListener(this));
                        FileExplorerFragment.selectTab(1, false);
                    }
                }
                return true;

            case 400:
                setSource(NavigationTarget.Home);
                return true;

            case BrowserFragment.MENU_CUSTOM_EXTS:
                showExtensionsDialog();
                return true;

            case BrowserFragment.MENU_ADD_SERVER:
                showAddServerDialog();
                return true;

            case R.id.button_operation_copy:
                // Copy items to the file explorer and change the tab
                List toCopy = this.browser.getSelectedItems();
                if (toCopy.size() != 0) {
                    this.browserPage.copyItems(toCopy);
                    FileExplorerFragment.selectTab(1, false);
                }

                // The selection is cleared even when it was empty.
                this.browser.clearSelection();
                return true;

            case R.id.button_operation_move:
                // Move items to the file explorer and change the tab
                List toMove = this.browser.getSelectedItems();
                if (toMove.size() != 0) {
                    this.browserPage.moveItems(toMove);
                    FileExplorerFragment.selectTab(1, false);
                }

                this.browser.clearSelection();
                return true;

            case R.id.button_operation_zip:
                List toZip = this.browser.getSelectedItems();
                if (toZip.size() != 0) {
                    this.browserPage.zipItems(toZip);
                    FileExplorerFragment.selectTab(1, false);
                }

                this.browser.clearSelection();
                return true;

        }

        return false;
    }

    /**
     * Only the select-all item is enabled for this tab.
     */
    @Override
    public final boolean isItemEnabled(int id) {
        return id == BrowserFragment.MENU_SELECT_ALL;
    }

    @Override
    public final View findViewInRoot(int id) {
        return this.rootView.findViewById(id);
    }

    @Override
    public final void removeItem(FileItem fileItem) {
    }

    public final boolean isHome() {
        return currentSource == NavigationTarget.Home;
    }

    public final void refreshFiles() {
        this.browser.refreshList();
    }

    @Override
    public final Collection getItems() {
        return this.fileAdapter.getAllFiles();
    }

    /**
     * Returns the fully qualified class name instead of a filesystem path.
     */
    @Override
    public final String getCurrentPath() {
        return this.getClass().getName();
    }

    @Override
    public final int getFileCount() {
        return this.fileAdapter.getCount();
    }


    @Override
    public final void post(Runnable runnable) {
        // runOnUiThread runs the task at once when already on the UI thread, otherwise it queues
        // it; worker threads use this to touch views.
        this.activity.runOnUiThread(runnable);
    }

    @Override
    public final boolean onBackAtTop() {
        // Back at the top level returns to Home and is always consumed.
        setSource(NavigationTarget.Home);
        return true;
    }

    /**
     * The flag is cleared before reload, so a nested call reaching here again does nothing.
     */
    public final void refreshIfNeeded() {
        if (needsRefresh) {
            ((FileExplorerFragment)this.activity).refreshPager();
            needsRefresh = false;
            reload();
        }
    }

    @Override
    public final boolean openPath(String path, FileSorter sorter) {
        // The path argument is not used; the query is chosen by the current category.
        FileCategory category = CategoryManager.getInstance().getCurrentCategory();
        boolean started = true;

        // These categories have their own lists, so no query starts and false is returned.
        if(category == FileCategory.Favorite || category == FileCategory.Network || category == FileCategory.Cloud || category == FileCategory.Share || category == FileCategory.All) {
            started = false;
        } else {
            // Empties the list while the new query runs; stopSearchThread also hides the loading
            // view.
            this.fileAdapter.changeCursor(null);
            this.stopSearchThread();
            this.searchThread = new Thread(new QueryTask(this, category, sorter));
            this.searchThread.start();
        }

        return started;
    }

    /**
     * Adds seven bar segments in a fixed order, then numbers searchCategories() from 0; a segment
     * matches its category only when both orders agree, and updateStorageInfo needs Other among
     * them.
     */
    private void initCategoryBar() {
        int index = 0;
        this.categoryIndexMap.clear();
        this.categoryBar = (CategoryBar)this.rootView.findViewById(R.id.category_bar);
        int[] drawables = new int[]{R.drawable.category_bar_music, R.drawable.category_bar_video, R.drawable.category_bar_picture, R.drawable.category_bar_document, R.drawable.category_bar_zip, R.drawable.category_bar_apk, R.drawable.category_bar_other};

        for (int drawable : drawables) {
            this.categoryBar.addCategory(drawable);
        }

        for (FileCategory category : FileCategory.searchCategories()) {
            this.categoryIndexMap.put(category, index);
            ++index;
        }

    }

    @Override
    public final void refresh() {
        // The controller is null until onCreateView builds it.
        if (this.networkController != null) {
            setEmptyVisible(networkController.getItemCount() == 0);
        }
    }

    @Override
    public final void refreshView() {
        // Runs the adapter refresh on the UI thread through post.
        post(new AdapterRefreshRunnable(this));
    }

    /**
     * Reached from the MENU_ADD_SERVER menu item.
     */
    public final void showAddServerDialog() {
        networkController.showEditDialog(-1);
    }

    @Override
    public final void onDataChanged() {
        // The controller is built in onCreateView, so notifications before then are ignored.
        if (this.favoriteController != null) {
            setCategoryCount(FileCategory.Favorite, this.favoriteController.getCount());
            this.setEmptyVisible(this.favoriteController.getCount() == 0);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleanup runs only if onCreate captured an activity; the media receiver from onCreateView
        // is removed here.
        if (activity != null) {
            NetworkListController.stopFtpService();
            this.activity.unregisterReceiver(this.mediaReceiver);
            this.stopSearchThread();
        }
    }

    /**
     * Both workers are interrupted when the fragment leaves the screen; a pending refreshTimer is
     * left running.
     */
    @Override
    public final void onStop() {
        super.onStop();
        this.stopSearchThread();
        this.stopScanThread();
    }

    /**
     * Example: the card is removed while Favorite shows, so savedSource becomes Favorite and NoSD
     * shows; on remount setSource(Favorite) runs and savedSource resets. With nothing saved, only
     * Invalid or NoSD switch to Home. Every mounted call restarts the scan.
     */
    public final void reload()
    {
        if (AppUtils.isSdCardMounted()) {
            // The options menu exists only while a card is mounted.
            this.setHasOptionsMenu(true);
            if (savedSource == NavigationTarget.Invalid) {
                if (currentSource == NavigationTarget.Invalid || currentSource == NavigationTarget.NoSD) {
                    setSource(NavigationTarget.Home);
                }
            } else {
                setSource(savedSource);
                savedSource = NavigationTarget.Invalid;
            }
            this.updateSearchText();
            this.stopScanThread();
            this.scanThread = new Thread(new CategoryStatsTask(this));
            this.scanThread.start();
        } else {
            savedSource = currentSource;
            this.setSource(NavigationTarget.NoSD);
            this.setHasOptionsMenu(false);
        }
    }

    /**
     * interrupt only asks QueryTask to stop; the thread ends when the task reacts to it.
     */
    private void stopSearchThread() {
        if(this.searchThread != null) {
            this.searchThread.interrupt();
            this.searchThread = null;
        }

        this.setLoadingVisible(false);
    }

    /**
     * The reference is dropped either way, so a new scan never waits for the old one.
     */
    private void stopScanThread() {
        if(this.scanThread != null) {
            if(!this.scanThread.isInterrupted()) {
                this.scanThread.interrupt();
            }

            this.scanThread = null;
        }
    }

    /**
     * Debounces refreshes: each call cancels the pending timer and starts a new 1000 ms one, so a
     * burst of calls leads to a single RefreshTimerTask run one second after the last call.
     */
    public final synchronized void scheduleRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        refreshTimer = new Timer();
        refreshTimer.schedule(new RefreshTimerTask(this), 1000L);
    }

    /** Called by the finished RefreshTimerTask: drops its Timer so the Timer's thread ends. */
    final synchronized void refreshTimerTick() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Created with the fragment, so it exists before onCreateView attaches it to the category
     * tiles.
     */
    private View.OnClickListener clickListener = new CategoryClickListener(this);

    @Override
    public final void onResume() {
        super.onResume();
        // In pick mode the explorer page takes over and the wifi registration is skipped.
        if (browser.getMode() == BrowseMode.Pick) {
            FileExplorerFragment.selectTab(1, false);
        } else {
            browser.refreshList();
            // Pairs with the unregister calls in onPause.
            WifiMonitor.registerHandler(wifiHandler);
            NetworkListController.updateFtpStatus();
            Log.d("FileCategoryFragment", "onResume: Registered for wifi updates");
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(wifiReceiver, filter);
        }
    }

    /**
     * Receives WifiMonitor updates while the fragment is resumed.
     */
    Handler wifiHandler = new MessageHandler(this);
    /**
     * Registered in onResume for wifi state and connectivity changes.
     */
    private BroadcastReceiver wifiReceiver = new WifiStatusReceiver(this);

    @Override
    public final void onPause() {
        if (this.fileAdapter != null) {
            // Releases the adapter's cursor while the fragment is not visible.
            this.fileAdapter.changeCursor(null);
        }

        WifiMonitor.unregisterHandler(wifiHandler);
        Log.i("FileCategoryFragment", "onPause: Unregistered for wifi updates");
        activity.unregisterReceiver(wifiReceiver);
        super.onPause();
    }

    @Override
    public final Context getContext()
    {
        // Null until onCreate has run.
        return activity;
    }
}
