/*
 * Runs file operations as root by turning each request into a shell command with double-quoted
 * paths and passing it to run. run holds the class lock, so commands never interleave on the
 * shared shell. runOrThrow and runQuietly turn the exit status into an IOException or a boolean,
 * and listRoot parses "ls -l -a" lines with LS_LINE. requestRoot must succeed before isRootReady
 * reports true. closeShell, called when root mode goes off or the shell fails, clears rootReady,
 * so root has to be requested again.
 */
package com.android.mifileexplorer.helpers;

import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.FileExplorerFragment;
import com.android.mifileexplorer.FileItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The root helper. While root mode is on it keeps one su shell open and runs each command through
 * it, reading the output up to a marker line that also carries the exit status. The su command is
 * "su", or the path the system property filehelper.su names.
 */
public final class FileHelper {
	private static final String MARKER = "--filehelper-end--";
	private static final String[] SU_DIRS = { "/system/bin", "/system/xbin", "/sbin", "/su/bin" };
	// mode, [links], owner, group, [size | major, minor], date, name [-> target]
	private static final Pattern LS_LINE = Pattern.compile(
			"^([-dlcbps][-rwxsStT]{9})\\S?\\s+(?:\\d+\\s+)?(\\S+)\\s+(\\S+)\\s+(?:(\\d+),\\s*)?(\\d+)?\\s*"
			+ "(\\d{4}-\\d{2}-\\d{2}\\s+\\d{2}:\\d{2}|[A-Z][a-z]{2}\\s+\\d{1,2}\\s+(?:\\d{1,2}:\\d{2}|\\d{4}))\\s(.*)$");

	/**
	 * The su command isRooted last checked; a different command drops the cached answer.
	 */
	private static String rootedFor;
	private static boolean rooted;
	private static boolean rootMode;
	private static boolean rootReady;
	private static Process shell;
	private static OutputStream shellIn;
	private static Reader shellOut;

	private static String suCommand() {
		return System.getProperty("filehelper.su", "su");
	}

	/** True if an su binary exists on the PATH or in the usual places; cached per su command. */
	public static synchronized boolean isRooted() {
		String su = suCommand();
		if (!su.equals(rootedFor)) {
			rootedFor = su;
			rooted = false;
			// A command containing a slash is checked as a path. Otherwise each PATH entry, then
			// each SU_DIRS entry, is tried, and the first executable copy counts.
			if (su.indexOf('/') >= 0) {
				rooted = new File(su).canExecute();
			} else {
				List<String> dirs = new ArrayList<String>();
				String path = System.getenv("PATH");
				if (path != null) {
					for (String dir : path.split(File.pathSeparator)) {
						dirs.add(dir);
					}
				}
				for (String dir : SU_DIRS) {
					dirs.add(dir);
				}
				for (String dir : dirs) {
					if (new File(dir, su).canExecute()) {
						rooted = true;
						break;
					}
				}
			}
		}
		return rooted;
	}

	public static boolean isRootMode() {
		return rootMode;
	}

	/** Switching root mode off also closes the su shell. */
	public static synchronized void setRootMode(boolean on) {
		rootMode = on;
		if (!on) {
			closeShell();
		}
	}

	public static synchronized boolean isRootReady() throws IOException {
		return rootReady && isAlive();
	}

	/** Opens the su shell and blocks until id answers. Denied root ends root mode. */
	public static void requestRoot(boolean wait) throws IOException {
		synchronized (FileHelper.class) {
			try {
				// run opens the shell if needed, so the su prompt appears here. Only id output
				// containing uid=0 counts as granted.
				rootReady = run("id").output.contains("uid=0");
			} catch (IOException e) {
				rootReady = false;
			}
			if (!rootReady) {
				setRootMode(false);
				throw new IOException("root denied");
			}
		}
	}

	/** Lists dir through "ls -l -a" and parses each line into a FileItem. */
	public static List<FileItem> listRoot(File dir, FilenameFilter filter, boolean showHidden) throws IOException {
		String dirPath = dir.getPath();
		// the trailing slash makes ls list the folder a link points to, not the link itself
		Result result = run("ls -l -a " + quote(dirPath.endsWith("/") ? dirPath : dirPath + "/"));
		List<FileItem> res = new ArrayList<FileItem>();
		for (String line : result.output.split("\n")) {
			Matcher m = LS_LINE.matcher(line);
			if (!m.matches()) {
				continue;
			}
			String name = m.group(7);
			String mode = m.group(1);
			FileItem item = new FileItem();
			if (mode.charAt(0) == 'l') {
				int arrow = name.indexOf(" -> ");
				if (arrow >= 0) {
					// " -> " is four chars long. Example: "bin -> /system/bin" gives name "bin"
					// and target "/system/bin".
					item.linkTarget = name.substring(arrow + 4);
					name = name.substring(0, arrow);
				}
			}
			if (name.equals(".") || name.equals("..")) {
				continue;
			}
			item.name = name;
			item.path = AppUtils.joinPath(dirPath, name);
			item.permissions = mode;
			item.owner = m.group(2);
			item.group = m.group(3);
			item.isDirectory = mode.charAt(0) == 'd'
					|| (mode.charAt(0) == 'l' && run("[ -d " + quote(item.path) + " ]").status == 0);
			// folders count no bytes, as in plain listings, so copy progress stays within its total
			item.size = item.isDirectory || m.group(4) != null || m.group(5) == null ? 0 : Long.parseLong(m.group(5));
			item.lastModified = parseDate(m.group(6));
			item.isHidden = name.startsWith(".");
			item.canRead = true;
			item.canWrite = true;
			if (AppUtils.acceptFile(filter, showHidden, item.path, item.isHidden)) {
				res.add(item);
			}
		}
		return res;
	}

	private static long parseDate(String text) {
		text = text.replaceAll("\\s+", " ");
		try {
			// LS_LINE guarantees a nonempty date that starts with a digit in the ISO form and with
			// a month letter otherwise. A time with no year belongs to this year or the one
			// before.
			if (Character.isDigit(text.charAt(0))) {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(text).getTime();
			}
			if (text.indexOf(':') < 0) {
				return new SimpleDateFormat("MMM d yyyy", Locale.US).parse(text).getTime();
			}
			// "Mon d HH:mm" is within the last year
			Calendar now = Calendar.getInstance();
			Date date = new SimpleDateFormat("yyyy MMM d HH:mm", Locale.US).parse(now.get(Calendar.YEAR) + " " + text);
			// Example: early in the year, a December time read with the current year lies months
			// ahead, so a year is subtracted. Text that fails to parse gives 0.
			if (date.getTime() > now.getTimeInMillis() + DateUtils.DAY_IN_MILLIS) {
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				c.add(Calendar.YEAR, -1);
				date = c.getTime();
			}
			return date.getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Existence through the shell, for entries the app can't stat. */
	public static boolean exists(File f) {
		try {
			return run("ls -d " + quote(f.getPath())).status == 0;
		} catch (IOException e) {
			// If the shell can't run the command, the app's own view of the file decides.
			return f.exists();
		}
	}

	/** f if free, else the first free "name (n).ext"; creates nothing. */
	public static File firstFreeFile(File f) {
		String name = f.getName();
		File res = f;
		// Each probe is a shell command. Example: "README" taken leads to "README (1)", then
		// "README (2)". For a name with a dot, the number goes between AppUtils.stripExtension and
		// getExtension of the name.
		for (int n = 1; exists(res); n++) {
			String curName = name.lastIndexOf('.') != -1
					? AppUtils.stripExtension(name) + " (" + n + ")." + AppUtils.getExtension(name)
					: name + " (" + n + ")";
			res = new File(f.getParent(), curName);
		}
		return res;
	}

	public static FileItem toFolderItem(File f) {
		return createItem(f, "mkdir ", true);
	}

	public static FileItem toFileItem(File f) {
		return createItem(f, "touch ", false);
	}

	private static FileItem createItem(File f, String command, boolean isDirectory) {
		// Null when the command fails. Otherwise details come from AppUtils.getFileInfo, and
		// isDirectory is set by the kind just created.
		if (!runQuietly(command + quote(f.getPath()))) {
			return null;
		}
		FileItem item = AppUtils.getFileInfo(f);
		item.isDirectory = isDirectory;
		return item;
	}

	public static void deleteRootFile(File f) throws IOException {
		runOrThrow("rm -r " + quote(f.getPath()));
	}

	public static void copyItemTo(FileItem item, File dest) throws IOException {
		runOrThrow("cp " + quote(item.path) + " " + quote(dest.getPath()));
	}

	public static void copyLinkTo(FileItem item, File dest) throws IOException {
		// The link is recreated with the same target rather than copying what it points to.
		runOrThrow("ln -s " + quote(item.linkTarget) + " " + quote(dest.getPath()));
	}

	/** Serves both move and rename. */
	public static void moveRootFile(File src, File dest) throws IOException {
		runOrThrow("mv " + quote(src.getPath()) + " " + quote(dest.getPath()));
	}

	/** Direct install is possible: root mode is on and su exists. */
	public static boolean canInstall() {
		return isRootMode() && isRooted();
	}

	/** Installs the package silently with pm; false makes the caller use the system installer. */
	public static boolean installPackage(String path) throws IOException {
		// -r replaces an installed package. Success is read from pm's output text, not from the
		// exit status.
		return run("pm install -r " + quote(path)).output.contains("Success");
	}

	/** The fixed Android id table: uid/gid to name. */
	public static TreeMap getIdNameMap() {
		TreeMap<Integer, String> map = new TreeMap<Integer, String>();
		// First, so that an owner or group not found shows it, and chown leaves it alone.
		map.put(-1, "unknown");
		String[] names = { "root", "system", "radio", "bluetooth", "graphics", "input", "audio", "camera", "log",
				"compass", "mount", "wifi", "adb", "install", "media", "dhcp", "sdcard_rw", "vpn", "keystore", "usb" };
		map.put(0, names[0]);
		// The names after root take consecutive ids from 1000: system is 1000, radio 1001, and so
		// on up to usb at 1018.
		for (int i = 1; i < names.length; i++) {
			map.put(999 + i, names[i]);
		}
		map.put(2000, "shell");
		map.put(2001, "cache");
		map.put(2002, "diag");
		map.put(3001, "net_bt_admin");
		map.put(3002, "net_bt");
		map.put(3003, "inet");
		map.put(3004, "net_raw");
		map.put(9998, "misc");
		map.put(9999, "nobody");
		return map;
	}

	/** perms9 such as "rwsr-xr-T"; s/S and t/T add the setuid, setgid and sticky bits. */
	public static boolean chmod(String path, String perms9) {
		int special = 0;
		StringBuilder mode = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			char x = perms9.charAt(i * 3 + 2);
			if (x == 's' || x == 'S' || x == 't' || x == 'T') {
				// 4 >> i gives 4, 2 and 1, the setuid, setgid and sticky bits. Example:
				// "rwsr-xr-T" gives special 5 and digits 7, 5, 4, so the command is "chmod 5754".
				// perms9 needs at least nine characters.
				special |= 4 >> i;
			}
			mode.append((perms9.charAt(i * 3) == 'r' ? 4 : 0) + (perms9.charAt(i * 3 + 1) == 'w' ? 2 : 0)
					+ (x == 'x' || x == 's' || x == 't' ? 1 : 0));
		}
		return runQuietly("chmod " + special + mode + " " + quote(path));
	}

	/** uid and gid are numeric ids. */
	public static boolean chown(String path, String uid, String gid) {
		return runQuietly("chown " + uid + ":" + gid + " " + quote(path));
	}

	/** No path is handed over, so the digest is unknown. */
	public static String getRestrictedMd5() {
		return "";
	}

	public static String readFileContent(String absPath) throws IOException {
		Result result = run("cat " + quote(absPath));
		if (result.status != 0) {
			throw new IOException("cat failed: " + absPath);
		}
		return result.output;
	}

	/** Writes content in the given encoding to a temp file, then copies it over absPath as root. */
	public static boolean writeFile(String absPath, String content, String encoding) throws IOException {
		File tmp = new File(AppUtils.getTempDir(), "root_" + System.currentTimeMillis() + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			out.write(content.getBytes(encoding));
		} finally {
			out.close();
		}
		try {
			// The redirection rewrites the existing target in place. The temp file is removed
			// whether or not this succeeds.
			return run("cat " + quote(tmp.getPath()) + " > " + quote(absPath)).status == 0;
		} finally {
			tmp.delete();
		}
	}

	/** The file-count setting: true means folder rows show no child count. */
	public static boolean shouldHideFileCount() {
		// Uses the fragment instance as context; false when the setting was never stored.
		return PreferenceManager.getDefaultSharedPreferences(FileExplorerFragment.getInstance())
				.getBoolean("settings_hide_file_count", false);
	}

	private static String quote(String path) {
		// Backslash is escaped first, so the backslashes added for ", $ and ` aren't doubled;
		// these four stay special inside double quotes. Example: a$b becomes "a\$b".
		return "\"" + path.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`") + "\"";
	}

	private static final class Result {
		String output;
		int status;
	}

	private static boolean isAlive() {
		if (shell == null) {
			return false;
		}
		try {
			// exitValue throws IllegalThreadStateException while the process still runs, so the
			// throw means alive.
			shell.exitValue();
			return false;
		} catch (IllegalThreadStateException e) {
			return true;
		}
	}

	/** A command whose failure the caller handles: a non-zero status throws. */
	private static void runOrThrow(String command) throws IOException {
		if (run(command).status != 0) {
			throw new IOException("failed: " + command);
		}
	}

	private static boolean runQuietly(String command) {
		try {
			return run(command).status == 0;
		} catch (IOException e) {
			Log.e("FileHelper", command + ": " + e.getMessage());
			return false;
		}
	}

	/** Runs one command in the su shell, opening it if needed, and returns its output and status. */
	private static synchronized Result run(String command) throws IOException {
		if (!isAlive()) {
			closeShell();
			// A dead or missing shell is replaced by a fresh su process. closeShell has cleared
			// rootReady, so requestRoot must confirm root again.
			shell = new ProcessBuilder(suCommand()).start();
			shellIn = shell.getOutputStream();
			shellOut = new InputStreamReader(shell.getInputStream(), "UTF-8");
			// error output is not read, so the shell drops it
			shellIn.write("exec 2>/dev/null\n".getBytes("UTF-8"));
		}
		try {
			// After the command, printf writes a newline, the marker and $?. The end of output and
			// the status are therefore found on one line, even when the command prints nothing or
			// no final newline.
			shellIn.write((command + "\nprintf '\\n%s %s\\n' " + MARKER + " \"$?\"\n").getBytes("UTF-8"));
			shellIn.flush();
			StringBuilder sb = new StringBuilder();
			int c;
			while ((c = shellOut.read()) != -1) {
				sb.append((char) c);
				// the marker line follows the newline printf puts after the output
				int at = c == '\n' ? sb.lastIndexOf("\n", sb.length() - 2) : -1;
				if (at >= 0 && sb.indexOf(MARKER + " ", at + 1) == at + 1) {
					Result result = new Result();
					result.status = Integer.parseInt(sb.substring(at + MARKER.length() + 2, sb.length() - 1).trim());
					result.output = sb.substring(0, at);
					return result;
				}
			}
		} catch (IOException e) {
			closeShell();
			throw e;
		}
		// End of stream means the shell exited; it is dropped so the next call starts a new one.
		closeShell();
		throw new IOException("su shell closed");
	}

	private static synchronized void closeShell() {
		rootReady = false;
		if (shell != null) {
			shell.destroy();
			shell = null;
		}
	}
}
