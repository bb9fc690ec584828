// Stand-in for an FTP client library's exception: a data transfer failed.
package c.a.a;

public class d extends Exception {
}
