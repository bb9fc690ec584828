/*
 * Runs an Apache FtpServer inside an Android service. Each start command builds a listener on the
 * configured port, one user homed at the configured folder with write permission, and a connection
 * config, then starts the server. The server lives in a static field, so isRunning can be asked
 * without binding, and a start command while it runs does nothing. onDestroy stops it and clears
 * the field. The static Wi-Fi helpers reach the system WifiManager through the context in
 * FtpGlobals, and return false or null while no context is set.
 */
package com.android.mifileexplorer.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import common.util.WifiMonitor;

import ftp.server.FtpDefaults;
import ftp.server.FtpGlobals;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * The app's FTP server share: serves FtpDefaults.chrootDir on FtpDefaults.port through Apache
 * FtpServer, anonymous when no user name is set. Handlers of WifiMonitor get 400 after a start or
 * stop, and 401 when the server cannot start.
 */
public class FTPServerService extends Service {
	private static FtpServer server;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated startService while the server is up returns here, so no second server is
		// built for the same port.
		if (isRunning()) {
			return START_STICKY;
		}
		try {
			FtpServerFactory serverFactory = new FtpServerFactory();
			ListenerFactory listenerFactory = new ListenerFactory();
			listenerFactory.setPort(FtpDefaults.port);
			serverFactory.addListener("default", listenerFactory.createListener());

			// An empty user name means anonymous access: the user is named anonymous with an empty
			// password, and anonymous login is enabled in the connection config below; with a name
			// set, anonymous login is turned off.
			boolean anonymous = FtpDefaults.username.length() == 0;
			BaseUser user = new BaseUser();
			user.setName(anonymous ? "anonymous" : FtpDefaults.username);
			user.setPassword(anonymous ? "" : FtpDefaults.password);
			user.setHomeDirectory(FtpDefaults.chrootDir);
			user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
			// A new user manager is made on every start and holds only the user saved here, so
			// changed FtpDefaults values take effect at the next start.
			UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
			userManager.save(user);
			serverFactory.setUserManager(userManager);

			ConnectionConfigFactory connectionConfig = new ConnectionConfigFactory();
			connectionConfig.setAnonymousLoginEnabled(anonymous);
			serverFactory.setConnectionConfig(connectionConfig.createConnectionConfig());

			// The field is set before start, so if start throws, the catch must reset it to null
			// to keep isRunning false.
			server = serverFactory.createServer();
			server.start();
			Log.i("FTPServerService", "Serving " + FtpDefaults.chrootDir + " on port " + FtpDefaults.port);
		} catch (Exception e) {
			Log.e("FTPServerService", "Could not start the FTP server", e);
			// On failure handlers get 401 and the service stops itself; START_NOT_STICKY keeps the
			// system from recreating it afterwards.
			server = null;
			WifiMonitor.notifyHandlers(401);
			stopSelf();
			return START_NOT_STICKY;
		}
		WifiMonitor.notifyHandlers(400);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Only a server that was built sends the stop notice; after a failed start the field is
		// already null, so no 400 follows the 401.
		if (server != null) {
			server.stop();
			server = null;
			Log.i("FTPServerService", "FTP server stopped");
			WifiMonitor.notifyHandlers(400);
		}
		super.onDestroy();
	}

	public static boolean isRunning() {
		return server != null && !server.isStopped();
	}

	private static WifiManager getWifiManager() {
		Context context = FtpGlobals.getContext();
		// Null while FtpGlobals has no context, which the callers below turn into false or null
		// instead of an exception.
		return context == null ? null : (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public static boolean isWifiEnabled() {
		WifiManager wifiManager = getWifiManager();
		// Only WIFI_STATE_ENABLED counts; the enabling, disabling and unknown states all give
		// false.
		return wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	/**
	 * The Wi-Fi IPv4 address, or null when there is none. It is read from the Wi-Fi connection,
	 * not from the server, so it is known right after startService.
	 */
	public static InetAddress getServerAddress() {
		WifiManager wifiManager = getWifiManager();
		if (wifiManager == null || wifiManager.getConnectionInfo() == null) {
			return null;
		}
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		// 0 means the connection has no address yet, so null is returned rather than the address
		// 0.0.0.0.
		if (ip == 0) {
			return null;
		}
		// The int holds the address little-endian.
		byte[] bytes = { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) };
		// The shifts take the lowest byte first, so an int of 0x04030201 becomes the bytes 1, 2,
		// 3, 4, which is the address 1.2.3.4. getByAddress throws only for an array of illegal
		// length, which four bytes never are.
		try {
			return InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e) {
			return null;
		}
	}
}
