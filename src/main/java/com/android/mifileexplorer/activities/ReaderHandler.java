/*
 * Applies text to TextReaderActivity's text view on the handler's thread. Message 1 sets the text
 * and scrolls to scrollTarget; message 2 only sets the text; any other code goes to the base
 * handler.
 */
package com.android.mifileexplorer.activities;

import android.os.Handler;
import android.os.Message;

import java.nio.CharBuffer;

final class ReaderHandler extends Handler {
	private TextReaderActivity activity;

	ReaderHandler(TextReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.textView.setText((CharBuffer) msg.obj);
			activity.scrollView.scrollTo(0, activity.scrollTarget);
			break;
		case 2:
			activity.textView.setText((CharBuffer) msg.obj);
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
