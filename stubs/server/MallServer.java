/*
 * Stand-in for the mall server (not rebuilt here). Answers every path with the JSON file
 * data/<path>.json of its data folder, GET and POST alike (query left out), 404 with a small JSON
 * error where there is none, and prints each request: method, path and its query, form or
 * multipart parameters. Listens on 127.0.0.1.
 * Run: java server.MallServer <port> [dataDir]   (dataDir defaults to stubs/server/data)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class MallServer implements HttpHandler {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");

	private final HttpServer mServer;
	private final File mDataDir;

	private MallServer(int port, File dataDir) throws IOException {
		mDataDir = dataDir;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	/** Starts the server; port 0 takes any free port (see getPort). */
	public static MallServer start(int port, File dataDir) throws IOException {
		return new MallServer(port, dataDir);
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		MallServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server/data"));
		System.out.println("mall stand-in on http://127.0.0.1:" + server.getPort());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		StringBuilder log = new StringBuilder(exchange.getRequestMethod()).append(' ').append(path);
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			log.append(" query: ").append(decodeForm(query));
		}
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0 && contentType != null && contentType.startsWith("multipart/form-data")) {
			log.append(" multipart: ").append(describeMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9)));
		} else if (body.length > 0) {
			log.append(" form: ").append(decodeForm(new String(body, UTF_8)));
		}
		System.out.println(log);

		File file = new File(mDataDir, path + ".json");
		int status = file.isFile() ? 200 : 404;
		byte[] answer = status == 200 ? Files.readAllBytes(file.toPath())
				: ("{\"resCode\":\"-404\",\"resMsg\":\"no stand-in data for " + path + "\"}").getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream output = exchange.getResponseBody();
		output.write(answer);
		output.close();
	}

	private static String decodeForm(String form) throws IOException {
		StringBuilder params = new StringBuilder();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			params.append(params.length() > 0 ? ", " : "")
					.append(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8")).append('=')
					.append(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params.toString();
	}

	/** name=value for fields, name=<filename> (n bytes) for files */
	private static String describeMultipart(byte[] body, String boundary) {
		StringBuilder params = new StringBuilder();
		String text = new String(body, LATIN_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			String name = between(head, "name=\"");
			String fileName = between(head, "filename=\"");
			params.append(params.length() > 0 ? ", " : "").append(name).append('=')
					.append(fileName == null ? new String(value.getBytes(LATIN_1), UTF_8)
							: "<" + fileName + "> (" + value.length() + " bytes)");
		}
		return params.toString();
	}

	private static String between(String text, String start) {
		int from = text.indexOf(start);
		return from < 0 ? null : text.substring(from + start.length(), text.indexOf('"', from + start.length()));
	}

	private static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] cache = new byte[4096];
		int size;
		while ((size = input.read(cache)) != -1) {
			output.write(cache, 0, size);
		}
		return output.toByteArray();
	}
}
