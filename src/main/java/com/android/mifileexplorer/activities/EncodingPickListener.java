/*
 * Dialog handler for the reader's encoding picker. It stores the chosen encoding in the shared
 * static field, reopens the file from its start with that encoding, empties the text buffer and
 * resets the chunk state.
 */
package com.android.mifileexplorer.activities;

import android.content.DialogInterface;
import android.util.Log;

import com.android.mifileexplorer.EncodingList;

import java.io.FileInputStream;
import java.io.InputStreamReader;

final class EncodingPickListener implements DialogInterface.OnClickListener {
	private TextReaderActivity activity;

	EncodingPickListener(TextReaderActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		TextReaderActivity.encoding = EncodingList.encodings[which];
		Log.d("TextReader", "ENCODING: " + TextReaderActivity.encoding);
		try {
			if (activity.reader != null) {
				activity.reader.close();
			}
			// A new stream is needed because an InputStreamReader's charset is fixed when it is
			// created.
			FileInputStream fileInputStream = new FileInputStream(activity.file);
			activity.reader = new InputStreamReader(fileInputStream,
					TextReaderActivity.encoding);
			activity.buffer.delete(0, activity.buffer.length());
			// These resets make loading start again at the first chunk, with no pending read-back.
			activity.canRead = true;
			activity.needsReadBack = false;
			activity.chunkCount = 0;
		} catch (Exception e) {
			Log.d("TextReader", e.getMessage());
		}
	}
}
