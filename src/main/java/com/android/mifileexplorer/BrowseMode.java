/*
 * Browsing modes; in Pick mode, file rows show no checkbox or star box.
 */
package com.android.mifileexplorer;

public enum BrowseMode {
	View,
	Pick;
}
