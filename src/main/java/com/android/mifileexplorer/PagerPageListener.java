/*
 * Only page selection matters here. Switching page clears the exit flag, so an exit already
 * pending is dropped.
 */
package com.android.mifileexplorer;

import android.support.v4.view.ViewPager;

/** Pager callback: a page change cancels a pending exit. */
final class PagerPageListener implements ViewPager.OnPageChangeListener {
	private final FileExplorerFragment owner;

	PagerPageListener(final FileExplorerFragment inOwner) {
		this.owner = inOwner;
	}

	@Override
	public final void onPageSelected(final int position) {
		FileExplorerFragment.clearExitFlag();
	}

	@Override
	public final void onPageScrolled(final int position, final float offset, final int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(final int state) {
	}
}
