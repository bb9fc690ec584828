/*
 * On click, shows a dialog listing the storages from StorageList, each labeled by its capitalized
 * path; a pick goes to a StorageItemClickListener.
 */
package com.android.mifileexplorer;

import android.app.AlertDialog;
import android.view.View;

import com.android.mifileexplorertl.R;

import java.util.Iterator;

final class JumpToClickListener implements android.view.View.OnClickListener
{
	final ConflictPolicy owner; 
	JumpToClickListener(ConflictPolicy owner)
	{
		this.owner = owner; 
	}
	@Override
	public final void onClick(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
		builder.setTitle(owner.activity.getString(R.string.jump_to));
		// Stored on owner rather than kept local, so the list stays reachable after the dialog
		// shows; item indexes follow its iteration order.
		owner.storages = StorageList.getStorages(false);
		String[] items = new String[owner.storages.size()];
		int index = 0;
		for (Iterator i = owner.storages.iterator(); i.hasNext();)
		{
			items[index] = AppUtils.capitalize(((StorageEntry)i.next()).path);
			   index++; 
		}
		builder.setItems(items, new StorageItemClickListener(this)).show(); 
	}
}
