/*
 * Holds one update entry as final fields, stored by the constructor exactly as given, in the same
 * order as the fields of the line.
 */
package com.android.mifileexplorer.helpers;

/**
 * One version file line "code|name|link|log|auto", also rebuilt from the update notification's
 * extras.
 */
final class UpdateInfo {
	final int versionCode;
	final String versionName;
	final String downloadUrl;
	final String changelog;
	/** 1: Update downloads the APK; otherwise it opens the forum link. */
	final int autoDownload;

	UpdateInfo(int versionCode, String versionName, String downloadUrl, String changelog, int autoDownload) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.downloadUrl = downloadUrl;
		this.changelog = changelog;
		this.autoDownload = autoDownload;
	}
}
