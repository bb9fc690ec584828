/*
 * Stores the entered text, lowercased, as the custom extension list in the default shared
 * preferences. It then reopens the owner's list from an empty path with a new sorter and updates
 * the search text.
 */
package com.android.mifileexplorer;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.mifileexplorer.activities.SettingsActivity;
import com.android.mifileexplorer.helpers.FileSorter;
import com.android.mifileexplorer.ui.TextInputListener;

/**
 * 自定义扩展名: 保存并刷新
 */
final class CustomExtsListener implements TextInputListener {
	private FileCategoryFragment owner;
	
    CustomExtsListener(final FileCategoryFragment inOwner) {
        this.owner = inOwner;
    }

    public final void onTextEntered(final String ext) {
    	// 配置中保存扩展名
        SettingsActivity.loadSettings();
        // The value is stored lowercased, e.g. "MP3,Flac" becomes "mp3,flac".
        final String extLower = ext.toLowerCase();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FileExplorerFragment.getInstance());
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("custom_exts", extLower);
        // commit writes synchronously, so the value is saved before the refresh below runs.
        editor.commit();
        
        // 刷新
        this.owner.openPath("", new FileSorter());
        this.owner.updateSearchText();
    }
}
