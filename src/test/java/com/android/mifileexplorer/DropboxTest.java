/*
 * Robolectric tests of Dropbox shares on page 1, served from a temporary folder that the system
 * property dropbox.root names; each test sets it and then clears it. The long test runs from the
 * categories page through adding a share, the sign-in prompt and AuthActivity, to listing,
 * thumbnails and copy, rename, delete and create in both directions. It checks the remote side as
 * plain files in that folder. The second test calls DropboxHelper directly with an unlinked and a
 * linked client.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.mifileexplorer.cloud.DropboxHelper;
import com.android.mifileexplorertl.R;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.android.AuthActivity;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session.AccessType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Dropbox entries through the local stand-in; its folder is the test's own. */
@RunWith(RobolectricTestRunner.class)
public class DropboxTest extends PageOneBase {
	File box;

	@Before
	public void standIn() throws Exception {
		box = Files.createTempDirectory("dropbox").toFile();
		System.setProperty("dropbox.root", box.getPath());
		// AuthActivity.result is static, so it is reset to keep one test's sign-in from carrying
		// into the next.
		AuthActivity.result = null;
	}

	@After
	public void clear() {
		System.clearProperty("dropbox.root");
	}

	String remote(String name) throws Exception {
		return new String(Files.readAllBytes(new File(box, name).toPath()));
	}

	/**
	 * Opens the path with no back handler and waits for its listing.
	 */
	void go(String path) throws InterruptedException {
		page.openPath(path, null);
		loaded();
	}

	@Test
	public void addSignInListCopyBothWaysRenameDeleteCreate() throws Exception {
		Files.write(new File(box, "top.txt").toPath(), "from the box".getBytes());
		new File(box, "Docs").mkdir();
		// A real PNG is needed so the listing can build a thumbnail for it.
		try (FileOutputStream out = new FileOutputStream(new File(box, "p.png"))) {
			Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		write("l.txt", "local text");
		write("D/f.txt", "in D");
		write("D/S/g.txt", "in S");
		start(new Intent().putExtra("tab", 0));
		View home = activity.getFragment(0).getView();

		// Cloud tile, "add server", a Dropbox entry.
		home.findViewById(R.id.category_cloud).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		menu(106);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.network_address)).setText("mybox");
		((EditText) edit.findViewById(R.id.network_label)).setText("My box");
		edit.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) home.findViewById(R.id.network_list);
		// Saving the dialog adds exactly one entry to the cloud grid.
		assertEquals(1, grid.getAdapter().getCount());

		// Opening it with no token asks to sign in; confirming starts the sign-in activity.
		grid.performItemClick(null, 0, 0);
		// With no token stored, opening the entry shows the sign-in prompt and lists nothing.
		loaded();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dropbox_login_prompt), shadowOf(prompt).getMessage().toString());
		assertTrue(page.items.isEmpty());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
		// Built from the intent, AuthActivity finishes right after setup.
		assertTrue(Robolectric.buildActivity(AuthActivity.class, signIn).setup().get().isFinishing());

		// The next listing links the session, stores its token on the entry and lists the folder.
		press(R.id.refresh_button);
		loaded();
		String url = page.getCurrentPath();
		assertTrue(url, url.startsWith("dropbox://mybox"));
		assertEquals(Arrays.asList("Docs", "p.png", "top.txt"), names());
		// Row 1 is p.png, listed after the folder Docs.
		ImageView thumb = (ImageView) page.adapter.getView(1, null, page.listView).findViewById(R.id.file_image);
		idleUntil(() -> thumb.getDrawable() instanceof BitmapDrawable);
		NetworkEntry entry = NetworkListController.getInstance().findShareByHost(url);
		// The linked session's token pair is kept as the entry's username and password, local for
		// both here.
		assertEquals("local", entry.username);
		assertEquals("local", entry.password);

		// Copy from the box into local storage.
		apply("top.txt", R.id.button_operation_copy);
		// Page 1 must be back on sd for the paste, and the copied file keeps its name.
		go(sd.getPath());
		press(R.id.button_operation_paste);
		finished();
		assertEquals("from the box", new String(Files.readAllBytes(new File(sd, "top.txt").toPath())));

		// Copy a local file, and a folder with a sub-folder, into the box.
		select("D");
		// D is already ticked, so this copy takes D and l.txt together, and the paste must
		// recreate D/S with its file inside the box.
		apply("l.txt", R.id.button_operation_copy);
		go(url);
		press(R.id.button_operation_paste);
		finished();
		assertEquals("local text", remote("l.txt"));
		assertEquals("in D", remote("D/f.txt"));
		assertEquals("in S", remote("D/S/g.txt"));

		// Rename, delete and a new file, in the box.
		apply("l.txt", R.id.button_operation_rename);
		type("m.txt");
		finished();
		assertEquals("local text", remote("m.txt"));
		assertFalse(new File(box, "l.txt").exists());
		apply("top.txt", R.id.button_operation_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		finished();
		assertFalse(new File(box, "top.txt").exists());
		menu(BrowserFragment.MENU_NEW_FILE);
		type("n.txt");
		loaded();
		// A new file is created empty, with length 0.
		assertEquals(0, new File(box, "n.txt").length());
		menu(BrowserFragment.MENU_NEW_FOLDER);
		type("NF");
		loaded();
		assertTrue(new File(box, "NF").isDirectory());
		// containsAll leaves the order unchecked; top.txt and l.txt are already gone.
		assertTrue(names().containsAll(Arrays.asList("Docs", "m.txt", "n.txt", "NF", "p.png")));
	}

	/** A client whose session holds no token: every call refuses. */
	static DropboxAPI unlinked() {
		return new DropboxAPI(new AndroidAuthSession(
				new AppKeyPair("k", "s"), AccessType.DROPBOX));
	}

	/**
	 * Holds the same local token pair that the sign-in stored on the entry, so its calls are
	 * accepted.
	 */
	static DropboxAPI linked() {
		return new DropboxAPI(new AndroidAuthSession(
				new AppKeyPair("k", "s"), AccessType.DROPBOX,
				new AccessTokenPair("local", "local")));
	}

	@Test
	public void unlinkedSessionRefusesAndCancelStopsDownload() throws Exception {
		open();
		// 10000 bytes, which is about ten chunks of 1024 bytes, so stopping after the first chunk
		// shows in the length.
		File local = write("big.bin", new String(new char[10000]).replace('\0', 'x'));
		try {
			DropboxHelper.uploadFile(unlinked(), local, "/big.bin", null);
			fail("an unlinked session uploaded");
		} catch (Exception e) {
			// The exact message thrown for a session with no token.
			assertEquals("User has unlinked.", e.getMessage());
		}
		// A refused upload leaves nothing in the box.
		assertFalse(new File(box, "big.bin").exists());

		// Cancelling a download stops it after the chunk in hand: the call says false.
		Files.copy(local.toPath(), new File(box, "big.bin").toPath());
		File copy = new File(sd, "copy.bin");
		List<Long> chunks = new ArrayList<>();
		// The listener cancels on its first progress call, after which downloadFile returns false.
		assertFalse(DropboxHelper.downloadFile(linked(), "/big.bin", copy, new ProgressListener() {
			@Override
			public void onProgress(long bytes) {
				chunks.add(bytes);
				DropboxHelper.cancelDownload();
			}
		}));
		// Exactly one progress call, at 1024 bytes, and the local copy holds just that first
		// chunk.
		assertEquals(Arrays.asList(1024L), chunks);
		assertEquals(1024, copy.length());
	}
}
