package com.android.mifileexplorer;

/**
 * Passes speed and time to the operation dialog. Dropped when no dialog is open.
 */
final class ProgressUpdateTask
  implements Runnable
{
	private final int progressMax;
  
	private final long progressValue;
  
	private BrowserFragment parent;

	ProgressUpdateTask(BrowserFragment browser, long value, int max)
	{
		this.parent = browser;
		this.progressValue = value;
		this.progressMax = max;
	}

  public final void run()
  {
    if (this.parent.operationDialog != null)
      this.parent.operationDialog.showSpeedAndTime(this.progressValue, this.progressMax);
  }

}
