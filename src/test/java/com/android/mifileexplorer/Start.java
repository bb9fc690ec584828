/*
 * Boots the file explorer activity under Robolectric with native graphics so a person can look at
 * the result; nothing is checked. The order matters: external storage, StatFs figures, the media
 * provider and the update-server preference are all set before the activity is built, so its setup
 * sees them. The intent is built from system properties, and the main looper is idled for a while.
 * Then the window is laid out at 480x800, its visible texts are printed and a PNG of it is
 * written.
 */
package com.android.mifileexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import media.store.MediaStoreProvider;
import update.server.FolderHttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Starts the program as the host would (not part of the test suite; run it with
 * `mvn -q test -Dtest=Start`, see README): mounts external storage on a folder, registers the
 * media-store stand-in, starts FileExplorerFragment with an optional intent, prints the texts on
 * screen and saves a PNG of it.
 * Options (system properties): storage=DIR, tab=N, data=PATH, extras=key=value,key=value,
 * wait=SECONDS, png=FILE, updates=DIR (the folder the update-server stand-in serves).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		String storage = System.getProperty("storage", "");
		// With no storage property a fresh temp folder is used, so each such run starts from an
		// empty card.
		File dir = storage.isEmpty() ? Files.createTempDirectory("sdcard").toFile() : new File(storage);
		dir.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Sizes are given in 4096-byte blocks, so a 500 GB disk gives about 122 million blocks;
		// the int casts hold up to 2^31 blocks, that is 8 TiB.
		ShadowStatFs.registerStats(dir, (int) (dir.getTotalSpace() / 4096), (int) (dir.getFreeSpace() / 4096),
				(int) (dir.getUsableSpace() / 4096));
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// The update check asks the update-server stand-in, serving the folder -Dupdates names.
		String updates = System.getProperty("updates", "");
		FolderHttpServer updateServer = new FolderHttpServer(updates.isEmpty()
				? Files.createTempDirectory("updates").toFile() : new File(updates), 0);
		// Written before the activity exists, so the update check that runs during startup already
		// reads this server's URL.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("settings_update_server", updateServer.getUrl()).commit();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileExplorerFragment.class);
		if (System.getProperty("tab") != null) {
			intent.putExtra("tab", Integer.parseInt(System.getProperty("tab")));
		}
		if (System.getProperty("data") != null) {
			intent.setData(Uri.fromFile(new File(System.getProperty("data"))));
		}
		// Each comma-separated pair is split at its first '=', so "a=b=c" puts "b=c" under a; an
		// empty pair or one starting with '=' is skipped, and every extra is a String.
		for (String pair : System.getProperty("extras", "").split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		FileExplorerFragment activity = Robolectric.buildActivity(FileExplorerFragment.class, intent)
				.setup().visible().get();
		// Idles the main looper every 50 ms until the wait (2 seconds by default) runs out, so
		// work posted back to the main thread lands before the screen is read.
		long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("wait", "2"));
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		View root = activity.getWindow().getDecorView();
		// Measured and laid out by hand at exactly 480x800, so the text walk and the bitmap below
		// see the same fixed geometry.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		StringBuilder texts = new StringBuilder("Texts on screen:\n");
		collectTexts(root, texts);
		System.out.println(texts);

		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("png", "target/start.png"));
		// getAbsoluteFile gives a bare name such as "x.png" a parent folder; the relative File
		// alone would return null there.
		png.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
		updateServer.stop();
	}

	/**
	 * Walks the tree depth first and appends each shown, non-empty TextView on its own indented
	 * line; a view that is not shown returns early, skipping its whole subtree.
	 */
	private static void collectTexts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Of the pager's pages, only the one in view.
				if (!(view instanceof ViewPager) || group.getChildAt(i).getLeft() == view.getScrollX()) {
					collectTexts(group.getChildAt(i), out);
				}
			}
		}
	}
}
