/*
 * Installs APK files using state kept in static fields. installPackages stores the context and
 * package manager, sets installing, and runs InstallRunnable over a copy of the list on a new
 * thread; installItem and openInstaller rely on those fields, so installPackages must run first.
 * installItem tries a direct install and posts a notification on success, or clears installing and
 * opens the system installer.
 */
package com.android.mifileexplorer.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.FileItem;
import com.android.mifileexplorertl.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PackageInstaller {
	private static Context context;
	private static PackageManager packageManager;
	
	/**
	 * Read by InstallRunnable before each item; once false, the remaining items go to the system
	 * installer.
	 */
	static boolean installing;

	public static void installPackages(final List files, final Context ctx) {
		installing = true;
		context = ctx;
		packageManager = context.getPackageManager();
		Thread thread = new Thread(new InstallRunnable(new ArrayList(files)));
		thread.start();
	}

	public final static boolean installItem(final FileItem file) {
		boolean done = false;
		// The space-replaced path is used only for the install command; isInstalled and
		// openInstaller use the original path.
		String localPath = file.path.replace(" ", "_");
		String displayName = file.name;
		try {
			if (FileHelper.installPackage(localPath)) {
				done = true;
				// The launch intent is looked up by the archive's package name. The notification
				// intent stays null when no activity resolves for it.
				PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.path, 0);
				Intent installedApkIntent = archiveInfo == null ? null : packageManager.getLaunchIntentForPackage(archiveInfo.packageName);
				if (installedApkIntent != null) {
					List<ResolveInfo> activities = packageManager.queryIntentActivities(installedApkIntent, 0);
					if (activities == null || activities.size() == 0) { installedApkIntent = null; }
				}
				String title = context.getString(R.string.install_successful);
				AppUtils.showTickerNotification(context, installedApkIntent, displayName, title,
						R.drawable.stat_sys_install_complete);
			}
			// Fall back to the system installer for the rest of the queue
			if (!done) {
				installing = false;
				openInstaller(file);
			}
			// Returns true only when the package named in the archive is installed afterwards; any
			// exception from the steps above returns false.
			if (isInstalled(file.path)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private final static boolean isInstalled(String path) {
		try {
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			// A package that is not installed makes getPackageInfo throw NameNotFoundException,
			// reported as false.
			String packageName = archiveInfo.packageName;
			PackageInfo installedInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
			if (installedInfo != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return false;
	}

	static void openInstaller(final FileItem file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri fileUri = Uri.fromFile(new File(file.path));
		// The explicit component sends the APK straight to the system package installer activity
		// instead of letting the system choose a handler; the stored context starts it from the
		// worker thread.
		intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
		intent.setComponent(new ComponentName("com.android.packageinstaller",
				"com.android.packageinstaller.PackageInstallerActivity"));
		context.startActivity(intent);
	}

}
