/*
 * Turns a shortcut intent into a FileSelection: an "openFolder" extra gives selected true, an
 * "openFile" extra gives selected false. Keys are tried in that order and the first non-null
 * string wins, so an intent carrying both opens the folder. A null intent, absent extras or
 * neither key give null.
 */
package com.android.mifileexplorer.helpers;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public final class ShortcutHelper {

    /**
     * Parses an intent and returns the item to open. Null if
     * no path or invalid.
     */
    public static FileSelection parseShortcut(final Intent intent) {
        if (intent == null)
            return null;

        String path = null;
        String[] OPEN_ACTIONS = {"openFolder", "openFile"};
        String action = "";
        Bundle extras = intent.getExtras();
        // After the loop, action holds the last key tried; it names the key that supplied the path
        // only when path is non-null, which the check below ensures.
        for (String a : OPEN_ACTIONS) {
            action = a;
            if (extras != null) {
                path = extras.getString(a);
                if (path != null) {
                    break;
                }
            }
        }
        if (path == null) {
            return null;
        }
        if (action.equals(OPEN_ACTIONS[0])) {
            Log.i("ShortcutHelper", "Shortcut Path: " + path);
            FileSelection itemToOpen = new FileSelection();
            itemToOpen.path = path;
            itemToOpen.selected = true;
            return itemToOpen;
        } else if (action.equals(OPEN_ACTIONS[1])) {
            Log.i("ShortcutHelper", "Shortcut Path: " + path);
            FileSelection itemToOpen = new FileSelection();
            itemToOpen.path = path;
            itemToOpen.selected = false;
            return itemToOpen;
        } else {
            return null;
        }
    }
}
