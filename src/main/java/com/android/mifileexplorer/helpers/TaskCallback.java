package com.android.mifileexplorer.helpers;

import java.io.File;

public interface TaskCallback {
    public void onResult(TaskResult result);
    public void onStatus(String status);
    public void onWarning(String warning);
    public void onError(String error);
    public void onProgress(long fpos, int percent);
    public void onByteProgress(long pos, long max);
    public void onFileMoved(String fsource, String fdest);
    public void onComplete();

    public void onFilesProcessed(File currentSrc, File currentDest, FileTask task);
}
