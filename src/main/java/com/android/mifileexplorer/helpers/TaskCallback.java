/*
 * Listener through which a running file operation reports start, status and warning text, speed
 * and byte progress, per-file results and completion.
 */
package com.android.mifileexplorer.helpers;

import java.io.File;

public interface TaskCallback {
    public void onOperationStarted(FileOperation operation);
    public void onOperationStarted(String status);
    public void onOperationFailed(String warning);
    public void onPathChanged(String path);
    public void onProgress(long speed, int seconds);
    /**
     * The maximum comes before the current progress.
     */
    public void onByteProgress(long max, long progress);
    public void onFileMoved(String from, String to);
    public void onCompleted();

    public void onFilesProcessed(File currentSrc, File currentDest, ConflictItem task);
}
