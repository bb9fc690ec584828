package com.android.mifileexplorer.cloud;

import android.util.Log;

import it.sauronsoftware.ftp4j.FTPCommunicationListener;

/**
 * Listener for printing ftp log info.
 */
final class FtpLogListener implements FTPCommunicationListener {
    /**
     * Logs each command string at debug level under the tag FTPExplorer, with a PASS command's
     * password left out.
     */
    @Override
    public final void sent(String cmd) {
        Log.d("FTPExplorer", "Client Sent: " + (cmd.startsWith("PASS") ? "PASS ***" : cmd));
    }
    @Override
    public final void received(String cmd) {
        Log.d("FTPExplorer", "Server Received: " + cmd);
    }
}
