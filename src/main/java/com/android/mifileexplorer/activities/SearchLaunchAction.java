/*
 * Back interceptor that relaunches SearchActivity with a search intent carrying the query text,
 * and reports the back event as handled.
 */
package com.android.mifileexplorer.activities;

import android.app.SearchManager;
import android.content.Intent;

import com.android.mifileexplorer.BackInterceptor;
import com.android.mifileexplorer.FileExplorerFragment;

final class SearchLaunchAction implements BackInterceptor {
	private SearchActivity activity;
	private final FileExplorerFragment fragment;
	private CharSequence query;

	SearchLaunchAction(SearchActivity activity, FileExplorerFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
		query = activity.queryEdit.getText();
	}

	@Override
	public final boolean intercept() {
		Intent searchIntent = new Intent(fragment, SearchActivity.class);
		// SINGLE_TOP lets a SearchActivity already at the top of the stack receive the intent
		// instead of starting a new instance.
		searchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		searchIntent.setAction(Intent.ACTION_SEARCH);
		searchIntent.putExtra(SearchManager.QUERY, query);
		activity.startActivity(searchIntent);
		// Returning true tells the caller that the event was consumed.
		return true;
	}
}
