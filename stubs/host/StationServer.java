/*
 * Stand-in for the station server and the radio stations it lists, which can't be had here. It
 * serves the files under stubs/www (the station list "Mexico" and the playlists that its stations
 * name), writing its own address where a file says $HOST, and plays live stations at
 * /stream/N: generated MPEG audio frames at 128 kbit/s for N seconds, after which it closes, as a
 * station that drops does.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class StationServer {

	static final File WWW = new File("stubs/www");
	/** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz: 417 bytes a frame, 44100/1152 frames a second. */
	static final byte[] FRAME_HEADER = { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x00 };
	static final int FRAME_SIZE = 417;

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Station server at http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Starts the server on the loopback address at port, or on a free one when port is 0. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", StationServer::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "station-server");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
		return server;
	}

	static void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/stream/")) {
				stream(exchange, Integer.parseInt(path.substring("/stream/".length())));
				return;
			}
			File file = new File(WWW, path);
			if (path.contains("..") || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			InetSocketAddress self = exchange.getLocalAddress();
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
					.replace("$HOST", self.getAddress().getHostAddress() + ":" + self.getPort());
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html" : "application/octet-stream");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} finally {
			exchange.close();
		}
	}

	/** Sends silent frames at the stream's rate for the given seconds, or until the client closes. */
	static void stream(HttpExchange exchange, int seconds) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		byte[] frame = new byte[FRAME_SIZE];
		System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
		long start = System.currentTimeMillis();
		long sent = 0;
		try {
			for (long elapsed = 0; elapsed < seconds * 1000L; elapsed = System.currentTimeMillis() - start) {
				for (long due = (elapsed + 100) * 44100 / 1152 / 1000; sent < due; sent++)
					out.write(frame);
				out.flush();
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
			// The client closed the stream.
		}
	}
}
