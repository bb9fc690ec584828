/*
 * Runnable that passes a total and a done byte count to the browser's operation dialog; it does
 * nothing when no dialog is set.
 */
package com.android.mifileexplorer;

final class ProgressTotalTask
  implements Runnable
{
	private final long totalBytes;
  
	private final long doneBytes;
  
	private BrowserFragment parent;

	ProgressTotalTask(BrowserFragment browser, long total, long done)
	{
		this.parent = browser;
		this.totalBytes = total;
		this.doneBytes = done;
	}

  public final void run()
  {
    if (this.parent.operationDialog != null)
      this.parent.operationDialog.updateProgress(this.totalBytes, this.doneBytes);
  }

}
