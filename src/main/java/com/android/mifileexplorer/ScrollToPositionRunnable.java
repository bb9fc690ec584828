/*
 * Runnable that selects the stored position in the browser's list, scrolling it into view, when it
 * runs.
 */
package com.android.mifileexplorer;

final class ScrollToPositionRunnable
  implements Runnable
{
  private final int position;
  
  private BrowserFragment parent;

  ScrollToPositionRunnable(BrowserFragment parent, int position)
  {
    this.parent = parent;
    this.position = position;
  }

  public final void run()
  {
    this.parent.listView.setSelection(this.position);
  }

}
