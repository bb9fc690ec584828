/*
 * Receives the non-empty text that TextInputDialog accepts on OK.
 */
package com.android.mifileexplorer.ui;

public interface TextInputListener {
    void onTextEntered(String input);
}
