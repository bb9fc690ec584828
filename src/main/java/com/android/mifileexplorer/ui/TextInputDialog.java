/*
 * Text prompt that shows a message and an edit field prefilled with the hint, opens the keyboard
 * after a delay and passes non-empty text to TextInputListener on OK. Back and cancel close it
 * without calling the listener, and OK with empty text keeps it open.
 */
package com.android.mifileexplorer.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorertl.R;

public final class TextInputDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Package-private so ShowEditorRunnable can reach the field.
     */
    EditText editText;
    private TextInputListener inputListener;
    /**
     * Blocks a second OK tap from calling the listener again before the dialog closes.
     */
    private boolean submitted = false;

    public TextInputDialog(Context context, String title, String message, String hint,
                           TextInputListener inputListener) {
        super(context, true);

        setContentView(R.layout.dialog_textinput);
        setTitleText(title);

        TextView txtMessage = (TextView) findViewById(R.id.txt_msg);
        txtMessage.setText(message);

        this.inputListener = inputListener;
        editText = (EditText) findViewById(R.id.text);
        editText.setText(hint);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        editText.requestFocus();
        // Deferred by 500 ms so the keyboard request comes after the caller has had a chance to
        // show the dialog.
        editText.postDelayed(new ShowEditorRunnable(this), 500);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                if (!submitted) {
                    submitted = true;
                    String text = editText.getText().toString();
                    // After the listener returns, control falls into the cancel case, which hides
                    // the keyboard and dismisses.
                    if (text.length() > 0) {
                        inputListener.onTextEntered(text);
                    } else {
                        // Empty input keeps the dialog open
                        submitted = false;
                        break;
                    }
                }
            case R.id.cancel:
            default:
                // Every path that closes the dialog hides the keyboard first.
                AppUtils.toggleSoftKeyboard(context, editText, false);
                dismiss();
                break;
        }
    }
}
