/*
 * Notifies the owner's adapter, then shows the empty view only when the adapter has no items and
 * no load is in progress.
 */
package com.android.mifileexplorer;

final class RefreshAdapterTask
implements Runnable{
	private ConflictPolicy owner;
	
	RefreshAdapterTask(ConflictPolicy owner){
		this.owner = owner;
	}
	
	@Override
	public final void run(){
		owner.adapter.notifyDataSetChanged();
		ConflictPolicy.showEmptyView(owner, owner.adapter.getCount() == 0 && !owner.loading);
	}
}
