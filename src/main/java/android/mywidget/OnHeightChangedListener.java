/*
 * Single-method callback for the height value that the app's TextView reports.
 */
package android.mywidget;

/**
 * Told the full height of a {@link TextView} after each layout.
 */
public interface OnHeightChangedListener {
	void onHeightChanged(int height);
}
