package com.android.mifileexplorer.ui;

public interface PermissionApplier {
    /**
     * Receives a network entry's values from NetworkEditDialog; false keeps the dialog open.
     */
    boolean applyPermissions(String label, int port, int storageType, String address, String username, String password, String chroot);
}
