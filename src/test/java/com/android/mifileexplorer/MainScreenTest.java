/*
 * Tests the activity's main screen: the two-tab pager, the category home with its size legend, tab
 * and language choice at start, the rebuild on configuration change, pick mode, the two-press
 * exit, category lists with search filtering, CategoryManager queries, custom extensions, and
 * media mount and scan broadcasts. Expected names and sizes come from the SD card files that every
 * test starts with: Music holds a.mp3 and b.ogg, Other holds other.bin and x.abc, and so on. Lists
 * and labels update after start returns, so most checks wait with idleUntil.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.mywidget.CustomViewPager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.mifileexplorer.helpers.CategoryManager;
import com.android.mifileexplorer.helpers.CategoryStats;
import com.android.mifileexplorer.helpers.FileCategory;
import com.android.mifileexplorer.helpers.SortField;
import com.android.mifileexplorer.helpers.SortOrder;
import com.android.mifileexplorertl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Start, back, category lists, custom extensions, media events. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainTestBase {
	@Test
	public void startShowsTabsPagerAndCategoryHome() throws Exception {
		// 1000 blocks in total and 600 free. With ShadowStatFs's 4096-byte blocks, 400 blocks are
		// used, which the legend checks below rely on.
		ShadowStatFs.registerStats(sd, 1000, 600, 600);
		start(new Intent());
		assertEquals(2, ((RadioGroup) activity.findViewById(R.id.indicator)).getChildCount());
		CustomViewPager pager = (CustomViewPager) activity.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertTrue(activity.getFragment(1) instanceof ConflictPolicy);
		assertTrue(shown(R.id.category_page));
		// The music files total 500 bytes; the test waits because the legend fills in after start.
		idleUntil(() -> label(R.string.category_music, 500).equals(text(R.id.category_legend_music)));
		assertEquals(label(R.string.category_apk, 90), text(R.id.category_legend_apk));
		// Other is the used space less all categorized files (1720 bytes).
		long used = 400L * 4096;
		// 400 × 4096 = 1638400 bytes used, minus 1720 categorized, gives 1636680 for Other.
		assertEquals(label(R.string.category_other, used - 1720), text(R.id.category_legend_other));
		// The capacity text is used over total: 400 and 1000 blocks of 4096 bytes.
		assertTrue(text(R.id.sd_card_capacity).contains(AppUtils.formatSize(used) + "/" + AppUtils.formatSize(1000L * 4096)));
		assertEquals("(" + categories().favoriteController.getCount() + ")", text(R.id.category_favorite_count));
	}

	@Test
	public void startTabFromIntentElseSettings_andStoredLanguage() throws Exception {
		// Stored tab 1 and language fr apply when the intent gives no tab; a "tab" extra in the
		// intent overrides the stored tab.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("settings_tab_index", 1).putString("settings_language", "fr").commit();
		start(new Intent());
		assertEquals(1, ((CustomViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("fr", activity.getResources().getConfiguration().locale.getLanguage());
		start(new Intent().putExtra("tab", 0));
		assertEquals(0, ((CustomViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void configChangeRebuildsPage0_pickModeLocksPage1() throws Exception {
		start(new Intent());
		Fragment before = activity.getFragment(0);
		// Waits for fragment 0 to be replaced, then re-reads page, since the old view no longer
		// shows.
		activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
		idleUntil(() -> before != activity.getFragment(0));
		page = activity.getFragment(0).getView();
		assertTrue(page.isShown() && shown(R.id.category_page));

		// GET_CONTENT starts in pick mode: page 1, the tab indicator hidden, and selectTab(0)
		// cannot leave page 1.
		start(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"));
		CustomViewPager pager = (CustomViewPager) activity.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.GONE, activity.findViewById(R.id.indicator).getVisibility());
		FileExplorerFragment.selectTab(0, false);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void backLeavesListThenExitsOnSecondPress() throws Exception {
		start(new Intent());
		page.findViewById(R.id.category_music).performClick();
		idleUntil(() -> !shown(R.id.category_page));
		// The first back leaves the list, the second shows the exit toast, and the third finishes
		// the activity.
		activity.onBackPressed();
		assertTrue(shown(R.id.category_page));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.exit_twice), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Started again in the same process: the first back only shows the toast.
		start(new Intent());
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void tileListsItsFilesAndTypingFilters() throws Exception {
		// More files than the screen has rows for.
		for (int i = 0; i < 30; i++) {
			// Each new file is 1 byte; with a.mp3 and b.ogg, the list reaches 32.
			write("Music/m" + i + ".mp3", 1);
		}
		start(new Intent());
		page.findViewById(R.id.category_music).performClick();
		idleUntil(() -> categories().fileAdapter.getCount() == 32);
		assertTrue(shown(R.id.file_path_list));
		// Every file of the list carries its media-store row id, whether its row was shown or not.
		for (Object f : categories().getItems()) {
			assertTrue(((FileItem) f).id > 0);
		}
		// Name order puts a.mp3 before every m*.mp3 file.
		assertEquals("a.mp3", categories().fileAdapter.getFileAt(0).name);
		assertTrue(text(R.id.navigation_title).contains("32"));
		((EditText) page.findViewById(R.id.search_box)).setText("b.");
		// "b." matches only b.ogg, since the filter looks at file names.
		idleUntil(() -> categories().fileAdapter.getCount() == 1);
		assertEquals("b.ogg", categories().fileAdapter.getFileAt(0).name);
	}

	@Test
	public void selectionsOtherFilterSortAndStats() throws Exception {
		start(new Intent());
		CategoryManager m = CategoryManager.getInstance();
		// Each row gives a category followed by its file names in ascending name order.
		String[][] expected = {{"Music", "a.mp3", "b.ogg"}, {"Video", "v.mp4"}, {"Picture", "p.jpg"},
				{"Doc", "d.txt"}, {"Zip", "z.zip"}, {"Apk", "app.apk"}, {"Other", "other.bin", "x.abc"}};
		for (String[] e : expected) {
			assertEquals(e[0], Arrays.asList(e).subList(1, e.length),
					names(m.query(FileCategory.valueOf(e[0]), SortField.name, SortOrder.asc, null)));
		}
		// No custom extensions: the custom tile lists nothing.
		assertEquals(0, names(m.query(FileCategory.Search, SortField.name, SortOrder.asc, null)).size());
		// The filter matches file names, not the folders they are in.
		assertEquals(0, names(m.query(FileCategory.Music, SortField.name, SortOrder.asc, "us")).size());
		// Descending size puts a.mp3 first, so it is the larger of the two.
		assertEquals(Arrays.asList("a.mp3", "b.ogg"), names(m.query(FileCategory.Music, SortField.size, SortOrder.desc, null)));
		assertEquals(Arrays.asList("b.ogg", "a.mp3"), names(m.query(FileCategory.Music, SortField.name, SortOrder.desc, null)));
		CategoryStats stats = m.getStats(FileCategory.Other);
		assertEquals(2, stats.count);
		// other.bin and x.abc together are 5007 bytes.
		assertEquals(5007, stats.size);
	}

	@Test
	public void customExtensionsFromMenu101() throws Exception {
		start(new Intent());
		page.findViewById(R.id.category_search).performClick();
		settle(300);
		PageOneBase.menu(activity, 101);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text)).setText("ABC, bin");
		// The stored value is lower-cased to "abc, bin". The tile caption capitalizes the first
		// extension and adds "...". other.bin and x.abc make the two matches.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idleUntil(() -> categories().fileAdapter.getCount() == 2);
		assertEquals("abc, bin", PreferenceManager.getDefaultSharedPreferences(activity).getString("custom_exts", ""));
		assertEquals("Abc, ...", text(R.id.category_search_text));
	}

	@Test
	public void unmountShowsNoSdPageAndRemountReturnsAndScanReloads() throws Exception {
		start(new Intent());
		page.findViewById(R.id.category_music).performClick();
		idleUntil(() -> categories().fileAdapter.getCount() == 2);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// The state is set before the broadcast, so the handler sees the unmounted state.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(sd)));
		idleUntil(() -> shown(R.id.sd_not_available_page));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(sd)));
		idleUntil(() -> !shown(R.id.sd_not_available_page) && shown(R.id.file_path_list));
		// The new 1000-byte file lifts the music legend from 500 to 1500 once the scanner-finished
		// broadcast arrives.
		write("Music/c.mp3", 1000);
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(sd)));
		idleUntil(() -> label(R.string.category_music, 1500).equals(text(R.id.category_legend_music)));
	}
}
