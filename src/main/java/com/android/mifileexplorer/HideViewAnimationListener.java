/*
 * Animation callback that makes the browser's list invisible once the hide animation ends; start
 * and repeat need no action. INVISIBLE keeps the list's layout space.
 */
package com.android.mifileexplorer;

import android.view.View;
import android.view.animation.Animation;

final class HideViewAnimationListener
  implements Animation.AnimationListener
{
  private BrowserFragment parent;

  HideViewAnimationListener(BrowserFragment browser)
  {
    this.parent = browser;
  }

  public final void onAnimationEnd(Animation animation)
  {
    this.parent.listView.setVisibility(View.INVISIBLE);
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
  }
}
