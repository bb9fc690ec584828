/*
 * Pager adapter that creates its pages ahead of time into its own list instead of on demand.
 */
package com.android.mifileexplorer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** The two pager pages: 0 = categories (FileCategoryFragment), 1 = browser (ConflictPolicy). */
final class TabPagerAdapter extends FragmentPagerAdapter {
	private final FragmentManager manager;
	/**
	 * The adapter's only source of pages; getItem, getCount and getItemPosition all read this
	 * list.
	 */
	private final List<Fragment> pages = new ArrayList<>();

	TabPagerAdapter(final FragmentManager fm) {
		super(fm);
		this.manager = fm;
	}

	private static Fragment newPage(final int index) {
		// Any index other than 0 gives a browser page.
		return index == 0 ? new FileCategoryFragment() : new ConflictPolicy();
	}

	/** Creates the page at once, so other pages can reach it before the pager shows it. */
	final void addTab(final int index) {
		// Pages are appended, so tabs must be added in index order.
		pages.add(newPage(index));
	}

	final Fragment getFragment(final int index) {
		// An index out of range gives null instead of throwing.
		return index < pages.size() ? pages.get(index) : null;
	}

	final void removeFragment(final Fragment f) {
		// commitNow removes the fragment at once, before the list changes, and allowing state loss
		// lets this run after state was saved.
		manager.beginTransaction().remove(f).commitNowAllowingStateLoss();
		pages.remove(f);
	}

	/** Puts a fresh page at position and lets the pager rebuild it. */
	final void restoreItem(final ViewGroup container, final int position) {
		pages.add(position, newPage(position));
		// notifyDataSetChanged makes the pager call getItemPosition again, and a page no longer in
		// the list gets POSITION_NONE.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(final int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public int getItemPosition(final Object object) {
		// Pages still in the list keep their place, and a page that was removed is dropped.
		return pages.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
	}
}
