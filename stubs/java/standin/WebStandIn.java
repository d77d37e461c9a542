/*
 * Stand-in for the outside web that the app and the scraping library read: the travel sites, the
 * thumbnail service, the update server and the news page. It is a small HTTP server that the JVM
 * uses as its HTTP proxy (http.proxyHost/http.proxyPort), so the code's own fixed addresses reach
 * this machine unchanged; HTTPS goes through its CONNECT tunnel (https.proxyHost/https.proxyPort)
 * to an HTTPS server whose certificate, made by the JDK's keytool at start, names the update host.
 * Answers come from files under a root folder (stubs/web):
 * - GET http://HOST/PATH?QUERY serves ROOT/HOST/PATH?QUERY; a missing file answers 404.
 * - GET http://thumbs.example/Image/Thumbnails?url=U&... serves the file that address U names.
 * - POST https://interface.appupdate.example/app/IUpdate with PackageNames=P answers the JSON array
 *   kept in ROOT/interface.appupdate.example/app/IUpdate/P.json, or [] for an unknown package.
 *   The update host answers over HTTPS only; plain HTTP gets 403.
 * Run alone: java -cp target/classes standin.WebStandIn [port] [root]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class WebStandIn {
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([A-Za-z0-9_-]+)");
	private static final String UPDATE_HOST = "interface.appupdate.example";
	private static final char[] STORE_PASSWORD = "standin".toCharArray();

	private final HttpServer server;
	private final HttpsServer httpsServer;
	private final ServerSocket tunnel;
	private final SSLContext ssl;
	private final File root;

	public WebStandIn(File root, int port) throws IOException {
		this.root = root;
		ssl = sslContext();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
		httpsServer.createContext("/", this::handle);
		httpsServer.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::acceptTunnels, "web stand-in tunnel");
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public int getHttpsProxyPort() {
		return tunnel.getLocalPort();
	}

	/**
	 * Points this JVM's HTTP and HTTPS connections at the server, and has HTTPS trust its
	 * certificate, as a test device would with the stand-in's certificate installed.
	 */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(getHttpsProxyPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
	}

	public void stop() throws IOException {
		server.stop(0);
		httpsServer.stop(0);
		tunnel.close();
	}

	/** A key and a self-signed certificate for the update host, made by keytool into a temporary store. */
	private static SSLContext sslContext() throws IOException {
		File store = File.createTempFile("web-stand-in", ".p12");
		store.delete();
		store.deleteOnExit();
		try {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
					"-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
					"-storepass", new String(STORE_PASSWORD), "-alias", "standin", "-keyalg", "RSA",
					"-validity", "30", "-dname", "CN=" + UPDATE_HOST, "-ext", "SAN=dns:" + UPDATE_HOST)
					.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, STORE_PASSWORD);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, STORE_PASSWORD);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return context;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** Answers each CONNECT with 200, then pipes the bytes to and from the HTTPS server. */
	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				InputStream in = client.getInputStream();
				for (int end = 0; end < 4;) { // the request head ends with an empty line
					int c = in.read();
					if (c == -1) {
						break;
					}
					end = (c == '\r' || c == '\n') ? end + 1 : 0;
				}
				Socket server = new Socket("127.0.0.1", httpsServer.getAddress().getPort());
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
						.getBytes(StandardCharsets.US_ASCII));
				pipe(in, server.getOutputStream(), client, server);
				pipe(server.getInputStream(), client.getOutputStream(), server, client);
			} catch (IOException e) {
				// the tunnel was closed, or one client went away
			}
		}
	}

	private static void pipe(InputStream from, OutputStream to, Socket a, Socket b) {
		Thread copy = new Thread(() -> {
			try {
				from.transferTo(to);
			} catch (IOException e) {
				// the other side closed
			} finally {
				try {
					a.close();
					b.close();
				} catch (IOException e) {
					// already closed
				}
			}
		}, "web stand-in pipe");
		copy.setDaemon(true);
		copy.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost()
				: ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = uri.getRawPath();
		String query = uri.getRawQuery();
		if (host.equals(UPDATE_HOST) && !(ex instanceof HttpsExchange)) {
			send(ex, 403, "text/plain; charset=utf-8", "HTTPS only".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (host.equals(UPDATE_HOST) && path.equals("/app/IUpdate")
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
		System.out.println("web stand-in on 127.0.0.1:" + web.getPort() + " (HTTPS proxy on port "
				+ web.getHttpsProxyPort() + "), serving " + root);
	}
}
