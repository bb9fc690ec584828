/*
 * Builds a mounted external-storage folder with nine files of known sizes in six folders,
 * registers the media store provider over it, and clears the program's database handle before
 * every test. Subclasses then call start to launch the main activity showing fragment 0, and read
 * its views through text, label and shown. settle and idleUntil pump the main looper while the
 * program's worker threads run, so results those threads post back to the UI are in place before
 * assertions.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.mifileexplorer.helpers.FileExplorerDatabase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import media.store.MediaStoreProvider;

/** Starts the program as the host would: storage mounted on a folder with one file per category, and
 * the media store over it. */
public abstract class MainTestBase {
	/**
	 * Static because write is static; each test's mount replaces it with a new temp folder.
	 */
	static File sd;
	FileExplorerFragment activity;
	View page;

	@Before
	public void mount() throws Exception {
		// The sizes below are counts of zero bytes, so each folder's total is a known sum; Music,
		// for example, is 300 + 200 = 500.
		sd = Files.createTempDirectory("sd").toFile();
		write("Music/a.mp3", 300);
		write("Music/b.ogg", 200);
		write("Movies/v.mp4", 1000);
		write("DCIM/p.jpg", 50);
		write("Documents/d.txt", 10);
		write("Download/z.zip", 70);
		write("Download/app.apk", 90);
		write("misc/other.bin", 5000);
		write("misc/x.abc", 7);
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// A fresh process: no database yet (so the default favourites are seeded).
		freshDatabase();
	}

	static void freshDatabase() throws Exception {
		// The field is static, so passing null as the target sets the class's own value; the next
		// use must open the database anew. A renamed field makes this throw NoSuchFieldException.
		Field db = FileExplorerDatabase.class.getDeclaredField("database");
		db.setAccessible(true);
		db.set(null, null);
	}

	static void write(String path, int size) throws IOException {
		File f = new File(sd, path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[size]);
		}
	}

	/** Lets the worker threads finish and runs what they posted. */
	static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// A do-while, so even settle(0) idles the looper twice with one 20 ms sleep in between.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Settles until done holds; fails after some seconds. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Each round sleeps at least 20 ms, so 500 rounds allow roughly ten seconds before the
		// assertion fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			settle(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	void start(Intent intent) throws InterruptedException {
		// Setting the class here lets callers pass a bare intent that holds only extras such as
		// the tab.
		intent.setClass(RuntimeEnvironment.getApplication(), FileExplorerFragment.class);
		activity = Robolectric.buildActivity(FileExplorerFragment.class, intent).setup().get();
		page = activity.getFragment(0).getView();
		settle(400);
	}

	String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	String label(int title, long size) {
		return activity.getString(title) + ": " + AppUtils.formatSize(size);
	}

	boolean shown(int id) {
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	FileCategoryFragment categories() {
		return (FileCategoryFragment) activity.getFragment(0);
	}

	/**
	 * Column 1 is read as a file path and only its last segment is kept; the cursor is closed
	 * here, so callers must not reuse it.
	 */
	static List<String> names(Cursor c) {
		List<String> names = new ArrayList<>();
		while (c.moveToNext()) {
			names.add(new File(c.getString(1)).getName());
		}
		c.close();
		return names;
	}

}
