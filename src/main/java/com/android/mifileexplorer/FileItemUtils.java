package com.android.mifileexplorer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mifileexplorer.helpers.FileExplorerDatabase;
import com.android.mifileexplorer.helpers.FileHelper;
import com.android.mifileexplorer.helpers.IconLoader;
import com.android.mifileexplorertl.R;

/**
 * Binds file rows for list views. Favorite stars are read from the shared database instance held
 * in database.
 */
public class FileItemUtils {
	static FileExplorerDatabase database = FileExplorerDatabase.getInstance();
	
	/**
	 * The checkbox and star views are looked up and given listeners only when a fragment is
	 * passed. With a null fragment they stay null in the holder.
	 */
	public static ListItemViewHolder createViewHolder(View view, IconHolder viewMode, Context context, 
			BrowserFragment fragment){
		ListItemViewHolder viewHolder = new ListItemViewHolder();
		viewHolder.viewMode = viewMode;
		viewHolder.image = (ImageView)view.findViewById(R.id.file_image);
		viewHolder.nameText = (TextView)view.findViewById(R.id.file_name);
		viewHolder.infoText = (TextView)view.findViewById(R.id.file_info);
		if(fragment != null){
			viewHolder.checkBox = (ImageView)view.findViewById(R.id.file_checkbox);
			viewHolder.checkBox.setOnClickListener(new CheckBoxClickListener(fragment));

			viewHolder.starBox = (ImageView)view.findViewById(R.id.file_starbox);
			viewHolder.starBox.setOnClickListener(new IconRequest(context));
		}
		return viewHolder;
	}

	/**
	 * fragment must be non-null. The tag of view must be a holder built by createViewHolder with a
	 * fragment, because checkBox and starBox are used in both branches below.
	 */
	public static void bindViewHolder(Context context, View view, FileItem item, BrowserFragment fragment){
		if (fragment.isSelectionMode())
			item.selected = fragment.isSelected(item.path);

		ListItemViewHolder viewHolder = (ListItemViewHolder)view.getTag();

		viewHolder.nameText.setText(item.name);
		String timeStr = AppUtils.formatDateTime(context, item.lastModified);
		String desc = "";
		if(item.isDirectory){
			// directory info
			if (AppUtils.isAbsolutePath(item.path) && !FileHelper.shouldHideFileCount())
				desc = " | " + item.childCount + " " + ((item.childCount > 1) ? context.getString(R.string.files) : context.getString(R.string.file));
		}else{
			// file info
			if(!item.isHidden)
				desc = " | " + AppUtils.capitalize(AppUtils.getExtension(item.name));
		}
		// The owner is appended only when non-empty, and the group only after an owner, e.g. "time
		// | Pdf | root -> sdcard". owner and group must not be null.
		String infoDesc = timeStr + " " + desc + (item.owner.length() > 0 ? (" | " + item.owner +
				(item.group.length() > 0 ? (" -> " + item.group) : "")) : "");
		viewHolder.infoText.setText(infoDesc);

		// Show checkbox and star box
		boolean showMarker = true;
		// Hidden items and pick mode never show the checkbox or star.
		if (item.isHidden || fragment.getMode() == BrowseMode.Pick)
			showMarker = false;
		if (showMarker){
			// Update view selection
			view.setSelected(item.selected);

			// Show item checkbox and star
			boolean isMultiChoice = fragment.isMultiChoice();
			viewHolder.starBox.setVisibility(isMultiChoice ? View.VISIBLE : View.GONE);
			viewHolder.checkBox.setVisibility(isMultiChoice ? View.VISIBLE : View.GONE);

			// Set tag object
			viewHolder.starBox.setTag(item);
			// Tags are reset on every bind, so a recycled view carries the current item rather
			// than the one it last showed.
			viewHolder.checkBox.setTag(item);

			// Update star image
			viewHolder.starBox.setImageResource(database.isFavorite(item.path) ?
					R.drawable.btn_star_on : R.drawable.btn_star_off);

			// Update checkbox image
			viewHolder.checkBox.setImageResource(item.selected ?
					R.drawable.btn_check_on : R.drawable.btn_check_off);
		} else {
        	viewHolder.checkBox.setVisibility(View.GONE);
        	viewHolder.starBox.setVisibility(View.GONE);
		}

		// Update item image
		IconLoader.getInstance().loadIcon(item, viewHolder.image);
	}
}
