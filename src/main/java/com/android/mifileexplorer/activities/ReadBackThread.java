package com.android.mifileexplorer.activities;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStreamReader;

final class ReadBackThread extends Thread {
	private TextReaderActivity activity;
	private StringBuilder buffer = null;

	public ReadBackThread(TextReaderActivity activity,
			StringBuilder buffer) {
		this.activity = activity;
		// Clears the shared buffer in place, so the reader's window is empty until this thread
		// refills it.
		this.buffer = buffer.delete(0, buffer.length());
	}

	@Override
	public final void run() {
		try {
			// The file is reopened because a reader can't move backwards.
			FileInputStream fileInputStream = new FileInputStream(activity.file);
			activity.reader = new InputStreamReader(fileInputStream,
					TextReaderActivity.encoding);
			char[] charBuffer = new char[2048];
			int chunk = 0;
			// skip forward to the chunk before the current window
			while (activity.chunkCount - 3 > ++chunk
					&& activity.reader.read(charBuffer) > 0) {
			}
			// Moves the window back one chunk. For example, with chunkCount 6, two chunks are
			// skipped, the third chunk is appended, and the count becomes 3, the chunks read.
			activity.chunkCount -= 3;
			activity.reader.read(charBuffer);
			buffer.append(charBuffer);
		} catch (Exception e) {
			Log.d("TextReader", e.getMessage());
		}
	}
}
