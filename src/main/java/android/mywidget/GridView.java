/*
 * Subclasses the platform GridView without adding behaviour, giving layouts a type in the app's
 * own package.
 */
package android.mywidget;

import android.content.Context;
import android.util.AttributeSet;

/** The app's list/grid view for the category, favourite and server lists. */
public class GridView extends android.widget.GridView {
	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
