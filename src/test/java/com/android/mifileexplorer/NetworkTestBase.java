package com.android.mifileexplorer;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.mywidget.GridView;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.android.mifileexplorer.helpers.FileExplorerDatabase;
import com.android.mifileexplorertl.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The program started on page 0 with a fresh database; the network tiles, their grid and dialogs. */
abstract class NetworkTestBase extends PageOneBase {
	View page0;
	GridView grid;

	@Before
	public void freshDatabase() throws Exception {
		Field db = FileExplorerDatabase.class.getDeclaredField("database");
		db.setAccessible(true);
		db.set(null, null);
	}

	void start() throws InterruptedException {
		activity = Robolectric.buildActivity(FileExplorerFragment.class, new Intent().putExtra("tab", 0)).setup().get();
		page = (ConflictPolicy) activity.getFragment(1);
		page0 = activity.getFragment(0).getView();
		grid = (GridView) page0.findViewById(R.id.network_list);
		loaded();
	}

	void tile(int id) {
		page0.findViewById(id).performClick();
	}

	void menu(int id) {
		Menu menu = new PopupMenu(activity, page0).getMenu();
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		assertTrue(menu.findItem(id).isVisible());
		menu.performIdentifierAction(id, 0);
	}

	/** Long-presses a row of the network grid (laid out first) and taps the menu item so titled. */
	void longPress(int row, int title) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		grid.showContextMenuForChild(grid.getChildAt(row));
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (activity.getString(title).equals(items.getItemAtPosition(i).toString())) {
				items.performItemClick(items.getAdapter().getView(i, null, items), i, 0);
				return;
			}
		}
		throw new AssertionError("no menu item " + activity.getString(title));
	}

	/** Fills the open network dialog (null leaves a field) and presses OK. */
	Dialog fill(Integer type, String address, Object port, String folder, String user, String password) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (type != null) {
			((Spinner) d.findViewById(R.id.network_storage_type)).setSelection(type);
		}
		set(d, R.id.network_address, address);
		set(d, R.id.network_port, port == null ? null : port.toString());
		set(d, R.id.network_chroot, folder);
		set(d, R.id.network_username, user);
		set(d, R.id.network_password, password);
		d.findViewById(R.id.ok).performClick();
		return d;
	}

	private static void set(Dialog d, int id, String text) {
		if (text != null) {
			((EditText) d.findViewById(id)).setText(text);
		}
	}

	void tapRow(int row) throws InterruptedException {
		grid.performItemClick(null, row, 0);
		idle();
	}

	void idle() throws InterruptedException {
		idleUntil(() -> true);
	}

	/** Back until page 0 shows. */
	void backToPage0() throws InterruptedException {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		for (int i = 0; i < 4 && pager.getCurrentItem() == 1; i++) {
			activity.onBackPressed();
			loaded();
		}
		assertTrue(pager.getCurrentItem() == 0);
	}
}
