/*
 * Direction of a sort, either ascending or descending.
 */
package com.android.mifileexplorer.helpers;

/**
 * Sort order: ascending or descending.
 */
public enum SortOrder {
    asc, 
    desc
}
