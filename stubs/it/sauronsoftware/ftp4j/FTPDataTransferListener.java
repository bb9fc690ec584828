// Stand-in for ftp4j's FTPDataTransferListener: told the byte count of each chunk.
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
	/**
	 * ftp4j's listener also has started, completed, aborted and failed.
	 */
	void transferred(int length);
}
