// Stand-in for the support library's cursor adapter under its short name: hands on to the served
// support-v4 android.support.v4.widget.CursorAdapter.
package android.support.v4.a;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

public abstract class i extends android.support.v4.widget.CursorAdapter {
	protected Context b;

	public i(Context context) {
		super(context, null, 0);
		b = context;
	}

	/** The drop-down view. */
	public abstract View a(ViewGroup parent);

	/** Binds the cursor's current row to view. */
	public abstract void a(View view, Cursor cursor);

	/** A new row view. */
	public abstract View b(ViewGroup parent);

	/** Swaps in a new cursor, closing the old one. */
	public void setCursor(Cursor cursor) {
		changeCursor(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return b(parent);
	}

	@Override
	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		return a(parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		a(view, cursor);
	}
}
