/*
 * Stand-in for the conference backend (the server at Urls.BASE_URL, paths /v/client2/...): an HTTP
 * server on the JDK's com.sun.net.httpserver that keeps a JSON data file in memory and computes
 * every answer from that data and from the request. Tests start it in their own JVM
 * (start(dataFile, 0) picks a free loopback port); alone: java stubserver.StubServer [dataFile] [port].
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** A request: its method, path, parameters (query string and form body), path arguments and body. */
	static class Req {
		String method, path, host;
		final Map<String, String> q = new HashMap<String, String>();
		List<String> args = new ArrayList<String>();
		byte[] body;

		String s(String k) {
			String v = q.get(k);
			return v == null ? "" : v;
		}

		int i(String k) {
			return Store.toInt(s(k));
		}

		String arg(int i) {
			return i < args.size() ? args.get(i) : "";
		}
	}

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A non-JSON answer. */
	static class Raw {
		final String type;
		final byte[] bytes;

		Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** Every request served, as "METHOD path?query". */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Backend backend;
	private final PushServer push;

	private StubServer(String dataFile, int port) throws IOException {
		backend = new Backend(dataFile, routes);
		new WeiboApi(backend, routes);
		push = new PushServer(backend, routes, port == 0 ? 0 : port + 2);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
	}

	public static StubServer start(String dataFile, int port) throws IOException {
		return new StubServer(dataFile, port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The push stand-in's XMPP port (the HTTP port + 2 when one is given, as the app's 8081/8083). */
	public int getXmppPort() {
		return push.getPort();
	}

	public void stop() {
		push.stop();
		http.stop(0);
		pool.shutdownNow();
	}

	/** The data as it stands, with every write made so far (for tests that check what arrived). */
	public JsonObject data() {
		return backend.db;
	}

	public static void main(String[] args) throws Exception {
		String file = args.length > 0 ? args[0] : "stubs/server/data.json";
		for (File d = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()); d != null
				&& !new File(file).exists(); d = d.getParentFile()) {
			file = new File(d, "stubs/server/data.json").exists() ? new File(d, "stubs/server/data.json").getPath() : file;
		}
		StubServer s = start(file, args.length > 1 ? Integer.parseInt(args[1]) : 8081);
		System.out.println("stub server on http://127.0.0.1:" + s.getPort() + " (push XMPP on " + s.getXmppPort() + ") with " + file);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getRawPath();
			r.host = ex.getRequestHeaders().getFirst("Host");
			r.body = ex.getRequestBody().readAllBytes();
			String query = ex.getRequestURI().getRawQuery();
			log.add(r.method + " " + r.path + (query == null ? "" : "?" + query));
			params(r.q, query);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
				params(r.q, new String(r.body, StandardCharsets.UTF_8));
			}
			Object answer = null;
			String[] seg = decode(r.path).replaceFirst("^/+", "").replaceFirst("\\.json$", "").split("/");
			for (int n = seg.length; n > 0 && answer == null; n--) {
				Handler h = routes.get(String.join("/", java.util.Arrays.copyOfRange(seg, 0, n)));
				if (h != null) {
					r.args = new ArrayList<String>(java.util.Arrays.asList(seg).subList(n, seg.length));
					synchronized (backend) {
						answer = h.handle(r);
					}
				}
			}
			if (answer == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof Raw) {
				send(ex, 200, ((Raw) answer).type, ((Raw) answer).bytes);
			} else if (answer instanceof JsonElement) {
				send(ex, 200, "application/json;charset=UTF-8", ascii(Store.GSON.toJson((JsonElement) answer)).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "text/plain;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void params(Map<String, String> q, String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String p : s.split("&")) {
			int eq = p.indexOf('=');
			String k = eq < 0 ? p : p.substring(0, eq);
			if (!k.isEmpty()) {
				q.put(decode(k), eq < 0 ? "" : decode(p.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** One line, non-ASCII escaped: the client reads only the first line, some of it as Latin-1. */
	private static String ascii(String json) {
		StringBuilder sb = new StringBuilder(json.length());
		for (char c : json.toCharArray()) {
			if (c < 128) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}
}
