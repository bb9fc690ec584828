/*
 * Installs each listed APK on a worker thread.
 */
package com.android.mifileexplorer.helpers;

import com.android.mifileexplorer.FileItem;

import java.util.List;

final class InstallRunnable implements Runnable {
	private final List items;

	InstallRunnable(List items) { this.items = items; }

	@Override
	public final void run() {
		for (FileItem item : (List<FileItem>) items) {
			// installItem clears the installing flag on a failed install, so every later item in
			// the list goes to the system installer.
			if (FileHelper.canInstall() && PackageInstaller.installing) {
				PackageInstaller.installItem(item);
			} else {
				PackageInstaller.openInstaller(item);
			}
		}
	}
}
