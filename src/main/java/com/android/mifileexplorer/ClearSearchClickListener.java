/*
 * Click handler that empties the browser's search box and hides its clear button.
 */
package com.android.mifileexplorer;

import android.view.View;

final class ClearSearchClickListener
  implements View.OnClickListener
{
  private BrowserFragment parent;

  ClearSearchClickListener(BrowserFragment browser)
  {
    this.parent = browser;
  }

  public final void onClick(View view)
  {
    parent.searchBox.setText("");
    this.parent.clearButton.setVisibility(View.GONE);
  }
}
