// Stand-in for an FTP client library's remote file entry; wraps a commons-net FTPFile.
package c.a.a;

import org.apache.commons.net.ftp.FTPFile;

import java.util.Date;

public class f {
	private final FTPFile file;

	f(FTPFile file) {
		this.file = file;
	}

	/** The modification date, or the epoch when the server gave none. */
	public Date a() {
		return file.getTimestamp() == null ? new Date(0) : file.getTimestamp().getTime();
	}

	public String b() {
		return file.getName();
	}

	/** 0 file, 1 directory, 2 link. */
	public int c() {
		return file.getType();
	}

	public long d() {
		return file.getSize();
	}

	/** The link target. */
	public String e() {
		return file.getLink();
	}
}
