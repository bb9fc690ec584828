// Stand-in for ftp4j's FTPCommunicationListener: sees each command sent and reply received.
package it.sauronsoftware.ftp4j;

public interface FTPCommunicationListener {
	void sent(String statement);

	void received(String statement);
}
