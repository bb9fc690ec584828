// Stand-in for ftp4j's FTPListParseException: a listing could not be parsed.
package it.sauronsoftware.ftp4j;

public class FTPListParseException extends Exception {
}
