/*
 * Activity that searches files by name as the user types and opens a chosen result in the browser
 * page. The text watcher on the query field triggers search, which runs SearchQueryTask on a new
 * thread, and SearchController runs the search again when media change. Queries from the launching
 * intent or from onNewIntent are written into the field, and the watcher then starts the search.
 * onDestroy unregisters the receiver and drops the adapter's cursor.
 */
package com.android.mifileexplorer.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.ConflictPolicy;
import com.android.mifileexplorer.FileExplorerFragment;
import com.android.mifileexplorer.IconCache;
import com.android.mifileexplorer.adapters.SearchCursorAdapter;
import com.android.mifileexplorertl.R;

import java.io.File;

/**
 * Searches the media store by name as the user types. A chosen result opens in the browser page,
 * and back from there reopens this search with the same query.
 */
public class SearchActivity extends Activity implements AdapterView.OnItemClickListener {
	EditText queryEdit;
	SearchCursorAdapter adapter;
	private SearchController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		queryEdit = (EditText) findViewById(R.id.search_query);
		ImageView clearButton = (ImageView) findViewById(R.id.search_clear);
		clearButton.setOnClickListener(new ClearQueryListener(this, clearButton));
		queryEdit.addTextChangedListener(new QueryTextWatcher(this, clearButton));
		findViewById(R.id.search_close).setOnClickListener(new CloseClickListener(this));

		adapter = new SearchCursorAdapter(this);
		ListView list = (ListView) findViewById(R.id.search_results);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		controller = new SearchController(this);
		// Scan-finished, mount and unmount broadcasts refresh the results. The file scheme is
		// needed because a filter with a data scheme only matches intents that carry data, and
		// these media broadcasts carry a file: URI.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addDataScheme("file");
		registerReceiver(controller, filter);

		// A query from the starting intent is put into the field before the delayed update runs.
		readQuery(getIntent());
		queryEdit.postDelayed(new SearchUpdateRunnable(this), 500);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent rather than the first one.
		setIntent(intent);
		readQuery(intent);
	}

	/**
	 * The watcher on the query field runs the search for the text set here.
	 */
	private void readQuery(Intent intent) {
		// The system search sends a String; SearchLaunchAction puts the query field's text.
		CharSequence query = intent.getCharSequenceExtra(SearchManager.QUERY);
		// A missing or empty query leaves the field's current text unchanged.
		if (!TextUtils.isEmpty(query)) {
			queryEdit.setText(query);
			// The caret goes to the end so further typing extends the query.
			queryEdit.setSelection(query.length());
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered first so that no broadcast starts a refresh while the activity is closing.
		unregisterReceiver(controller);
		adapter.changeCursor(null);
		super.onDestroy();
	}

	void search(CharSequence q) {
		// Each call runs the query on its own new thread, off the UI thread.
		new Thread(new SearchQueryTask(this, q)).start();
	}

	void refresh() {
		// Runs the search again with the field's current text.
		search(queryEdit.getText());
	}

	void showLoading(boolean show) {
		findViewById(R.id.loading_view).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	void showEmptyView(boolean show) {
		findViewById(R.id.empty_view).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * A folder opens in the browser page; a file opens its folder with the file's row
	 * highlighted.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Column 1 of the result cursor holds the full path.
		String path = ((Cursor) adapter.getItem(position)).getString(1);
		FileExplorerFragment main = FileExplorerFragment.getInstance();
		// Page 1 of the main activity is the browser; it already exists because TabPagerAdapter
		// creates its pages ahead of time.
		ConflictPolicy browser = (ConflictPolicy) main.getFragment(1);
		// A folder opens directly. For a file, its parent folder opens and the file is queued for
		// highlighting, which the browser takes once that folder loads: /sdcard/Music/a.mp3 opens
		// /sdcard/Music with a.mp3 selected.
		if (new File(path).isDirectory()) {
			browser.openPath(path, new SearchLaunchAction(this, main));
		} else {
			browser.openPath(AppUtils.getParentPath(path), new SearchLaunchAction(this, main));
			IconCache.highlight(main, path, false);
		}
		// Tab 1 is selected before this activity finishes, so the browser is showing when it
		// closes.
		FileExplorerFragment.selectTab(1, false);
		finish();
	}
}
