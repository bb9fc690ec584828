/*
 * Loads a text file for the editor on a background thread and hands the result back to the
 * activity. Remote files are first downloaded to a temporary copy, local files are read in place,
 * and files over 200000 bytes go to the reader activity instead. onPreExecute shows the loading
 * indicator, doInBackground returns the text or null, and onPostExecute hides the indicator and
 * either fills the editor or finishes the activity on null. Failures are published as progress, so
 * their message reaches the UI thread as a toast.
 */
package com.android.mifileexplorer.activities;

import android.content.Intent;
import android.os.AsyncTask;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.NetworkEntry;
import com.android.mifileexplorer.NetworkListController;
import com.android.mifileexplorer.StorageType;
import com.android.mifileexplorer.cloud.DropboxHelper;
import com.android.mifileexplorer.cloud.FtpHelper;
import com.android.mifileexplorer.helpers.FileHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

final class TextLoadTask extends AsyncTask {

	final TextEditorActivity activity;
	
	/**
	 * Charset used to decode the stream when the file can be read directly; the FileHelper branch
	 * does not use it.
	 */
	private final String charset;
	
	TextLoadTask(TextEditorActivity activity, String charset) {
		this.activity = activity;
		this.charset = charset;
	}
	
	private String readFile() {
		try {
			String filePath = activity.fileUri.getPath();
			File file = null;
			if (!AppUtils.isFileUri(activity.fileUri)) {
				// Remote files are read from a local temporary copy
	    		file = new File(AppUtils.getTempDir() + "/" + AppUtils.getFileName(filePath));
	    		// The download is skipped only when the temporary copy exists and the activity is
	    		// already marked loaded, so a later run for the same activity reuses the copy.
	    		if (!file.exists() || !activity.loaded) {
	    			NetworkEntry entry = NetworkListController.getInstance().findShareByHost(activity.fileUri.toString());
		    		// Every entry that is not Dropbox goes through FtpHelper, so its client must
		    		// be an FTP client or FtpHelper's cast throws.
		    		if (entry.storageType == StorageType.DROPBOX.ordinal()) {
		    			// Dropbox is given the URI path, while FTP below is given the full URI
		    			// string.
		    			DropboxHelper.downloadFile(entry.client, activity.fileUri.getPath(), file, null);
		    		}
		    		else {
		    			FtpHelper.downloadFile(entry.client, activity.fileUri.toString(), file, null);
		    		}
		    		TextEditorActivity.setLoaded(activity);
	    		}
	    	}
			else {
				file = new File(filePath);
			}
			String text = null;
			// Large files are opened in the read-only reader instead
			if (file.length() > 200000L) {
				Intent intent = new Intent(activity, TextReaderActivity.class);
				intent.putExtra("filepath", file.getPath());
				activity.startActivity(intent);
				// The text stays null on this branch, so onPostExecute also reaches its finish
				// branch.
				activity.finish();
			}
			else {
    			// Files the app cannot read directly go through FileHelper, which takes a path
    			// rather than a stream.
    			if (!file.canRead()) {
        			text = FileHelper.readFileContent(file.getAbsolutePath());
	    		}
    			else {
    				text = AppUtils.readStream(new BufferedInputStream(new FileInputStream(file)), charset);
    			}
			}
			return text;
		}
		catch (Exception ex) {
			// Any failure, including a failed download, is shown as a toast by onProgressUpdate,
			// and the task then returns null.
			publishProgress(ex.getMessage());
		}
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object... args) {
		return readFile();
	}
	
	@Override
	protected final void onCancelled() {
		TextEditorActivity.showLoading(activity, false);
		super.onCancelled();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String str = (String) result;
		super.onPostExecute(str);
		TextEditorActivity.showLoading(activity, false);
		if (str == null) {
			activity.finish();
		}
		else {
			activity.editor.setText(str);
			// The watcher is attached only after setText, so filling in the loaded text does not
			// reach the activity's change callbacks.
			activity.editor.addTextChangedListener(activity);
 	    	activity.editor.requestFocus();
 	        // The refresh runs half a second after the text is set.
 	        activity.editor.postDelayed(new TextEditorRefreshRunnable(this), 500);
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		TextEditorActivity.showLoading(activity, true);
	}
	
	@Override
	protected final void onProgressUpdate(Object... args) {
		AppUtils.showToast(activity, String.valueOf(args[0]));
		super.onProgressUpdate(args);
	}
	
}
