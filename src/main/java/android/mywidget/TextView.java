/*
 * Extends the platform TextView to call an optional listener with its height at the end of every
 * layout pass.
 */
package android.mywidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text view that reports its own height after each layout, so the reader can tell the bottom
 * scroll offset of its content.
 */
public class TextView extends android.widget.TextView {
	private OnHeightChangedListener listener;

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeightChangedListener(OnHeightChangedListener l) {
		listener = l;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// With no listener set, layout runs as in the parent; the call comes after super, so
		// getHeight already holds the new size.
		if (listener != null) {
			listener.onHeightChanged(getHeight());
		}
	}
}
