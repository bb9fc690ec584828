/*
 * Runs the app's own FTP server from the Share tile's seeded entry and talks to it over loopback
 * with a commons-net FTPClient. The app's start and stop requests only queue intents here, so host
 * plays the system's part: it builds the service from each started intent and destroys it on a
 * stop. Tests must call host after any action that starts or stops sharing. Wi-Fi state and
 * address are faked through the WifiManager shadow before each test, and stopServer destroys any
 * service still running so its port is released.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.android.mifileexplorer.services.FTPServerService;
import com.android.mifileexplorertl.R;

import ftp.server.FtpDefaults;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The Share tile's entry runs the app's FTP server; a commons-net client uses it. */
@RunWith(RobolectricTestRunner.class)
public class FtpShareTest extends NetworkTestBase {
	/**
	 * A free port chosen per test and handed to FtpDefaults, so the seeded entry serves on it.
	 */
	int port;
	ServiceController<FTPServerService> service;

	@Before
	public void wifiOnWithLoopbackAddress() throws Exception {
		// Binding port 0 lets the system pick a free port. The socket closes at once so the server
		// can bind the port later.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// Set in @Before, before any test starts the activity that reads it.
		FtpDefaults.port = port;  // the seeded entry's port
		wifi(true, "127.0.0.1");
	}

	@After
	public void stopServer() {
		if (service != null) {
			service.destroy();
		}
	}

	/** The host's Wi-Fi stand-in: on or off, with an address (null: none known). */
	void wifi(boolean on, String address) throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(on);
		// Builds fresh connection info on every call. With a null address, the info carries no
		// address, which the last test relies on.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("LoopNet");
		if (address != null) {
			shadowOf(info).setInetAddress(InetAddress.getByName(address));
		}
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** The host's part: creates the service the app started, or destroys the one it stopped. */
	void host() throws InterruptedException {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent i; (i = app.getNextStartedService()) != null;) {
			// Mirrors the system order: create, then startCommand. idle lets posted work run. Only
			// the last controller is kept in service.
			service = Robolectric.buildService(FTPServerService.class, i).create().startCommand(0, 1);
			idle();
		}
		// Drains every stop request and idles after each. A stop with no service running does
		// nothing.
		for (; app.getNextStoppedService() != null; idle()) {
			if (service != null) {
				service.destroy();
				service = null;
			}
		}
	}

	FTPClient login(String user, String password) throws Exception {
		FTPClient client = new FTPClient();
		client.connect("127.0.0.1", port);
		// A refused login disconnects and returns null, so tests can assert the refusal with
		// assertNull.
		if (!client.login(user, password)) {
			client.disconnect();
			return null;
		}
		// Passive mode is set before any listing or transfer, so the client opens each data
		// connection to the server.
		client.enterLocalPassiveMode();
		return client;
	}

	String info() {
		// The message of the latest info dialog, which shows the SSID, URL and shared folder.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void shareEntryStartsAndStopsTheServer() throws Exception {
		write("shared.txt", "shared");
		start();
		tile(R.id.category_share);
		// The Share tile holds one seeded entry; its folder is the SD card root and its port is
		// the free one chosen above.
		assertEquals(1, grid.getCount());
		NetworkEntry entry = (NetworkEntry) grid.getItemAtPosition(0);
		assertEquals(StorageType.FTP_SERVER.ordinal(), entry.storageType);
		assertEquals(sd.getPath(), entry.chroot);
		assertEquals(port, entry.port);

		// The tap asks for the service, and host creates it; after that the info dialog is up.
		tapRow(0);
		host();
		assertTrue(FTPServerService.isRunning());
		assertTrue(info(), info().contains("LoopNet"));
		assertTrue(info(), info().contains("ftp://127.0.0.1:" + port));
		assertTrue(info(), info().contains(sd.getPath()));

		// Anonymous: a client lists the folder and fetches the file.
		FTPClient client = login("anonymous", "guest");
		FTPFile[] files = client.listFiles();
		assertEquals(1, files.length);
		assertEquals("shared.txt", files[0].getName());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// retrieveFile returns true only when the transfer completes.
		assertTrue(client.retrieveFile("shared.txt", out));
		assertEquals("shared", out.toString());
		client.disconnect();

		// Long-press, Stop: the port closes.
		longPress(0, R.string.operation_stop);
		// The long-press Stop queues a stop request; once host destroys the service, connecting to
		// the port must throw ConnectException.
		host();
		assertFalse(FTPServerService.isRunning());
		try {
			new Socket("127.0.0.1", port).close();
			fail("port still open");
		} catch (ConnectException expected) {
		}

		// Wi-Fi off: only the toast, no server.
		wifi(false, "127.0.0.1");
		// With Wi-Fi off, the tap shows the check-Wi-Fi toast and queues no service, as the empty
		// started-service queue proves.
		tapRow(0);
		assertEquals(activity.getString(R.string.ftp_server_check_wifi), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void credentialsFolderAndPortComeFromTheEditedEntry() throws Exception {
		new File(sd, "pub").mkdir();
		write("pub/p.txt", "p");
		start();
		tile(R.id.category_share);
		longPress(0, R.string.operation_edit);
		// A folder that does not exist is refused at tap time with the chroot error.
		fill(null, null, null, new File(sd, "missing").getPath(), null, null);
		tapRow(0);
		assertEquals(activity.getString(R.string.ftp_server_chrootDir_error), ShadowToast.getTextOfLatestToast());
		longPress(0, R.string.operation_edit);
		// Port 0 is refused with the port error, and host then shows that no server is running.
		fill(null, null, 0, new File(sd, "pub").getPath(), "me", "pw");
		tapRow(0);
		assertEquals(activity.getString(R.string.ftp_server_port_error), ShadowToast.getTextOfLatestToast());
		host();
		assertFalse(FTPServerService.isRunning());

		longPress(0, R.string.operation_edit);
		// Only the port changes; the user me, password pw and the pub folder stay from the
		// previous edit.
		fill(null, null, port, null, null, null);
		tapRow(0);
		host();
		assertTrue(info(), info().contains("me") && info().contains("pw"));
		// The dialog shows the password; the log does not.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NetworkList")) {
			assertFalse(item.msg, item.msg.contains("pw"));
		}
		// Once credentials are set, an anonymous login is refused.
		assertNull(login("anonymous", "guest"));
		FTPClient client = login("me", "pw");
		// The server root is pub, so its one file p.txt is listed first.
		assertEquals("p.txt", client.listFiles()[0].getName());
		client.disconnect();
	}

	@Test
	public void serverStopsWhenWifiGoesOffOrHasNoAddress() throws Exception {
		start();
		tile(R.id.category_share);
		tapRow(0);
		host();
		assertTrue(FTPServerService.isRunning());
		// A Wi-Fi broadcast with Wi-Fi off stops it.
		wifi(false, "127.0.0.1");
		// The broadcast is sent after the state flips. The app answers with a stop request, which
		// host carries out.
		activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		idle();
		host();
		assertFalse(FTPServerService.isRunning());

		// Wi-Fi on without an address: no info dialog; the start's message 400 finds no address
		// and stops the server again.
		wifi(true, null);
		// The reset ensures that no dialog from the earlier start can satisfy the null check.
		ShadowAlertDialog.reset();
		tapRow(0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The first host creates the service, which finds no address and shows the IP error toast.
		// The second host then carries out the stop that followed.
		host();
		assertEquals(activity.getString(R.string.ftp_server_ip_error), ShadowToast.getTextOfLatestToast());
		host();
		assertFalse(FTPServerService.isRunning());
	}
}
