/*
 * Marker interface that declares no methods.
 */
package com.android.mifileexplorer;

public interface SelectableItem {
}
