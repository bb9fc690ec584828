/*
 * Lists saved network entries as plain list rows with a network folder icon, a name and the last
 * update time. Rows always use the list layout, so a recycled view is reused without a mode check.
 * getItem and getView read the list passed in, the same list ArrayAdapter changes through its own
 * add and clear.
 */
package com.android.mifileexplorer.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.FileItemUtils;
import com.android.mifileexplorer.IconHolder;
import com.android.mifileexplorer.ListItemViewHolder;
import com.android.mifileexplorer.NetworkEntry;
import com.android.mifileexplorertl.R;

import java.util.ArrayList;
import java.util.List;

public final class NetworkListAdapter extends ArrayAdapter {

	private Context context;
	
    private List copy;
  
    private List items;
    
    private LayoutInflater inflater;
    
	public NetworkListAdapter(Context context, List items) {
		super(context, -1, items);
		this.context = context;
	    this.inflater = LayoutInflater.from(context);
	    this.items = items;
	}
	
	private NetworkEntry getServerAt(int position) {
		// Out-of-range positions give null rather than throwing.
		return (position >= 0 && position <= items.size() - 1) ? (NetworkEntry) items.get(position) : null;
	}
	
	@Override
	public final Object getItem(int position) {
		return getServerAt(position);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
	      convertView = this.inflater.inflate(R.layout.list_item, parent, false);
	      // The holder is built in list mode with no context or fragment.
	      convertView.setTag(FileItemUtils.createViewHolder(convertView, IconHolder.List, null, null));
		}
		if (copy == null) {
			copy = new ArrayList(items);
		}
		NetworkEntry server = getServerAt(position);
		ListItemViewHolder holder = (ListItemViewHolder) convertView.getTag();
		holder.image.setImageResource(R.drawable.folder_net);
		// Resource 0 removes any background the recycled view carried.
		holder.image.setBackgroundResource(0);
		// The label is shown when set; a null or empty label falls back to the entry's display
		// name.
		holder.nameText.setText(!TextUtils.isEmpty(server.label) ? server.label : server.getDisplayName());
		holder.infoText.setText(AppUtils.formatDateTime(context, server.lastUpdated));
	    // Star and checkbox controls from the shared file layout are hidden on these rows.
	    convertView.findViewById(R.id.file_starbox).setVisibility(View.GONE);
	    convertView.findViewById(R.id.file_checkbox).setVisibility(View.GONE);
	    return convertView;
	}
	
}
