/*
 * Redraws the owner's file list and its favorites list, then shows the empty view only when the
 * file list has no items and no loading indicator is showing.
 */
package com.android.mifileexplorer;

final class AdapterRefreshRunnable implements Runnable {
	private FileCategoryFragment owner;
	
    AdapterRefreshRunnable(final FileCategoryFragment inOwner) {
        this.owner = inOwner;
    }

    public final void run() {
        this.owner.fileAdapter.notifyDataSetChanged();
        this.owner.favoriteController.getAdapter().notifyDataSetChanged();
        this.owner.setEmptyVisible(this.owner.fileAdapter.getCount() == 0 && !this.owner.loadingShown);
    }
}
