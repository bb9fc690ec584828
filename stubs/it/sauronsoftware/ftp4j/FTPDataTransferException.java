// Stand-in for ftp4j's FTPDataTransferException: a data transfer failed.
package it.sauronsoftware.ftp4j;

public class FTPDataTransferException extends Exception {
}
