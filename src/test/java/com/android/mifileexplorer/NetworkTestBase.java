/*
 * Extends the page-one setup to drive the network tiles on fragment 0. start opens the program on
 * tab 0 and captures page 0's view and its network grid; tile, longPress, fill and tapRow act on
 * them. ftpServer starts local FTP servers for the dialogs to point at, and keeps each one in a
 * list so stopServers shuts them all down after every test.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.mywidget.GridView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.mifileexplorertl.R;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The program started on page 0 with a fresh database; the network tiles, their grid and dialogs;
 * Apache FtpServer on loopback. */
abstract class NetworkTestBase extends PageOneBase {
	final List<FtpServer> servers = new ArrayList<>();
	View page0;
	GridView grid;

	@Before
	public void noDatabase() throws Exception {
		// JUnit runs a superclass's @Before methods first, so this runs after PageOneBase.mount
		// and the program starts with no open database.
		MainTestBase.freshDatabase();
	}

	void start() throws InterruptedException {
		// PageOneBase.start also binds page to fragment 1 and waits for its first listing before
		// page 0 is read below.
		start(new Intent().putExtra("tab", 0));
		page0 = activity.getFragment(0).getView();
		grid = (GridView) page0.findViewById(R.id.network_list);
	}

	@After
	public void stopServers() {
		for (FtpServer s : servers) {
			s.stop();
		}
	}

	/** Apache FtpServer on loopback for user u/p and anonymous on home, with TLS when ssl is given; returns its port. */
	int ftpServer(File home, SslConfiguration ssl, boolean implicit) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		// Port 0 lets the system pick a free port; the real port is read back from the listener at
		// the end.
		listener.setPort(0);
		if (ssl != null) {
			listener.setSslConfiguration(ssl);
			// The implicit flag is set only together with a TLS configuration; without ssl the
			// listener serves plain FTP.
			listener.setImplicitSsl(implicit);
		}
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("u");
		user.setPassword("p");
		user.setHomeDirectory(home.getPath());
		// Only u gets WritePermission; anonymous is saved with the same home, no password and no
		// authorities.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		users.save(user);
		BaseUser anonymous = new BaseUser();
		anonymous.setName("anonymous");
		anonymous.setHomeDirectory(home.getPath());
		users.save(anonymous);
		factory.setUserManager(users);
		FtpServer s = factory.createServer();
		s.start();
		servers.add(s);
		// The cast relies on createServer returning a DefaultFtpServer, whose context gives the
		// bound port of the "default" listener added above.
		return ((DefaultFtpServer) s).getServerContext().getListener("default").getPort();
	}

	void tile(int id) {
		page0.findViewById(id).performClick();
	}

	/** Long-presses a row of the network grid (laid out first) and taps the menu item so titled. */
	void longPress(int row, int title) {
		// Without a layout pass the grid has no child views and getChildAt would return null.
		layout(activity);
		grid.showContextMenuForChild(grid.getChildAt(row));
		// The context menu appears as the latest AlertDialog; its items are matched by text
		// against the title string, and the first match is clicked.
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
		// port is typed as Object so a test may pass an Integer or a string; only its toString
		// goes into the field.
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
		// With a condition that is already true, PageOneBase.idleUntil idles the looper, checks,
		// idles once more and returns, so this drains two rounds of posted work without sleeping.
		idleUntil(() -> true);
	}

	/** Back until page 0 shows. */
	void backToPage0() throws InterruptedException {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// At most four presses, each followed by waiting for page 1's reload; the loop stops as
		// soon as the pager leaves item 1.
		for (int i = 0; i < 4 && pager.getCurrentItem() == 1; i++) {
			activity.onBackPressed();
			loaded();
		}
		assertTrue(pager.getCurrentItem() == 0);
	}
}
