/*
 * Checks the search activity over the files that MainTestBase mounts. The first test follows the
 * main activity's search key to SearchActivity, opens a result in page 1 and returns to the search
 * with the back key; the second covers no results, a rerun after a media scan, clearing and
 * closing. Results are read by building each row from the list's adapter, and every check polls
 * count or view state through idleUntil, since the query runs off the main thread.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.mywidget.CustomViewPager;

import com.android.mifileexplorer.activities.SearchActivity;
import com.android.mifileexplorertl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search activity. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends MainTestBase {
	SearchActivity search;

	void openSearch(Intent intent) {
		search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	View view(int id) {
		return search.findViewById(id);
	}

	List<String> results() {
		ListView list = (ListView) view(R.id.search_results);
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are built from the adapter rather than taken from the list, so no layout pass
			// is needed.
			names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.file_name)).getText().toString());
		}
		return names;
	}

	int count() {
		return ((ListView) view(R.id.search_results)).getAdapter().getCount();
	}

	@Test
	public void searchKeyTypeOpenResultAndBackToSearch() throws Exception {
		start(new Intent());
		// The search key: the host's search UI sends ACTION_SEARCH to the main activity's
		// default searchable, which must take that action.
		assertTrue(activity.onSearchRequested());
		PackageManager pm = activity.getPackageManager();
		// The manifest's default_searchable metadata names the activity that must also be the
		// first one in the package answering ACTION_SEARCH.
		String searchable = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA)
				.metaData.getString("android.app.default_searchable");
		List<ResolveInfo> found = pm.queryIntentActivities(
				new Intent(Intent.ACTION_SEARCH).setPackage(activity.getPackageName()), PackageManager.GET_META_DATA);
		assertEquals(searchable, found.get(0).activityInfo.name);
		assertEquals(R.xml.searchable, found.get(0).activityInfo.metaData.getInt("android.app.searchable"));
		openSearch(new Intent(Intent.ACTION_SEARCH).setClassName(activity, searchable));

		((EditText) view(R.id.search_query)).setText(".mp");
		// Of the mounted names only a.mp3 and v.mp4 contain ".mp", so exactly two results are
		// expected, in that order.
		idleUntil(() -> count() == 2);
		assertEquals(Arrays.asList("a.mp3", "v.mp4"), results());
		assertEquals(View.GONE, view(R.id.loading_view).getVisibility());

		// A file opens its folder in page 1 with its row selected; the search closes.
		ListView list = (ListView) view(R.id.search_results);
		// Clicks the first result, a.mp3.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		assertTrue(search.isFinishing());
		assertEquals(1, ((CustomViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		ConflictPolicy browser = (ConflictPolicy) activity.getFragment(1);
		String music = new File(sd, "Music").getPath();
		// Music holds a.mp3 and b.ogg, hence two items once the listing finishes.
		idleUntil(() -> music.equals(browser.getCurrentPath()) && !browser.loadThread.isAlive() && browser.items.size() == 2);
		for (Object o : browser.items) {
			// The row's name is the failure message; only a.mp3 may be selected.
			assertEquals(((FileItem) o).name, ((FileItem) o).name.equals("a.mp3"), ((FileItem) o).selected);
		}

		// Back in the browser leaves the folder, then reopens the search with the same query.
		Intent next = null;
		// Up to three back presses, each waited on, until the program starts an activity; the
		// earlier presses leave the folder.
		for (int i = 0; i < 3 && next == null; i++) {
			activity.onBackPressed();
			idleUntil(() -> !browser.loadThread.isAlive());
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEARCH, next.getAction());
		openSearch(next);
		// The reopened search must carry the query from before.
		assertEquals(".mp", ((EditText) view(R.id.search_query)).getText().toString());
		idleUntil(() -> count() == 2);
	}

	@Test
	public void emptyResultRescanClearAndClose() throws Exception {
		start(new Intent());
		// The query arrives in the SearchManager.QUERY extra instead of being typed.
		openSearch(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "nomatch"));
		idleUntil(() -> view(R.id.empty_view).getVisibility() == View.VISIBLE);
		assertEquals(0, count());
		assertEquals(View.VISIBLE, view(R.id.search_clear).getVisibility());

		// A finished media scan runs the same query again.
		write("Music/nomatch.mp3", 3);
		// The new file matches only after this broadcast, which makes the open search run its
		// query again.
		search.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(sd)));
		idleUntil(() -> count() == 1);
		assertEquals(View.GONE, view(R.id.empty_view).getVisibility());

		// Clearing empties the query, hides the button and lists every file again.
		view(R.id.search_clear).performClick();
		assertEquals("", ((EditText) view(R.id.search_query)).getText().toString());
		assertEquals(View.GONE, view(R.id.search_clear).getVisibility());
		// 16 equals the ten files now under sd plus their six folders.
		idleUntil(() -> count() == 16);

		view(R.id.search_close).performClick();
		assertTrue(search.isFinishing());
	}
}
