// Stand-in for a library's stream progress listener: an FTP data-transfer listener (c.a.a.a_2).
package transfer.stream.progress;

public interface StreamProgressListener extends c.a.a.a_2 {
}
