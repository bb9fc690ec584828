// Stand-in for ftp4j's FTPIllegalReplyException: the server sent a reply that is not FTP.
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception {
}
