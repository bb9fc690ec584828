/*
 * Manages saved network and cloud locations, plus an FTP share entry, in a grid. allItems mirrors
 * the database rows, and displayedItems holds the entries of one NetworkType, which the adapter
 * shows. Clicking a share entry toggles the built-in FTP server; other entries open their URL in
 * the browser fragment. The newest controller is exposed through getInstance, and edits flow back
 * through the Refreshable passed in.
 */
package com.android.mifileexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.mywidget.GridView;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.mifileexplorer.adapters.NetworkListAdapter;
import com.android.mifileexplorer.dialogs.NetworkEditDialog;
import com.android.mifileexplorer.helpers.FileExplorerDatabase;
import com.android.mifileexplorer.helpers.Refreshable;
import com.android.mifileexplorer.services.FTPServerService;
import com.android.mifileexplorertl.R;
import com.dropbox.client2.session.AccessTokenPair;

import ftp.server.FtpDefaults;
import ftp.server.FtpGlobals;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class NetworkListController implements Refreshable {
	/**
	 * Static, so the chosen filter outlives the controller; it is null until filterByType first
	 * gets a type, and refresh does nothing until then.
	 */
	static NetworkType currentType;
	FileExplorerDatabase store;
	private GridView gridView;
	ArrayAdapter adapter;
	/**
	 * Filled from allItems by filterByType; grid positions index this list, not allItems.
	 */
	List<NetworkEntry> displayedItems;
    List<NetworkEntry> allItems;
    private View.OnCreateContextMenuListener contextMenuListener;
    private static NetworkListController instance;
	Activity activity;
	Refreshable listener;
	
	public NetworkListController(Activity activity, GridView gridView, Refreshable refreshable){
		displayedItems = new ArrayList();
	    allItems = new ArrayList();
	    contextMenuListener = new ContextMenuCreator(this);
        menuItemClickListener = new ContextMenuClickListener(this);
		this.activity = activity;
		// The newest controller replaces any earlier one as the shared instance.
		instance = this;
		// Create adapter for list view
		store = FileExplorerDatabase.getInstance();
		adapter = new NetworkListAdapter(activity, displayedItems);
		this.gridView = gridView;
		
		this.gridView.setAdapter(adapter);
		this.gridView.setLongClickable(true);
		this.gridView.setOnCreateContextMenuListener(contextMenuListener);
		this.gridView.setOnItemClickListener(new ItemClickListener(this));
		listener = refreshable;
		
		displayedItems.clear();
        Cursor localCursor = store.getNetworks();
        if (localCursor != null)
          localCursor.close();
        
        // When the database reports it was created, a share entry for the built-in FTP server is
        // added with the default port, the SD card path as chroot and no credentials.
        if (store.isCreated()){
          NetworkEntry entry = new NetworkEntry();
          entry.address = "ftp_server_share_via_ftp";
          entry.storageType = StorageType.FTP_SERVER.ordinal();
          entry.port = FtpDefaults.port;
          entry.chroot = AppUtils.getSdCardPath();
          entry.label = "FTP";
          entry.username = "";
          entry.password = "";
          entry.type = NetworkType.Share.ordinal();
          store.insertNetwork(entry);
          adapter.notifyDataSetChanged();
          listener.refresh();
        }
        // Entries load into allItems only; the grid stays empty until filterByType or refresh
        // picks a type.
        reloadEntries();
	}
	public static NetworkListController getInstance()
	{
	   return instance;
	}

  // Asks for confirmation before deleting the entry at the given position
  static void confirmDelete(NetworkListController controller, int position)
  {
    // The deletion itself happens in NetworkDeleteListener on confirm; cancel uses an empty
    // handler.
    new AlertDialog.Builder(controller.activity).setMessage(controller.activity.getString(R.string.are_you_sure))
        .setPositiveButton(R.string.confirm, new NetworkDeleteListener(controller, position))
        .setNegativeButton(R.string.cancel, new EmptyDialogClickListener(controller))
        .create().show();
  }
	
  /**
   * Toggles the FTP server for the share at position. With Wi-Fi off it only shows a toast, and a
   * running server is stopped. Otherwise the entry's settings are checked, copied into
   * FtpDefaults, and the service is started.
   */
  final void startFtpShare(int position)
  {
    NetworkEntry entry = displayedItems.get(position);
    if (!FTPServerService.isWifiEnabled())
    {
    	AppUtils.showToast(activity, R.string.ftp_server_check_wifi);
      return;
    }

    if (FTPServerService.isRunning())
    {
      stopFtpService();
      return;
    }

    String storageState = Environment.getExternalStorageState();
    // Without mounted external storage the method returns silently, with no toast.
    if(!Environment.MEDIA_MOUNTED.equals(storageState))
    	return;
    
    FtpGlobals.loadSettings();
    
    if ((!new File(entry.chroot).isDirectory()))
    {
      AppUtils.showToast(activity, R.string.ftp_server_chrootDir_error);
      return;
    }
    
    // chrootDir is set before the port check, so a rejected port still leaves the new chroot and
    // credentials in FtpDefaults.
    FtpDefaults.chrootDir = entry.chroot;
    // Credentials are used only as a pair: if either is empty, both become empty and the info
    // dialog omits them.
    if ((TextUtils.isEmpty(entry.username)) || (TextUtils.isEmpty(entry.password))){
      FtpDefaults.username = "";
      FtpDefaults.password = "";
    }else{
      FtpDefaults.username = entry.username;
      FtpDefaults.password = entry.password;
    }
    // Valid TCP ports run from 1 to 65535; 0 or 70000, for example, shows a toast and the service
    // is not started.
    if ((entry.port <= 0) || (entry.port > 65535))
    {
      AppUtils.showToast(activity, R.string.ftp_server_port_error);
      return;
    }
    FtpDefaults.port = entry.port;
    
	Context appContext = activity.getApplicationContext();
    appContext.startService(new Intent(appContext, FTPServerService.class));
    
    Log.i("NetworkList", "FTP Server Service Started");
    // The info dialog appears only when the service reports an address right after startService;
    // with null, nothing is shown.
    InetAddress ftpServerAddr = FTPServerService.getServerAddress();
    if (ftpServerAddr != null)
    {
      WifiManager wifiService = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiService.getConnectionInfo();
      String wifiSId = wifiInfo.getSSID();
      Log.i("NetworkList", FtpDefaults.chrootDir + "\n" + 
        "ftp://" + ftpServerAddr.getHostAddress() + ":" + FtpDefaults.port + "\n");
      
      final String ftpServerInfo = activity.getString(R.string.network) + ": " + wifiSId + "\n" + activity.getString(R.string.network_server) + 
	        ": " + "ftp://" + ftpServerAddr.getHostAddress() + ":" + FtpDefaults.port + "\n" + 
	        (
	        (TextUtils.isEmpty(entry.username)) || (TextUtils.isEmpty(entry.password)) ? "" : new StringBuilder(String.valueOf(activity.getString(R.string.network_username))).append(": ").append(FtpDefaults.username).append("\n").append(activity.getString(R.string.network_password)).append(": ").append(FtpDefaults.password).append("\n").toString()) + 
	        activity.getString(R.string.network_chroot) + ": " + FtpDefaults.chrootDir;
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(ftpServerInfo).setPositiveButton(R.string.confirm, null);
      AlertDialog ftpServInfoDlg = builder.create();
      ftpServInfoDlg.show();
    }
  }

  /**
   * Static, and takes its context from FtpGlobals rather than from an activity.
   */
  public static void stopFtpService()
  {
	Context appContext = FtpGlobals.getContext(); 
    appContext.stopService(new Intent(appContext, FTPServerService.class));
    Log.i("NetworkList", "FTP Server Service stoped");
  }

  /**
   * Checks the server against current connectivity. With Wi-Fi off, the service is stopped. If the
   * server is running but has no address, a toast is posted and the service is stopped; otherwise
   * the method only logs.
   */
  public static void updateFtpStatus()
  {
	Context appContext = FtpGlobals.getContext();  
    if (!FTPServerService.isWifiEnabled()){
      appContext.stopService(new Intent(appContext, FTPServerService.class));
      return;
    } else if (FTPServerService.isRunning()){
      Log.i("NetworkList", "updating: ftp server is running");
      InetAddress ftpServerAddr = FTPServerService.getServerAddress();
      if (ftpServerAddr == null){
        Log.i("NetworkList", "Null ftp server address from getServerAddress()");
        AppUtils.postToast(R.string.ftp_server_ip_error);
        stopFtpService();
        return;
      }
    } else {
      Log.i("NetworkList", "updating: ftp server is not running");
    }
  }
  
  /**
   * Returns a new list of the allItems entries whose type isn't Share, in load order; changing it
   * doesn't touch allItems.
   */
  public final java.util.List getNonShareItems()
  {
    java.util.List nonShareItems = new ArrayList();
    for (NetworkEntry entry : allItems){
      if (entry.type != NetworkType.Share.ordinal())
      {
          nonShareItems.add(entry);
      }
    }
    return nonShareItems;
  }
  
  /**
   * Rebuilds allItems from the database but leaves displayedItems as it is; the grid shows the new
   * rows only after filterByType runs again.
   */
  private void reloadEntries()
  {
    allItems.clear();
    Cursor networkCursor = store.getNetworks();
    if (networkCursor != null)
    {
      while (networkCursor.moveToNext())
      {
        // Columns 0 to 9 are read by position in the order the constructor takes them: a long, a
        // string, two ints, four strings, a long and an int.
        NetworkEntry entry = new NetworkEntry(networkCursor.getLong(0), 
          networkCursor.getString(1), networkCursor.getInt(2), networkCursor.getInt(3), 
          networkCursor.getString(4), networkCursor.getString(5), 
          networkCursor.getString(6), networkCursor.getString(7), 
          networkCursor.getLong(8), networkCursor.getInt(9));

        allItems.add(entry);
      }
      networkCursor.close();
    }
    adapter.notifyDataSetChanged();
  }
  
  public final NetworkEntry findShareByHost(String hostUri)
  {
    Uri networkUri = Uri.parse(hostUri);
    String networkIP = networkUri.getHost();
    Log.i("NetworkList", "Network IP: " + networkIP);
    NetworkEntry share = null;
    Iterator iterator = allItems.iterator();
    do
    {
      if (!iterator.hasNext()){
        break;
      }

      NetworkEntry s = (NetworkEntry)iterator.next();
      if (s.address.equalsIgnoreCase(networkIP))
      {
        share = s;
      }
    }
    while (share == null);
    return share;
  }
  
  public final void onItemClick(int position){
	NetworkEntry entry = displayedItems.get(position);
	// Share entries toggle the FTP server. Other entries open entry.getUrl() in the browser
	// fragment at tab 1 with a back-press handler, and that tab is then selected.
	if (entry.type == NetworkType.Share.ordinal()) {
		startFtpShare(position);
	} else {
		((ConflictPolicy)FileExplorerFragment.getInstance().getFragment(1)).openPath(entry.getUrl(), 
	        new BackPressHandler(this));
		FileExplorerFragment.selectTab(1, false);
	}
  }
  
  public final void filterByType(NetworkType networkType){
    // A null type is ignored, keeping the current filter and list.
    if (networkType != null){
      currentType = networkType;
      displayedItems.clear();
      for (NetworkEntry item : allItems) {
        if (item.type == networkType.ordinal())
        	displayedItems.add(item);
      }
      adapter.notifyDataSetChanged();
    }
  }
  
  /**
   * Copies the credential's key and secret into username and password. It then stamps lastUpdated
   * with the current time in milliseconds and persists the entry.
   */
  public final void setDropboxCredentials(NetworkEntry entry, AccessTokenPair dropboxCred){
    entry.username = dropboxCred.key;
    entry.password = dropboxCred.secret;
    entry.lastUpdated = new Date().getTime();
    store.updateNetwork(entry);
    adapter.notifyDataSetChanged();
    listener.refresh();
  }
  
  public final void setVisible(boolean visible){
	  gridView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
  
  public final long getItemCount(){
	  return displayedItems.size();
  }
  
  public final void showEditDialog(int position){
    // Position -1 opens an empty dialog for a new entry, with port 21 and storage type -1; the
    // callback gets isUpdating and the position to tell adding from editing.
    NetworkEntry entry = position != -1 ? displayedItems.get(position) : null;
    boolean isUpdating = entry != null;
    new NetworkEditDialog(activity
    		, isUpdating ? entry.address : ""
    		, isUpdating ? entry.storageType : -1
    		, isUpdating ? entry.port : 21
    		, isUpdating ? entry.chroot : ""
    		, isUpdating ? entry.label : ""
    		, isUpdating ? entry.username : ""
    		, isUpdating ? entry.password : ""
    		, currentType, new ItemSaveCallback(this, isUpdating, position)).show();
  }
  
  MenuItem.OnMenuItemClickListener menuItemClickListener;

  @Override
  public final void refresh(){
    // With no type chosen yet, refresh neither refilters nor forwards to the listener.
    if (currentType != null){
      filterByType(currentType);
      listener.refresh();
      return;
    }
  }
  
}
