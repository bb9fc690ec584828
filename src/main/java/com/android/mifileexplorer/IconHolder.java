/*
 * The two layouts a listing can use; settings store any value other than "grid" as List.
 */
package com.android.mifileexplorer;

/**
 * How listings are shown.
 */
public enum IconHolder {
	List,
	Grid;
}
