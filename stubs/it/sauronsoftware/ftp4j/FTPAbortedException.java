// Stand-in for ftp4j's FTPAbortedException: a data transfer was aborted.
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception {
}
