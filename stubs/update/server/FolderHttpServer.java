// Stand-in for the update server (its host can't be reached here): a small HTTP server that
// serves the files of a folder on loopback. Point the preference settings_update_server at
// http://127.0.0.1:<port>.
package update.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class FolderHttpServer implements HttpHandler {
	private final File folder;
	private final HttpServer server;

	/** Starts serving folder on 127.0.0.1; port 0 takes a free one. */
	public FolderHttpServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The base URL, "http://127.0.0.1:<port>". */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath());
		try {
			if (!file.isFile() || !"GET".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
				return;
			}
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, file.length());
			InputStream in = new FileInputStream(file);
			OutputStream out = exchange.getResponseBody();
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			} finally {
				in.close();
				out.close();
			}
		} finally {
			exchange.close();
		}
	}
}
