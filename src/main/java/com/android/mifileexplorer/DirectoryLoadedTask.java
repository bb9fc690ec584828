/*
 * Runnable built on the loader thread and posted to the UI thread with a finished listing; it
 * applies only if its loader is still the owner's current one. It replaces the shared items,
 * resets the adapter's filter snapshot, hides the loading view and updates the empty view and
 * title. It then fades the list in and scrolls.
 */
package com.android.mifileexplorer;

import android.view.View;

import com.android.mifileexplorer.helpers.FileSorter;
import com.android.mifileexplorer.helpers.SortOrder;

import java.util.Collections;
import java.util.List;

/**
 * Posted with a folder's listing: sorts it (reversed for descending order, so folders stay
 * first), shows it, and scrolls to the saved position or to a row IconCache asked to highlight.
 */
final class DirectoryLoadedTask implements Runnable {
	final LoadDirectoryTask task;
	private final List files;
	private final FileSorter sorter;
	private final int scrollPosition;
	/** The load thread that made the listing. */
	private final Thread loader = Thread.currentThread();

	/**
	 * Must be constructed on the load thread, since loader records whichever thread runs this
	 * constructor.
	 */
	DirectoryLoadedTask(LoadDirectoryTask task, List files, FileSorter sorter, int scrollPosition) {
		this.task = task;
		this.files = files;
		this.sorter = sorter;
		this.scrollPosition = scrollPosition;
	}

	@Override
	public final void run() {
		ConflictPolicy owner = task.owner;
		// A newer load replaced the one that made this listing: it is not shown.
		if (owner.loadThread != loader) {
			return;
		}
		Collections.sort(files, sorter.getComparator());
		if (sorter.getSortOrder() == SortOrder.desc) {
			// Reversing the ascending sort gives the descending order; for example, ascending [b,
			// c] becomes [c, b].
			Collections.reverse(files);
		}
		owner.items.clear();
		owner.items.addAll(files);
		// A new snapshot for the filter, so it does not search the previous folder.
		owner.adapter.allFiles = null;

		// loading is cleared only here, so a replaced load leaves it as the newer load set it.
		owner.loading = false;
		owner.loadingView.setVisibility(View.GONE);
		owner.adapter.notifyDataSetChanged();
		ConflictPolicy.showEmptyView(owner, files.isEmpty());
		owner.browser.setTitle(owner.currentPath);
		owner.browser.setListVisible(true);

		int position = scrollPosition;
		// A highlight target overrides the saved scroll position and is selected if not already,
		// so toggleSelection here only ever adds it.
		String highlight = IconCache.takeHighlight(owner.currentPath);
		// The loop continues after a match, so the last row with that path wins.
		for (int i = 0; highlight != null && i < files.size(); i++) {
			FileItem f = (FileItem) files.get(i);
			if (f.path.equals(highlight)) {
				position = i;
				if (!f.selected) {
					owner.browser.toggleSelection(f);
				}
			}
		}
		// Posted to the list view rather than applied at once.
		owner.listView.post(new ScrollToPositionTask(this, position));
	}
}
