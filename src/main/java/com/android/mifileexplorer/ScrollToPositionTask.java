/*
 * Scrolls the list view of the ConflictPolicy reached through the loaded task's owner chain to the
 * stored position.
 */
package com.android.mifileexplorer;

final class ScrollToPositionTask implements Runnable {
	private final int position;
	private DirectoryLoadedTask owner;
	
	ScrollToPositionTask(DirectoryLoadedTask owner, int position){
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public final void run(){
		owner.task.owner.listView.setSelection(position);
	}
}
