/*
 * Confirmation callback that makes the owning browser reload its list through
 * onPermissionsChanged.
 */
package com.android.mifileexplorer;

import com.android.mifileexplorer.ui.ConfirmListener;

final class BackPressListener
  implements ConfirmListener
{
  private BrowserFragment parent;

  BackPressListener(BrowserFragment browser)
  {
    parent = browser;
  }

  @Override
  public final boolean onConfirm()
  {
    // Always returns true after reloading the list.
    parent.onPermissionsChanged();
    return true;
  }
}
