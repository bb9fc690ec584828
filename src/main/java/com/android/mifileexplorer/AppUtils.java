/*
 * Static helpers for the file explorer: path-string handling, reading File metadata into FileItem
 * objects, size and date formatting, progress and ticker notifications, toasts, and a shared wake
 * lock. Most methods keep no state. The exceptions are the cached temp and thumbnail directory
 * paths and the static wake lock, which acquireWakeLock sets, releaseWakeLock clears, and
 * onFilesChanged releases after a file operation. Several methods use
 * FileExplorerFragment.getInstance() as their Context when none is passed, so they need that
 * instance to exist. The '/'-based helpers getFileName and getParentPath feed acceptFile, which
 * buildFileInfo uses to count a directory's children.
 */
package com.android.mifileexplorer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.mifileexplorer.helpers.FileHelper;
import com.android.mifileexplorertl.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class AppUtils
{
  /**
   * Filled by getTempDir and getThumbsDir on their first call and reused after that, so the
   * external storage path is read only once.
   */
  private static String thumbsDir, tempDir;
  /**
   * The single wake lock shared by acquireWakeLock and releaseWakeLock; null once it has been
   * released.
   */
  private static PowerManager.WakeLock wakeLock;
  
  /**
   * acceptFile rejects a path only when it equals this string exactly.
   */
  private static String secureDirPath = "/mnt/sdcard/.android_secure";

  /**
   * Returns 0 when the package lookup throws; the exception message is only logged.
   */
  public static int getVersionCode(Context context)
  {
    int versionCode = 0;
    try
    {
      versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
    catch (Exception exception)
    {
      Log.v("log", exception.getMessage());
    }
    return versionCode;
  }

  /**
   * Creates the progress notification when notification is null and returns it; passing the
   * returned object back on later calls updates the same view under nid. The title is set only at
   * creation. Example: currentSize 30 and totalSize 120 give percent 25, shown as "25 %".
   * totalSize must not be zero, or the long division throws ArithmeticException.
   */
  public static Notification showProgressNotification(Context context, Notification notification, int nid, Intent intent, String dialogTitle, long currentSize, long totalSize)
  {
    // A null context falls back to the main instance, which must then exist.
    if (context == null)
    	context = FileExplorerFragment.getInstance();
    
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    
    if (notification == null)
    {
      Notification newNotification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
      if (intent == null)
    	  intent = new Intent(context, FileExplorerFragment.class);
      
      intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
      // Ongoing keeps the entry listed while the operation runs; auto-cancel removes it when it is
      // tapped.
      newNotification.flags = (Notification.FLAG_ONGOING_EVENT | newNotification.flags);
      newNotification.flags = (Notification.FLAG_AUTO_CANCEL | newNotification.flags);
      newNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_progress);
      newNotification.contentIntent = pendingIntent;
      notification = newNotification;
      notification.contentView.setTextViewText(R.id.notification_title, dialogTitle);
    }
    // Multiplies before dividing so the integer result keeps whole percents; a currentSize above
    // totalSize gives more than 100.
    int percent = (int)(100L * currentSize / totalSize);
    notification.contentView.setProgressBar(R.id.notification_progress_bar, 100, percent, false);
    notification.contentView.setTextViewText(R.id.notification_percent, percent + " %");
    notificationManager.notify(nid, notification);
    return notification;
  }

  /**
   * Always 95 by 95 pixels with filtering, so a non-square bitmap is stretched; null passes
   * through.
   */
  public static Bitmap scaleThumbnail(Bitmap bitmap)
  {
    if (bitmap == null)
      return null;
    return Bitmap.createScaledBitmap(bitmap, 95, 95, true);
  }
  
  /**
   * No filter and showHidden true, so every listed child is counted except the secure directory.
   */
  public static FileItem getFileInfo(File file)
  {
    return buildFileInfo(file, null, true);
  }
  
  /**
   * showHidden is passed on to acceptFile. When it is true, children that
   * are hidden or start with a dot are counted too.
   */
  public static FileItem buildFileInfo(File file, FilenameFilter filenameFilter, boolean showHidden)
  {
    String str = file.getPath();
    FileItem fileItem = new FileItem();
	    
    fileItem.canRead = file.canRead();
    fileItem.canWrite = file.canWrite();
    fileItem.isHidden = file.isHidden();
	    
    fileItem.name = getFileName(str);
    fileItem.lastModified = file.lastModified();
    boolean isDir = file.isDirectory();
    fileItem.isDirectory = isDir;
    fileItem.path = str;
    fileItem.size = file.length();
	    
    // Link, ownership and permission fields start empty and size starts at 0. The branch below
    // then fills in either the child count or the size: directories report size 0 and their count
    // of accepted children, and files report their length with a child count of 0.
    fileItem.permissions = "";
    fileItem.linkTarget = "";
    fileItem.owner = "";
    fileItem.group = "";
    fileItem.childCount = 0;
    fileItem.size = 0L;
	    
    if (isDir)
    {
      int count = 0;
      // listFiles already applies the filter; acceptFile applies it again together with the
      // hidden-name and secure-directory checks. A null array, as for an unreadable directory,
      // leaves the count at 0.
      File[] files = file.listFiles(filenameFilter);
      if (files != null)
        for (File f : files)
          if (acceptFile(filenameFilter, showHidden, f.getAbsolutePath(), f.isHidden()))
            count++;
      fileItem.childCount = count;
    }
    else
    {
      fileItem.size = file.length();
    }
    return fileItem;
  }
  
  /**
   * Produces the user's date format, a space, then the time format, both taken from the Context's
   * locale and 12/24-hour setting.
   */
  public static String formatDateTime(Context context, long time)
  {
    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
    DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
    Date date = new Date(time);
    return new StringBuilder(String.valueOf(dateFormat.format(date))).append(" ").append(timeFormat.format(date)).toString();
  }
  
  /**
   * Turns a path into the text shown to the user. Example: with external storage at "/mnt/sdcard"
   * on an unrooted device, "/mnt/sdcard/Music" becomes the sd_folder label followed by "/Music";
   * on a rooted device it stays unchanged.
   */
  public static String toDisplayPath(Context context, String path)
  {
    String sdPath = Environment.getExternalStorageDirectory().getPath();
    if (isAbsolutePath(path))
    {
      if ((path.startsWith(sdPath)) && (!com.android.mifileexplorer.helpers.FileHelper.isRooted()))
      {
        String sdFolderLabel = context.getString(R.string.sd_folder);
        int len = sdPath.length();
        path = new StringBuilder(String.valueOf(sdFolderLabel)).append(path.substring(len)).toString();
      }
    }
    else
    {
      // A non-absolute path is taken as a network URI, and a share must exist for its host. The
      // display path becomes the share's label followed by the URI path.
      NetworkEntry networkEntry = NetworkListController.getInstance().findShareByHost(path);
      String uriPath = Uri.parse(path).getPath();
      // An empty share label leaves the URI as it is; a URI with no path yields only the label.
      if (!TextUtils.isEmpty(networkEntry.label))
      {
        String basePath = "";
        if (!TextUtils.isEmpty(uriPath))
        	basePath = uriPath;
        path = new StringBuilder(String.valueOf(networkEntry.label)).append(basePath).toString();
      }
    }
    return path;
  }
  
  /**
   * Each line ends with "\n", the last one included, so "a\r\nb" becomes "a\nb\n".
   */
  public static String readStream(InputStream inputStream, String charsetName)
    throws IOException
  {
    return readLines(inputStream, charsetName, "\n");
  }

  /**
   * Returns "" for a null stream, and an unsupported charset name falls back to UTF-8. The stream
   * is read to its end and closed here, so callers cannot reuse it. An IOException from reading
   * propagates before the close calls run.
   */
  private static String readLines(InputStream inputStream, String charsetName, String lineSep)
    throws IOException
  {
    String result = "";
    if (inputStream != null)
    {
      InputStreamReader streamReader;
      try
      {
        streamReader = new InputStreamReader(inputStream, charsetName);
      }
      catch (UnsupportedEncodingException unsupportedEncodingException)
      {
        streamReader = new InputStreamReader(inputStream, "UTF-8");
      }
      BufferedReader bufferedReader = new BufferedReader(streamReader);
      StringBuilder builder = new StringBuilder();
      while (true)
      {
        String line = bufferedReader.readLine();
        if (line == null)
          break;
        builder.append(line).append(lineSep);
      }
      inputStream.close();
      bufferedReader.close();
      streamReader.close();
      result = builder.toString();
    }
    return result;
  }
  
  /**
   * An interrupt ends the sleep early and is swallowed, and the thread's interrupt status is left
   * cleared.
   */
  public static void sleep(long millis)
  {
    try
    {
      Thread.sleep(millis);
    }
    catch (InterruptedException e)
    {
    }
  }
  
  /**
   * The passed notification is only checked for null. A new one with vibration and auto-cancel is
   * built and posted under notificationId, replacing any earlier notification with that id.
   */
  public static void showNotification(Context context, Notification notification, int notificationId, Intent intent, String contentTitle, String contentText)
  {
    if (notification != null)
    {
      if (context == null)
    	  context = FileExplorerFragment.getInstance();
      
      NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      
      if (intent == null)
    	  intent = new Intent(context, FileExplorerFragment.class);
      
      // The pending intent uses request code 0 and no flags, so an existing one for an equal
      // intent is reused.
      intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
      Notification newNotification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
      newNotification.flags |= Notification.FLAG_AUTO_CANCEL;
      newNotification.defaults = (Notification.DEFAULT_VIBRATE | newNotification.defaults);
      newNotification.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);
      notificationManager.notify(notificationId, newNotification);
    }
  }
  
  /**
   * The tag is the title with spaces replaced by underscores, so "Copy done" gives "Copy_done".
   * iconId serves as both the icon and the id.
   */
  public static void showTickerNotification(Context context, Intent intent, String title, String contentText, int iconId)
  {
    sendNotification(context, intent, title, contentText, iconId, title.replace(" ", "_"));
  }
  
  // The id is used both as the notification icon and as the notification id.
  public static void sendNotification(Context context, Intent intent, String contentTitle, String contentText, int notificationId, String tag)
  {
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = new Notification(notificationId, contentText, System.currentTimeMillis());
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    notification.defaults = (Notification.DEFAULT_LIGHTS | notification.defaults);
    notification.tickerText = contentText;
    
    // Without an intent, tapping the notification opens the main screen with the extra "tab" set
    // to 1.
    if (intent == null)
    {
      intent = new Intent(context, FileExplorerFragment.class);
      intent.putExtra("tab", 1);
    }
    
    // FLAG_ONE_SHOT lets the pending intent be sent only once.
    notification.setLatestEventInfo(context, contentTitle, contentText, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT));
    // The tag and id together identify the notification, so posts with different titles do not
    // replace each other even when they share an id.
    notificationManager.notify(tag, notificationId, notification);
  }
  
  /**
   * Does nothing when the input method manager reports no active input. Hiding needs the view's
   * window token, so a view that is not attached to a window is skipped.
   */
  public static void toggleSoftKeyboard(Context context, View view, boolean show)
  {
    InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager.isActive())
      if (show)
      {
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
      }
      else if (view.getWindowToken() != null)
      {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
  }
  
  /**
   * An Integer message is read as a string resource id, as in showToast(ctx, R.string.confirm);
   * any other object is shown through toString. A null message shows nothing.
   */
  public static void showToast(Context context, Object message)
  {
    if (message != null)
    {
      String text = message.getClass() == Integer.class ? context.getString(Integer.parseInt(message.toString())) : message.toString();
      Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
  }
  
  /**
   * Can be called off the UI thread, because the toast is posted to the main instance's UI thread.
   * With no instance nothing is shown. The toast is long, unlike showToast's short one.
   */
  public static void postToast(Object message)
  {
  	if (message != null)
    {
      FileExplorerFragment fileExplorer = FileExplorerFragment.getInstance();
      if (fileExplorer != null)
    	  fileExplorer.runOnUiThread(new ShowToastRunnable(message, fileExplorer));
	  }
  }
  
  /**
   * A false result and any exception are both ignored, so the caller never learns whether the time
   * was set.
   */
  public static void setLastModified(String filePath, long lastModified)
  {
    try
    {
      new File(filePath).setLastModified(lastModified);
      return;
    }
    catch (Exception exception)
    {
    }
  }
  
  /**
   * Only the read-write mounted state counts; a read-only mount returns false.
   */
  public static boolean isSdCardMounted()
  {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }
  
  /**
   * A null uri gives false. A uri with no scheme, such as a bare "/sdcard/a", counts as a file
   * uri, and "FILE" matches because the check ignores case.
   */
  public static boolean isFileUri(Uri uri)
  {
    return (uri != null) && ((uri.getScheme() == null) || (uri.getScheme().equalsIgnoreCase("file")));
  }
  
  /**
   * path is a full path. The filter gets the parent directory and the last segment. A visible
   * name (isHidden false) must not start with '.' unless showHidden is true. The secure directory
   * path is always rejected.
   */
  public static boolean acceptFile(FilenameFilter filter, boolean showHidden, String path, boolean isHidden)
  {
    String name = getFileName(path);
    boolean result = ((filter == null) || ((filter != null) && (filter.accept(new File(getParentPath(path)), name))));
    // When isHidden is false the name must be non-empty, because charAt(0) is read.
    boolean shown = result && ((((!isHidden) && (name.charAt(0) != '.')) || (showHidden)));
    // A name reported as hidden passes only when showHidden is true. Example: "/sdcard/.nomedia"
    // with isHidden false and showHidden false is rejected because of its leading dot.
    boolean accepted = ((shown) && (!path.equals(secureDirPath)));
    return (result && accepted);
  }
 
  public static boolean isAbsolutePath(String path)
  {
    return (!TextUtils.isEmpty(path)) && ((path.startsWith("/")) || (path.startsWith("file:///")));
  }

  /**
   * Walks from path up through its parents, path itself included, comparing each to directory
   * while ignoring case. Example: directory "/mnt/sdcard" and path "/mnt/SDCARD/a/b" try
   * "/mnt/SDCARD/a/b" and "/mnt/SDCARD/a", then match "/mnt/SDCARD". The walk returns false at "/"
   * or when a relative path runs out of parents. A directory with a trailing slash matches only a
   * path spelled the same way.
   */
  public static boolean isUnderDirectory(String directory, String path)
  {
    for (String str = path; ; str = new File(str).getParent())
    {
      if (str == null)
        return false;
      if (str.equalsIgnoreCase(directory))
        return true;
      if (str.equals("/"))
        return false;
    }
  }
  
  public static String getSdCardPath()
  {
    return Environment.getExternalStorageDirectory().getPath();
  }
  
  /**
   * Uses 1024-based units. For MB and KB the decimal is dropped above 100 units: 1536 gives "1.5
   * KB", 157286400 gives "150 MB", and exactly 100 MB gives "100.0 MB" because the test is
   * strictly greater. GB always keeps one decimal. String.format uses the default locale, so the
   * decimal separator may be a comma. Negative sizes fall through to "%d B".
   */
  public static String formatSize(long size)
  {
    String str = null;
    if (size >= 1073741824L)
    {
      str = String.format("%.1f GB", Float.valueOf((float)size / 1.0737418E09F));
    }
    else if (size >= 1048576L)
    {
      float f = (float)size / 1048576.0F;
      if (f > 100.0F)
      {
        str = String.format("%.0f MB", Float.valueOf(f));
      }
      else
      {
        str = String.format("%.1f MB", Float.valueOf(f));
      }
    }
    else if (size >= 1024L)
    {
      float f = (float)size / 1024.0F;
      if (f > 100.0F)
      {
        str = String.format("%.0f KB", Float.valueOf(f));
      }
      else
      {
        str = String.format("%.1f KB", Float.valueOf(f));
      }
    }
    else
    {
      str = String.format("%d B", Long.valueOf(size));
    }
    return str;
  }
    
  /**
   * Returns "" when the package lookup throws.
   */
  public static String getVersionName(Context context)
  {
    String str = "";
    try
    {
      str = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (Exception exception)
    {
      Log.v("log", exception.getMessage());
    }
    return str;
  }
  
  /**
   * Upper-cases only the first character; strings shorter than 2 characters, such as "a", come
   * back unchanged.
   */
  public static String capitalize(String name)
  {
    if (name.length() >= 2)
    {
      String firstLetter = name.substring(0, 1);
      return new StringBuilder(String.valueOf(firstLetter.toUpperCase())).append(name.substring(1)).toString();
    }
    return name;
  }
  
  /**
   * Avoids a doubled separator: "/sdcard/" and "/sdcard" joined with "x" both give "/sdcard/x".
   */
  public static String joinPath(String fileParent, String fileName)
  {
    if (fileParent.endsWith(File.separator))
      return new StringBuilder(String.valueOf(fileParent)).append(fileName).toString();
    return new StringBuilder(String.valueOf(fileParent)).append(File.separator).append(fileName).toString();
  }
  
  public static FileItem getFileInfoByPath(String filepath)
  {
    return getFileInfo(new File(filepath));
  }
  
  /**
   * Builds the favorites in a fixed order. Primary storage comes first, then each other storage
   * labeled with its last path segment, then "/system" and "/data" on rooted devices, then
   * standard folders under primary storage. The folders are added without checking that they
   * exist.
   */
  public static List getFavorites(Context context)
  {
    List favorites = new ArrayList();
    
    String SD = Environment.getExternalStorageDirectory().getPath();
    favorites.add(new FavoriteItem(context.getString(R.string.favorite_sdcard), SD));
    
    // The primary path is skipped in this loop because it is already the first entry.
    Iterator iterator = StorageList.getStorages(true).iterator();
    
    while (iterator.hasNext())
    {
      StorageEntry storageEntry = (StorageEntry)iterator.next();
      if (!storageEntry.path.equals(SD))
      {
        String fileName = getFileName(storageEntry.path);
        favorites.add(new FavoriteItem(fileName, storageEntry.path));
      }
    }
    
    if (FileHelper.isRooted())
    {
      favorites.add(new FavoriteItem("System", "/system"));
      favorites.add(new FavoriteItem("Data", "/data"));
    }
    
    favorites.add(new FavoriteItem(context.getString(R.string.favorite_photo), joinPath(SD, "DCIM")));
    favorites.add(new FavoriteItem(context.getString(R.string.favorite_screen_cap), joinPath(SD, "MIUI/screen_cap")));
    favorites.add(new FavoriteItem(context.getString(R.string.favorite_ringtone), joinPath(SD, "MIUI/ringtone")));
    favorites.add(new FavoriteItem(context.getString(R.string.favorite_downloads), joinPath(SD, "download")));
    favorites.add(new FavoriteItem(context.getString(R.string.favorite_music), joinPath(SD, "Music")));
    favorites.add(new FavoriteItem(context.getString(R.string.favorite_movies), joinPath(SD, "Movies")));
    favorites.add(new FavoriteItem(context.getString(R.string.favorite_pictures), joinPath(SD, "Pictures")));
    
    return favorites;
  }
  
  /**
   * True only below Honeycomb and only when the MediaStore.OtherFile class loads; any failure to
   * load gives false.
   */
  public static boolean hasOtherFileStore()
  {
	  boolean result = false;
    try
    {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
      {
        Class.forName("android.provider.MediaStore$OtherFile");
        result = true;
      }
    }
	catch (Exception exception)
    {
    }
    return result;
  }
  
  /**
   * Returns the text after the last dot, lowercased: "a.TAR.GZ" gives "gz", and both "name" and
   * "name." give "". A dot in a directory part of a full path also counts, so pass a bare name.
   */
  public static String getExtension(String fileName)
  {
    String str = "";
    int lastDot = fileName.lastIndexOf('.');
    if (lastDot != -1)
      str = fileName.substring(lastDot + 1, fileName.length()).toLowerCase();
    return str;
  }
  
  /**
   * True only on Honeycomb or later, and only when MediaStore.Files loads; otherwise false.
   */
  public static boolean hasMediaFilesStore()
  {
	  boolean result = false;
    try
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      {
        Class.forName("android.provider.MediaStore$Files");
        result = true;
      }
    }
    catch (Exception exception)
    {
    }
    return result;
  }
  
  /**
   * Built on getTempDir, so the temp directory is created first. The folder is created on the
   * first call only; if it is deleted later, the cached path is still returned and the folder is
   * not recreated. The mkdirs result is not checked.
   */
  public static String getThumbsDir()
  {
    if (thumbsDir == null)
    {
      thumbsDir = new StringBuilder(String.valueOf(getTempDir())).append("/thumbs").toString();
      File thumbsFile = new File(thumbsDir);
      if (!thumbsFile.exists())
    	  thumbsFile.mkdirs();
    }
    return thumbsDir;
  }
  
  /**
   * Cuts at the last dot: "a.tar.gz" gives "a.tar", ".hidden" gives "", and a name without a dot
   * is returned unchanged.
   */
  public static String stripExtension(String filename)
  {
    String tempFile = filename;
    int lastDot = filename.lastIndexOf('.');
    if (lastDot != -1)
      tempFile = filename.substring(0, lastDot);
    return tempFile;
  }
  
  /**
   * The path and the directory are both fixed on the first call, using the external storage path
   * at that moment.
   */
  public static String getTempDir()
  {
    if (tempDir == null)
    {
      tempDir = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/Android/data/MiFileExplorer/temp").toString();
      File tempFile = new File(tempDir);
      if (!tempFile.exists()) 
    	  tempFile.mkdirs();
    }
    return tempDir;
  }
  
  /**
   * "/a/b" gives "/a", "/a" gives "/" because its slash is at index 0, "/a/" gives "/a", and a
   * string with no slash gives "/".
   */
  public static String getParentPath(String path)
  {
    int lastSlash = path.lastIndexOf('/');
    String parentPath = "/";
    if (lastSlash > 0)
      parentPath = path.substring(0, lastSlash);
    return parentPath;
  }
  
  /**
   * Returns the text after the last '/': "/a/b.txt" gives "b.txt", "/a/" gives "", and a string
   * with no slash gives "" rather than itself.
   */
  public static String getFileName(String path)
  {
    String filename;
    int lastSlash = path.lastIndexOf('/');
    if (lastSlash != -1)
      filename = path.substring(lastSlash + 1);
    else
      filename = "";
    return filename;
  }
  
  /**
   * Needs the main instance to exist, since it is used directly to get the system service. True
   * only when there is an active network and it reports itself connected.
   */
  public static boolean isNetworkConnected()
  {
    ConnectivityManager connectivityManager = (ConnectivityManager)FileExplorerFragment.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnected();
  }
  
  /**
   * Creates and acquires a new partial wake lock, which keeps the CPU running while the screen may
   * turn off. It does so only when no lock is held, so repeated calls before releaseWakeLock keep
   * a single lock. Needs the main instance to exist.
   */
  public static void acquireWakeLock()
  {
    if ((wakeLock == null) || (!wakeLock.isHeld()))
    {
      PowerManager powerManager = (PowerManager)FileExplorerFragment.getInstance().getSystemService(Context.POWER_SERVICE);
      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MiFileExplorer");
      wakeLock.acquire();
    }
  }
  
  /**
   * typeExt is lowercased, but the entries of MediaTypes.extensions are compared as stored, so
   * only lowercase entries can match. Every entry is checked, even after a match.
   */
  public static boolean isZipType(String typeExt)
  {
	  boolean result = false;
    String[] extensions = MediaTypes.extensions;
    int size = extensions.length;
    for (int i = 0; i < size; i++) {
      if (typeExt.toLowerCase().equals(extensions[i])) {
        result = true;
      }
    }
    return result;
  }
  
  /**
   * Releases once and clears the field, so a second call does nothing and the next acquireWakeLock
   * creates a new lock.
   */
  public static void releaseWakeLock()
  {
    if ((wakeLock != null) && (wakeLock.isHeld()))
    {
      wakeLock.release();
      wakeLock = null;
    }
  }

  /**
   * After a file operation: releases the wake lock and schedules the categories page's reload.
   */
  public static void onFilesChanged()
  {
    releaseWakeLock();
    FileExplorerFragment main = FileExplorerFragment.getInstance();
    // Only fragment 0 is refreshed, and only when it is a FileCategoryFragment; with no main
    // instance only the wake lock is released.
    if (main != null && main.getFragment(0) instanceof FileCategoryFragment)
      ((FileCategoryFragment)main.getFragment(0)).scheduleRefresh();
  }

  /**
   * The "settings_show_progress" setting; on when there is no main activity to read it from.
   */
  public static boolean isProgressEnabled()
  {
    FileExplorerFragment main = FileExplorerFragment.getInstance();
    // A missing key also reads as true.
    return main == null || PreferenceManager.getDefaultSharedPreferences(main)
        .getBoolean("settings_show_progress", true);
  }
}
