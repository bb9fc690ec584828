/*
 * Downloads an update APK over HTTP into the download folder on external storage, updating a
 * progress notification as bytes arrive. It then starts an ACTION_VIEW activity on the file with
 * the APK MIME type. The file is handed on only if hasSameSignatures matches it to the installed
 * app's certificates; otherwise it is deleted. I/O failures are printed and end the task silently.
 */
package com.android.mifileexplorer.helpers;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.MimeUtils;
import com.android.mifileexplorertl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class ApkDownloadTask implements Runnable {
	private final UpdateInfo info;
	private final Context context;

	ApkDownloadTask(UpdateInfo info, Context context) {
		super();
		this.info = info;
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			// target folder on external storage
			File targetFolder = new File(Environment.getExternalStorageDirectory() + "/download/");
			if (!targetFolder.exists()) {
				targetFolder.mkdirs();
			}
			// Spaces in the version name become underscores, so "2.1 beta" is saved as
			// "2.1_beta.apk"; an existing file of that name is overwritten by the FileOutputStream
			// below.
			File file = new File(targetFolder, info.versionName.replace(" ","_") + ".apk");

			// Get connection object to start download operation.
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(info.downloadUrl);
			HttpResponse response = client.execute(get);
			InputStream is = response.getEntity().getContent();
			long size = response.getEntity().getContentLength();
			Random r = new Random();
			// This one random id is passed to every progress update and to the final notification,
			// tying them to the same notification.
			int id = r.nextInt();
			
			Notification notification = null;
			FileOutputStream fos = new FileOutputStream(file);
			long downloadCount = 0;
			// The buffer is about one percent of the content length but never under 2048 bytes:
			// 1,000,000 bytes reads 10,000 at a time, while an unknown length of -1 gives 0 and
			// falls back to 2048.
			int bufferSize = Math.max((int) size / 100, 2048);
			byte[] buf = new byte[bufferSize];
			int read;
			while (true) {
				read = is.read(buf);
				if (read == -1) {
					break;
				}
				downloadCount += read;
				String msg = context.getString(R.string.downloading) + "...";
				// showProgressNotification gets back the notification it returned last time,
				// starting from null, once per buffer with downloadCount against size.
				notification = AppUtils.showProgressNotification(context, notification, id, null, msg,downloadCount, size);
				fos.write(buf, 0, read);
			}

			fos.flush();
			fos.close();
			is.close();

			// only hand over an apk signed with the same certificates as this app
			if (!hasSameSignatures(file)) {
				file.delete();
				return;
			}

			// Show notification (and install the apk)
			String mimetype = MimeUtils.getMimeType("apk");
			Intent intent = new Intent();
			// The context need not be an Activity, and starting an activity from a non-Activity
			// context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), mimetype);
			AppUtils.showNotification(context, notification, id, intent, context.getString(R.string.download_success),context.getString(R.string.download_setup));
			context.startActivity(intent);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * True only when the archive parses, has at least one signature, and its signature array
	 * equals the installed package's element by element in the same order; anything missing yields
	 * false.
	 */
	private boolean hasSameSignatures(File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
