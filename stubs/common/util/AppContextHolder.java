// Stand-in for a utility library's context holder: keeps the application context.
package common.util;

import android.content.Context;

public final class AppContextHolder {
	private static Context context;

	private AppContextHolder() {
	}

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
