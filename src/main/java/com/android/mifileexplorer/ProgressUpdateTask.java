/*
 * Runnable that shows a transfer speed and a seconds value in the browser's operation dialog; it
 * does nothing when no dialog is set.
 */
package com.android.mifileexplorer;

final class ProgressUpdateTask
  implements Runnable
{
	private final int seconds;
  
	private final long speed;
  
	private BrowserFragment parent;

	ProgressUpdateTask(BrowserFragment browser, long speed, int seconds)
	{
		this.parent = browser;
		this.speed = speed;
		this.seconds = seconds;
	}

  public final void run()
  {
    if (this.parent.operationDialog != null)
      this.parent.operationDialog.showSpeedAndTime(this.speed, this.seconds);
  }

}
