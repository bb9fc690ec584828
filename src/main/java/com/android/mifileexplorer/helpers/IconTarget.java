/*
 * Declares one callback that receives an ImageView on which to show an icon.
 */
package com.android.mifileexplorer.helpers;

import android.widget.ImageView;

public interface IconTarget {
	void setIcon(ImageView icon);
}
