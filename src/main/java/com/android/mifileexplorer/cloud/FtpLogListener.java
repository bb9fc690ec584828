package com.android.mifileexplorer.cloud;

import android.util.Log;

/**
 * Listener for printing ftp log info.
 */
final class FtpLogListener implements c.a.a.c_2 {
    /**
     * Logs each command string at debug level under the tag FTPExplorer, with a PASS command's
     * password left out.
     */
    @Override
    public final void a(String cmd) {
        Log.d("FTPExplorer", "Client Sent: " + (cmd.startsWith("PASS") ? "PASS ***" : cmd));
    }
    @Override
    public final void b(String cmd) {
        Log.d("FTPExplorer", "Server Received: " + cmd);
    }
}
