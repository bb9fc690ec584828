/*
 * Back-press interceptor for the favourites list: it always switches the pager to tab 0 and
 * reports the press as handled.
 */
package com.android.mifileexplorer;

/** Back from a favourite folder in page 1 returns to the categories page. */
final class FavoriteBackPressHandler implements BackInterceptor {
	private FavoriteListController owner;

	FavoriteBackPressHandler(final FavoriteListController inOwner) {
		this.owner = inOwner;
	}

	@Override
	public final boolean intercept() {
		FileExplorerFragment.selectTab(0, true);
		return true;
	}
}
