/*
 * Drives the text editor and the large-file reader through the file list, using helpers inherited
 * from NetworkTestBase such as write, open, tap and idleUntil. edit taps a file, checks that the
 * recorded VIEW intent resolves to TextEditorActivity and builds that activity itself. loaded
 * waits for the editor's text, and typeAndLeave appends text, presses Back and clicks a
 * save-dialog button. chooseEncoding picks a list index from the encoding menu dialog. Both
 * activities keep the chosen encoding in a static field, so @Before resets it for each test.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.mifileexplorer.activities.TextEditorActivity;
import com.android.mifileexplorer.activities.TextReaderActivity;
import com.android.mifileexplorertl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The text editor and the reader of large files. */
@RunWith(RobolectricTestRunner.class)
public class TextEditorTest extends NetworkTestBase {
	/**
	 * Position of GBK in the encoding list, which is the item index chooseEncoding clicks; it is
	 * -1 if the list has no GBK.
	 */
	static final int GBK = Arrays.asList(EncodingList.encodings).indexOf("GBK");

	@Before
	public void defaultEncodings() throws Exception {
		// Reset by reflection because the static field outlives an activity; otherwise a GBK
		// choice made by one test would decide how the next one reads its files.
		for (Class<?> c : new Class<?>[] { TextEditorActivity.class, TextReaderActivity.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("encoding");
			f.setAccessible(true);
			f.set(null, "UTF-8");
		}
	}

	/** Taps the file in page 1 and starts the activity the host resolves for its VIEW intent. */
	TextEditorActivity edit(String name) throws InterruptedException {
		tap(name);
		// The tap only records the intent in the shadow, so the test checks where the manifest
		// sends it and then starts the editor by hand.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(TextEditorActivity.class.getName(),
				activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		return Robolectric.buildActivity(TextEditorActivity.class, view).setup().get();
	}

	static EditText editor(Activity a) {
		return (EditText) a.findViewById(R.id.text_editor);
	}

	static void loaded(Activity a, String text) throws InterruptedException {
		// Waits for exactly this text, which waits out the background load and checks its result
		// in one step.
		idleUntil(() -> text.equals(editor(a).getText().toString()));
	}

	/** Types at the end, then Back and the save dialog's button. */
	static void typeAndLeave(Activity a, String more, int button) throws InterruptedException {
		editor(a).getText().append(more);
		// The title ends with " *" once the text was changed; asserting it here makes a missed
		// edit fail before Back is pressed.
		assertTrue(((TextView) a.findViewById(R.id.title)).getText().toString().endsWith(" *"));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// BUTTON_POSITIVE saves and BUTTON_NEGATIVE discards; in both cases the activity finishes,
		// which the next line waits for.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idleUntil(a::isFinishing);
	}

	static void chooseEncoding(Activity a, int which) {
		shadowOf(a).clickMenuItem(R.string.encoding);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void editSaveAndDiscardLocalFile() throws Exception {
		File f = write("note.txt", "hello\n");
		open();
		TextEditorActivity e = edit("note.txt");
		assertEquals("note.txt", ((TextView) e.findViewById(R.id.title)).getText().toString());
		loaded(e, "hello\n");
		typeAndLeave(e, "world\n", AlertDialog.BUTTON_POSITIVE);
		assertEquals("hello\nworld\n", new String(Files.readAllBytes(f.toPath())));
		assertEquals(e.getString(R.string.text_editor_save_ok), ShadowToast.getTextOfLatestToast());

		// Discard leaves the file; Back with no edit closes at once.
		e = edit("note.txt");
		loaded(e, "hello\nworld\n");
		typeAndLeave(e, "!", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("hello\nworld\n", new String(Files.readAllBytes(f.toPath())));
		e = edit("note.txt");
		loaded(e, "hello\nworld\n");
		// With no edit Back finishes at once and shows no dialog, so isFinishing holds without
		// idling.
		e.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(e.isFinishing());
	}

	@Test
	public void encodingMenuReloadsGbkFile() throws Exception {
		File f = write("gbk.txt", "");
		// The file is overwritten with GBK bytes after write created it, so the UTF-8 default
		// first decodes it into something else.
		Files.write(f.toPath(), "中文编码\n".getBytes("GBK"));
		TextEditorActivity e = Robolectric.buildActivity(TextEditorActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		idleUntil(() -> editor(e).getText().length() > 0);
		assertFalse("中文编码\n".equals(editor(e).getText().toString()));
		chooseEncoding(e, GBK);
		loaded(e, "中文编码\n");
		// The choice carries over to the next editor.
		TextEditorActivity again = Robolectric.buildActivity(TextEditorActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		loaded(again, "中文编码\n");
		// It is saved in the encoding it was read with.
		typeAndLeave(again, "好", AlertDialog.BUTTON_POSITIVE);
		// Decoded as GBK: the appended character was encoded with the encoding chosen earlier, not
		// with the UTF-8 default.
		assertEquals("中文编码\n好", new String(Files.readAllBytes(f.toPath()), "GBK"));
	}

	@Test
	public void largeFileGoesToReaderWhichScrollsToItsEndAndBack() throws Exception {
		// A file shorter than the first window is shown once, as it is.
		File small = write("small.txt", "short\n");
		TextReaderActivity s = Robolectric.buildActivity(TextReaderActivity.class,
				new Intent().putExtra("filepath", small.getPath())).setup().visible().get();
		TextView shown = (TextView) s.findViewById(R.id.text_reader);
		try {
			idleUntil(() -> shown.length() > 0);
			assertEquals("short\n", shown.getText().toString());
		} finally {
			s.finish();
		}

		StringBuilder sb = new StringBuilder();
		// About 125,000 characters, mostly two bytes each in GBK, give a file over 200,000 bytes,
		// which the editor does not load but hands to the reader.
		for (int i = 0; sb.length() < 125000; i++) {
			sb.append("第").append(i).append("行：中文编码测试\n");
		}
		String all = sb.append("完").toString();
		File f = write("big.txt", "");
		Files.write(f.toPath(), all.getBytes("GBK"));
		assertTrue(f.length() > 200000);
		open();
		TextEditorActivity e = edit("big.txt");
		// The editor finishes itself and starts the reader with the file's path in the filepath
		// extra.
		idleUntil(e::isFinishing);
		Intent read = shadowOf(e).getNextStartedActivity();
		assertEquals(f.getPath(), read.getStringExtra("filepath"));
		TextReaderActivity r = Robolectric.buildActivity(TextReaderActivity.class, read).setup().visible().get();
		TextView text = (TextView) r.findViewById(R.id.text_reader);
		ScrollView scroll = (ScrollView) r.findViewById(R.id.text_reader_scroll);
		try {
			idleUntil(() -> text.length() > 0);
			assertFalse(text.getText().toString().startsWith("第0行"));
			chooseEncoding(r, GBK);
			idleUntil(() -> text.getText().toString().startsWith("第0行"));
			// After the reload the reader shows the first 3 × 2048 = 6144 characters, a window of
			// three 2048-character chunks.
			assertEquals(all.substring(0, 3 * 2048), text.getText().toString());
			// Swipe down to the bottom again and again: the window slides to the end of the file.
			long end = System.currentTimeMillis() + 120000;
			// Limited to two minutes so that a window which stops sliding fails the assertion
			// below instead of looping forever.
			while (!text.getText().toString().endsWith("完") && System.currentTimeMillis() < end) {
				swipeDown(text, scroll, 10);
				// Every window shown is one contiguous slice of the file.
				assertTrue(all.contains(text.getText()));
			}
			assertTrue(text.getText().toString().endsWith("完"));
			// Each swipe up to the top, then down, brings back the chunk before the window.
			int start = all.indexOf(text.getText().toString());
			for (int i = 1; i <= 2; i++) {
				scroll.scrollTo(0, 0);
				Thread.sleep(500);
				swipeDown(text, scroll, 100);
				// Each top-then-bottom pass moves the window start back by one more chunk: 2048
				// characters for i = 1, 4096 for i = 2.
				assertEquals(start - i * 2048, all.indexOf(text.getText().toString()));
			}
		} finally {
			r.finish();
		}
	}

	/** A user's swipe to the bottom, in steps pause ms apart. */
	static void swipeDown(TextView text, ScrollView scroll, int pause) throws InterruptedException {
		for (int k = 2; k >= 0; k--) {
			// The bottom is the text's height minus the scroll view's height; the steps stop 80,
			// 40 and then 0 px short of it, idling after each.
			scroll.scrollTo(0, text.getHeight() - scroll.getHeight() - 40 * k);
			Thread.sleep(pause);
			idleUntil(() -> true);
		}
	}

	@Test
	public void fileOnFtpServerIsSavedInItsOwnFolder() throws Exception {
		File home = Files.createTempDirectory("ftp").toFile();
		File remote = new File(home, "dir/t.txt");
		remote.getParentFile().mkdirs();
		Files.write(remote.toPath(), "remote\n".getBytes());
		start();
		tile(R.id.category_network);
		menu(106);
		fill(0, "127.0.0.1", ftpServer(home, null, false), "", "u", "p");
		tapRow(0);
		loaded();
		tap("dir");
		TextEditorActivity e = edit("t.txt");
		loaded(e, "remote\n");
		typeAndLeave(e, "edited\n", AlertDialog.BUTTON_POSITIVE);
		// The edit lands in dir/t.txt on the server and no t.txt appears in the FTP home, so the
		// upload went to the file's own folder.
		assertEquals("remote\nedited\n", new String(Files.readAllBytes(remote.toPath())));
		assertFalse(new File(home, "t.txt").exists());
	}
}
