// Stand-in for ftp4j's FTPClient: a thin layer over the served commons-net FTPClient /
// FTPSClient. The commons-net client is made on connect, since implicit or explicit TLS must be
// chosen when an FTPSClient is built and setSecurity comes after new FTPClient().
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLSocketFactory;

public class FTPClient {
	/** Plain FTP. */
	public static final int SECURITY_FTP = 0;
	/** Implicit TLS. */
	public static final int SECURITY_FTPS = 1;
	/** Explicit TLS, by AUTH TLS. */
	public static final int SECURITY_FTPES = 2;

	private org.apache.commons.net.ftp.FTPClient client;
	/** The one listener the program adds. */
	private FTPCommunicationListener communicationListener;
	private int security;
	/**
	 * Starts false, where ftp4j's client starts in passive mode.
	 */
	private boolean passive;
	private boolean loggedIn;

	public FTPClient() {
	}

	/** Passive or active data connections; commons-net resets the data mode on every connect. */
	public void setPassive(boolean passive) {
		this.passive = passive;
		if (client != null) {
			if (passive) {
				client.enterLocalPassiveMode();
			} else {
				client.enterLocalActiveMode();
			}
		}
	}

	public void addCommunicationListener(FTPCommunicationListener listener) {
		// Replaces any earlier listener, where ftp4j keeps every listener added.
		communicationListener = listener;
	}

	/** Not kept: the platform's default trust managers check the server certificate instead. */
	public void setSSLSocketFactory(SSLSocketFactory factory) {
	}

	public void setSecurity(int securityMode) {
		// Taken even while connected and used at the next connect, where ftp4j throws
		// IllegalStateException when called while connected.
		security = securityMode;
	}

	public boolean isConnected() {
		return client != null && client.isConnected();
	}

	/**
	 * Returns nothing, where ftp4j's connect returns the server's welcome lines, and does not
	 * check for an open connection, where ftp4j throws IllegalStateException.
	 */
	public void connect(String host, int port) throws IOException, FTPException {
		if (security == SECURITY_FTP) {
			client = new org.apache.commons.net.ftp.FTPClient();
		} else {
			FTPSClient secure = new FTPSClient(security == SECURITY_FTPS);
			// The platform's default trust managers check the server certificate.
			secure.setTrustManager(null);
			client = secure;
		}
		if (communicationListener != null) {
			client.addProtocolCommandListener(new ProtocolCommandListener() {
				@Override
				public void protocolCommandSent(ProtocolCommandEvent event) {
					communicationListener.sent(event.getMessage());
				}

				@Override
				public void protocolReplyReceived(ProtocolCommandEvent event) {
					communicationListener.received(event.getMessage());
				}
			});
		}
		client.setConnectTimeout(15000);
		client.setDefaultTimeout(30000);
		loggedIn = false;
		try {
			client.connect(host, port);
		} catch (IOException e) {
			// A failed TLS handshake leaves the socket open; drop it, so the next call connects again.
			disconnect();
			throw e;
		}
		if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
			String reply = client.getReplyString();
			disconnect();
			throw new FTPException(reply);
		}
	}

	/** Whether passive mode is wanted; asked after each connect. */
	public boolean isPassive() {
		return passive;
	}

	public boolean isAuthenticated() {
		return loggedIn;
	}

	/**
	 * Called before connect, this and the other commands fail on the null client with
	 * NullPointerException, where ftp4j throws IllegalStateException.
	 */
	public void login(String user, String password) throws IOException, FTPException {
		try {
			if (!client.login(user, password)) {
				throw new FTPException(client.getReplyString());
			}
			client.setFileType(FTP.BINARY_FILE_TYPE);
			if (client instanceof FTPSClient) {
				((FTPSClient) client).execPBSZ(0);
				((FTPSClient) client).execPROT("P");
			}
			loggedIn = true;
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	public FTPFile[] list(String path) throws IOException, FTPException {
		try {
			org.apache.commons.net.ftp.FTPFile[] files = client.listFiles(path.isEmpty() ? null : path);
			if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
				throw new FTPException(client.getReplyString());
			}
			FTPFile[] result = new FTPFile[files.length];
			for (int i = 0; i < files.length; i++) {
				result[i] = new FTPFile(files[i]);
			}
			return result;
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	public String currentDirectory() throws IOException, FTPException {
		try {
			String dir = client.printWorkingDirectory();
			if (dir == null) {
				throw new FTPException(client.getReplyString());
			}
			return dir;
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	public void changeDirectory(String dir) throws IOException, FTPException {
		try {
			check(client.changeWorkingDirectory(dir.isEmpty() ? "/" : dir));
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	/** Uploads into the working directory under the local file's name. */
	public void upload(File local, FTPDataTransferListener listener) throws IOException, FTPException {
		InputStream in = new FileInputStream(local);
		try {
			client.setFileType(FTP.BINARY_FILE_TYPE);
			client.setCopyStreamListener(progress(listener));
			check(client.storeFile(local.getName(), in));
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		} finally {
			client.setCopyStreamListener(null);
			in.close();
		}
	}

	/** Downloads a file of the working directory. */
	public void download(String remoteName, File local, FTPDataTransferListener listener) throws IOException, FTPException {
		OutputStream out = new FileOutputStream(local);
		try {
			client.setFileType(FTP.BINARY_FILE_TYPE);
			client.setCopyStreamListener(progress(listener));
			check(client.retrieveFile(remoteName, out));
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		} finally {
			client.setCopyStreamListener(null);
			out.close();
		}
	}

	public void upload(File local) throws IOException, FTPException {
		upload(local, null);
	}

	public void rename(String from, String to) throws IOException, FTPException {
		try {
			check(client.rename(from, to));
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	public void deleteFile(String path) throws IOException, FTPException {
		try {
			check(client.deleteFile(path));
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	public void deleteDirectory(String path) throws IOException, FTPException {
		try {
			check(client.removeDirectory(path));
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	public void createDirectory(String name) throws IOException, FTPException {
		try {
			check(client.makeDirectory(name));
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	private void check(boolean ok) throws FTPException {
		if (!ok) {
			throw new FTPException(client.getReplyString());
		}
	}

	private static CopyStreamAdapter progress(final FTPDataTransferListener listener) {
		if (listener == null) {
			return null;
		}
		return new CopyStreamAdapter() {
			@Override
			public void bytesTransferred(long total, int bytes, long size) {
				listener.transferred(bytes);
			}
		};
	}

	/** The server closed the connection: drop it, so the next call connects again. */
	private IOException closed(IOException e) {
		disconnect();
		return e;
	}

	private void disconnect() {
		loggedIn = false;
		try {
			client.disconnect();
		} catch (IOException ignored) {
		}
	}
}
