/*
 * Runs the action for a dialog choice from the host's queue: index 0 clears the browser's items,
 * index 1 refreshes them, and any other index does nothing.
 */
package com.android.mifileexplorer;

final class ListActionRunnable
  implements Runnable
{
  private final int which;
  
  private DialogClickListener parent;

  ListActionRunnable(DialogClickListener dialogClickListener, int which)
  {
    this.parent = dialogClickListener;
    this.which = which;
  }

  public final void run()
  {
    switch (this.which)
    {
    default:
      return;
    case 0:
      BrowserFragment.clearItems(this.parent.parent);
      return;
    case 1:
      BrowserFragment.refreshItems(this.parent.parent);
      return;
    }
  }
}
