/*
 * Streams a text file into a TextReaderActivity on a background thread, driven by the activity's
 * scroll position. doInBackground opens a reader on the activity's file and encoding, then polls
 * until activity.finished. Reaching the bottom while scrolling down reads a chunk and posts the
 * window text to activity.handler as message 2. Returning to the top after more than three chunks
 * hands the buffer to ReadBackThread. The reader, buffer, flags and offsets are all activity
 * fields shared with the UI thread, and read errors reach the user through publishProgress.
 */
package com.android.mifileexplorer.activities;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.android.mifileexplorer.AppUtils;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.CharBuffer;

final class TextChunkLoadTask extends AsyncTask {
	private TextReaderActivity activity;

	TextChunkLoadTask(TextReaderActivity activity) {
		this.activity = activity;
	}

	/**
	 * Loops until the activity finishes, reading one 2048-char chunk each time canRead is set.
	 */
	private Uri readFile() {
		try {
			FileInputStream fileInputStream = new FileInputStream(activity.file);
			activity.reader = new InputStreamReader(fileInputStream,
					TextReaderActivity.encoding);
			activity.buffer = new StringBuilder();
			char[] charBuffer = new char[2048];
			while (!activity.finished) {
				int currentOffset = activity.scrollView.getScrollY();
				// At the bottom offset and still moving down, the next chunk may be read.
				if (activity.pendingOffset == currentOffset
						&& activity.previousScrollY < currentOffset) {
					activity.canRead = true;
					activity.needsReadBack = false;
				} else if (activity.chunkCount > 3 && currentOffset == 0 && activity.previousScrollY != currentOffset) {
					activity.canRead = false;
					activity.needsReadBack = true;
				}
				activity.previousScrollY = currentOffset;
				if (activity.canRead) {
					int result = activity.reader.read(charBuffer);
					if (result > 0) {
						activity.canRead = false;
						activity.chunkCount++;
						// fill the initial window of text before the first display
						if(activity.buffer.length()<=4096) { 
							// Example: with 2048-char reads, the first chunk and two more bring
							// the buffer to 4096 and the loop stops. The third read is then
							// appended as well, so the first window holds 6144 chars.
							while(activity.buffer.length()<4096 && result > 0) {
								activity.buffer.append(charBuffer, 0, result);
								result = activity.reader.read(charBuffer);
								activity.chunkCount++;
							}
							if (result > 0) {
								activity.buffer.append(charBuffer, 0, result);
							}
							Message msg = activity.handler.obtainMessage(2);
							msg.obj = CharBuffer.wrap(activity.buffer.toString());
							activity.handler.sendMessage(msg);
							// This skips the read-back check for the current pass.
							continue;
						}
						
						// Drops the oldest 2048 chars so the window slides forward.
						activity.buffer.delete(0, 2048);
						activity.anchorOffset = activity.pendingOffset;
						// The message carries the window before the new chunk. The append below
						// then grows buffer itself, so each step keeps it at 4096 plus one chunk.
						Message msg = activity.handler.obtainMessage(2);
						msg.obj = CharBuffer.wrap(activity.buffer.toString());
						activity.handler.sendMessage(msg);
						// The new chunk is kept in pendingText and shown by onHeightChanged after
						// re-layout.
						activity.pendingText = activity.buffer.append(
								charBuffer, 0, result).toString();
					}
				}
				// Closes the reader and hands the buffer to ReadBackThread, which rebuilds it from
				// the file start.
				if (activity.needsReadBack && activity.chunkCount > 3) {
					Log.d("TextReader", "Prepare to read back");
					activity.needsReadBack = false;
					activity.reader.close();
					ReadBackThread readBack = new ReadBackThread(activity,
							activity.buffer);
					readBack.start();
				}
			}
			activity.reader.close();
		} catch (Exception e) {
			Log.d("TextReader", e.getMessage());
			// The error text is shown as a toast on the UI thread.
			publishProgress(new String[] { e.getMessage() });
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return readFile();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Log.d("TextReader", "Send broadcast");
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		// publishProgress received a String[] as its whole varargs array, so values is that array
		// and the cast holds.
		String[] strings = (String[]) values;
		AppUtils.showToast(activity, strings[0]);
		super.onProgressUpdate(strings);
	}
}
