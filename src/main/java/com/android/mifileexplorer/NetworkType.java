/*
 * Entry categories; entries store them as ordinals, so reordering the constants remaps saved
 * entries.
 */
package com.android.mifileexplorer;

public enum NetworkType {
	Network,
	Cloud,
    Share;
}
