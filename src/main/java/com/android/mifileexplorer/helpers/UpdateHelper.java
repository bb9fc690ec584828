/*
 * Fetches a remote changelog and, when its version code is newer, posts a notification whose
 * intent carries the update's fields as extras. When that intent comes back, showUpdateChangelog
 * rebuilds the UpdateInfo from the same extras and shows a dialog whose update button runs
 * UpdateClickListener. The extra keys written and read here must stay in step. Both methods take
 * FileExplorerFragment.getInstance() as their context, and checkForUpdate makes a blocking HTTP
 * request.
 */
package com.android.mifileexplorer.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.FileExplorerFragment;
import com.android.mifileexplorertl.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateHelper extends Activity {
	/**
	 * True only when a notification was posted: with installed code 41 and remote code 42 it
	 * posts, while no network, a failed fetch or a remote code of 41 or less return false.
	 */
	public static boolean checkForUpdate() {
		if (!AppUtils.isNetworkConnected())
			return false;

		Context fileExplorerFragment = FileExplorerFragment.getInstance();
		int currVersion = AppUtils.getVersionCode(fileExplorerFragment);
		UpdateInfo newVerInfo = fetchRemoteUpdateInfo();
		if (newVerInfo == null) {
			return false;
		}

		if (currVersion < newVerInfo.versionCode) {
			Intent intent = new Intent(fileExplorerFragment,FileExplorerFragment.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// This flag is what showUpdateChangelog checks before it reads the other extras.
			intent.putExtra("auto_update", true);
			intent.putExtra("code", newVerInfo.versionCode);
			intent.putExtra("name", newVerInfo.versionName);
			intent.putExtra("link", newVerInfo.downloadUrl);
			intent.putExtra("log", newVerInfo.changelog);
			intent.putExtra("auto", newVerInfo.autoDownload);
			AppUtils.sendNotification(fileExplorerFragment, intent,
					fileExplorerFragment.getString(R.string.update),
					fileExplorerFragment.getString(R.string.auto_update_msg),
					R.drawable.icon, "UpdateHelper");
			return true;
		}
		return false;
	}

	/**
	 * Shows the changelog dialog if the intent carries update info.
	 */
	public static boolean showUpdateChangelog(Intent intent) {
		// Missing int extras read back as 0 and missing strings as null, so an intent without the
		// flag returns false before any UI is touched.
		Bundle extras = intent.getExtras();
		if (extras == null || !extras.getBoolean("auto_update"))
			return false;

		FileExplorerFragment activity = FileExplorerFragment.getInstance();
		UpdateInfo updateInfo = new UpdateInfo(extras.getInt("code"), extras
				.getString("name"), extras
				.getString("link"), extras
				.getString("log"), extras
				.getInt("auto"));

		// Only the update button acts; "later" gets NoOpClickListener, so the dialog just closes.
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(
				R.string.changelog).setMessage(
				updateInfo.versionName + "\r\n" + updateInfo.changelog + "\r\n").setPositiveButton(
				R.string.update, new UpdateClickListener(updateInfo, activity))
				.setNegativeButton(R.string.later, new NoOpClickListener())
				.create();
		dialog.show();

		return true;
	}

	/**
	 * Returns null on any failure, including network errors, fewer than five fields, or a
	 * non-numeric code or auto field.
	 */
	private static UpdateInfo fetchRemoteUpdateInfo() {
		try {
			Calendar c = new GregorianCalendar();
			HttpClient httpClient = new DefaultHttpClient();
			// The server base comes from the settings_update_server preference. The year, month,
			// day, hour and minute are appended with no separators, so the query changes each
			// minute; Calendar.MONTH counts from zero.
			String queryString = PreferenceManager.getDefaultSharedPreferences(FileExplorerFragment.getInstance())
					.getString("settings_update_server", "https://updates.example")
					+ "/mi_file_explorer/changelog_new_version.txt?v="
					+ c.get(Calendar.YEAR) + c.get(Calendar.MONTH)
					+ c.get(Calendar.DATE) + c.get(Calendar.HOUR_OF_DAY)
					+ c.get(Calendar.MINUTE);
			HttpGet request = new HttpGet(queryString);
			HttpResponse response = httpClient.execute(request);
			InputStream is = response.getEntity().getContent();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int size;
			while (true) {
				size = is.read(buf);
				if (size == -1)
					break;
				stream.write(buf, 0, size);
			}
			String text = stream.toString();
			// response fields: code|name|link|log|auto
			String[] info = text.split("([|]+)");
			UpdateInfo ret = new UpdateInfo(Integer.parseInt(info[0]),info[1], info[2],info[3], Integer.parseInt(info[4]));
			stream.flush();
			stream.close();
			is.close();
			return ret;
		} catch (MalformedURLException e) {
			Log.e("UpdateHelper", "Error." + e.getMessage());
		} catch (IOException e) {
			Log.e("UpdateHelper", "Error." + e.getMessage());
		} catch (Exception e) {
			Log.e("UpdateHelper", "Error." + e.getMessage());
		}
		return null;
	}
}
