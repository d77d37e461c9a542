/*
 * Stand-in for the outside web that the app and the scraping library read: the travel sites, the
 * thumbnail service, the update server and the news page. It is a small HTTP server that the JVM
 * uses as its HTTP proxy (http.proxyHost/http.proxyPort), so the code's own fixed addresses reach
 * this machine unchanged. Answers come from files under a root folder (stubs/web):
 * - GET http://HOST/PATH?QUERY serves ROOT/HOST/PATH?QUERY; a missing file answers 404.
 * - GET http://thumbs.example/Image/Thumbnails?url=U&... serves the file that address U names.
 * - POST http://interface.appupdate.example/app/IUpdate with PackageNames=P answers the JSON array
 *   kept in ROOT/interface.appupdate.example/app/IUpdate/P.json, or [] for an unknown package.
 * Run alone: java -cp target/classes standin.WebStandIn [port] [root]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebStandIn {
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([A-Za-z0-9_-]+)");

	private final HttpServer server;
	private final File root;

	public WebStandIn(File root, int port) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Points this JVM's HTTP connections at the server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost();
		String path = uri.getRawPath();
		String query = uri.getRawQuery();
		if (host.equals("interface.appupdate.example") && path.equals("/app/IUpdate")
				&& ex.getRequestMethod().equals("POST")) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String pkg = URLDecoder.decode(param(body, "PackageNames"), "UTF-8");
			File data = new File(root, host + path + "/" + pkg + ".json");
			byte[] answer = data.isFile() ? Files.readAllBytes(data.toPath())
					: "[]".getBytes(StandardCharsets.UTF_8);
			send(ex, 200, "application/json; charset=utf-8", answer);
			return;
		}
		if (host.equals("thumbs.example") && path.equals("/Image/Thumbnails")) {
			URI image = URI.create(param(query, "url"));
			host = image.getHost();
			path = image.getRawPath();
			query = image.getRawQuery();
		}
		File file = new File(root, host + path + (query == null ? "" : "?" + query));
		if (!file.isFile()) {
			send(ex, 404, "text/plain; charset=utf-8", "404".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] content = Files.readAllBytes(file.toPath());
		send(ex, 200, contentType(file.getName(), content), content);
	}

	/** The value of name in a query or form body ("a=1&b=2"), or "" when absent. */
	private static String param(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return "";
	}

	/** Images and apks by their ending; a page names its charset, as its own meta tag gives it. */
	private static String contentType(String name, byte[] content) {
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		Matcher m = CHARSET.matcher(new String(content, 0, Math.min(content.length, 2048),
				StandardCharsets.ISO_8859_1));
		return "text/html; charset=" + (m.find() ? m.group(1) : "utf-8");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File root = new File(args.length > 1 ? args[1] : "stubs/web");
		WebStandIn web = new WebStandIn(root, port);
		System.out.println("web stand-in on 127.0.0.1:" + web.getPort() + ", serving " + root);
	}
}
