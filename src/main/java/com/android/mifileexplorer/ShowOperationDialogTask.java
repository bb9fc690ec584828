/*
 * Creates an OperationDialog for the browser's activity, binds the file operation to it and shows
 * it. Storing it in operationDialog lets the progress, speed and message tasks reach it.
 */
package com.android.mifileexplorer;

import com.android.mifileexplorer.ui.OperationDialog;
import com.android.mifileexplorer.helpers.FileOperation;

final class ShowOperationDialogTask
  implements Runnable
{
  private final FileOperation operation;
  
  private BrowserFragment parent;

  ShowOperationDialogTask(BrowserFragment browser, FileOperation fileOperation)
  {
    this.parent = browser;
    this.operation = fileOperation;
  }

  public final void run()
  {
    this.parent.operationDialog = new OperationDialog(this.parent.activity);
    this.parent.operationDialog.setOperation(this.operation);
    this.parent.operationDialog.show();
  }

}
