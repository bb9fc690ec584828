package com.android.mifileexplorer.cloud;

import android.net.Uri;
import android.text.TextUtils;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.StorageType;
import com.android.mifileexplorer.FileItem;
import com.android.mifileexplorer.NetworkEntry;
import com.android.mifileexplorertl.R;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import it.sauronsoftware.ftp4j.FTPListParseException;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import lombok.SneakyThrows;

/**
 * FTP helper for file transactions.
 */
public final class FtpHelper {

    /**
     * List folder file items.
     * @param entry the FTP entry.
     * @param serverPath the URI of the folder to list.
     * @param extensions the filename filter.
     * @param hide hidden-file flag passed to the filter.
     */
    public static List listFtpFolder(NetworkEntry entry, String serverPath,
            FilenameFilter extensions, boolean hide) throws FTPDataTransferException,
            FTPAbortedException, FTPListParseException, FTPIllegalReplyException, FTPException,
            IOException {
        // Init variables.
        List result = new ArrayList();
        // Connect if not yet.
        if (connect(entry)) {
            // Get the correct file path.
            String ftpPath = Uri.parse(serverPath).getPath();
            // Get files from server.
            for (FTPFile ftpFile : ((FTPClient) entry.client).list(ftpPath)) {
                // Default os path separators.
                String fileServerPath = serverPath + "/" + ftpFile.getName();
                // Accept file.
                if (AppUtils.acceptFile(extensions, hide, fileServerPath, false)) {
                    // Add this file to result list.
                    FileItem fileItem = new FileItem();
                    // Fixed values, as in the Dropbox listing; the server's permissions are not
                    // read.
                    fileItem.canRead = true;
                    fileItem.canWrite = true;
                    fileItem.isHidden = false;
                    fileItem.name = ftpFile.getName();
                    fileItem.lastModified = ftpFile.getModifiedDate().getTime();
                    fileItem.isDirectory = ftpFile.getType() == FTPFile.TYPE_DIRECTORY;
                    // Directories keep the FileItem default size.
                    if (!fileItem.isDirectory) {
                        fileItem.size = ftpFile.getSize();
                    }
                    fileItem.path = fileServerPath;
                    fileItem.permissions = "";
                    fileItem.linkTarget =
                            ftpFile.getType() == FTPFile.TYPE_LINK ? ftpFile.getLink() : "";
                    fileItem.owner = "";
                    fileItem.group = "";
                    result.add(fileItem);
                }
            }
        }
        // Empty when there is no network connection.
        return result;
    }

    /**
     * Change remote direcory to the parent of the given path.
     * @param client the FTP client.
     * @param serverPath the path whose parent to change to.
     */
    public static void changeDirectory(Object client, String serverPath)
            throws FTPIllegalReplyException, FTPException, IOException {
        // Works on the parent directory, so later transfers can name the file relative to it.
        String ftpPath = Uri.parse(AppUtils.getParentPath(serverPath)).getPath();
        // Only change directory when needed.
        if (!TextUtils.equals(((FTPClient) client).currentDirectory(), ftpPath)) {
            ((FTPClient) client).changeDirectory(ftpPath);
        }
    }

    /**
     * Connect and log in to the FTP server, if not yet.
     * @param entry the FTP entry.
     */
    @SneakyThrows
    private static boolean connect(NetworkEntry entry) {
        // Check if there is internet access first.
        if (!AppUtils.isNetworkConnected()) {
            AppUtils.postToast(R.string.no_internet_connection);
        } else {
            try {
                // init client.
                if (entry.client == null) {
                    // Created once and kept on the entry; later calls reuse it until a timeout
                    // clears it.
                    entry.client = new FTPClient();
                    ((FTPClient) entry.client).setPassive(true);
                    ((FTPClient) entry.client).addCommunicationListener(new FtpLogListener());
                }
                // Check the secure options.
                if (entry.storageType == StorageType.FTPS.ordinal() ||
                        entry.storageType == StorageType.FTPES.ordinal()) {
                    // Verify the server certificate with the platform's default trust managers.
                    SSLContext sslContext = null;
                    // If either call throws, the error is only printed and sslContext may be null or
                    // uninitialised at the next line.
                    try {
                        sslContext = SSLContext.getInstance("SSL");
                        sslContext.init(null, null, new SecureRandom());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    }
                    ((FTPClient) entry.client).setSSLSocketFactory(sslContext.getSocketFactory());

                    // Set secure connection mode.
                    if (entry.storageType == StorageType.FTPS.ordinal()) {
                        ((FTPClient) entry.client).setSecurity(FTPClient.SECURITY_FTPS);
                    } else if (entry.storageType == StorageType.FTPES.ordinal()) {
                        ((FTPClient) entry.client).setSecurity(FTPClient.SECURITY_FTPES);
                    }
                }
                // Connect to server.
                if (!((FTPClient) entry.client).isConnected()) {
                    // An unresolvable host throws UnknownHostException.
                    String host = InetAddress.getByName(entry.address).getHostName();
                    ((FTPClient) entry.client).connect(host, entry.port);
                }
                // Passive mode again, since each new connection starts active.
                if (((FTPClient) entry.client).isPassive()) {
                    ((FTPClient) entry.client).setPassive(true);
                }
                // Login to server (if not already).
                if (!((FTPClient) entry.client).isAuthenticated()) {
                    // Login happens only when a username is given, with an empty password too;
                    // otherwise the method still returns true.
                    if (!TextUtils.isEmpty(entry.username)) {
                        // Login to server.
                        ((FTPClient) entry.client).login(entry.username, entry.password);
                    }
                }
                // Successfully connected.
                return true;
            } catch (UnknownHostException e) {
                // An unknown host keeps the client. Only a timeout, below, drops it so the next
                // call builds a fresh one.
                throw new Exception("Unknown Host: " + e.getMessage());
            } catch (SocketTimeoutException e) {
                // Drop current connection.
                entry.client = null;
                // Now tell the user to refresh again.
                throw new Exception("Please refresh again");
            }
        }
        // Not connected.
        return false;
    }

    /**
     * Upload a file to remote server.
     * @param client the FTP API client.
     * @param localFile the local file path, direct from disk.
     * @param serverPath the path to store this file at.
     * @param callback a transfer progress callback.
     */
    public static boolean uploadFile(Object client, File localFile, String serverPath,
            FTPDataTransferListener callback)
            throws FTPIllegalReplyException, FTPException, IOException {
        // First change remote directory.
        changeDirectory(client, serverPath);
        // Upload this file from local storage.
        ((FTPClient) client).upload(localFile, callback);
        // Always true; failures come back as exceptions.
        return true;
    }

    /**
     * Download a file from a remote server.
     * @param client the FTP API client.
     * @param serverPath the path to download file from.
     * @param localFile the absolute local file path on device.
     * @param callback a transfer progress callback.
     */
    public static boolean downloadFile(Object client, String serverPath,
            File localFile, FTPDataTransferListener callback)
            throws FTPIllegalReplyException, FTPException, IOException {
        // First change remote directory.
        changeDirectory(client, serverPath);
        // Download the file.
        ((FTPClient) client).download(AppUtils.getFileName(serverPath), localFile, callback);
        // Passes only the file name, which is resolved in the directory set by changeDirectory.
        return true;
    }

    /**
     * Rename a file in a remote server.
     * @param client the FTP API client.
     * @param sourcePath the source path to file.
     * @param targetPath the path to rename to.
     */
    public static boolean renameFile(Object client, String sourcePath, String targetPath)
            throws FTPIllegalReplyException, FTPException, IOException {
        // Rename the file.
        ((FTPClient) client).rename(Uri.parse(sourcePath).getPath(),
                Uri.parse(targetPath).getPath());
        // Both paths are full URI paths, so no changeDirectory is needed first.
        return true;
    }
}
