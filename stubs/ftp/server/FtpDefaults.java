// Stand-in for an FTP server library's settings: the values the app's FTPServerService serves with.
package ftp.server;

public final class FtpDefaults {
	/** Android cannot bind ports below 1024 without root. */
	public static int port = 2121;
	public static String chrootDir = "";
	/** An empty user name means anonymous login. */
	public static String username = "";
	public static String password = "";

	private FtpDefaults() {
	}
}
