/*
 * Worker thread that walks directory trees and pushes every path it finds onto the owner's shared
 * results stack.
 */
package com.android.mifileexplorer;

import java.io.File;
import java.util.Stack;

/**
 * Collects the absolute paths of every entry under the owner's roots, depth first, until the
 * owner stops or cancels the search.
 */
final class SearchThread extends Thread {
	private final FileSearchManager owner;

	SearchThread(FileSearchManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Stack<File> pending = new Stack<File>();
		// Roots are pushed in order, so the last root is walked first.
		for (Object root : owner.paths) {
			pending.push(new File((String) root));
		}
		// Both stop signals are checked before each folder, so a stop takes effect once the
		// current folder's children are listed.
		while (!pending.isEmpty() && owner.running.get() && !owner.isCancelled()) {
			File dir = pending.pop();
			File[] children = dir.listFiles();
			// listFiles gives null for unreadable folders and for files that are not folders, and
			// these are skipped.
			if (children == null) {
				continue;
			}
			for (File child : children) {
				owner.results.push(child.getAbsolutePath());
				if (child.isDirectory()) {
					pending.push(child);
				}
			}
		}
		// resultsReady is set before running is cleared, also when the walk stopped early.
		owner.resultsReady = true;
		owner.running.set(false);
	}
}
