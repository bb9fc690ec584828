package com.android.mifileexplorer.ui;

public interface PermissionApplier {
    /**
     * Carries owner and group both as numeric ids and as names.
     */
    boolean applyPermissions(String dir, int owner, int group, String perm, String originPerm, String userName, String groupName);
}
