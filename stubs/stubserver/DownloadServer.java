// Stand-in for the vendor's download and update servers (audio, downloads, download, calendar-data,
// calendar-update, calendar-updates, data and tibetftp .example, port 9501, which stubs/hosts maps to
// this machine): a small HTTP file server on 127.0.0.1 that serves the files of one folder and
// answers 404 for what is not there.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DownloadServer {

	public static final int PORT = 9501;

	private final HttpServer server;

	public DownloadServer(final File folder, int port) throws IOException {
		final File root = folder.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
				if (file.isFile() && file.toPath().startsWith(root.toPath())) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	// java -cp target/classes stubserver.DownloadServer FOLDER
	public static void main(String[] args) throws IOException {
		new DownloadServer(new File(args[0]), PORT);
		System.out.println("serving " + args[0] + " on 127.0.0.1:" + PORT);
	}
}
