/*
 * Pushes a source and destination path pair into the owner's operation dialog.
 */
package com.android.mifileexplorer;

final class PairCallbackRunnable implements Runnable {
	private BrowserFragment owner;
    private final String from;
    private final String to;

    /**
     * from and to are passed to setPaths unchanged and in that order.
     */
    PairCallbackRunnable(final BrowserFragment inOwner, 
    		final String inFrom, 
    		final String inTo) {
        this.owner = inOwner;
        this.from = inFrom;
        this.to = inTo;
    }

    public final void run() {
        // Does nothing when no operation dialog is open.
        if (owner.operationDialog != null) {
            owner.operationDialog.setPaths(this.from, this.to);
        }
    }
}
