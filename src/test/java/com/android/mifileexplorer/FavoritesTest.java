/*
 * Drives the favourites list on the category page through the real activity, checking the count
 * label, search filtering, opening folder and file favourites, removal, and that removals and
 * pruning persist. Call showFavorites before position or remove, because both read the grid field
 * that it sets. remove finds a row by path through position and then picks the first entry of the
 * long-press dialog. The counts such as "(4)" assume the favourites seeded at start.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.mywidget.GridView;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.mifileexplorer.helpers.FileExplorerDatabase;
import com.android.mifileexplorertl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends MainTestBase {
	/**
	 * The favourites grid. It stays null until showFavorites runs, so position and remove fail if
	 * called first.
	 */
	GridView list;

	/**
	 * Clicks the favourites tile and settles before capturing the grid. It then lays out the
	 * activity before any row is touched.
	 */
	void showFavorites() throws Exception {
		page.findViewById(R.id.category_favorite).performClick();
		settle(100);
		list = (GridView) page.findViewById(R.id.favorite_list);
		PageOneBase.layout(activity);
	}

	/**
	 * Searches the adapter items linearly by FavoriteItem path. Returns -1 when nothing matches,
	 * which the tests use to prove that a removal took effect.
	 */
	int position(String path) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((FavoriteItem) list.getItemAtPosition(i)).path.equals(path)) {
				return i;
			}
		}
		return -1;
	}

	/** Long-press, Remove. */
	void remove(String path) {
		// position must find the path here, because getChildAt(-1) gives no view to open the menu
		// for.
		list.showContextMenuForChild(list.getChildAt(position(path)));
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Clicks the dialog's first item, which the comment above calls Remove, using a view built
		// straight from the adapter.
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
	}

	@Test
	public void seedOpenFolderOpenFileRemoveAndStar() throws Exception {
		start(new Intent());
		// Seeded: the SD card, and of the default folders those that exist (DCIM, Music, Movies).
		assertEquals("(4)", text(R.id.category_favorite_count));
		showFavorites();
		assertTrue(shown(R.id.favorite_list));
		// Typing filters them by name.
		((EditText) page.findViewById(R.id.search_box)).setText("dci");
		// Filtering completes after setText returns, so the test waits; "dci" leaves one of the
		// four seeded entries.
		idleUntil(() -> list.getCount() == 1);
		((EditText) page.findViewById(R.id.search_box)).setText("");
		idleUntil(() -> list.getCount() == 4);
		String music = new File(sd, "Music").getPath();
		// Looks the row up by path because the test does not assume any seed order.
		list.performItemClick(null, position(music), 0);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		ConflictPolicy browser = (ConflictPolicy) activity.getFragment(1);
		// A folder favourite switches the pager to page 1 and loads its path there. Waiting for
		// loadThread to finish keeps the back presses below from overlapping the load.
		idleUntil(() -> pager.getCurrentItem() == 1 && music.equals(browser.getCurrentPath()) && !browser.loadThread.isAlive());
		// Back walks page 1's history, then FavoriteBackPressHandler returns to page 0.
		for (int i = 0; i < 3 && pager.getCurrentItem() == 1; i++) {
			activity.onBackPressed();
			idleUntil(() -> !browser.loadThread.isAlive());
		}
		// The loop stops at three presses, so a history that never returns to page 0 fails this
		// assertion instead of looping on.
		assertEquals(0, pager.getCurrentItem());
		assertFalse(activity.isFinishing());

		// The star on a file row of a category list adds that file.
		activity.onBackPressed();
		page.findViewById(R.id.category_music).performClick();
		// The music category holds two files, a.mp3 and b.ogg.
		idleUntil(() -> categories().fileAdapter.getCount() == 2);
		// Builds row 0 straight from the adapter so its star box can be clicked; starring it takes
		// the count from 4 to 5.
		View row = categories().fileAdapter.getView(0, null, (GridView) page.findViewById(R.id.file_path_list));
		row.findViewById(R.id.file_starbox).performClick();
		assertEquals("(5)", text(R.id.category_favorite_count));

		// A file favourite opens in a viewer with its MIME type.
		activity.onBackPressed();
		showFavorites();
		String song = new File(sd, "Music/a.mp3").getPath();
		list.performItemClick(null, position(song), 0);
		// A file favourite starts an ACTION_VIEW activity instead of navigating, and the next
		// started intent is the one this click produced.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(song)), view.getData());
		assertEquals("audio/mpeg", view.getType());

		// Removal must clear both the list row and the database row, taking the count back to 4.
		remove(song);
		assertEquals(-1, position(song));
		assertEquals("(4)", text(R.id.category_favorite_count));
		assertFalse(FileExplorerDatabase.getInstance().isFavorite(song));
	}

	@Test
	public void removedDefaultStaysRemovedAfterTurningOrRestarting() throws Exception {
		start(new Intent());
		showFavorites();
		// Removes a seeded default. Its absence is then checked after back, after a configuration
		// change, and after a fresh start.
		remove(new File(sd, "Music").getPath());
		activity.onBackPressed();
		assertEquals("(3)", text(R.id.category_favorite_count));
		activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
		// The configuration change rebuilds page 0's view, so the test waits for a new view and
		// re-reads page; checking the old view would not test the rebuilt one.
		idleUntil(() -> activity.getFragment(0).getView() != null && activity.getFragment(0).getView() != page);
		page = activity.getFragment(0).getView();
		settle(400);
		assertEquals("(3)", text(R.id.category_favorite_count));
		// A second start must still show three, so the removal outlives the running activity.
		start(new Intent());
		assertEquals("(3)", text(R.id.category_favorite_count));
	}

	@Test
	public void goneFavouritesArePrunedOnlyWhileMounted() throws Exception {
		start(new Intent());
		FileExplorerDatabase db = FileExplorerDatabase.getInstance();
		String gone = new File(sd, "gone").getPath();
		// While storage is unmounted, a favourite whose path does not exist is still kept and
		// counted, making five.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		db.addFavorite("gone", gone, true);
		assertEquals("(5)", text(R.id.category_favorite_count));
		assertTrue(db.isFavorite(gone));
		// Once storage is mounted, onDataChanged prunes the missing path, which drops the count to
		// 4 and deletes it from the database.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		categories().favoriteController.onDataChanged();
		assertEquals("(4)", text(R.id.category_favorite_count));
		assertFalse(db.isFavorite(gone));
	}
}
