/*
 * Adapts a tap on a favourite row to the controller and passes on only the row position; the view
 * and the row id are dropped.
 */
package com.android.mifileexplorer;

import android.view.View;
import android.widget.AdapterView;

final class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
	private FavoriteListController owner;

	FavoriteItemClickListener(final FavoriteListController inOwner) {
		this.owner = inOwner;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		owner.onItemClick(position);
	}
}
