/*
 * Tests network server entries and remote browsing against Apache FtpServer on loopback. It adds,
 * edits and removes entries through the dialog, lists a server folder in page 1, copies in both
 * directions, renames, deletes and creates on the server, and connects with explicit and implicit
 * TLS. Each test gets a fresh temporary home holding r.txt. The JVM trust-store properties are set
 * in trust and cleared in distrust, so trust settings do not carry over between tests. server
 * starts one server per call and returns its port, so a test can run several at once. add then
 * creates a UI entry for that port, and the base-class helpers tapRow, loaded and backToPage0 move
 * between the entry grid and the listing.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;

import com.android.mifileexplorer.dialogs.NetworkEditDialog;
import com.android.mifileexplorer.helpers.FileExplorerDatabase;
import com.android.mifileexplorertl.R;

import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Network server entries and FTP/FTPS/FTPES browsing and transfers, against
 * Apache FtpServer on loopback. TLS runs on the JVM's own provider, whose default trust reads the
 * JVM trust store at each handshake set-up. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FtpClientTest extends NetworkTestBase {
	/**
	 * Type values for add and fill: plain FTP, FTPS (used against the implicit-TLS server) and
	 * FTPES (used against the explicit one).
	 */
	static final int FTP = 0, FTPS = 1, FTPES = 2;
	/**
	 * Server root for the current test. A new temporary directory is made per test, so files
	 * written by one test never show in another.
	 */
	File home;

	@Before
	public void remoteFolder() throws Exception {
		home = Files.createTempDirectory("ftp").toFile();
		// r.txt is the one file that every listing expects before a test changes anything.
		Files.write(new File(home, "r.txt").toPath(), "remote".getBytes());
	}

	@After
	public void distrust() {
		// Undoes trust(); without this, the properties would stay set for every later test in the
		// JVM.
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
	}

	/** A server for user u/p on home; tls is "", "explicit", "implicit" or "untrusted" (explicit,
	 * with a certificate nobody trusts). Returns its port. */
	int server(String tls) throws Exception {
		// An empty tls means plain FTP: no SSL configuration and no implicit mode.
		if (tls.isEmpty()) {
			return ftpServer(home, null, false);
		}
		SslConfigurationFactory ssl = new SslConfigurationFactory();
		// Only "untrusted" switches the keystore. "explicit" and "implicit" share the trusted
		// certificate and differ only in the implicit flag below, so "untrusted" runs as explicit
		// TLS.
		ssl.setKeystoreFile(resource(tls.equals("untrusted") ? "/ftpuntrusted.p12" : "/ftptest.p12"));
		ssl.setKeystoreType("PKCS12");
		ssl.setKeystorePassword("secret123");
		return ftpServer(home, ssl.createSslConfiguration(), tls.equals("implicit"));
	}

	File resource(String name) throws Exception {
		// getResource returns null for a missing name, so a missing test resource throws here,
		// before any server starts.
		return new File(getClass().getResource(name).toURI());
	}

	/** Trusts the test certificate through the JVM trust store, as a device would trust its CA. */
	@Before
	public void trust() throws Exception {
		// The server's trusted keystore doubles as the trust store, so its certificate is trusted
		// while the one in ftpuntrusted.p12 is not.
		System.setProperty("javax.net.ssl.trustStore", resource("/ftptest.p12").getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret123");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	/** Network tile, menu 106, the dialog filled as a user does. */
	void add(int type, String host, int port, String password) {
		tile(R.id.category_network);
		menu(106);
		// Confirms the menu opened NetworkEditDialog, so a wrong menu fails here rather than
		// inside fill.
		assertTrue(ShadowDialog.getLatestDialog() instanceof NetworkEditDialog);
		// The folder field is left empty, and the user is always u, matching the server account.
		fill(type, host, port, "", "u", password);
	}

	List<String> names() {
		List<String> names = new ArrayList<>();
		// page.items holds the FileItem rows of the current listing. Sorting keeps the assertions
		// independent of the server's order.
		for (Object o : page.items) {
			names.add(((FileItem) o).name);
		}
		Collections.sort(names);
		return names;
	}

	String remote(String name) throws Exception {
		return new String(Files.readAllBytes(new File(home, name).toPath()));
	}

	/** A column of the last saved network row. */
	static String saved(int column) {
		// try-with-resources closes the cursor. The result is null when no network row exists; the
		// tests compare columns 1 and 5 with what they entered.
		try (Cursor c = FileExplorerDatabase.getInstance().getNetworks()) {
			return c.moveToLast() ? c.getString(column) : null;
		}
	}

	@Test
	public void addOpenEditRemoveEntry() throws Exception {
		int port = server("");
		start();
		add(FTP, "127.0.0.1", port, "p");
		// Only the new entry shows in this tile's grid, although the database also keeps a seeded
		// Share row, as checked after the removal.
		assertEquals(1, grid.getCount());
		NetworkEntry entry = (NetworkEntry) grid.getItemAtPosition(0);
		assertEquals(StorageType.FTP.ordinal(), entry.storageType);
		assertEquals(NetworkType.Network.ordinal(), entry.type);
		assertEquals("127.0.0.1", saved(1));

		// A bad port keeps the dialog open.
		menu(106);
		// A null keeps that field unchanged. The port "x" fails validation, so the dialog stays
		// open and a toast gives the port error.
		Dialog d = fill(null, null, "x", null, null, null);
		assertTrue(d.isShowing());
		assertEquals(activity.getString(R.string.ftp_server_port_error), ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.cancel).performClick();
		assertFalse(d.isShowing());
		assertEquals(1, grid.getCount());

		// Tapping the entry lists the server's folder in page 1; back returns to page 0.
		tapRow(0);
		loaded();
		assertEquals(entry.getUrl(), page.getCurrentPath());
		assertEquals(Arrays.asList("r.txt"), names());
		// The client logs its exchange under FTPExplorer, and no log line may contain the password
		// command with p.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FTPExplorer")) {
			assertFalse(item.msg, item.msg.contains("PASS p"));
		}
		backToPage0();

		// Long-press, Edit: the dialog comes filled in; the change is saved.
		longPress(0, R.string.operation_edit);
		Dialog edit = ShadowDialog.getLatestDialog();
		// The edit dialog comes pre-filled from the saved row, as its port field shows.
		assertEquals(String.valueOf(port), ((EditText) edit.findViewById(R.id.network_port)).getText().toString());
		((EditText) edit.findViewById(R.id.network_label)).setText("Home");
		edit.findViewById(R.id.ok).performClick();
		assertEquals("Home", saved(5));

		// Long-press, Remove: asked first, then gone.
		longPress(0, R.string.operation_remove);
		// Remove first asks for confirmation; the positive button commits it, and idle lets the
		// grid refresh before the count is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, grid.getCount());
		assertEquals("ftp_server_share_via_ftp", saved(1));  // the seeded Share entry is left

		// Anonymous, with an empty password, logs in as well.
		menu(106);
		// With the grid empty, this anonymous entry becomes row 0.
		fill(FTP, "127.0.0.1", port, "", "anonymous", "");
		tapRow(0);
		loaded();
		assertEquals(Arrays.asList("r.txt"), names());
	}

	@Test
	public void copyBothWaysDeleteRenameAndCreateOnServer() throws Exception {
		// Local files on the SD card: a file, plus folder D with sub-folder S, to check recursive
		// upload.
		write("l.txt", "local");
		write("D/f.txt", "in D");
		write("D/S/g.txt", "in S");
		int port = server("");
		start();
		add(FTP, "127.0.0.1", port, "p");
		tapRow(0);
		loaded();

		// Server to local: copy, back to the SD card folder, paste.
		apply("r.txt", R.id.button_operation_copy);
		activity.onBackPressed();
		loaded();
		assertEquals(sd.getPath(), page.getCurrentPath());
		page.getView().findViewById(R.id.button_operation_paste).performClick();
		finished();
		assertEquals("remote", new String(Files.readAllBytes(new File(sd, "r.txt").toPath())));

		// Local to server: a file and a folder with a sub-folder.
		select("D");
		apply("l.txt", R.id.button_operation_copy);
		// Going to page 0 and tapping the entry reopens the server listing, where paste uploads;
		// finished waits for the transfer.
		backToPage0();
		tapRow(0);
		loaded();
		page.getView().findViewById(R.id.button_operation_paste).performClick();
		finished();
		assertEquals("local", remote("l.txt"));
		assertEquals("in D", remote("D/f.txt"));
		assertEquals("in S", remote("D/S/g.txt"));
		assertEquals(Arrays.asList("D", "l.txt", "r.txt"), names());

		// type enters the new name into the rename prompt.
		apply("l.txt", R.id.button_operation_rename);
		type("m.txt");
		finished();
		assertEquals("local", remote("m.txt"));
		assertFalse(new File(home, "l.txt").exists());

		apply("m.txt", R.id.button_operation_delete);
		// Delete asks first, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		finished();
		assertFalse(new File(home, "m.txt").exists());

		// Creates a folder and then a file on the server; loaded waits for the listing to reload
		// after each.
		menu(BrowserFragment.MENU_NEW_FOLDER);
		type("NF");
		loaded();
		menu(BrowserFragment.MENU_NEW_FILE);
		type("nf.txt");
		loaded();
		assertTrue(new File(home, "NF").isDirectory());
		assertTrue(new File(home, "nf.txt").isFile());
		// Natural String order puts upper-case names first, so NF sorts before nf.txt.
		assertEquals(Arrays.asList("D", "NF", "nf.txt", "r.txt"), names());
	}

	@Test
	public void ftpsAndFtpesConnectOverTls() throws Exception {
		// Two servers run at once on separate ports.
		int explicit = server("explicit");
		int implicit = server("implicit");
		start();
		add(FTPES, "127.0.0.1", explicit, "p");
		add(FTPS, "localhost", implicit, "p");
		for (int row = 0; row < 2; row++) {
			tapRow(row);
			loaded();
			assertTrue(page.getCurrentPath().startsWith(row == 0 ? "ftpes://" : "ftps://"));
			assertEquals(Arrays.asList("r.txt"), names());
			backToPage0();
		}
	}

	@Test
	public void untrustedCertificateAndWrongPasswordAreRefused() throws Exception {
		int port = server("untrusted");
		// A separate plain server, so the password case does not depend on the TLS failure.
		int plain = server("");
		start();
		// The platform's default trust applies: a certificate it does not trust fails the handshake.
		add(FTPES, "127.0.0.1", port, "p");
		tapRow(0);
		loaded();
		// The toast text is passed as the message, so a failure shows what was reported.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("SSLHandshakeException"));
		// A failed connection leaves the listing empty.
		assertEquals(Collections.emptyList(), names());
		backToPage0();

		// A wrong password gets the server's refusal; after Edit fixes it the folder lists.
		add(FTP, "localhost", plain, "wrong");
		tapRow(1);
		loaded();
		// 530 is the standard FTP reply for a refused login.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("530"));
		backToPage0();
		longPress(1, R.string.operation_edit);
		// Only the password changes; the nulls keep every other field.
		fill(null, null, null, null, null, "p");
		tapRow(1);
		loaded();
		assertEquals(Arrays.asList("r.txt"), names());
	}
}
