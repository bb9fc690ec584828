/*
 * Handles the Remove item of the favourites context menu. It reads the long-pressed row's position
 * from the menu info and asks the controller to remove that favourite.
 */
package com.android.mifileexplorer;

import android.view.MenuItem;
import android.widget.AdapterView;

final class FavoriteMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
	private FavoriteListController owner;

	FavoriteMenuItemClickListener(final FavoriteListController inOwner) {
		this.owner = inOwner;
	}

	/** Id 100 removes the favourite of the pressed row; without a row nothing is handled. */
	@Override
	public final boolean onMenuItemClick(final MenuItem item) {
		// Returning false lets other listeners, or the activity, handle items that are not Remove.
		if (!(item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) || item.getItemId() != 100) {
			return false;
		}
		final int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		FavoriteListController.removeFavorite(owner, position);
		return true;
	}
}
