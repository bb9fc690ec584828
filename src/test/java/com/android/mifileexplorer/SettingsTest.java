/*
 * Changes settings through the real settings screen and checks each one in a main activity started
 * afterwards. openSettings opens the screen from the options menu, tap, choose and type work its
 * preference rows and dialogs, and rowInfo reads one row of page 1 while asserting grid view mode.
 * The su property and FileHelper's root mode are reset after each test because both outlive the
 * activity.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mifileexplorer.activities.SettingsActivity;
import com.android.mifileexplorer.helpers.FileHelper;
import com.android.mifileexplorertl.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MainTestBase {
	SettingsActivity screen;

	@After
	public void noRoot() {
		System.clearProperty("filehelper.su");
		FileHelper.setRootMode(false);
	}

	/** Opens the screen from the options menu of the page shown, as a user does. */
	void openSettings() {
		PageOneBase.menu(activity, BrowserFragment.MENU_SETTINGS);
		// The menu action only records the started intent on the shadow application; it is taken
		// here and used to build the screen.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		screen = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
	}

	/** Taps the row of the setting; returns the preference. */
	Preference tap(String key) throws InterruptedException {
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The adapter's items are the preferences, matched by key; the first match is clicked.
			Preference p = (Preference) adapter.getItem(i);
			if (key.equals(p.getKey())) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				// settle(0) still idles the looper twice, so the preference's dialog is showing
				// before the caller uses it.
				settle(0);
				return p;
			}
		}
		throw new AssertionError(key + " not on the screen");
	}

	void choose(String key, int item) throws InterruptedException {
		tap(key);
		// Picks the entry by its index in the list of the dialog the preference opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		settle(0);
	}

	void type(String key, String text) throws InterruptedException {
		((EditTextPreference) tap(key)).getEditText().setText(text);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(0);
	}

	String rowInfo(ConflictPolicy browser, String name) {
		for (int i = 0; i < browser.items.size(); i++) {
			if (((FileItem) browser.items.get(i)).name.equals(name)) {
				View row = browser.adapter.getView(i, null, browser.listView);
				// Every row read through here must be drawn in grid mode, which the test sets by
				// choosing view mode item 1.
				assertEquals(IconHolder.Grid, ((ListItemViewHolder) row.getTag()).viewMode);
				return ((TextView) row.findViewById(R.id.file_info)).getText().toString();
			}
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void eachSettingOnTheScreenTakesEffect() throws Exception {
		// A one-byte hidden file that rowInfo finds only once hidden files are shown.
		write(".hidden", 1);
		start(new Intent());
		openSettings();
		choose("settings_language", 2);
		choose("settings_view_mode", 1);
		tap("settings_show_hidden");
		tap("settings_hide_file_count");
		tap("settings_show_progress");
		type("custom_exts", "ABC, bin");
		// Finishing and starting a new activity makes the program read the stored settings when it
		// starts.
		screen.finish();

		start(new Intent().putExtra("tab", 1));
		Locale locale = activity.getResources().getConfiguration().locale;
		// Language item 2 is expected to give the zh_CN locale.
		assertEquals("zh_CN", locale.toString());
		ConflictPolicy browser = (ConflictPolicy) activity.getFragment(1);
		idleUntil(() -> !browser.loadThread.isAlive() && browser.items.size() > 0);
		// With the file count hidden, the folder's info line has no "|" separator.
		assertFalse(rowInfo(browser, "Music").contains("|"));
		rowInfo(browser, ".hidden");
		assertFalse(AppUtils.isProgressEnabled());
		// "ABC, bin" is expected to appear on the category page as "Abc, ...".
		assertEquals("Abc, ...", text(R.id.category_search_text));

		// Root mode, from page 1's menu: the next listing goes through the su shell.
		File su = new File(sd, "su");
		// This su defines id to report uid 0, then evaluates each line read from its input, so the
		// program's commands run in this shell.
		Files.write(su.toPath(), ("#!/bin/sh\nid() { echo 'uid=0(root)'; }\n"
				+ "while IFS= read -r line; do eval \"$line\"; done\n").getBytes());
		su.setExecutable(true);
		System.setProperty("filehelper.su", su.getPath());
		openSettings();
		tap("settings_root_mode");
		// Refresh forces a new listing, which now goes through su; .hidden must still be listed
		// afterwards.
		activity.findViewById(R.id.refresh_button).performClick();
		idleUntil(() -> !browser.loadThread.isAlive());
		assertTrue(FileHelper.isRootMode());
		assertTrue(FileHelper.isRootReady());
		rowInfo(browser, ".hidden");
	}

	@Test
	public void emptyExtensionsAndDeniedRootStaysOff() throws Exception {
		// No file exists at this path, so su can never start.
		System.setProperty("filehelper.su", new File(sd, "no-su").getPath());
		// " , " holds only a separator and spaces, while root mode is switched on before the
		// activity starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("custom_exts", " , ").putBoolean("settings_root_mode", true).commit();
		start(new Intent().putExtra("tab", 1));
		SettingsActivity.loadSettings();
		// Blank entries are dropped, leaving no extensions at all.
		assertEquals(0, SettingsActivity.getCustomExtensions().length);
		// Root is denied at the first listing; root mode stays off until the setting changes.
		ConflictPolicy browser = (ConflictPolicy) activity.getFragment(1);
		// Also checks that loadThread has been set, since it is read right after start.
		idleUntil(() -> browser.loadThread != null && !browser.loadThread.isAlive());
		SettingsActivity.loadSettings();
		assertFalse(FileHelper.isRootMode());
	}
}
