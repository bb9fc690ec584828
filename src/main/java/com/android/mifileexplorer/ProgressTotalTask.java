package com.android.mifileexplorer;

/**
 * Passes byte progress to the operation dialog. Dropped when no dialog is open.
 */
final class ProgressTotalTask
  implements Runnable
{
	private final long currentBytes;
  
	private final long totalBytes;
  
	private BrowserFragment parent;

	ProgressTotalTask(BrowserFragment browser, long current, long total)
	{
		this.parent = browser;
		this.currentBytes = current;
		this.totalBytes = total;
	}

  public final void run()
  {
    if (this.parent.operationDialog != null)
      this.parent.operationDialog.updateProgress(this.currentBytes, this.totalBytes);
  }

}
