/*
 * Keeps a grid of favorite files and folders in step with the shared database. The constructor
 * wires the adapter and the click and context-menu listeners, registers itself as the database's
 * listener, and loads rows. Each reload copies cursor rows into items, drops absolute-path
 * favorites whose file no longer exists while the SD card is mounted, and notifies the adapter.
 * Database changes reach onDataChanged, which reloads and then forwards to the listener given at
 * construction; removeFavorite and item clicks work on positions in items.
 */
package com.android.mifileexplorer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.database.Cursor;
import android.mywidget.GridView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.mifileexplorer.adapters.SearchResultAdapter;
import com.android.mifileexplorer.helpers.ChangeListener;
import com.android.mifileexplorer.helpers.FileExplorerDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FavoriteListController implements ChangeListener {
	FileExplorerDatabase store;
	List items;
	ArrayAdapter adapter;
    private GridView gridView;
    private Context context;
    private View.OnCreateContextMenuListener contextMenuListener;
    ChangeListener listener;
    /** The database that got the defaults: they go once to a newly created database. */
    private static FileExplorerDatabase seededStore;
    
    public FavoriteListController(Context context, GridView gridView, ChangeListener listener){
    	items = new ArrayList();
        contextMenuListener = new FavoriteContextMenuListener(this);
        menuItemClickListener = new FavoriteMenuItemClickListener(this);
    	this.context = context;
    	// Create adapter for list view
		store = FileExplorerDatabase.getInstance();
		// Database changes reported to its listener now arrive at onDataChanged below, which
		// reloads items.
		store.setListener(this);
		adapter = new SearchResultAdapter(context, items);
		this.gridView = gridView;
		
		this.gridView.setAdapter(adapter);
		this.gridView.setLongClickable(true);
		this.gridView.setOnCreateContextMenuListener(contextMenuListener);
		this.gridView.setOnItemClickListener(new FavoriteItemClickListener(this));
		this.listener = listener;
		
		loadFavorites();
    }

    // Removes the favorite at the given position from the database and the list
    static void removeFavorite(FavoriteListController controller, int position){
        // An out-of-range position throws here, before anything is deleted. The row is removed by
        // its database id, then locally, and both the adapter and the outer listener are told.
        FavoriteItem favorite = (FavoriteItem)controller.items.get(position);
        controller.store.deleteFavorite(favorite.id);
        controller.items.remove(position);
        controller.adapter.notifyDataSetChanged();
        controller.listener.onDataChanged();
    }
    
    private void loadFavorites(){
        this.items.clear();
        // Add the default favorites to a newly created database
        Cursor localCursor = store.getFavorites();
        // No rows are read from this cursor; it is closed at once, before isCreated is checked.
        if (localCursor != null)
          localCursor.close();
        // seededStore keeps the same database instance from being seeded twice, for example when a
        // second controller is built while isCreated still reports true.
        if (store.isCreated() && seededStore != store) {
          seededStore = store;
          for (FavoriteItem staticFav : (List<FavoriteItem>)AppUtils.getFavorites(context))
            store.addFavorite(staticFav.title, staticFav.path, staticFav.isDirectory);
        }
        // Refresh favorite list data
        refreshFavorites();
    }
    private void refreshFavorites(){
        this.items.clear();
        Cursor favoriteCursor = store.getFavorites();
        if (favoriteCursor != null)
        {
          // Columns are read by position: 0 as a long, 1 and 2 as strings, and 3 as an int where
          // any value above zero becomes true.
          while (favoriteCursor.moveToNext())
          {
            FavoriteItem favorite = new FavoriteItem(favoriteCursor.getLong(0), 
              favoriteCursor.getString(1), favoriteCursor.getString(2), 
              favoriteCursor.getInt(3) > 0);
          items.add(favorite);
          }
          favoriteCursor.close();
        }
        // The loop runs backward so that removing index i doesn't shift entries not yet checked.
        // Stale favorites are also deleted from the database, and relative paths are left alone.
        if (AppUtils.isSdCardMounted())
          for (int i = items.size() - 1; i >= 0; i--)
          {
            String fullPath = ((FavoriteItem)items.get(i)).path;
            if ((AppUtils.isAbsolutePath(fullPath)) && 
              (!new File(fullPath).exists()))
            {
              FavoriteItem deletedFavorite = (FavoriteItem)items.get(i);
              store.deleteFavorite(deletedFavorite.id);
              items.remove(i);
            }
          }
        adapter.notifyDataSetChanged();
    }

    public final ArrayAdapter getAdapter(){
        return adapter;
    }
    
    public final void onItemClick(int position){
      FavoriteItem favoriteItem = (FavoriteItem)items.get(position);
      // A directory opens in the browser fragment at tab 1 with a back-press handler tied to this
      // controller, and that tab is then selected. A file goes to IconCache.viewFile, and a
      // missing viewer is only logged.
      if (favoriteItem.isDirectory){
    	  ((ConflictPolicy)FileExplorerFragment.getInstance().getFragment(1)).openPath(favoriteItem.path, 
              new FavoriteBackPressHandler(this));
    	  FileExplorerFragment.selectTab(1, false);
      }else{	
	    try
	    {
	      IconCache.viewFile(context, favoriteItem.path, false);
	    }
	    catch (ActivityNotFoundException e)
	    {
	  	  Log.e("FavoriteList", "fail to view file: " + e.toString());
	    }
      }
    }
    
    public final void setVisible(boolean visible){
  	  gridView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    public final long getCount(){
  	  return items.size();
    }
    MenuItem.OnMenuItemClickListener menuItemClickListener;
    @Override
    public final void onDataChanged(){
      // Reloading first lets the outer listener see the updated items and getCount.
      refreshFavorites();
      listener.onDataChanged();
    }
}
