/*
 * Receives the conflict choice; all carries the state of FileExistsDialog's remember checkbox.
 */
package com.android.mifileexplorer.ui;

import com.android.mifileexplorer.helpers.ConflictPolicy;

public interface FileExistsListener {
    void onChoice(ConflictPolicy policy, boolean all);
}
