/*
 * Tests the update flow against a FolderHttpServer that serves a fresh temp folder. Its URL goes
 * into settings_update_server before each test, and the server is stopped after it. A
 * pipe-separated version file in that folder drives the check. A newer code posts a notification
 * whose intent carries the fields. Delivering that intent shows a changelog whose Update button
 * downloads the APK into download/ on the card. Whether the package manager shadow reports the
 * archive signed like the app decides between starting the installer and deleting the file.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.mifileexplorer.helpers.UpdateHelper;
import com.android.mifileexplorertl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

import update.server.FolderHttpServer;

/** Update check, changelog and APK download, against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends PageOneBase {
	/**
	 * Folder the server publishes; tests put the version file and APKs in it.
	 */
	File served;
	FolderHttpServer server;
	NotificationManager nm;

	@Before
	public void serve() throws Exception {
		served = Files.createTempDirectory("updates").toFile();
		server = new FolderHttpServer(served, 0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("settings_update_server", server.getUrl()).commit();
		nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The fields, as the intent extras in the first test show, are code|name|link|log|auto.
	 */
	void version(String line) throws Exception {
		File f = new File(served, "mi_file_explorer/changelog_new_version.txt");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), line.getBytes());
	}

	/** Delivers the intent to the running program and presses Update on the changelog shown. */
	AlertDialog changelogUpdate(Intent intent) {
		// newIntent hands the intent to the running activity, which answers it with the changelog
		// dialog pressed below.
		controller.newIntent(intent);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted, so the download has started by the time this
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/**
	 * True once any notification with the notification_progress custom layout has been posted.
	 */
	boolean progressPosted() {
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (n.contentView != null && n.contentView.getLayoutId() == R.layout.notification_progress) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void newerVersionNotifiesShowsChangelogAndInstallsSignedApk() throws Exception {
		version("99|v 9.9|" + server.getUrl() + "/app.apk|Faster lists|1");
		// After the download the local copy is checked for exactly these 50000 bytes.
		Files.write(new File(served, "app.apk").toPath(), new byte[50000]);
		start(new Intent());
		idleUntil(() -> shadowOf(nm).getNotification("UpdateHelper", R.drawable.icon) != null);
		Notification n = shadowOf(nm).getNotification("UpdateHelper", R.drawable.icon);
		assertEquals(activity.getString(R.string.auto_update_msg), n.tickerText.toString());
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(intent.getBooleanExtra("auto_update", false));
		assertEquals(99, intent.getIntExtra("code", 0));
		assertEquals("v 9.9", intent.getStringExtra("name"));
		assertEquals(server.getUrl() + "/app.apk", intent.getStringExtra("link"));
		assertEquals("Faster lists", intent.getStringExtra("log"));
		assertEquals(1, intent.getIntExtra("auto", 0));

		// The host answers that the downloaded archive is signed like the installed app.
		File apk = new File(sd, "download/v_9.9.apk");
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		Signature[] signatures = { new Signature("0a0b0c") };
		// The installed package and the archive report the same signature, so the install step is
		// reached.
		pm.getInternalMutablePackageInfo(activity.getPackageName()).signatures = signatures;
		PackageInfo archive = new PackageInfo();
		archive.signatures = signatures;
		pm.setPackageArchiveInfo(apk.getPath(), archive);

		AlertDialog dialog = changelogUpdate(intent);
		assertEquals(activity.getString(R.string.changelog), shadowOf(dialog).getTitle().toString());
		// The changelog message joins the name and the log with CRLF.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("v 9.9\r\nFaster lists"));
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals(50000, apk.length());
		// The progress notification's place is taken by the "downloaded" one, which a tap clears.
		idleUntil(() -> {
			for (Notification done : shadowOf(nm).getAllNotifications()) {
				if (activity.getString(R.string.download_success).equals(String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
					// FLAG_AUTO_CANCEL is what makes a tap clear the notification.
					assertTrue((done.flags & Notification.FLAG_AUTO_CANCEL) != 0);
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void unsignedApkIsDeletedAndAutoZeroOpensTheLink() throws Exception {
		// No version file exists here, so the intent with auto=1 is built by hand rather than
		// taken from a notification.
		Files.write(new File(served, "other.apk").toPath(), new byte[3000]);
		start(new Intent());
		Intent intent = new Intent().putExtra("auto_update", true).putExtra("code", 5).putExtra("name", "v5")
				.putExtra("link", server.getUrl() + "/other.apk").putExtra("log", "x").putExtra("auto", 1);
		changelogUpdate(intent);
		File apk = new File(sd, "download/v5.apk");
		// No archive info was registered for this path, so after the progress notification the
		// file is deleted and no installer starts.
		idleUntil(() -> progressPosted() && !apk.exists());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With auto 0, Update opens a VIEW on a fixed host instead of downloading the link extra.
		changelogUpdate(intent.putExtra("auto", 0));
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("forum.xda-developers.com", link.getData().getHost());
	}

	@Test
	public void lowerCodeOrUnreadableVersionFilePostsNothing() throws Exception {
		version("0|v 0|" + server.getUrl() + "/app.apk|Old|1");
		start(new Intent());
		// Code 0 is not newer, so the check answers false; a line with no fields also gives false
		// rather than an error, and neither posts a notification.
		assertFalse(UpdateHelper.checkForUpdate());
		version("no version here");
		assertFalse(UpdateHelper.checkForUpdate());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
