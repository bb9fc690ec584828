/*
 * Gives each test its own mounted temp folder and starts the main activity on tab 1, whose
 * fragment is held as page. Every action then waits on page's load thread or operation dialog
 * before the test checks results. Rows are found by name in page.items, and row views are built
 * from the adapter so their checkboxes can be clicked. menu, type and notified drive the options
 * menu, the text input dialog and the notification manager through Robolectric shadows.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.android.mifileexplorertl.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import media.store.MediaStoreProvider;

/** Storage on a temp folder, the program started on page 1, rows picked by name. */
abstract class PageOneBase {
	/**
	 * Unlike MainTestBase.sd this belongs to the instance; mount gives each test a new temp
	 * folder.
	 */
	File sd;
	ActivityController<FileExplorerFragment> controller;
	FileExplorerFragment activity;
	/**
	 * Fragment 1 cast to ConflictPolicy; tests read its items, adapter, listView, browser and
	 * loadThread directly.
	 */
	ConflictPolicy page;

	@Before
	public void mount() throws IOException {
		sd = Files.createTempDirectory("sd").toFile();
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	File write(String path, String text) throws IOException {
		File f = new File(sd, path);
		f.getParentFile().mkdirs();
		// Files.write replaces an existing file, so writing the same path twice leaves only the
		// second text.
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	String read(String path) throws IOException {
		File f = new File(sd, path);
		// A missing file fails with the path as message instead of an IOException from the read.
		assertTrue(path, f.exists());
		return new String(Files.readAllBytes(f.toPath()));
	}

	void start(Intent intent) throws InterruptedException {
		intent.setClass(RuntimeEnvironment.getApplication(), FileExplorerFragment.class);
		controller = Robolectric.buildActivity(FileExplorerFragment.class, intent).setup();
		activity = controller.get();
		// Assigned before loaded, which reads page's load thread.
		page = (ConflictPolicy) activity.getFragment(1);
		loaded();
	}

	void open() throws InterruptedException {
		start(new Intent().putExtra("tab", 1));
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds with 10 ms sleeps, about ten seconds; once the condition holds, the
		// looper is idled once more so work posted by the finishing thread runs before the caller
		// asserts.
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

	/** The file operation has ended and the folder is listed again. */
	void finished() throws InterruptedException {
		// Both must hold: the operation dialog is cleared and the listing thread that follows is
		// no longer alive.
		idleUntil(() -> page.browser.operationDialog == null && !page.loadThread.isAlive());
	}

	List<String> names() {
		List<String> names = new ArrayList<>();
		for (Object o : page.items) {
			names.add(((FileItem) o).name);
		}
		// List.remove drops only the first entry with this name.
		names.remove("Android");
		return names;
	}

	FileItem item(String name) {
		for (Object o : page.items) {
			if (((FileItem) o).name.equals(name)) {
				return (FileItem) o;
			}
		}
		// The first match wins; a name not listed fails the test with this message.
		throw new AssertionError(name + " not listed");
	}

	View rowView(String name) {
		// The view is built fresh by the adapter for that row rather than taken from the screen,
		// so no layout pass is needed.
		return page.adapter.getView(page.items.indexOf(item(name)), null, page.listView);
	}

	void select(String name) {
		rowView(name).findViewById(R.id.file_checkbox).performClick();
	}

	void press(int id) {
		page.getView().findViewById(id).performClick();
	}

	/** Ticks the row's checkbox, then presses an operation button of page 1. */
	void apply(String name, int button) {
		select(name);
		press(button);
	}

	void tap(String name) throws InterruptedException {
		// The list gets a null view and the row's position; loaded then waits for whatever listing
		// the tap started.
		page.listView.performItemClick(null, page.items.indexOf(item(name)), 0);
		loaded();
	}

	void menu(int id) {
		menu(activity, id);
	}

	/** Lays the window out on a 480x800 screen, so that lists have their rows as children. */
	static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** Opens the options menu of the page on screen and taps the item. */
	static void menu(Activity activity, int id) {
		// PopupMenu only supplies an empty Menu; the activity fills it and prepares it as for the
		// options panel, so item visibility follows the page's current state.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		// Fails if the item is hidden for the page shown, before the item is tapped.
		assertTrue(menu.findItem(id).isVisible());
		menu.performIdentifierAction(id, 0);
	}

	/** Types text into the latest text input dialog and presses OK. */
	void type(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.text)).setText(text);
		d.findViewById(R.id.ok).performClick();
	}

	/** Waits for a notification whose ticker is the given string. */
	void notified(int text) throws InterruptedException {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		String expected = activity.getString(text);
		idleUntil(() -> {
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				// String.valueOf keeps a notification without a ticker from throwing a
				// NullPointerException.
				if (expected.equals(String.valueOf(n.tickerText))) {
					return true;
				}
			}
			return false;
		});
	}
}
