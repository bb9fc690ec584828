/*
 * Builds zip archives from FileItem paths and posts ticker notifications for compression and
 * extraction results. compressFiles opens one ZipOutputStream in the destination folder and hands
 * each item to addFileToZip, which recurses through addDirToZip for folders so that entries keep
 * the folder structure under each item's own name. Extraction is only started here, on a new
 * thread that runs ArchiveExtractTask. Both notification helpers treat status 1 as success and any
 * other value as failure.
 */
package com.android.mifileexplorer.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.FileExplorerFragment;
import com.android.mifileexplorer.FileItem;
import com.android.mifileexplorertl.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ArchiveHelper {

  /**
   * Any status other than 1 gives the failure text and the platform warning icon. The intent
   * reopens FileExplorerFragment on tab 1 at the given uri.
   */
  public static void showExtractResult(final Activity activity,
                                       final Uri uri,
                                       final String title,
                                       final int status) {
    final Intent intent = new Intent(activity, FileExplorerFragment.class);
    intent.putExtra("tab", 1);
    intent.setData(uri);
    final String text = activity.getString(status == 1? R.string.extract_successful : R.string.extract_failed);
    final int icon = status == 1? R.drawable.stat_sys_install_complete : android.R.drawable.stat_sys_warning;
    AppUtils.showTickerNotification(activity, intent, title, text, icon);
  }
  
  public static void extractInBackground(final FileItem item, final Activity activity) {
    new Thread(new ArchiveExtractTask(item, activity)).start();
  }

  /**
   * parent and name are joined with no separator, so parent must already end with one, as in
   * "/sdcard/out/" + "docs". An existing directory is left as it is.
   */
  static void createDirectory(String parent, String name) {
    File dir = new File(parent + name);
    if(!dir.isDirectory()) {
      dir.mkdirs();
    }
  }

  /**
   * srcFile is a file or folder on disk, and path is the folder prefix inside the archive, empty
   * for top-level items. For example, path "A/B" with srcFile "/sdcard/A/B/c.txt" gives the entry
   * "A/B/c.txt"; with no slash in srcFile, the whole string becomes the name.
   */
  private static void addFileToZip(String path, String srcFile, ZipOutputStream zip)
                                   throws IOException {
    final int BUFFER = 2048;
    File folder = new File(srcFile);
    if(folder.isDirectory()) {
      addDirToZip(path, srcFile, zip);
    } else {
      byte[] data = new byte[BUFFER];
      int read;
      String name = srcFile.substring(srcFile.lastIndexOf("/") + 1);
      ZipEntry entry = new ZipEntry(path.equals("") ? name : path + "/" + name);
      final FileInputStream fi = new FileInputStream(srcFile);
      final BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
      zip.putNextEntry(entry);
      try {
        while((read = origin.read(data, 0, BUFFER)) != -1) {
          zip.write(data, 0, read);
        }
      } finally {
        origin.close();
      }
    }
  }

  /**
   * Every item is added at the archive root, so a folder item "/sdcard/Music" adds entries such as
   * "Music/a.mp3". Any exception, including one from opening the output file, is logged, shown as
   * a failure under the possibly extended title, and returned as false.
   */
  public static boolean compressFiles(final List<FileItem> items,
                                      final Activity activity,
                                      String title,
                                      final String dest) {
    try {
      // ".zip" is appended only when AppUtils.isZipType rejects the title's extension.
      if(!AppUtils.isZipType(AppUtils.getExtension(title))) {
        title += ".zip";
      }
      final File fileZip = new File(dest, title);
      final FileOutputStream fileOut = new FileOutputStream(fileZip);
      final ZipOutputStream out = new ZipOutputStream(fileOut);
      for(final FileItem item : items) {
        Log.v("Compress", "Adding: " + item.path);
        addFileToZip("", item.path, out);
      }
      out.flush();
      out.close();
      showCompressResult(activity, Uri.parse(fileZip.getParent()), fileZip.getName(), 1);
      return true;
    } catch (final Exception e) {
      Log.e("Compress", "zip", e);
      showCompressResult(activity, null, title, 0);
      return false;
    }
  }

  /**
   * A null filePath, as passed on failure, gives a notification with no intent.
   */
  private static void showCompressResult(final Activity activity, final Uri filePath, final String fileName, final int status) {
    Intent intent = null;
    if(filePath != null) {
      intent = new Intent(activity, FileExplorerFragment.class);
      intent.putExtra("tab", 1);
      intent.setData(filePath);
    }

    final String text = activity.getString(status == 1? R.string.compress_successful : R.string.compress_failed);
    final int icon = status == 1? R.drawable.stat_sys_install_complete : android.R.drawable.stat_sys_warning;
    AppUtils.showTickerNotification(activity, intent, fileName, text, icon);
  }

  /**
   * Each child is passed on with the prefix extended by this folder's own name, which rebuilds the
   * relative paths. An empty folder adds no entry. A null listing throws, and compressFiles
   * reports that as a failure.
   */
  private static void addDirToZip(String path, String srcFolder,
                                  ZipOutputStream zip)
                                  throws IOException {
    File folder = new File(srcFolder);
    for(String fileName : folder.list()) {
      if(path.equals("")) {
        addFileToZip(folder.getName(), srcFolder + "/" + fileName, zip);
      } else {
        addFileToZip(path + "/" + folder.getName(), srcFolder + "/" + fileName, zip);
      }
    }
  }
}
