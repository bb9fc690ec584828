/*
 * Callback that PermissionDialog fires after applying changes; the returned boolean is not read
 * there.
 */
package com.android.mifileexplorer.ui;

public interface ConfirmListener {
    boolean onConfirm();
}
