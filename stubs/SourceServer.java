/*
 * Stand-in for the outside user source, which can't be had here. An HTTP server on 127.0.0.1, on
 * the port of source.url in src/main/resources/app.properties, that answers every GET with the JSON
 * array of users in the file given on its command line, read anew on each request, and prints each
 * request line.
 *
 * Run from the project's root: java stubs/SourceServer.java stubs/users.json
 */
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class SourceServer {

	public static void main(String[] args) throws Exception {
		Properties conf = new Properties();
		try (FileReader reader = new FileReader("src/main/resources/app.properties")) {
			conf.load(reader);
		}
		URI url = URI.create(conf.getProperty("source.url"));
		Path users = Path.of(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		server.createContext("/", exchange -> {
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			byte[] body = Files.readAllBytes(users);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("Source stand-in on " + url + ", answering with " + users);
	}
}
