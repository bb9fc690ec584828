/*
 * Builds the long-press menu of a favourite row. It adds a single Remove item, and that item's
 * clicks go to the controller's shared menu listener.
 */
package com.android.mifileexplorer;

import android.view.ContextMenu;
import android.view.View;

import com.android.mifileexplorertl.R;

/** Long-press on a favourite offers Remove (id 100). */
final class FavoriteContextMenuListener implements View.OnCreateContextMenuListener {
	private FavoriteListController owner;

	FavoriteContextMenuListener(final FavoriteListController inOwner) {
		this.owner = inOwner;
	}

	@Override
	public final void onCreateContextMenu(final ContextMenu menu, final View view,
			final ContextMenu.ContextMenuInfo menuInfo) {
		// Id 100 must match the id FavoriteMenuItemClickListener checks, or a click on Remove is
		// ignored.
		menu.add(0, 100, 0, R.string.operation_remove)
			.setOnMenuItemClickListener(this.owner.menuItemClickListener);
	}
}
