package com.android.mifileexplorer.helpers;

import java.io.File;

public interface TaskCallback {
    public void onOperationStarted(FileOperation operation);
    public void onOperationStarted(String status);
    public void onOperationFailed(String warning);
    public void onError(String error);
    public void onProgress(long fpos, int percent);
    public void onByteProgress(long pos, long max);
    public void onFileMoved(String fsource, String fdest);
    public void onCompleted();

    public void onFilesProcessed(File currentSrc, File currentDest, ConflictItem task);
}
