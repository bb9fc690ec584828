// Stand-in for an FTP client library's exception: the server sent a reply that is not FTP.
package c.a.a;

public class p extends Exception {
}
