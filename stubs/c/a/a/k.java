// Stand-in for an FTP client library's exception: a listing could not be parsed.
package c.a.a;

public class k extends Exception {
}
