/*
 * Extends the support ViewPager so paging by touch can be switched off, and so that, once locked,
 * programmatic page changes are limited to the page recorded by selectPage. After locking,
 * selectPage no longer changes the recorded page, so the page to keep must be selected before
 * lockPaging.
 */
package android.mywidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The app's pager: pages change only when the app selects them; pick mode locks one page. */
public class CustomViewPager extends ViewPager {
	private boolean swipeEnabled = true;
	private boolean locked = false;
	private int selectedPage = 0;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No paging by touch. */
	public void disableSwipe() {
		swipeEnabled = false;
	}

	/** No paging by touch, and the page last selected stays. */
	public void lockPaging() {
		swipeEnabled = false;
		locked = true;
	}

	/** Records the page the app selects; once locked, the locked page stays recorded. */
	public void selectPage(int index) {
		if (!locked) {
			selectedPage = index;
		}
	}

	@Override
	public void setCurrentItem(int item) {
		// Once locked, only a change to the recorded page passes; any other item is silently
		// ignored.
		if (!locked || item == selectedPage) {
			super.setCurrentItem(item);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (!locked || item == selectedPage) {
			super.setCurrentItem(item, smoothScroll);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false while swipe is off leaves touches to the child views instead of the
		// pager.
		return swipeEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipeEnabled && super.onTouchEvent(ev);
	}
}
