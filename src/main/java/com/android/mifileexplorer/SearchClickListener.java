/*
 * Opens search mode. It first resets the current search. Then, only if the search bar is hidden,
 * it swaps the title bar for the search bar, focuses the box, hides the clear button and shows the
 * keyboard.
 */
package com.android.mifileexplorer;

import android.view.View;

final class SearchClickListener
  implements View.OnClickListener
{
  private BrowserFragment parent;

  SearchClickListener(BrowserFragment browser)
  {
    this.parent = browser;
  }

  public final void onClick(View view)
  {
    BrowserFragment.resetSearch(this.parent);
    
    if (this.parent.searchBar.getVisibility() == View.GONE)
    {
      this.parent.searchBar.setVisibility(View.VISIBLE);
      this.parent.titleBar.setVisibility(View.GONE);
      this.parent.searchBox.requestFocus();
      this.parent.clearButton.setVisibility(View.GONE);
      AppUtils.toggleSoftKeyboard(this.parent.activity, this.parent.searchBox, true);
    }
  }
}
