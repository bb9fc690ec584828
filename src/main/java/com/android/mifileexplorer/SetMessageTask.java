/*
 * Runnable that sets the description text of the browser's operation dialog; it does nothing when
 * no dialog is set.
 */
package com.android.mifileexplorer;

final class SetMessageTask
  implements Runnable
{
  private final String messageText;
  
  private BrowserFragment parent;

  SetMessageTask(BrowserFragment browser, String message)
  {
    this.parent = browser;
    this.messageText = message;
  }

  public final void run()
  {
    if (this.parent.operationDialog != null)
      this.parent.operationDialog.setDescription(this.messageText);
  }

}
