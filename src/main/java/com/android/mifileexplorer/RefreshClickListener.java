/*
 * Click handler that reloads the browser's list and then hides the soft keyboard for the search
 * box.
 */
package com.android.mifileexplorer;

import android.view.View;

final class RefreshClickListener
  implements View.OnClickListener
{
  private BrowserFragment parent;

  RefreshClickListener(BrowserFragment browser)
  {
    this.parent = browser;
  }

  public final void onClick(View view)
  {
    this.parent.refreshList();
    AppUtils.toggleSoftKeyboard(this.parent.activity, this.parent.searchBox, false);
  }
}
