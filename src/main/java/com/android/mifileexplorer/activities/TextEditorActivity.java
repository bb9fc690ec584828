/*
 * Edits one text file given as the intent's data URI, either local or on a Dropbox or FTP share.
 * TextLoadTask loads it with the static encoding, and EncodingSelectListener reloads it when the
 * user picks another encoding. The first edit appends an asterisk to the title and sets modified,
 * and Back then asks whether to save. This activity listens to that dialog, saves on the positive
 * button and finishes on either button. A local file is rewritten or handed to FileHelper; a
 * remote file is written to a temporary copy and uploaded.
 */
package com.android.mifileexplorer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.EncodingList;
import com.android.mifileexplorer.NetworkEntry;
import com.android.mifileexplorer.NetworkListController;
import com.android.mifileexplorer.StorageType;
import com.android.mifileexplorer.cloud.DropboxHelper;
import com.android.mifileexplorer.cloud.FtpHelper;
import com.android.mifileexplorer.helpers.FileHelper;
import com.android.mifileexplorertl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class TextEditorActivity extends Activity implements DialogInterface.OnClickListener, TextWatcher {
	/**
	 * Shared by all editor instances and by EncodingSelectListener, so the last choice applies
	 * both to saving and to the next file opened.
	 */
	static String encoding = "UTF-8";
	EditText editor;
	Uri fileUri;
	/**
	 * The current load; startLoading cancels it before starting another.
	 */
	private AsyncTask loadTask;
	/**
	 * Set by the first text change and never cleared here; it decides whether Back asks to save.
	 */
	private boolean modified = false;
	boolean loaded = true;

	static void showLoading(TextEditorActivity activity, boolean show) {
		// The view shows only when asked and when AppUtils allows progress display; otherwise it
		// is hidden.
		boolean visible = show && AppUtils.isProgressEnabled();
		activity.findViewById(R.id.loading_view).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	static void setLoaded(TextEditorActivity activity) {
		activity.loaded = true;
	}

	final void startLoading(String encoding) {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new TextLoadTask(this, encoding).execute();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		// The guard adds the asterisk once, however many edits follow.
		if(!modified) {
			CharSequence title = ((TextView) findViewById(R.id.title)).getText();
			((TextView) findViewById(R.id.title)).setText(title+" *");
			modified = true;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		// Only the positive button saves; the negative button falls to default, and the activity
		// still finishes below.
		case AlertDialog.BUTTON_POSITIVE:
			String content = "";
			try {
				content = ((EditText) findViewById(R.id.text_editor)).getText().toString();
				if(AppUtils.isFileUri(fileUri)) {
					File file = new File(fileUri.getPath());
					if(file.canWrite()) {
						if(file.exists()) file.delete();
						FileOutputStream out = new FileOutputStream(file);
						PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, encoding));
						writer.print(content);
						writer.flush();
						writer.close();
						// PrintWriter hides IO errors, so checkError is the sign that the write
						// failed; the thrown exception reaches the catch and its failure toast.
						if (writer.checkError()) {
							throw new IOException(getString(R.string.text_editor_save_fail));
						}
						AppUtils.showToast(TextEditorActivity.this, getString(R.string.text_editor_save_ok));
					} else {
						// When the app cannot write the file, FileHelper does the write, and its
						// boolean result picks the toast.
						if(FileHelper.writeFile(file.getAbsolutePath(), content, encoding)) {
							AppUtils.showToast(TextEditorActivity.this, getString(R.string.text_editor_save_ok));
						} else {
							AppUtils.showToast(TextEditorActivity.this, getString(R.string.text_editor_save_fail));
						}
					}
				} else {
					// Remote file: write to a temporary copy and upload it
					File tempFile = new File(AppUtils.getTempDir()+"/"+AppUtils.getFileName(fileUri.toString()));
					FileOutputStream out = new FileOutputStream(tempFile);
					PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, encoding));
					writer.print(content);
					writer.flush();
					writer.close();
					if (writer.checkError()) {
						throw new IOException(getString(R.string.text_editor_save_fail));
					}
					// The share is matched by the full URI string.
					NetworkEntry share = NetworkListController.getInstance().findShareByHost(fileUri.toString());
					// Dropbox receives the URI path as the target. FTP receives the full URI and
					// changes to its parent folder itself.
					if(share.storageType==StorageType.DROPBOX.ordinal()) {
						DropboxHelper.uploadFile(share.client, tempFile, fileUri.getPath(), null);
					} else {
						FtpHelper.uploadFile(share.client, tempFile,
								fileUri.toString(), null);
					}
					// The temporary copy is removed only after the upload call returns; an
					// exception skips this.
					tempFile.delete();
					AppUtils.showToast(TextEditorActivity.this, getString(R.string.text_editor_save_ok));
				}
				
			} catch (Exception e) {
				Log.e("TextEditor", e.getMessage());
				AppUtils.showToast(TextEditorActivity.this, getString(R.string.text_editor_save_fail));
			}
			break;

		default:
			break;
		}
		// Finishes after either button, whether or not the save succeeded.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_editor);

		fileUri = getIntent().getData();
		// With no data URI there is nothing to edit; the return stops the rest of setup.
		if (fileUri == null) {
			finish();
			return;
		}

		editor = (EditText) findViewById(R.id.text_editor);
		((TextView) findViewById(R.id.title)).setText(AppUtils.getFileName(fileUri.getPath()));
		
		ScrollView scroll = ((ScrollView) findViewById(R.id.text_editor_scroll));
		scroll.setSmoothScrollingEnabled(true);
		startLoading(encoding);
		
		overridePendingTransition(R.anim.go_right, R.anim.go_left);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// encoding picker
		case 1:
			// Id 1 matches showDialog(1) from the encoding menu item.
			return new AlertDialog.Builder(this).setItems(
					EncodingList.encodings, new EncodingSelectListener(this))
					.create();

		default:
			return null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The string resource id doubles as the item id that onOptionsItemSelected matches.
		menu.add(0, R.string.encoding, 0, R.string.encoding);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With unsaved changes, both dialog buttons go to onClick; in every case Back is
			// reported as handled.
			if(modified) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.text_editor_save_ask));
				builder.setPositiveButton(getString(R.string.save), this);
				builder.setNegativeButton(getString(R.string.text_editor_cancel), this);
				builder.setTitle(getString(R.string.save));
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				finish();
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case R.string.encoding:
			showDialog(1);
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}
}
