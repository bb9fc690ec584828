// Stand-in for an FTP client library's exception: a data transfer was aborted.
package c.a.a;

public class h extends Exception {
}
