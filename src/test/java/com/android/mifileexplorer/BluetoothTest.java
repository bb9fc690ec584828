/*
 * Robolectric tests of sending a ticked page-1 file through BluetoothActivity. A system property
 * names a temporary folder, and its sub-folders are listed as devices; each one receives the file
 * sent to it. send ticks the row, taps the menu item, checks that the started intent names
 * BluetoothActivity, and builds that activity from the intent. The property is cleared after each
 * test, so a test that expects no devices starts without any.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.android.mifileexplorer.activities.BluetoothActivity;
import com.android.mifileexplorertl.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Send a file over Bluetooth; the stand-in's devices are the sub-folders of the
 * folder the property "bluetooth.devices.dir" names. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest extends PageOneBase {
	static final String DEVICES = "bluetooth.devices.dir";

	@After
	public void noDevices() {
		System.clearProperty(DEVICES);
	}

	/** Ticks the file in page 1 and taps "Send via Bluetooth" in the options menu. */
	BluetoothActivity send(String name) {
		select(name);
		menu(BrowserFragment.MENU_BLUETOOTH);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BluetoothActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(BluetoothActivity.class, intent).setup().get();
	}

	static int position(ListAdapter list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(list.getItem(i))) {
				return i;
			}
		}
		// Fails the test instead of returning -1, so the message names the missing device.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void sendsTheFileToTheChosenDevice() throws Exception {
		File devices = Files.createTempDirectory("bt").toFile();
		new File(devices, "Phone").mkdir();
		new File(devices, "Tablet").mkdir();
		System.setProperty(DEVICES, devices.getPath());
		write("photo.txt", "picture");
		open();
		BluetoothActivity bt = send("photo.txt");
		// The list comes, and the progress goes, once discovery ends.
		View progress = bt.findViewById(R.id.loading_view);
		idleUntil(() -> bt.getListAdapter() != null && progress.getVisibility() == View.GONE);
		ListAdapter list = bt.getListAdapter();
		// Two sub-folders give exactly two rows.
		assertEquals(2, list.getCount());

		bt.getListView().performItemClick(null, position(list, "Tablet"), 0);
		idleUntil(bt::isFinishing);
		assertEquals("picture", new String(Files.readAllBytes(new File(devices, "Tablet/photo.txt").toPath())));
		// Only the chosen device receives the file; Phone stays empty.
		assertEquals(0, new File(devices, "Phone").list().length);
		assertEquals(activity.getString(R.string.success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noDeviceToastsThenRescanFindsOne() throws Exception {
		write("photo.txt", "picture");
		open();
		BluetoothActivity bt = send("photo.txt");
		String notFound = activity.getString(R.string.bluetooth_not_found);
		idleUntil(() -> notFound.equals(ShadowToast.getTextOfLatestToast()));
		// With no property set there are no devices, so a toast shows and no adapter is set.
		assertEquals(null, bt.getListAdapter());

		File devices = Files.createTempDirectory("bt").toFile();
		new File(devices, "Phone").mkdir();
		// The property is set only after the first scan failed, which shows that rescan reads it
		// again.
		System.setProperty(DEVICES, devices.getPath());
		bt.findViewById(R.id.rescan).performClick();
		idleUntil(() -> bt.getListAdapter() != null);
		assertEquals("Phone", bt.getListAdapter().getItem(0));
	}
}
