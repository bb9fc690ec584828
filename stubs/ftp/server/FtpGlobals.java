// Stand-in for an FTP server library's globals: settings loading and the context, which is
// AppContextHolder's.
package ftp.server;

import android.content.Context;

import common.util.AppContextHolder;

public final class FtpGlobals {
	private FtpGlobals() {
	}

	/** Nothing to load: the caller sets every FtpDefaults value right after. */
	public static void loadSettings() {
	}

	public static Context getContext() {
		return AppContextHolder.getContext();
	}
}
