// Stand-in for an FTP client library's client class: a thin layer over the served commons-net
// FTPClient / FTPSClient. The commons-net client is made on connect, since implicit or explicit
// TLS must be chosen when an FTPSClient is built and a(int) comes after new n().
package c.a.a;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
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

public class n {
	private FTPClient client;
	private c_2 communicationListener;
	/** 0 plain FTP, 1 implicit TLS (FTPS), 2 explicit AUTH TLS (FTPES). */
	private int security;
	private boolean passive;
	private boolean loggedIn;

	public n() {
	}

	/** Asks for passive data connections. */
	public void a() {
		passive = true;
	}

	public void a(c_2 listener) {
		communicationListener = listener;
	}

	/** Not kept: the platform's default trust managers check the server certificate instead. */
	public void a(SSLSocketFactory factory) {
	}

	public void a(int securityMode) {
		security = securityMode;
	}

	public boolean e() {
		return client != null && client.isConnected();
	}

	public void a(String host, int port) throws IOException, q {
		if (security == 0) {
			client = new FTPClient();
		} else {
			FTPSClient secure = new FTPSClient(security == 1);
			// The platform's default trust managers check the server certificate.
			secure.setTrustManager(null);
			client = secure;
		}
		if (communicationListener != null) {
			client.addProtocolCommandListener(new ProtocolCommandListener() {
				@Override
				public void protocolCommandSent(ProtocolCommandEvent event) {
					communicationListener.a(event.getMessage());
				}

				@Override
				public void protocolReplyReceived(ProtocolCommandEvent event) {
					communicationListener.b(event.getMessage());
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
			throw new q(reply);
		}
	}

	/** Whether passive mode is wanted; asked after each connect. */
	public boolean b() {
		return passive;
	}

	/** Passive mode; commons-net resets the data mode on every connect. */
	public void c() {
		client.enterLocalPassiveMode();
	}

	public boolean d() {
		return loggedIn;
	}

	public void a(String user, String password) throws IOException, q {
		try {
			if (!client.login(user, password)) {
				throw new q(client.getReplyString());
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

	public f[] e(String path) throws IOException, q {
		try {
			FTPFile[] files = client.listFiles(path.isEmpty() ? null : path);
			if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
				throw new q(client.getReplyString());
			}
			f[] result = new f[files.length];
			for (int i = 0; i < files.length; i++) {
				result[i] = new f(files[i]);
			}
			return result;
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	public String g() throws IOException, q {
		try {
			String dir = client.printWorkingDirectory();
			if (dir == null) {
				throw new q(client.getReplyString());
			}
			return dir;
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	public void a(String dir) throws IOException, q {
		try {
			check(client.changeWorkingDirectory(dir.isEmpty() ? "/" : dir));
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	/** Uploads into the working directory under the local file's name. */
	public void a(File local, a_2 listener) throws IOException, q {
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
	public void a(String remoteName, File local, a_2 listener) throws IOException, q {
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

	public void a(File local) throws IOException, q {
		a(local, null);
	}

	public void b(String from, String to) throws IOException, q {
		try {
			check(client.rename(from, to));
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	public void b(String path) throws IOException, q {
		try {
			check(client.deleteFile(path));
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	public void c(String path) throws IOException, q {
		try {
			check(client.removeDirectory(path));
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	public void d(String name) throws IOException, q {
		try {
			check(client.makeDirectory(name));
		} catch (FTPConnectionClosedException e) {
			throw closed(e);
		}
	}

	private void check(boolean ok) throws q {
		if (!ok) {
			throw new q(client.getReplyString());
		}
	}

	private static CopyStreamAdapter progress(final a_2 listener) {
		if (listener == null) {
			return null;
		}
		return new CopyStreamAdapter() {
			@Override
			public void bytesTransferred(long total, int bytes, long size) {
				listener.onProgress(bytes);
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
