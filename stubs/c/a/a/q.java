// Stand-in for an FTP client library's exception: the server refused a command (negative FTP reply).
package c.a.a;

public class q extends Exception {
	public q(String message) {
		super(message);
	}
}
