/*
 * Plain enum of the contents page 0 can show, Invalid included.
 */
package com.android.mifileexplorer;

/** What page 0 shows: home, a category list, favourites, servers or the no-SD page. */
public enum NavigationTarget {
	Invalid, Home, Favorite, NoSD, Network, Cloud, Share, Category
}
