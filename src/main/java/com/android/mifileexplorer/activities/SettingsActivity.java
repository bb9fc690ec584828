/*
 * Shows the settings screen and keeps static copies of the stored settings for the rest of the
 * program. loadSettings reads the main activity's default SharedPreferences into static fields,
 * and the getters return those values unchanged until the next load. It also passes root mode to
 * FileHelper, but only when the value or the main activity has changed.
 */
package com.android.mifileexplorer.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.android.mifileexplorer.FileExplorerFragment;
import com.android.mifileexplorer.IconHolder;
import com.android.mifileexplorer.helpers.FileHelper;
import com.android.mifileexplorertl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen (res/xml/settings.xml) and the static view of the stored settings. Callers
 * run loadSettings() first, which re-reads the default preferences, then read the getters.
 */
public class SettingsActivity extends PreferenceActivity {
	/**
	 * These statics keep their initial values until loadSettings first finds a main activity.
	 */
	private static int tabIndex;
	private static String language = "";
	private static IconHolder viewMode = IconHolder.List;
	private static boolean showHidden;
	private static String[] customExtensions = new String[0];
	private static boolean rootMode;
	/**
	 * The main activity that root mode was last passed for; a new activity instance makes the
	 * hand-off happen again.
	 */
	private static FileExplorerFragment rootModeFor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	/**
	 * Re-reads every setting on each call, so a value written just before is seen. Without a main
	 * activity there is no context and the last values stay.
	 */
	public static void loadSettings() {
		FileExplorerFragment main = FileExplorerFragment.getInstance();
		if (main == null) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		tabIndex = prefs.getInt("settings_tab_index", 0);
		language = prefs.getString("settings_language", "");
		// Any stored value other than "grid" gives the list layout.
		viewMode = "grid".equals(prefs.getString("settings_view_mode", "list")) ? IconHolder.Grid : IconHolder.List;
		showHidden = prefs.getBoolean("settings_show_hidden", false);
		// custom_exts is comma-separated text, which parseExtensions splits.
		customExtensions = parseExtensions(prefs.getString("custom_exts", ""));
		// Root mode is handed to FileHelper when the setting changes or a main activity starts, so
		// a root request the device denied stays off until then.
		boolean root = prefs.getBoolean("settings_root_mode", false);
		// Example: with the setting on, rootMode already true and the same main activity,
		// FileHelper is not called; a new main activity calls it again with true.
		if (root != rootMode || rootModeFor != main) {
			rootMode = root;
			rootModeFor = main;
			FileHelper.setRootMode(root);
		}
	}

	/**
	 * "mp3, TXT,," gives {"mp3", "txt"}; an empty text gives an empty array.
	 */
	static String[] parseExtensions(String text) {
		List<String> exts = new ArrayList<String>();
		// split drops trailing empty strings, and the length check drops the remaining blank ones,
		// such as "" or "  ".
		for (String ext : text.split(",")) {
			// Trimmed and lower-cased so " TXT" is stored as "txt".
			ext = ext.trim().toLowerCase();
			if (ext.length() > 0) {
				exts.add(ext);
			}
		}
		return exts.toArray(new String[exts.size()]);
	}

	public static int getTabIndex() {
		return tabIndex;
	}

	/**
	 * "" follows the system; otherwise a language such as "en" or "zh-CN".
	 */
	public static String getLanguage() {
		return language;
	}

	public static IconHolder getViewMode() {
		return viewMode;
	}

	public static boolean isShowHidden() {
		return showHidden;
	}

	public static String[] getCustomExtensions() {
		// Returns the shared array itself, so a caller that writes into it changes what later
		// callers see until the next load.
		return customExtensions;
	}
}
