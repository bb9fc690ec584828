/*
 * Forwards a tap on a network list row to the owner controller, passing only the row position.
 */
package com.android.mifileexplorer;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	private NetworkListController owner;
	
    ItemClickListener(final NetworkListController inOwner) {
        this.owner = inOwner;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        owner.onItemClick(position);
    }
}
