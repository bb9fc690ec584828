package com.android.mifileexplorer.cloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.FileExplorerFragment;
import com.android.mifileexplorer.FileItem;
import com.android.mifileexplorer.NetworkEntry;
import com.android.mifileexplorertl.R;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.DropboxInputStream;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.DropboxAPI.ThumbFormat;
import com.dropbox.client2.DropboxAPI.ThumbSize;
import com.dropbox.client2.DropboxAPI.UploadRequest;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.RESTUtility;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session.AccessType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Dropbox helper for file transactions.
 */
public final class DropboxHelper {

    /**
     * Dropbox access type.
     */
    private static AccessType accessType = AccessType.DROPBOX;

    /**
     * A global upload object holder.
     * Used for cancel upload operation.
     */
    private static UploadRequest activeUpload;

    /**
     * A global flag for cancelling the download operation.
     */
    private static volatile boolean cancelled = false;

    /**
     * Downloads the thumbnail of a file into a local file, unless that file
     * already holds one, and returns it as a bitmap.
     */
    public static Bitmap getThumbnail(Object client, String serverPath) {
        // Stays null if anything below throws; the exception is only logged, so callers must
        // accept a null bitmap.
        Bitmap thumbnail = null;
        FileOutputStream thumbnailStream = null;
        try {
            File thumbnailFile = new File(AppUtils.getThumbsDir() + serverPath.replace('/', '_'));
            // A non-empty thumbnail file is reused as-is. A missing or empty one gets filled from
            // the server.
            if (thumbnailFile.length() == 0) {
                thumbnailStream = new FileOutputStream(thumbnailFile);
                ((DropboxAPI) client).getThumbnail(serverPath, thumbnailStream, ThumbSize.ICON_64x64, ThumbFormat.PNG);
            }
            // Decodes from disk in both cases, so a cached file and a fresh download go through
            // the same scaling.
            thumbnail = AppUtils.scaleThumbnail(BitmapFactory.decodeFile(thumbnailFile.getPath()));
        } catch (Exception e) {
            Log.e("DropboxExplorer", e.toString());
        } finally {
            // Close errors are ignored because the bitmap has already been decoded from the file.
            try {
                if (thumbnailStream != null)
                    thumbnailStream.close();
            } catch (IOException e) {
            }
        }
        return thumbnail;
    }

    /**
     * List folder file items.
     * @param entry The Dropbox entry.
     * @param serverPath the URI of the folder to list.
     * @param extensions the filename filter.
     * @param hide hidden-file flag passed to the filter.
     */
    @SneakyThrows
    public static List listFolder(NetworkEntry entry, String serverPath, FilenameFilter extensions, boolean hide) {
        // Init variables.
        List result = new ArrayList();
        // Connect if not yet.
        if (authenticate(entry)) {
            // Get the correct file path.
            String dropboxPath = Uri.parse(serverPath).getPath();
            Entry folder = null;
            try {
            	folder = ((DropboxAPI) entry.client).metadata(dropboxPath);
            } catch (DropboxException e) {
                // Print error msg.
                Log.e("DropboxExplorer", e.getMessage());
                // Throw the exception to callback for notifiy user.
                throw new Exception(e.getMessage());
            }
            // Items are produced only when isDir is set and contents is non-null. Otherwise the list
            // stays empty.
            if (folder.isDir && folder.contents != null) {
                for (Entry item : folder.contents) {
                    // Default os path separators.
                    String fileServerPath = serverPath + "/" + item.fileName();
                    // Filter files types.
                    if (AppUtils.acceptFile(extensions, hide, fileServerPath, false)) {
                        // Add this file to result list.
                        FileItem fileItem = new FileItem();
                        // These flags and the empty strings below are fixed values; none of them
                        // comes from the server.
                        fileItem.canRead = true;
                        fileItem.canWrite = true;
                        fileItem.isHidden = false;
                        fileItem.name = item.fileName();
                        // A null modified falls back to the current time, so such items look just
                        // modified.
                        fileItem.lastModified = item.modified == null ? Calendar.getInstance().getTimeInMillis() :
                                RESTUtility.parseDate(item.modified).getTime();
                        fileItem.isDirectory = item.isDir;
                        fileItem.path = fileServerPath;
                        fileItem.size = item.bytes;
                        fileItem.permissions = "";
                        fileItem.linkTarget = "";
                        fileItem.owner = "";
                        fileItem.group = "";
                        result.add(fileItem);
                     }
                 }
            }
        }
        // Empty when offline, when authentication failed, or while the user is still being
        // prompted.
        return result;
    }

    /**
     * Cancel upload operation.
     */
    public static void cancelUpload() {
        // Precondition: uploadFile has set activeUpload. Before the first upload this throws
        // NullPointerException.
        activeUpload.abort();
    }

    /**
     * Returns true only when the existing client passes the check, when isLinked() is true after
     * setup, or when finishAuthentication() succeeds. The prompt path returns false, so the caller
     * must retry after the user authorises.
     */
    private static boolean authenticate(NetworkEntry entry) {
        // Check if there is internet access first.
        if (!AppUtils.isNetworkConnected()) {
            // Only a toast is shown; no exception is thrown for missing connectivity.
            AppUtils.postToast(R.string.no_internet_connection);
        } else {
            // Check the connection.
            if (entry.client == null ||
                    !((DropboxAPI) entry.client).getSession().isLinked()) {
                // Create a session, with the stored credentials if there are any.
                AndroidAuthSession session;
                // Both stored values must be non-empty to be used as the session pair. One empty
                // value counts as none.
                if (!TextUtils.isEmpty(entry.username) &&
                        !TextUtils.isEmpty(entry.password)) {
                    // We have some.
                    AccessTokenPair sessionCreds = new AccessTokenPair(entry.username, entry.password);
                    session = new AndroidAuthSession(new AppKeyPair("YOUR_APP_KEY", "YOUR_APP_SECRET"), accessType, sessionCreds);
                } else {
                    // We don't.
                    session = new AndroidAuthSession(new AppKeyPair("YOUR_APP_KEY", "YOUR_APP_SECRET"), accessType);
                }
                // The new client is stored on the entry before linking is settled, so later calls
                // reuse it even when this call returns false.
                entry.client = new DropboxAPI(session);
                // The session is linked, but no credentials are stored.
                if (session.isLinked() && (TextUtils.isEmpty(entry.username) ||
                        TextUtils.isEmpty(entry.password))) {
                    // Runs when isLinked() is already true but the entry holds no stored pair, before
                    // the check below.
                    session.unlink();
                }
                // Authenticate on user's credentials.
                if (!session.isLinked()) {
                    // The activity is needed to reach the UI thread for the runnables below.
                    final Activity activity = FileExplorerFragment.getInstance();
                    if (AndroidAuthSession.authenticationSuccessful()) {
                        try {
                            // If finishAuthentication() throws IllegalStateException, the
                            // credentials are not saved and the method falls through to false.
                            session.finishAuthentication();
                            // Success, save the credentials.
                            activity.runOnUiThread(new AuthSuccessRunnable(entry, session));
                            return true;
                        } catch (IllegalStateException e) {
                            Log.e("DropboxExplorer", "Couldn't authenticate with Dropbox:" +
                                    e.getLocalizedMessage());
                            // The failure is only shown as a toast; the caller sees false.
                            AppUtils.postToast(R.string.dropbox_could_not_authenticate);
                        }
                    } else {
                        // We need to prompt the user.
                        activity.runOnUiThread(new AuthPromptRunnable(activity, session));
                    }
                } else {
                    // The session is linked. Go ahead.
                    return true;
                }
            } else {
                // We were already authorized.
                return true;
            }
        }
        // Not authorized.
        return false;
    }

    /**
     * Upload file to Dropbox.
     * @param client the Dropbox API client.
     * @param localFile the local file path, direct from disk.
     * @param serverPath the path to store this file at.
     * @param progCallback a transfer progress callback.
     */
    @SneakyThrows
    public static boolean uploadFile(Object client, File localFile, String serverPath, ProgressListener progCallback) {
        // Open up the stream and begin the transfer.
        FileInputStream inputStream = null;
        // The stream is closed in finally, only after upload() has returned.
        try {
            inputStream = new FileInputStream(localFile);
            // Static holder: a second upload replaces the first, so cancelUpload reaches only the
            // latest one.
            activeUpload = ((DropboxAPI) client).putFileOverwriteRequest(serverPath, inputStream, localFile.length(), progCallback);
            activeUpload.upload();
            return true;
        } catch (DropboxUnlinkedException e) {
            Log.e("DropboxExplorer", "User has unlinked.");
            throw new Exception("User has unlinked.");
        } catch (DropboxException e) {
            Log.e("DropboxExplorer", "Something went wrong while uploading.");
            throw new Exception("Something went wrong while uploading.");
        } catch (FileNotFoundException e) {
            Log.e("DropboxExplorer", "File not found.");
            throw new Exception("File not found.");
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Download file from Dropbox.
     * @param client the Dropbox API client.
     * @param serverPath server file path to be downloaded.
     * @return false if the download was cancelled.
     */
    @SuppressWarnings("resource")
    @SneakyThrows
    public static boolean downloadFile(Object client, String serverPath, File localFile, ProgressListener progCallback) {
        // Reset cancel flag.
        cancelled = false;
        // Download the file.
        FileOutputStream outputStream = null;
        // cancelled was reset above, so a cancelDownload call made before this method starts has
        // no effect.
        DropboxInputStream inputStream = null;
        try {
            outputStream = new FileOutputStream(localFile);
            inputStream = ((DropboxAPI) client).getFileStream(serverPath);
            // The progress callback gets each chunk size, not a running total. A 2500-byte file
            // reports 1024, 1024, 452.
            byte[] buffer = new byte[1024];
            int readCount = 0;
            while ((readCount = inputStream.read(buffer)) > 0) {
                // Checked after a read and before the write, so the chunk just read is discarded.
                // The partial local file stays on disk.
                if (cancelled) {
                    // The streams are still closed by the finally block.
                    return false;
                }
                // Write to output stream.
                outputStream.write(buffer, 0, readCount);
                // Notify progress listener.
                if (progCallback != null) {
                    progCallback.onProgress(readCount);
                }
            }
            return true;
        } catch (DropboxException e) {
            Log.e("DropboxExplorer", "Something went wrong while downloading.");
            throw new Exception("Something went wrong while downloading.");
        } catch (FileNotFoundException e) {
            Log.e("DropboxExplorer", "File not found.");
            throw new Exception("File not found.");
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Cancel downloading operation.
     */
    public static void cancelDownload() {
        // Takes effect at the next chunk read by downloadFile.
        cancelled = true;
    }

    /**
     * Delete a file or folder in Dropbox.
     * @param client the Dropbox API client.
     */
    @SneakyThrows
    public static boolean deleteFile(Object client, String serverPath) {
        // serverPath is passed unchanged, unlike listFolder and getFileInfo, which strip it to the
        // URI path. Failures surface as exceptions, never as false.
        ((DropboxAPI) client).delete(serverPath);
        return true;
    }

    /**
     * Move or rename file.
     * @param client the Dropbox API client.
     * @param sourcePath the source file path.
     * @param targetPath the target file path.
     */
    @SneakyThrows
    public static boolean moveFile(Object client, String sourcePath, String targetPath) {
        // Paths are passed unchanged. The rethrown message uses toString, so it includes the
        // exception class name.
        try {
            ((DropboxAPI) client).move(sourcePath, targetPath);
            return true;
        } catch (DropboxException e) {
            // Print error msg.
            Log.e("DropboxExplorer", e.getMessage());
            // Throw the exception to callback for notifiy user.
            throw new Exception(e.toString());
        }
    }

    /**
     * Get file information.
     * @param client the Dropbox API client.
     * @param serverPath the URI of the file.
     */
    @SneakyThrows
    public static FileItem getFileInfo(Object client, String serverPath) {
        // Get the correct file path.
        String dropboxPath = Uri.parse(serverPath).getPath();
        // Only the URI path goes to the server, but the returned item keeps the full serverPath.
        Entry item = ((DropboxAPI) client).createFolder(dropboxPath);
        // Init file item.
        FileItem fileItem = new FileItem();
        fileItem.canRead = true;
        fileItem.canWrite = true;
        fileItem.isHidden = false;
        fileItem.name = item.fileName();
        // Same fallback as in listFolder: a null modified gives the current time.
        fileItem.lastModified = item.modified == null ? Calendar.getInstance().getTimeInMillis() :
                RESTUtility.parseDate(item.modified).getTime();
        fileItem.isDirectory = item.isDir;
        fileItem.path = serverPath;
        fileItem.size = item.bytes;
        fileItem.permissions = "";
        fileItem.linkTarget = "";
        fileItem.owner = "";
        fileItem.group = "";
        return fileItem;
    }

    /**
     * Create an empty file in Dropbox by uploading an empty temporary file.
     * @param client the Dropbox API client.
     * @param serverPath the URI of the file to create.
     * @return the created file, or null if the temporary file could not be created.
     */
    @SneakyThrows
    public static FileItem uploadFromCache(Object client, String serverPath) throws IOException {
        // Get the correct file path.
        String dropboxPath = Uri.parse(serverPath).getPath();
        // Empty temporary file to upload.
        File cache = new File(AppUtils.getTempDir() + "/" + AppUtils.getFileName(dropboxPath));
        // Deleting any leftover file makes createNewFile below succeed with an empty file.
        if (cache.exists()) {
            cache.delete();
        }
        // Returns null if the temporary file cannot be created.
        if (cache.createNewFile()) {
            FileInputStream inputStream = new FileInputStream(cache);
            // Upload to Dropbox.
            // Length is 0 here, so the server receives an empty file.
            Entry item = ((DropboxAPI) client).putFile(dropboxPath, inputStream, cache.length());
            inputStream.close();
            // Delete the temp file.
            cache.delete();
            // Init file item.
            FileItem fileItem = new FileItem();
            fileItem.canRead = true;
            fileItem.canWrite = true;
            fileItem.isHidden = false;
            fileItem.name = item.fileName();
            fileItem.lastModified = item.modified == null ? Calendar.getInstance().getTimeInMillis() :
                    RESTUtility.parseDate(item.modified).getTime();
            fileItem.isDirectory = item.isDir;
            fileItem.path = serverPath;
            fileItem.size = item.bytes;
            fileItem.permissions = "";
            fileItem.linkTarget = "";
            fileItem.owner = "";
            fileItem.group = "";
            return fileItem;
        }
        return null;
    }
}
