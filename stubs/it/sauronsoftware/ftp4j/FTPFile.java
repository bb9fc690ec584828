// Stand-in for ftp4j's FTPFile, a remote file entry; wraps a commons-net FTPFile.
package it.sauronsoftware.ftp4j;

import java.util.Date;

public class FTPFile {
	/** Equal to commons-net's FILE_TYPE, DIRECTORY_TYPE and SYMBOLIC_LINK_TYPE, which getType passes on. */
	public static final int TYPE_FILE = 0;
	public static final int TYPE_DIRECTORY = 1;
	public static final int TYPE_LINK = 2;

	private final org.apache.commons.net.ftp.FTPFile file;

	FTPFile(org.apache.commons.net.ftp.FTPFile file) {
		this.file = file;
	}

	/** The modification date, or the epoch when the server gave none. */
	public Date getModifiedDate() {
		// ftp4j gives null here when the date is unknown.
		return file.getTimestamp() == null ? new Date(0) : file.getTimestamp().getTime();
	}

	public String getName() {
		return file.getName();
	}

	/** TYPE_FILE, TYPE_DIRECTORY or TYPE_LINK. */
	public int getType() {
		return file.getType();
	}

	public long getSize() {
		return file.getSize();
	}

	/** The link target. */
	public String getLink() {
		return file.getLink();
	}
}
