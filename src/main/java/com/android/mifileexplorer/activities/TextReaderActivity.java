/*
 * Opens the file named by the "filepath" extra, shows the reader's scroll view in place of the
 * editor's, and starts TextChunkLoadTask. Text reaches the text view through ReaderHandler
 * messages. When the text view reports a new height, onHeightChanged records the overflow and
 * posts any pending text. Reading state lives in package fields shared with the load task,
 * ReadBackThread and EncodingPickListener.
 */
package com.android.mifileexplorer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.mywidget.OnHeightChangedListener;
import android.mywidget.TextView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;

import com.android.mifileexplorer.EncodingList;
import com.android.mifileexplorertl.R;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.CharBuffer;

/**
 * A read-only viewer that shows the file in a sliding window of chunks loaded by
 * TextChunkLoadTask. It reuses the editor layout and swaps in the reader scroll view.
 */
public class TextReaderActivity extends Activity implements OnHeightChangedListener {
	/**
	 * Static, so an encoding picked in the reader carries over to later reader instances.
	 */
	static String encoding = "UTF-8";
	
	TextView textView;
	ScrollView scrollView;
	File file;
	/**
	 * Scroll Y that ReaderHandler jumps to on message 1; it is -1 until set.
	 */
	int scrollTarget = -1;
	int pendingOffset = -1;
	InputStreamReader reader = null;
	int anchorOffset = -1;
	int previousScrollY = -1;
	boolean needsReadBack = false;
	int chunkCount = 0;
	boolean canRead = true;
	boolean finished = false;
	StringBuilder buffer = null;
	String pendingText = null;
	
	/**
	 * Built with the activity, so its messages are handled on the UI thread that creates it.
	 */
	final Handler handler = new ReaderHandler(this);
	
	@Override
	public final void onHeightChanged(int height) {
		// Overflow of the text past the viewport: a 5000-pixel text in a 1200-pixel view gives
		// 3800, the largest scroll Y.
		pendingOffset = height - scrollView.getHeight();
		if(!TextUtils.isEmpty(pendingText)) {
			scrollTarget = anchorOffset-scrollView.getScrollY();
			Message msg = handler.obtainMessage(2);
			msg.obj = CharBuffer.wrap(pendingText);
			handler.sendMessage(msg);
			// Cleared after posting so the same text is not sent again on the next height change.
			pendingText = null;
		}
	}

	@Override
	public void finish() {
		// Sets finished before closing so the read loop in TextChunkLoadTask stops.
		finished = true;
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_editor);

		String pathString = getIntent().getStringExtra("filepath");
		file = new File(pathString);
		// A missing file ends the activity before any view or loader is set up.
		if(!file.exists()) {
			finish();
			return;
		}

		((android.widget.TextView) findViewById(R.id.title)).setText(file.getName());
		
		((ScrollView) findViewById(R.id.text_editor_scroll)).setVisibility(View.GONE);
		
		scrollView = ((ScrollView) findViewById(R.id.text_reader_scroll));
		scrollView.setVisibility(View.VISIBLE);
		
		scrollView.setSmoothScrollingEnabled(true);
		
		textView = (TextView) findViewById(R.id.text_reader);
		textView.setOnHeightChangedListener(this);
		
		new TextChunkLoadTask(this).execute();
		
		overridePendingTransition(R.anim.go_right, R.anim.go_left);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// encoding picker
		case 0:
			// Id 0 is this screen's encoding picker, which the menu item opens.
			return new AlertDialog.Builder(this).setItems(
					EncodingList.encodings, new EncodingPickListener(this))
					.create();

		default:
			return null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.string.encoding, 0, R.string.encoding);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.string.encoding:
			showDialog(0);
			handled = true;
			break;
		default:
			break;
		}

		return handled;
	}
}
