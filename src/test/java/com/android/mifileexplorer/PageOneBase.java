package com.android.mifileexplorer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.android.mifileexplorertl.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Storage on a temp folder, the program started on page 1, rows picked by name. */
abstract class PageOneBase {
	File sd;
	FileExplorerFragment activity;
	ConflictPolicy page;

	@Before
	public void mount() throws IOException {
		sd = Files.createTempDirectory("sd").toFile();
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn.register();
		FileExplorerFragment.clearExitFlag();
	}

	File write(String path, String text) throws IOException {
		File f = new File(sd, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	void open() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileExplorerFragment.class).putExtra("tab", 1);
		activity = Robolectric.buildActivity(FileExplorerFragment.class, intent).setup().get();
		page = (ConflictPolicy) activity.getFragment(1);
		loaded();
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	void loaded() throws InterruptedException {
		idleUntil(() -> !page.loadThread.isAlive());
	}

	FileItem item(String name) {
		for (Object o : page.items) {
			if (((FileItem) o).name.equals(name)) {
				return (FileItem) o;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Ticks the row's checkbox, then presses an operation button of page 1. */
	void apply(String name, int button) {
		page.adapter.getView(page.items.indexOf(item(name)), null, page.listView)
				.findViewById(R.id.file_checkbox).performClick();
		page.getView().findViewById(button).performClick();
	}

	/** Waits for a notification whose ticker is the given string. */
	void notified(int text) throws InterruptedException {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		String expected = activity.getString(text);
		idleUntil(() -> {
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				if (expected.equals(String.valueOf(n.tickerText))) {
					return true;
				}
			}
			return false;
		});
	}
}
