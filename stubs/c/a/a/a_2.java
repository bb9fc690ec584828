// Stand-in for an FTP client library's data-transfer listener: told the byte count of each chunk.
package c.a.a;

public interface a_2 {
	void onProgress(int bytes);
}
