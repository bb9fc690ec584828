/*
 * Click handler for a row's star icon. It toggles the row's item in the favourites database and
 * then redraws the star.
 */
package com.android.mifileexplorer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.mifileexplorer.helpers.FileExplorerDatabase;
import com.android.mifileexplorertl.R;

/**
 * A row star: adds the row's item (its tag) to the favourites, or removes it.
 */
final class IconRequest implements View.OnClickListener {
	private final Context context;

	IconRequest(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		// The view's tag must hold the row's FileItem.
		FileItem f = (FileItem) v.getTag();
		FileExplorerDatabase db = FileExplorerDatabase.getInstance();
		// The star image comes from a fresh isFavorite query after the change, so it shows the
		// stored state even if the add or remove changed nothing.
		if (db.isFavorite(f.path)) {
			db.removeFavorite(f.path);
		} else {
			db.addFavorite(f.name, f.path, f.isDirectory);
		}
		((ImageView) v).setImageResource(db.isFavorite(f.path) ? R.drawable.btn_star_on : R.drawable.btn_star_off);
	}
}
