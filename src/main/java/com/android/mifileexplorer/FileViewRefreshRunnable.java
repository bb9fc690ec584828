package com.android.mifileexplorer;

final class FileViewRefreshRunnable implements Runnable {
	private BrowserFragment owner;
	
    FileViewRefreshRunnable(final BrowserFragment inOwner) {
        this.owner = inOwner;
    }

    /**
     * Startup is marked finished before the view is updated.
     */
    public final void run() {
        owner.finishStartup();
        owner.updateView();
    }
}
