// Stand-in for a utility library's Wi-Fi monitor: the handlers told that the FTP server state
// changed (what 400) or that it could not start (what 401).
package common.util;

import android.os.Handler;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class WifiMonitor {
	private static final Set<Handler> handlers = new CopyOnWriteArraySet<Handler>();

	private WifiMonitor() {
	}

	public static void registerHandler(Handler handler) {
		handlers.add(handler);
	}

	public static void unregisterHandler(Handler handler) {
		handlers.remove(handler);
	}

	public static void notifyHandlers(int what) {
		for (Handler handler : handlers) {
			handler.sendEmptyMessage(what);
		}
	}
}
