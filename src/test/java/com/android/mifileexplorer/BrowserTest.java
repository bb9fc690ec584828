/*
 * Robolectric tests of the browser page, page 1, over a temporary storage folder sd. They cover
 * browsing and back, sort orders, copy, cut, paste, delete, rename, create, name clashes, file
 * info, opening and picking files, shortcuts, view mode and thumbnails. Before each test the
 * folder holds A/a1.txt, b.txt and the hidden .h. Each test waits through idleUntil, loaded or
 * finished after every action that lists or works in the background, and only then checks the
 * listing or the files on disk.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mifileexplorer.activities.TextEditorActivity;
import com.android.mifileexplorer.helpers.IconLoader;
import com.android.mifileexplorer.ui.FileExistsDialog;
import com.android.mifileexplorer.ui.FileInfoDialog;
import com.android.mifileexplorertl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/** The browser page and local file operations. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends PageOneBase {
	@Before
	public void files() throws IOException {
		write("A/a1.txt", "one");
		write("b.txt", "bee");
		// .h starts with a dot and stays hidden until the show-hidden setting is on, so the first
		// listing shows only A and b.txt.
		write(".h", "");
	}

	View view(int id) {
		return page.getView().findViewById(id);
	}

	/** Waits for the "file exists" dialog and answers it. */
	void answer(int choice, boolean remember) throws InterruptedException {
		// isShowing is checked too, because after an earlier clash the latest dialog can still be
		// a FileExistsDialog that was already answered.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FileExistsDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		((CheckBox) d.findViewById(R.id.remember)).setChecked(remember);
		// The remember box is set before the choice is clicked, so it counts for this answer.
		d.findViewById(choice).performClick();
	}

	String path(String name) {
		return new File(sd, name).getPath();
	}

	@Test
	public void browseFoldersBackJumpAndListingSettings() throws Exception {
		open();
		assertEquals(sd.getPath(), page.getCurrentPath());
		// Folders come before files, and .h is not listed.
		assertEquals(Arrays.asList("A", "b.txt"), names());
		tap("A");
		assertEquals(path("A"), page.getCurrentPath());
		assertEquals(Arrays.asList("a1.txt"), names());
		activity.onBackPressed();
		loaded();
		assertEquals(sd.getPath(), page.getCurrentPath());
		activity.onBackPressed();
		// A second back at the storage root does not leave the page; it shows the press-again
		// toast.
		assertEquals(activity.getString(R.string.exit_twice), ShadowToast.getTextOfLatestToast());

		// Opened from elsewhere: back at the top goes to the handler given to openPath.
		boolean[] handled = { false };
		// The flag sits in an array so the lambda can set it.
		page.openPath(path("A"), () -> handled[0] = true);
		loaded();
		// The first up goes from A to sd; the second, at the top of what was opened, runs the
		// handler.
		press(R.id.up_button);
		loaded();
		press(R.id.up_button);
		assertTrue(handled[0]);

		// Jump to: the storage list, then the storage chosen.
		tap("A");
		press(R.id.jump_to_button);
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		// The first entry of the storage list is the sd path, capitalized.
		assertEquals(AppUtils.capitalize(sd.getPath()), jump.getListView().getAdapter().getItem(0));
		shadowOf(jump).clickOnItem(0);
		loaded();
		assertEquals(sd.getPath(), page.getCurrentPath());

		// Search box filters the rows; clearing it brings them back.
		press(R.id.search_button);
		assertEquals(View.VISIBLE, view(R.id.search_bar).getVisibility());
		((EditText) view(R.id.search_box)).setText("B.T");
		// Filtering ignores case: B.T matches b.txt and nothing else.
		idleUntil(() -> page.adapter.getCount() == 1);
		assertEquals("b.txt", ((FileItem) page.adapter.getItem(0)).name);
		press(R.id.search_clear);
		idleUntil(() -> names().size() == 2);

		// Hidden files and grid rows follow the settings, after a refresh.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean("settings_show_hidden", true).putString("settings_view_mode", "grid").commit();
		// Settings written with commit show only after a refresh; new.txt checks that the refresh
		// also rereads the folder.
		write("new.txt", "");
		press(R.id.refresh_button);
		loaded();
		// With hidden files shown, .h sorts by name among the files: A comes first as a folder,
		// then .h, b.txt and new.txt.
		assertEquals(Arrays.asList("A", ".h", "b.txt", "new.txt"), names());
		assertEquals(IconHolder.Grid, ((ListItemViewHolder) rowView("b.txt").getTag()).viewMode);
	}

	@Test
	public void sortOrdersKeepFoldersFirst() throws Exception {
		// setLastModified takes milliseconds, so b.txt is newest, then a.zip, then c.dat; their
		// sizes are 3, 10 and 1 bytes.
		write("S/b.txt", "bee").setLastModified(3000_000L);
		write("S/c.dat", "cccccccccc").setLastModified(1000_000L);
		write("S/a.zip", "a").setLastModified(2000_000L);
		new File(sd, "S/Z").mkdir();
		open();
		tap("S");
		// Choices come in pairs, ascending then descending, for name, size, date and type, and the
		// folder Z stays first in every order. For example, size ascending gives a.zip (1 byte),
		// b.txt (3 bytes), c.dat (10 bytes), and type ascending orders by extension: dat, txt,
		// zip.
		String[][] expected = {
				{ "Z", "a.zip", "b.txt", "c.dat" }, { "Z", "c.dat", "b.txt", "a.zip" }, // name
				{ "Z", "a.zip", "b.txt", "c.dat" }, { "Z", "c.dat", "b.txt", "a.zip" }, // size
				{ "Z", "b.txt", "a.zip", "c.dat" }, { "Z", "c.dat", "a.zip", "b.txt" }, // date: newest first
				{ "Z", "c.dat", "b.txt", "a.zip" }, { "Z", "a.zip", "b.txt", "c.dat" } }; // type
		for (int i = 0; i < expected.length; i++) {
			assertEquals("sort choice " + i, Arrays.asList(expected[i]), sortedBy(i));
		}
		// By type, names without an extension come first, ordered by the name before any dot.
		write("S/c", "");
		// b. has an empty extension and c has none; both come before c.dat, and b. comes before c
		// by the name before the dot.
		write("S/b.", "");
		assertEquals(Arrays.asList("Z", "b.", "c", "c.dat", "b.txt", "a.zip"), sortedBy(6));
	}

	List<String> sortedBy(int choice) throws InterruptedException {
		menu(BrowserFragment.MENU_SORT);
		// choice is the item index in the sort dialog, matching the index into expected.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		loaded();
		return names();
	}

	@Test
	public void copyPasteDeleteRenameAndCreate() throws Exception {
		open();
		select("b.txt");
		// Ticking a row shows the operation bar.
		assertEquals(View.VISIBLE, view(R.id.operation_bar).getVisibility());
		press(R.id.button_operation_copy);
		// After copy, the paste button stays visible while another folder is opened.
		assertEquals(View.VISIBLE, view(R.id.button_operation_paste).getVisibility());
		tap("A");
		press(R.id.button_operation_paste);
		finished();
		assertEquals("bee", read("A/b.txt"));
		assertEquals(Arrays.asList("a1.txt", "b.txt"), names());
		// A finished paste clears the selection and hides the bar.
		assertEquals(View.GONE, view(R.id.operation_bar).getVisibility());

		select("a1.txt");
		press(R.id.button_operation_delete);
		// Delete asks first; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		finished();
		assertFalse(new File(sd, "A/a1.txt").exists());

		select("b.txt");
		press(R.id.button_operation_rename);
		type("c.txt");
		finished();
		// a1.txt was deleted and b.txt renamed, so c.txt is all that A holds now.
		assertEquals(Arrays.asList("c.txt"), names());

		menu(BrowserFragment.MENU_NEW_FOLDER);
		type("N");
		loaded();
		menu(BrowserFragment.MENU_NEW_FILE);
		type("f.txt");
		// Both new items land in A, the folder still open.
		assertTrue(new File(sd, "A/N").isDirectory());
		assertTrue(new File(sd, "A/f.txt").isFile());
		assertTrue(names().containsAll(Arrays.asList("N", "f.txt")));
	}

	@Test
	public void copyAndZipHandedOverFromTheCategoriesPage() throws Exception {
		new File(sd, "T").mkdir();
		// tab 0 opens the categories page; its copy hands the selection to page 1, whose paste
		// button then shows.
		start(new Intent().putExtra("tab", 0));
		FileCategoryFragment categories = (FileCategoryFragment) activity.getFragment(0);
		View home = categories.getView();
		home.findViewById(R.id.category_document).performClick();
		idleUntil(() -> categories.fileAdapter.getCount() == 2);
		FileItem doc = categories.fileAdapter.getFileAt(0);
		categories.fileAdapter.getView(0, null, page.listView).findViewById(R.id.file_checkbox).performClick();
		home.findViewById(R.id.button_operation_copy).performClick();
		assertEquals(View.VISIBLE, view(R.id.button_operation_paste).getVisibility());
		tap("T");
		press(R.id.button_operation_paste);
		finished();
		// doc.path without the sd prefix is the relative path that read expects, so the pasted
		// copy must equal the original.
		assertEquals(read(doc.path.substring(sd.getPath().length())), read("T/" + doc.name));

		categories.fileAdapter.getView(0, null, page.listView).findViewById(R.id.file_checkbox).performClick();
		home.findViewById(R.id.button_operation_zip).performClick();
		// The zip made from the categories page lands in T, the folder page 1 shows, named after
		// the document without its extension.
		String zip = "T/" + AppUtils.stripExtension(doc.name) + ".zip";
		idleUntil(() -> new File(sd, zip).length() > 0);
	}

	/** Selects b.txt and c.txt, copies them and pastes into A. */
	void copyBAndCIntoA() throws InterruptedException {
		select("b.txt");
		select("c.txt");
		press(R.id.button_operation_copy);
		tap("A");
		press(R.id.button_operation_paste);
	}

	@Test
	public void nameClashAnswersAndOperationDialog() throws Exception {
		write("c.txt", "sea");
		write("A/b.txt", "old b");
		write("A/c.txt", "old c");
		open();
		copyBAndCIntoA();
		answer(R.id.skip, true);
		finished();
		// One answer with "remember" covered both clashes.
		assertEquals("old b", read("A/b.txt"));
		assertEquals("old c", read("A/c.txt"));

		// Back from A to sd, so both files can be selected again.
		activity.onBackPressed();
		loaded();
		copyBAndCIntoA();
		// b.txt is overwritten without remembering, so the dialog asks again for c.txt; meanwhile
		// the operation dialog counts both items.
		answer(R.id.overwrite, false);
		TextView descr = (TextView) page.browser.operationDialog.findViewById(R.id.operation_descr);
		assertEquals("Copying 2 items", descr.getText().toString());
		// keep both writes the incoming c.txt as c (1).txt and leaves the old one as it was.
		answer(R.id.keep_both, false);
		finished();
		assertEquals("bee", read("A/b.txt"));
		assertEquals("old c", read("A/c.txt"));
		assertEquals("sea", read("A/c (1).txt"));
	}

	@Test
	public void cancelStopsTheOperation() throws Exception {
		write("c.txt", "sea");
		write("A/b.txt", "old b");
		open();
		copyBAndCIntoA();
		// Cancel at the first clash ends the whole copy: c.txt is never copied, and no result
		// toast shows.
		answer(R.id.cancel, false);
		finished();
		assertEquals("old b", read("A/b.txt"));
		assertFalse(new File(sd, "A/c.txt").exists());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cutMovesOnceAndPasteIntoItselfIsRefused() throws Exception {
		write("c.txt", "sea");
		open();
		select("b.txt");
		press(R.id.button_operation_move);
		// A second cut while the first is pending is ignored.
		select("c.txt");
		press(R.id.button_operation_move);
		tap("A");
		press(R.id.button_operation_paste);
		finished();
		assertTrue(new File(sd, "A/b.txt").exists());
		assertFalse(new File(sd, "b.txt").exists());
		// c.txt stays where it was because the second cut was ignored.
		assertTrue(new File(sd, "c.txt").exists());
		// After a move the paste button hides, so the same cut cannot be pasted twice.
		assertEquals(View.GONE, view(R.id.button_operation_paste).getVisibility());

		activity.onBackPressed();
		loaded();
		select("A");
		press(R.id.button_operation_copy);
		tap("A");
		// Pasting A into itself is refused with a toast before any operation dialog is created.
		press(R.id.button_operation_paste);
		assertEquals(activity.getString(R.string.paste_into_itself), ShadowToast.getTextOfLatestToast());
		assertEquals(null, page.browser.operationDialog);
	}

	@Test
	public void infoShowsFolderTotalAndMd5() throws Exception {
		write("A/a2.txt", "twelve bytes");
		open();
		select("A");
		press(R.id.button_operation_info);
		Dialog folder = ShadowDialog.getLatestDialog();
		assertTrue(folder instanceof FileInfoDialog);
		TextView size = (TextView) folder.findViewById(R.id.information_size);
		// The folder total is a1.txt's 3 bytes plus a2.txt's 12, which makes 15; it is filled in
		// later, hence the wait.
		idleUntil(() -> "15 bytes".equals(size.getText().toString()));

		select("b.txt");
		press(R.id.button_operation_info);
		TextView md5 = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.information_md5);
		// The expected value is the MD5 of bee as 32 hex digits, padded with leading zeros; the
		// comparison ignores case.
		String expected = String.format("%032x",
				new BigInteger(1, MessageDigest.getInstance("MD5").digest("bee".getBytes())));
		idleUntil(() -> expected.equalsIgnoreCase(md5.getText().toString()));
	}

	@Test
	public void textFileOpensTheEditor() throws Exception {
		open();
		tap("b.txt");
		// The tap starts a view intent, and resolving it shows that the app's own editor handles
		// text/plain.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(sd, "b.txt")), view.getData());
		assertEquals("text/plain", view.getType());
		assertEquals(TextEditorActivity.class.getName(),
				activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
	}

	@Test
	public void pickModeReturnsTheChosenFile() throws Exception {
		start(new Intent(Intent.ACTION_GET_CONTENT));
		// GET_CONTENT hides the page indicator and shows the pick bar.
		assertEquals(View.GONE, activity.findViewById(R.id.indicator).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.pick_bar).getVisibility());
		tap("A");
		tap("a1.txt");
		press(R.id.pick_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(Uri.fromFile(new File(sd, "A/a1.txt")), shadowOf(activity).getResultIntent().getData());
		assertTrue(activity.isFinishing());
	}

	/** Waits until page 1 has listed the folder. */
	void listed(String name) throws InterruptedException {
		// The loader thread is checked as well, because the current path can change before its
		// listing has finished.
		idleUntil(() -> path(name).equals(page.getCurrentPath()) && !page.loadThread.isAlive());
	}

	@Test
	public void shortcutsOpenTheFolderOrHighlightTheFile() throws Exception {
		// A fresh start with a shortcut, then one while the program runs, then a fresh start with a
		// data path.
		start(new Intent().putExtra("openFile", path("A/a1.txt")));
		listed("A");
		// openFile opens the file's folder and ticks the file in it.
		assertTrue(page.browser.isSelected(path("A/a1.txt")));
		// newIntent hands the shortcut to the running activity instead of starting it again.
		controller.newIntent(new Intent().putExtra("openFolder", sd.getPath()));
		loaded();
		assertEquals(sd.getPath(), page.getCurrentPath());
		// A file uri as data opens that folder, and tab 1 selects page 1.
		start(new Intent().putExtra("tab", 1).setData(Uri.fromFile(new File(sd, "A"))));
		listed("A");
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void pageOneListsEveryFileWhateverCategoryPageZeroOpened() throws Exception {
		write("Documents/notes.txt", "n");
		write("Documents/memo.mp3", "m");
		start(new Intent().putExtra("tab", 0));
		FileCategoryFragment categories = (FileCategoryFragment) activity.getFragment(0);
		// The copy starts from the music category and switches to page 1, where Documents must
		// still list both files, not only the music one.
		categories.getView().findViewById(R.id.category_music).performClick();
		idleUntil(() -> categories.fileAdapter.getCount() == 1);
		categories.fileAdapter.getView(0, null, page.listView).findViewById(R.id.file_checkbox).performClick();
		categories.getView().findViewById(R.id.button_operation_copy).performClick();
		tap("Documents");
		assertEquals(Arrays.asList("memo.mp3", "notes.txt"), names());
	}

	@Test
	public void listOrGridChosenInSettingsSetsTheColumns() throws Exception {
		open();
		for (String mode : new String[] { "grid", "list" }) {
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("settings_view_mode", mode).commit();
			// Back from the settings screen.
			controller.pause().resume();
			layout(activity);
			// Grid mode has more than one column and list mode has one; the mode string serves as
			// the failure message.
			assertEquals(mode, mode.equals("grid"), ((GridView) page.listView).getNumColumns() > 1);
		}
	}

	/** The picture's own pixels: a red PNG gives a red thumbnail. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void picturesGetThumbnails() throws Exception {
		File png = new File(sd, "p.png");
		// The picture is solid red, so any pixel of the thumbnail shows that it came from this
		// file.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		open();
		thumbnailed("p.png");
		// A picture whose share matches no saved entry stays without a thumbnail, and the others
		// loaded with it still get theirs (the cache emptied, as when the screen is destroyed).
		IconLoader.getInstance().clearCache();
		FileItem unknown = new FileItem();
		unknown.path = "ftp://nowhere/q.png";
		IconLoader.getInstance().loadIcon(unknown, new ImageView(activity));
		thumbnailed("p.png");
	}

	/** Waits until a new row view of the red picture shows its thumbnail. */
	void thumbnailed(String name) throws InterruptedException {
		// A fresh row view is built on each call, so the check sees a new load and not a bitmap
		// set earlier; pixel (1, 1) must be red.
		ImageView image = (ImageView) rowView(name).findViewById(R.id.file_image);
		idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) == Color.RED);
	}
}
