/*
 * Runs copy, move, delete and rename over a staged list of items, and creates single files and
 * folders, on local storage, Dropbox shares and FTP shares, reporting progress and results through
 * a TaskCallback or a status-bar notification. Callers stage items with stageItems, cut, delete or
 * rename, and copy and move reuse the staged list; startOperation then cancels any earlier task
 * and hands this helper to a new FileOperationTask. performOperation sizes the work with
 * calculateTotals and dispatches each item to the matching method, and those methods recurse
 * through listFiles. Each step feeds updateProgress, which accumulates processedSize against
 * totalSize. When a destination already exists, resolveConflict blocks the worker thread on
 * conflictLock until it is notified or interrupted, then applies conflictPolicy.
 */
package com.android.mifileexplorer.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.FileExplorerFragment;
import com.android.mifileexplorer.FileItem;
import com.android.mifileexplorer.NetworkEntry;
import com.android.mifileexplorer.NetworkListController;
import com.android.mifileexplorer.StorageType;
import com.android.mifileexplorer.activities.SettingsActivity;
import com.android.mifileexplorer.cloud.DropboxHelper;
import com.android.mifileexplorer.cloud.FtpHelper;
import com.android.mifileexplorertl.R;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import it.sauronsoftware.ftp4j.FTPListParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class FileOperationHelper {

    /**
     * Staged selection that every operation walks; replaceItems, containsItem and clearItems lock
     * on this list while changing or reading it, and performOperation empties it when it ends.
     */
    List<FileItem> items = new ArrayList<>();
    /**
     * When true, progress, conflict prompts and the final result go to a notification instead of
     * the listener; showCompletionNotification and disableNotifications reset it to false.
     */
    boolean notificationsEnabled = false;
    TaskCallback listener;
    FileOperation operationType;
    /**
     * Answer applied by resolveConflict after a conflict; it is forced to skip when the wait is
     * interrupted.
     */
    ConflictPolicy conflictPolicy;
    Object conflictLock;
    /**
     * Boxed "apply to all" choices: resolveConflict unboxes overwriteAllConflicts for directories
     * and skipAllConflicts for everything else, and a true value suppresses the prompt.
     */
    Boolean skipAllConflicts;
    Boolean overwriteAllConflicts;
    AsyncTask task;
    /**
     * Same unit as processedSize: bytes for copy and move, item counts for delete and rename, as
     * chosen in performOperation.
     */
    long totalSize;
    /**
     * Wall-clock milliseconds of the last speed sample, reset at operation start and whenever a
     * sample of at least one second is taken.
     */
    long lastSpeedTime;
    long processedSize;
    /**
     * Set by cut and cleared by consumeMoveFlag, so one cut permits exactly one move.
     */
    private boolean moveRequested;
    private NotificationManager notificationManager;
    private Notification progressNotification;
    private int notificationId;
    /**
     * Bytes copied since lastSpeedTime, summed across calls until a whole second has passed.
     */
    private long bytesSinceSpeedSample = 0;
    private static FileOperationHelper instance;

    public FileOperationHelper(TaskCallback listener) {
        // FileExplorerFragment.getInstance must already return a live Context here, and later
        // notification and string calls rely on the same instance.
        notificationManager = (NotificationManager) FileExplorerFragment.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        this.listener = listener;
        // Each new helper replaces the static instance, and so does each operation it starts, so
        // getInstance returns the helper of the latest operation (the one cancel stops), or null
        // before any is built.
        instance = this;
    }

    public static FileOperationHelper getInstance() {
        return instance;
    }

    /**
     * Adds " (n)" before the extension until no file of that name exists, always starting from the
     * original name, so "a.txt" gives "a (1).txt", then "a (2).txt", and "dir" gives "dir (1)"; an
     * unused path comes back unchanged.
     */
    private static File makeUniqueFile(File file) {
        final String path = file.getPath();
        int counter = 1;
        File res = new File(path);
        String name = res.getName();
        while (res.exists()) {
            String curName;
            if (name.lastIndexOf('.') != -1) {
                curName = AppUtils.stripExtension(name) + " (" + counter + ")." + AppUtils.getExtension(name);
                counter++;
            } else {
                curName = name + " (" + counter + ")";
                counter++;
            }
            res = new File(AppUtils.joinPath(res.getParent(), curName));
        }
        return res;
    }

    /**
     * Returns dest unchanged when nothing exists there or the answer is overwrite, null when the
     * item must be skipped, and a free sibling path for keepboth. isFile selects the existence
     * check: java.io.File for plain access, FileHelper.exists otherwise.
     */
    final File resolveConflict(File source, File dest, boolean isDirectory, boolean isFile) {
        boolean exists = false;
        // when the choice was already made for all items, it is applied without asking again
        boolean remembered;
        if (isDirectory) {
            remembered = overwriteAllConflicts;
        } else {
            remembered = skipAllConflicts;
        }
        if (isFile) {
            exists = dest.exists();
        } else {
            exists = FileHelper.exists(dest);
        }
        if (exists) {
            // A new lock is made for each conflict, and the worker waits on it; the wait ends only
            // when that object is notified or the thread is interrupted. ResultCallback receives
            // this helper and the directory flag.
            conflictLock = new Object();
            // The monitor must be held for wait to be legal; when remembered is true, the stored
            // conflictPolicy is applied with no prompt and no wait.
            if (!remembered) synchronized (conflictLock) {
                // Without a progress notification yet, the listener is asked instead.
                if (notificationsEnabled && progressNotification != null) {
                    Context context = FileExplorerFragment.getInstance();
                    Intent i = new Intent(context, FileExplorerFragment.class);
                    i.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    i.setAction("exists");
                    i.putExtra("src", dest.getPath());
                    i.putExtra("dst", source.getPath());
                    // Request code 0 with flags 0, so this PendingIntent targets the same activity
                    // as the progress notification's intent.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);

                    String message = context.getString(dest.isDirectory() ? R.string.folder_exists : R.string.file_exists);
                    Notification notification = new Notification(R.drawable.icon, message, System.currentTimeMillis());
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    notification.setLatestEventInfo(context, message, "my description", contentIntent);
                    // Reuses notificationId, so this prompt replaces the ongoing progress
                    // notification in the status bar.
                    notificationManager.notify(notificationId, notification);
                } else {
                    listener.onFilesProcessed(dest, source, new ResultCallback(this, isDirectory));
                }


                try {
                    // Cancelling the task with cancel(true) interrupts the thread, which ends the
                    // wait; the item is then skipped.
                    conflictLock.wait();
                } catch (InterruptedException e) {
                    conflictPolicy = ConflictPolicy.skip;
                }
            }
            // Callers treat a null result as "do nothing for this item"; keepboth falls through to
            // the end of the switch as the last case.
            switch (conflictPolicy) {
                case overwrite: {
                    // leave it
                    break;
                }
                case skip: {
                    dest = null;
                    break;
                }

                case keepboth: {
                    if (isFile) {
                        // Plain files get the " (n)" name from makeUniqueFile, while root-access
                        // paths use FileHelper.firstFreeFile.
                        dest = makeUniqueFile(dest);
                    } else {
                        dest = FileHelper.firstFreeFile(dest);
                    }
                }
            }
        }
        return dest;
    }

    /**
     * progress is a delta, not a running total; the same call drives the notification bar or the
     * listener's byte and speed callbacks.
     */
    void updateProgress(long progress) {
        processedSize += progress;
        // update notification manager instead
        if (notificationsEnabled) {
            // create it if needed
            if (progressNotification == null) {
                Context context = FileExplorerFragment.getInstance();
                Intent i = new Intent(context, FileExplorerFragment.class);
                i.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);
                // A random id is picked once per progress notification, and later conflict and
                // completion notifications reuse it so each replaces the previous one.
                notificationId = new Random().nextInt();
                String title = "title";
                progressNotification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
                progressNotification.flags |= Notification.FLAG_ONGOING_EVENT;
                progressNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_progress);
                progressNotification.contentIntent = contentIntent;
                progressNotification.contentView.setTextViewText(R.id.notification_title, "my description");
            }
            // Multiplies before dividing to keep integer precision: processedSize 512 of totalSize
            // 2048 gives 51200 / 2048 = 25.
            int percent = (int) (processedSize * 100 / totalSize);
            progressNotification.contentView.setProgressBar(R.id.notification_progress_bar, 100, percent, false);
            progressNotification.contentView.setTextViewText(R.id.notification_percent, String.valueOf(percent) + " %");
            notificationManager.notify(notificationId, progressNotification);
        } else {
            listener.onByteProgress(totalSize, processedSize);
            if (operationType == FileOperation.Copy || operationType == FileOperation.Move) {
                bytesSinceSpeedSample += progress;
                long now = System.currentTimeMillis();
                long diff = now - lastSpeedTime;
                // Truncated to whole seconds, so samples under one second keep accumulating bytes.
                // For example, 5,000,000 bytes over 2,500 ms gives diff 2 and speed 2,500,000 B/s;
                // with 10,000,000 bytes left, the estimate is 4 + 1 = 5 seconds.
                diff /= 1000;
                if (diff > 0) {
                    long speed = bytesSinceSpeedSample / diff;
                    if (speed > 0) {
                        int seconds = (int) ((totalSize - processedSize) / (speed)) + 1;
                        listener.onProgress(speed, seconds);
                    }
                    lastSpeedTime = now;
                    bytesSinceSpeedSample = 0;
                }
            }
        }
    }

    /**
     * Deletes depth-first, removing all children before their directory so the directory is empty
     * when it is removed. Each deleted item adds 1 to progress, matching the item-count totalSize
     * used for delete; a null item is only logged.
     */
    private void deleteFile(final FileItem file) throws FTPDataTransferException,
            FTPAbortedException, FTPListParseException, FTPIllegalReplyException, FTPException,
            IOException {
        if (file == null) {
            Log.e("FileOperationHelper", "DeleteFile: null parameter");
        } else {
            Log.v("FileOperationHelper", "DeleteFile >>> " + file.path);

            // Both arguments are the same path; this tells the listener which item is current.
            listener.onFileMoved(file.path, file.path);

            if (file.isDirectory) {
                List<FileItem> children = listFiles(file.path);
                for (FileItem item : children) {

                    // Cancellation is checked between children; returning here leaves the
                    // directory itself and its remaining children in place.
                    if (!task.isCancelled()) {
                        deleteFile(item);
                    } else {
                        return;
                    }
                }
            }
            if (AppUtils.isAbsolutePath(file.path)) {
                File f = new File(file.path);
                // Plain File.delete needs write access to both the item and its parent; otherwise
                // deletion goes through FileHelper.deleteRootFile.
                if (f.canWrite() && f.getParentFile().canWrite()) {
                    f.delete();
                } else {
                    FileHelper.deleteRootFile(f);
                }
            } else {
                // Any path that is not absolute is treated as remote, and its share is found by
                // host.
                NetworkEntry share = NetworkListController.getInstance().findShareByHost(file.path);
                if (share.storageType == StorageType.DROPBOX.ordinal()) {
                    String filename = Uri.parse(file.path).getPath();
                    DropboxHelper.deleteFile(share.client, filename);
                } else {
                    FTPClient client = (FTPClient) share.client;
                    // The FTP client is moved to the parent folder first, then the item is removed
                    // by the path part of its URI.
                    FtpHelper.changeDirectory(client, AppUtils.getParentPath(file.path));
                    String filename = Uri.parse(file.path).getPath();
                    if (file.isDirectory) {
                        client.deleteDirectory(filename);
                    } else {
                        client.deleteFile(filename);
                    }
                }
            }
            updateProgress(1);
        }
    }

    /**
     * Copies item into destPath, recursing into folders. The source/destination locality pair
     * picks the route: local to local, download, upload, or an exception for remote to remote,
     * which ends the whole loop in performOperation.
     */
    private void copyFile(final FileItem item, String destPath) throws Exception {
        if (item == null || destPath == null) {
            Log.e("FileOperationHelper", "CopyFile: null parameter");
        } else {
            Log.v("FileOperationHelper", "CopyFile >>> " + item.path + "," + destPath);
            File srcFile = new File(item.path);
            String target = AppUtils.joinPath(destPath, srcFile.getName());
            File destFile = new File(target);

            listener.onFileMoved(item.path, target);

            if (item.isDirectory) {
                // The new folder may get a " (n)" name, so children are copied into folder.path
                // rather than into the planned target.
                FileItem folder = createFolder(destPath, srcFile.getName());
                List<FileItem> children = listFiles(item.path);
                for (FileItem child : children) {
                    if (task.isCancelled()) {
                        return;
                    } else {
                        copyFile(child, folder.path);
                    }
                }
                // Adds the directory's own size only after all its children have been copied.
                updateProgress(item.size);
            } else {
                if (AppUtils.isAbsolutePath(item.path) && AppUtils.isAbsolutePath(destPath)) {
                    // A stream copy is used only for a readable non-link source and a writable
                    // destination folder; the same flag tells resolveConflict which existence
                    // check matches that access.
                    boolean useCopy = item.linkTarget.length() <= 0 && srcFile.canRead() && new File(destPath).canWrite();
                    destFile = resolveConflict(srcFile, destFile, item.isDirectory, useCopy);
                    if (destFile != null) {
                        listener.onFileMoved(srcFile.getPath(), destFile.getPath());
                        if (useCopy) {
                            copyFileContent(srcFile, destFile);
                        } else if (item.linkTarget.length() > 0) {
                            FileHelper.copyLinkTo(item, destFile);
                            // Root and link copies report the whole length in one step, after the
                            // copy finishes.
                            updateProgress(destFile.length());
                        } else {
                            FileHelper.copyItemTo(item, destFile);
                            updateProgress(destFile.length());
                        }
                    }
                } else if (!AppUtils.isAbsolutePath(item.path) && AppUtils.isAbsolutePath(destPath)) {
                    NetworkEntry share = NetworkListController.getInstance().findShareByHost(item.path);
                    if (share.storageType == StorageType.DROPBOX.ordinal()) {
                        // processedSize is captured before the download, and item.size is added
                        // once afterwards only when the progress listener changed processedSize
                        // during the transfer.
                        long old = processedSize;
                        String filename = Uri.parse(item.path).getPath();
                        DropboxHelper.downloadFile(share.client, filename, destFile, new DropboxProgressListener(this));
                        if (processedSize != old) {
                            updateProgress(item.size);
                        }
                    } else {
                        // FTP downloads report progress only through PercentProgressListener, with
                        // no extra update here.
                        FtpHelper.downloadFile(share.client, item.path, destFile, new PercentProgressListener(this));
                    }
                } else if (AppUtils.isAbsolutePath(item.path) && !AppUtils.isAbsolutePath(destPath)) {
                    NetworkEntry share = NetworkListController.getInstance().findShareByHost(destPath);
                    if (share.storageType == StorageType.DROPBOX.ordinal()) {
                        long old = processedSize;
                        // The remote name is the path part of target, which is the destination
                        // folder joined with the source file name.
                        String filename = Uri.parse(target).getPath();
                        DropboxHelper.uploadFile(share.client, srcFile, filename, new DeltaProgressListener(this));
                        if (processedSize != old) {
                            updateProgress(item.size);
                        }
                    } else {
                        FtpHelper.uploadFile(share.client, srcFile, target, new CompatProgressListener(this));
                    }
                } else if (!AppUtils.isAbsolutePath(item.path) && !AppUtils.isAbsolutePath(destPath)) {
                    throw new Exception("Cannot Copy paste files on the remote server");
                }
            }
        }
    }

    /**
     * Local moves use File.renameTo when the source and destination folder are writable and the
     * item is not a link, and FileHelper.moveRootFile otherwise. Remote moves stay within the
     * source's share, and a move between local and remote throws. item.size is added to progress
     * even when a conflict skips the item.
     */
    private void moveFile(final FileItem item, String destPath) throws Exception {
        if (item == null || destPath == null) {
            Log.e("FileOperationHelper", "CopyFile: null parameter");
        } else {
            Log.v("FileOperationHelper", "MoveFile >>> " + item.path + "," + destPath);
            // The name comes from item.name here, while copyFile takes it from the source path.
            String target = AppUtils.joinPath(destPath, item.name);

            listener.onFileMoved(item.path, target);

            if (AppUtils.isAbsolutePath(item.path) && AppUtils.isAbsolutePath(target)) {
                File srcFile = new File(item.path);
                File destFile = new File(target);
                boolean useRename = item.linkTarget.length() <= 0 && srcFile.canWrite() && new File(destPath).canWrite();
                destFile = resolveConflict(srcFile, destFile, item.isDirectory, useRename);
                if (destFile != null) {
                    listener.onFileMoved(srcFile.getPath(), destFile.getPath());
                    if (useRename) {
                        srcFile.renameTo(destFile);
                    } else {
                        FileHelper.moveRootFile(srcFile, destFile);
                    }
                }
            } else if (!AppUtils.isAbsolutePath(item.path) && !AppUtils.isAbsolutePath(target)) {
                // The share is looked up from the source path only, and the target is used on that
                // same share.
                NetworkEntry share = NetworkListController.getInstance().findShareByHost(item.path);
                if (share.storageType == StorageType.DROPBOX.ordinal()) {
                    DropboxHelper.moveFile(share.client, Uri.parse(item.path).getPath(), Uri.parse(target).getPath());
                } else {
                    FtpHelper.renameFile(share.client, item.path, target);
                }
            } else {
                if (!AppUtils.isAbsolutePath(item.path) && AppUtils.isAbsolutePath(target)) {
                    throw new Exception("Cannot move files from server to local");
                }
                if (AppUtils.isAbsolutePath(item.path) && !AppUtils.isAbsolutePath(target)) {
                    throw new Exception("Cannot move files from local to server");
                }
            }
            updateProgress(item.size);
        }
    }

    /**
     * Renames within the item's own parent folder, so only the name changes; every staged item
     * receives the same newName, and later items therefore meet the first one as a conflict.
     */
    private void renameFile(final FileItem item, String newName) throws Exception {
        if (item == null || newName == null) {
            Log.e("FileOperationHelper", "Rename: null parameter");
        } else {
            Log.v("FileOperationHelper", "RenameFile >>> " + item.path + "," + newName);
            String target = AppUtils.joinPath(AppUtils.getParentPath(item.path), newName);

            listener.onFileMoved(item.path, target);

            if (AppUtils.isAbsolutePath(item.path)) {
                File srcFile = new File(item.path);
                File destFile = new File(target);
                boolean useRename = item.linkTarget.length() <= 0 && srcFile.canWrite() && destFile.getParentFile().canWrite();
                destFile = resolveConflict(srcFile, destFile, item.isDirectory, useRename);
                if (destFile != null) {
                    listener.onFileMoved(srcFile.getPath(), destFile.getPath());
                    // The result of renameTo is checked only on this path; a root move through
                    // FileHelper fires no onPathChanged.
                    if (useRename) {
                        // After a successful rename, listener.onPathChanged receives the old path (for
                        // files only) and then the new path.
                        if (srcFile.renameTo(destFile)) {
                            if (!item.isDirectory) {
                                listener.onPathChanged(item.path);
                            }
                            listener.onPathChanged(target);
                        }
                    } else {
                        FileHelper.moveRootFile(srcFile, destFile);
                    }
                }
            } else {
                NetworkEntry share = NetworkListController.getInstance().findShareByHost(item.path);
                if (share.storageType == StorageType.DROPBOX.ordinal()) {
                    DropboxHelper.moveFile(share.client, Uri.parse(item.path).getPath(), Uri.parse(target).getPath());
                } else {
                    FtpHelper.renameFile(share.client, item.path, target);
                }
            }
            updateProgress(1);
        }
    }

    void performOperation(FileOperation type, String parameter) {
        // In calculateTotals, count holds directories and depth holds files. A folder with three
        // files plus one loose file gives count 1 and depth 4, so the start message shows 5.
        Totals totals = calculateTotals(items);
        // byte based progress for copy and move, item based progress for delete and rename
        totalSize = operationType != FileOperation.Delete && operationType != FileOperation.Rename
                ? totals.totalBytes : totals.depth + totals.count;
        processedSize = 0;
        lastSpeedTime = System.currentTimeMillis();
        int count = totals.count + totals.depth;
        int messageId;
        switch (type) {
            case Copy:
                messageId = R.string.coping_x_files;
                break;
            case Move:
                messageId = R.string.moving_x_files;
                break;
            case Delete:
                messageId = R.string.deleting_x_files;
                break;
            case Rename:
                messageId = R.string.renaming_x_files;
                break;
            default:
                messageId = 0;
                break;
        }
        // messageId picks the verb, and count fills the number in that string resource.
        listener.onOperationStarted(FileExplorerFragment.getInstance().getString(messageId, count));
        try {
            // Items run in order; the first exception stops all remaining items, and cancellation
            // is checked before each top-level item.
            for (FileItem item : items) {
                if (task.isCancelled()) {
                    break;
                }
                switch (type) {
                    case Copy:
                        copyFile(item, parameter);
                        break;
                    case Move:
                        moveFile(item, parameter);
                        break;
                    case Delete:
                        deleteFile(item);
                        break;
                    case Rename:
                        renameFile(item, parameter);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.e("FileOperationHelper", "Fail to " + type.toString() + " files >> " + e.toString());
            String error = e.toString();
            // A failure is reported once, either as a failed notification or through
            // onOperationFailed with the exception's text.
            if (notificationsEnabled && progressNotification != null) {
                showCompletionNotification(false);
            } else {
                listener.onOperationFailed(error);
            }
        }
        // This runs on success, failure and cancel alike: the listener is pointed at the external
        // storage root, and the staged selection is dropped.
        listener.onPathChanged(Environment.getExternalStorageDirectory().getAbsolutePath());
        clearItems();
    }

    /**
     * Reports success either as a completed notification or through onCompleted, then signals
     * AppUtils that files have changed.
     */
    void onOperationFinished() {
        if (notificationsEnabled && progressNotification != null) {
            showCompletionNotification(true);
        } else {
            listener.onCompleted();
        }
        AppUtils.onFilesChanged();
    }

    private void startOperation(FileOperation type, String parameter) {
        // cancel(true) on the earlier task interrupts its thread, which also ends any conflict
        // wait it is blocked in.
        cancelTask();
        instance = this;
        // Assigned before execute, since the worker reads task (isCancelled) as soon as it runs.
        FileOperationTask operationTask = new FileOperationTask(this, type, parameter);
        task = operationTask;
        operationTask.execute();
    }

    /**
     * Replaces the ongoing notification with an auto-cancelling result under the same id, then
     * clears the notification state so the next operation reports through the listener unless
     * notifications are enabled again.
     */
    private void showCompletionNotification(boolean isSuccess) {
        if (progressNotification != null) {
            Context context = FileExplorerFragment.getInstance();
            Intent i = new Intent(context, FileExplorerFragment.class);
            i.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);

            String message = context.getString(isSuccess ? R.string.operation_completed : R.string.operation_failed);
            Notification notification = new Notification(R.drawable.icon, message, System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(context, message, "my description", contentIntent);
            notificationManager.notify(notificationId, notification);
            progressNotification = null;
            notificationsEnabled = false;
        }
    }

    /**
     * Streams src into dest in 100 KiB chunks and reports each chunk as progress. It returns true
     * only after a full copy, and false when both paths are the same, when dest cannot be created,
     * or when the task is cancelled mid-file; in that last case the bytes written so far stay in
     * dest.
     */
    private boolean copyFileContent(File src, File dest) throws Exception {
        boolean res = false;
        byte[] data = new byte[100 * 1024];
        int count;
        InputStream in = null;
        OutputStream out = null;
        try {
            if (!src.getPath().equals(dest.getPath())) {
                // An existing dest is reused, and FileOutputStream truncates it before writing.
                if (dest.exists() || dest.createNewFile()) {
                    in = new FileInputStream(src);
                    out = new FileOutputStream(dest);
                    while ((count = in.read(data, 0, data.length)) != -1) {
                        if (task.isCancelled()) {
                            return res;
                        } else {
                            out.write(data, 0, count);
                            updateProgress(count);
                        }
                    }
                    res = true;
                }
            }
        } catch (IOException e) {
            Log.e("FileOperationHelper", "copyFile: " + e.getMessage());
            // IOExceptions, including those raised while closing, are rethrown as a plain
            // Exception carrying the message, which performOperation then reports.
            throw new Exception("Copy File: " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e("FileOperationHelper", "copyFile: " + e.getMessage());
                throw new Exception("Copy File: " + e.getMessage());
            }
        }
        return res;
    }

    /**
     * Returns the new folder's item, or null when creation fails or throws; exceptions are only
     * logged. Locally, an existing name gets a " (n)" suffix, so "Photos" can become "Photos (1)".
     */
    public static FileItem createFolder(String destPath, String name) {
        Log.v("FileOperationHelper", "CreateFolder >>> " + destPath + "," + name);
        String target = AppUtils.joinPath(destPath, name);
        FileItem res = null;
        try {
            if (!AppUtils.isAbsolutePath(destPath)) {
                NetworkEntry share = NetworkListController.getInstance().findShareByHost(destPath);
                if (share.storageType == StorageType.DROPBOX.ordinal()) {
                    res = DropboxHelper.getFileInfo(share.client, target);
                } else {
                    FTPClient client = (FTPClient) share.client;
                    // The FTP client is moved to target and then creates a directory named after
                    // target's last segment.
                    FtpHelper.changeDirectory(client, target);
                    client.createDirectory(AppUtils.getFileName(target));
                    res = AppUtils.getFileInfoByPath(target);
                    // java.io.File turns "ftp://" into "ftp:/", so the item keeps the share's path.
                    res.path = target;
                    res.isDirectory = true;
                }
            } else {
                File destFile = new File(target);
                // Without write access to the parent, the folder is made through FileHelper's root
                // route instead of mkdir.
                if (!destFile.getParentFile().canWrite()) {
                    File tmp = FileHelper.firstFreeFile(destFile);
                    res = FileHelper.toFolderItem(tmp);
                } else {
                    File unique = makeUniqueFile(destFile);
                    if (unique.mkdir()) {
                        res = AppUtils.getFileInfo(unique);
                    }
                }
            }
        } catch (Exception e) {
            Log.v("FileOperationHelper", "CreateFolder >>> " + destPath + "," + name + " >>> " + e.getMessage());
        }
        return res;
    }

    /**
     * Recursively sums file bytes, counts directories in count and files in depth. When listing a
     * directory fails, that directory adds nothing, not even its own count.
     */
    private Totals calculateTotals(List<FileItem> items) {
        Totals res = new Totals();
        for (FileItem item : items) {
            if (item.isDirectory) {
                try {
                    Totals t = calculateTotals(listFiles(item.path));
                    res.totalBytes += t.totalBytes;
                    res.count = res.count + 1 + t.count;
                    res.depth += t.depth;

                } catch (Exception e) {
                    Log.e("FileOperationHelper", "Calculate Operation Data:" + e.toString());
                }
            } else {
                res.totalBytes += item.size;
                res.depth += 1;
            }
        }
        return res;
    }

    /**
     * Static and synchronized, so listings from any helper run one at a time. Settings are
     * reloaded on each call so the hidden-file choice is current.
     */
    public static synchronized List<FileItem> listFiles(String path)
            throws FTPDataTransferException, FTPAbortedException, FTPListParseException,
            FTPIllegalReplyException, FTPException, IOException {

        SettingsActivity.loadSettings();
        boolean showHidden = SettingsActivity.isShowHidden();

        CategoryManager categoryManager = CategoryManager.getInstance();
        List<FileItem> res;
        FilenameFilter filter = categoryManager.getFilter();
        if (AppUtils.isAbsolutePath(path)) {
            File l = new File(path);
            // In root mode, root access is requested if it is not ready yet, and then the folder
            // is listed through FileHelper.
            if (FileHelper.isRootMode()) {
                if (!FileHelper.isRootReady()) {
                    FileHelper.requestRoot(true);
                }
                res = FileHelper.listRoot(l, filter, showHidden);
            } else {
                // listFiles returns null for a path that is not a readable directory, which yields
                // an empty list here.
                File[] list = l.listFiles(filter);
                res = new ArrayList<>();
                if (list != null) {
                    for (final File f : list) {
                        // Each entry passed by the category filter is checked again with the
                        // hidden-file setting before it is added.
                        if (AppUtils.acceptFile(filter, showHidden, f.getAbsolutePath(), f.isHidden())) {
                            FileItem file = AppUtils.buildFileInfo(f, filter, showHidden);
                            res.add(file);
                        }
                    }
                }
            }

        } else {
            NetworkEntry cloudStorage = NetworkListController.getInstance().findShareByHost(path);

            res = new ArrayList<>();
            // A remote path with no matching share gives an empty list, not an error.
            if (cloudStorage == null) {
                return res;
            }

            if (cloudStorage.storageType == StorageType.DROPBOX.ordinal()) {
                res = DropboxHelper.listFolder(cloudStorage, path, filter, showHidden);
            } else {
                res = FtpHelper.listFtpFolder(cloudStorage, path, filter, showHidden);
            }
        }
        return res;
    }

    /**
     * Copies the references into the helper's own list, so later changes to the caller's list do
     * not alter the staged items.
     */
    private void replaceItems(List<FileItem> items) {
        synchronized (this.items) {
            this.items.clear();
            for (FileItem srcFile : items) {
                this.items.add(srcFile);
            }
        }
    }

    /**
     * Creates an empty file and returns its item, or null on failure; exceptions are only logged.
     * Over FTP, an empty temporary file is created, uploaded and then deleted. Locally, a writable
     * parent gets a unique name and triggers onPathChanged.
     */
    public final FileItem createFile(String destPath, String name) {
        Log.v("FileOperationHelper", "CreateFile >>> " + destPath + "," + name);
        String target = AppUtils.joinPath(destPath, name);
        FileItem res = null;
        try {
            if (!AppUtils.isAbsolutePath(destPath)) {
                NetworkEntry share = NetworkListController.getInstance().findShareByHost(destPath);
                if (share.storageType == StorageType.DROPBOX.ordinal()) {
                    res = DropboxHelper.uploadFromCache(share.client, target);
                } else {
                    FTPClient client = (FTPClient) share.client;
                    FtpHelper.changeDirectory(client, target);
                    File file = new File(AppUtils.getTempDir() + "/" + AppUtils.getFileName(target));
                    if (file.createNewFile()) {
                        client.upload(file);
                        file.delete();
                        res = AppUtils.getFileInfoByPath(target);
                        res.isDirectory = false;
                    }
                }
            } else {
                File destFile = new File(target);
                if (!destFile.getParentFile().canWrite()) {
                    File tmp = FileHelper.firstFreeFile(destFile);
                    res = FileHelper.toFileItem(tmp);
                } else {
                    File unique = makeUniqueFile(destFile);
                    if (unique.createNewFile()) {
                        listener.onPathChanged(unique.getPath());
                        res = AppUtils.getFileInfo(unique);
                    }
                }
            }


        } catch (Exception e) {
            Log.v("FileOperationHelper", "CreateFile >>> " + destPath + "," + name + " >>> " + e.getMessage());
        }
        return res;
    }

    /**
     * Uses whatever stageItems or cut last staged; nothing is replaced here.
     */
    public final void copy(String destinationFolder) {
        startOperation(FileOperation.Copy, destinationFolder);
    }

    public final void delete(List<FileItem> files) {
        replaceItems(files);
        startOperation(FileOperation.Delete, null);
    }

    public final void rename(List<FileItem> files, String newName) {
        replaceItems(files);
        startOperation(FileOperation.Rename, newName);
    }

    public final void cancelTask() {
        if (task != null)
            task.cancel(true);
    }

    /**
     * Starts only when a cut is pending, and consumes that flag so a second paste cannot move the
     * same items again.
     */
    public final void move(String destinationFolder) {
        if (consumeMoveFlag()) {
            startOperation(FileOperation.Move, destinationFolder);
        }
    }

    public final void stageItems(List<FileItem> files) {
        replaceItems(files);
    }

    /**
     * While a cut is pending, a new selection is ignored until the move consumes the flag.
     */
    public final void cut(List<FileItem> files) {
        if (!moveRequested) {
            moveRequested = true;
            replaceItems(files);
        }
    }

    public final boolean consumeMoveFlag() {
        if (moveRequested) {
            moveRequested = false;
            return true;
        }
        return false;
    }


    /**
     * Returns false when AppUtils.isUnderDirectory(item.path, targetFolder) holds for any staged
     * directory; staged files never block a paste.
     */
    public final boolean canPasteInto(String targetFolder) {
        for (FileItem item : items) {
            if (item.isDirectory && AppUtils.isUnderDirectory(item.path, targetFolder)) {
                return false;
            }
        }
        return true;
    }

    public final boolean hasItems() {
        return items.size() != 0;
    }

    /**
     * Paths are compared ignoring case.
     */
    public final boolean containsItem(String path) {
        synchronized (items) {
            for (FileItem item : items) {
                if (item.path.equalsIgnoreCase(path)) {
                    return true;
                }
            }
            return false;
        }
    }

    public final boolean isCut() {
        return moveRequested;
    }

    public final void clearItems() {
        synchronized (items) {
            items.clear();
        }
    }

    public final void disableNotifications() {
        notificationsEnabled = false;
    }
}
