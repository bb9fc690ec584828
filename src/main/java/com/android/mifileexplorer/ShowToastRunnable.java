/*
 * Shows a long toast on the main instance. An Integer message is read as a string resource id, and
 * any other object is shown through toString. postToast runs it on the UI thread.
 */
package com.android.mifileexplorer;

import android.widget.Toast;

final class ShowToastRunnable
  implements Runnable
{
  private final Object message;

  private FileExplorerFragment fileExplorer;

  ShowToastRunnable(Object message, FileExplorerFragment context)
  {
    this.message = message;
    this.fileExplorer = context;
  }

  public final void run()
  {
    String str = message.getClass() == Integer.class ? fileExplorer.getString(Integer.parseInt(this.message.toString())) : this.message.toString();
    Toast.makeText(fileExplorer, str, Toast.LENGTH_LONG).show();
  }
}
