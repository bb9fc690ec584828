/*
 * Data record of one saved network location, with helpers that build its URL and its display name
 * from the stored fields.
 */
package com.android.mifileexplorer;

import android.text.TextUtils;

/**
 * A row of the network table: an FTP server, a Dropbox account or the app's own FTP server.
 */
public class NetworkEntry {
	public long id;
	public String address;
	/** NetworkType ordinal. */
	public int type;
	/** StorageType ordinal. */
	public int storageType;
	public int port;
	public String chroot;
	public String label;
	public String username;
	public String password;
	public long lastUpdated;
	/** The open connection: an FTP client or a Dropbox API, made on first use. */
	public Object client;

	public NetworkEntry() {
	}

	public NetworkEntry(long id, String address, int type, int port, String chroot, String label,
			String username, String password, long lastUpdated, int storageType) {
		this.id = id;
		this.address = address;
		this.type = type;
		this.port = port;
		this.chroot = chroot;
		this.label = label;
		this.username = username;
		this.password = password;
		this.lastUpdated = lastUpdated;
		this.storageType = storageType;
	}

	public String getUrl() {
		String scheme;
		// storageType must be a valid StorageType ordinal, or indexing values() throws; FTP and
		// FTP_SERVER both map to ftp.
		switch (StorageType.values()[storageType]) {
		case FTPS:
			scheme = "ftps";
			break;
		case FTPES:
			scheme = "ftpes";
			break;
		case DROPBOX:
			scheme = "dropbox";
			break;
		default:
			scheme = "ftp";
		}
		// A null or empty chroot becomes "/", and a chroot without a leading slash gets one added.
		String path = TextUtils.isEmpty(chroot) ? "/" : (chroot.startsWith("/") ? chroot : "/" + chroot);
		// A port of 0 or less is left out of the URL.
		return scheme + "://" + address + (port > 0 ? ":" + port : "") + path;
	}

	public String getDisplayName() {
		// Example: username u and address host give u@host; with no username only host is shown.
		return !TextUtils.isEmpty(username) ? username + "@" + address : address;
	}
}
