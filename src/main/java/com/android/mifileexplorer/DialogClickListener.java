/*
 * Hands the chosen dialog button index to a ListActionRunnable posted on the browser's host, so
 * the list action runs after the click callback returns.
 */
package com.android.mifileexplorer;

import android.content.DialogInterface;

final class DialogClickListener
  implements DialogInterface.OnClickListener
{
  final BrowserFragment parent;

  DialogClickListener(BrowserFragment parent)
  {
    this.parent = parent;
  }

  public final void onClick(DialogInterface dialogInterface, int which)
  {
    this.parent.host.post(new ListActionRunnable(this, which));
  }
}
