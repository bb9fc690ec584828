package com.android.mifileexplorer;

final class PairCallbackRunnable implements Runnable {
	private BrowserFragment owner;
    private final String path1;
    private final String path2;

    PairCallbackRunnable(final BrowserFragment inOwner, 
    		final String inPath1, 
    		final String inPath2) {
        this.owner = inOwner;
        this.path1 = inPath1;
        this.path2 = inPath2;
    }

    public final void run() {
        // Does nothing when no operation dialog is open.
        if (owner.operationDialog != null) {
            owner.operationDialog.setPaths(this.path1, this.path2);
        }
    }
}
