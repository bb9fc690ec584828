/*
 * Runnable that shows the stored text as a short toast in the browser's activity and skips null
 * text.
 */
package com.android.mifileexplorer;

final class ToastObjectTask
  implements Runnable
{
  private final String messageToast;
  
  private BrowserFragment parent;

  ToastObjectTask(BrowserFragment browser, String message)
  {
    this.parent = browser;
    this.messageToast = message;
  }

  public final void run()
  {
    if (this.messageToast != null)
      AppUtils.showToast(this.parent.activity, this.messageToast);
  }

}
