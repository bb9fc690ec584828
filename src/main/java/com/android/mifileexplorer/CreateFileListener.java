/*
 * Takes the name typed into a create-file dialog and has the browser's operation helper create it
 * in the current directory. Empty text is ignored. On success the item is added to the host and
 * the last row is selected; a null result shows a failure alert.
 */
package com.android.mifileexplorer;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.android.mifileexplorer.ui.TextInputListener;
import com.android.mifileexplorertl.R;

final class CreateFileListener
  implements TextInputListener
{
  private BrowserFragment parent;

  CreateFileListener(BrowserFragment browser)
  {
    this.parent = browser;
  }

  @Override
  public final void onTextEntered(String text)
  {
    if (!TextUtils.isEmpty(text))
    {
      FileItem file = parent.operationHelper.createFile(this.parent.currentPath, text);
      if (file != null)
      {
        this.parent.host.addItem(file);
        this.parent.listView.setSelection(this.parent.listView.getCount() - 1);
      }
      else
      {
        new AlertDialog.Builder(this.parent.activity).setMessage(this.parent.activity.getString(R.string.fail_to_create_file)).setPositiveButton(R.string.confirm, null).create().show();
      }
    }
  }
}
