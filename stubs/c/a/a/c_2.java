// Stand-in for an FTP client library's communication listener: sees each command sent and reply received.
package c.a.a;

public interface c_2 {
	void a(String sent);

	void b(String received);
}
