/*
 * Animation callback that makes the browser's list visible once the show animation ends, the
 * counterpart of HideViewAnimationListener; start and repeat need no action.
 */
package com.android.mifileexplorer;

import android.view.View;
import android.view.animation.Animation;

final class ShowViewAnimationListener
  implements Animation.AnimationListener
{
  
  private BrowserFragment parent;

  ShowViewAnimationListener(BrowserFragment browser)
  {
    this.parent = browser;
  }

  public final void onAnimationEnd(Animation animation)
  {
    this.parent.listView.setVisibility(View.VISIBLE);
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
  }
}
