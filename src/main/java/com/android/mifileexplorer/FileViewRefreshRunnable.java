package com.android.mifileexplorer;

final class FileViewRefreshRunnable implements Runnable {
	private BrowserFragment owner;
	
    FileViewRefreshRunnable(final BrowserFragment inOwner) {
        this.owner = inOwner;
    }

    /**
     * The operation dialog is dismissed before the view is updated.
     */
    public final void run() {
        owner.dismissOperationDialog();
        owner.updateView();
    }
}
