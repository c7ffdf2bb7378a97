/*
 * The replacement for the app's HTTP server, which can't be had. One server for every host name the
 * app calls (stubs/hosts maps them all to 127.0.0.1): HTTPS on 127.0.0.1:8293 (the API) and, on
 * 127.0.0.1:8000 (media and pages), plain HTTP and HTTPS both, told apart by the first byte a client
 * sends, since the app calls http://...:8000 and, in some places, https://...:8000. Same routes on
 * both ports (Routes), state seeded from stubs/server/data.json (Store). The certificate is the
 * self-signed stubs/server/stubserver.p12, naming every host of stubs/hosts. Each account it
 * creates, and each seeded patient, also gets its XMPP account on prosody (stubs/xmpp).
 * Run from the project folder: java -cp <test classes and gson> stubserver.StubServer
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	static final int API_PORT = 8293, MEDIA_PORT = 8000;
	static final String KEYSTORE = "stubs/server/stubserver.p12", PASSWORD = "stubserver";
	/** a 4x3 image, served for the seeded image paths (heads, cases, posts) */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGPwWR8ARww4OQAulA+FarIGRQAAAABJRU5ErkJggg==");

	public static void main(String[] args) throws Exception {
		Store store = new Store(new File("stubs/server/data.json"));
		ExecutorService accounts = Executors.newFixedThreadPool(8);
		for (JsonObject p : store.patients) {
			for (JsonElement domain : store.data.getAsJsonArray("patient_domains")) {
				accounts.execute(() -> Xmpp.account(String.valueOf(Store.uid(p)), domain.getAsString(), Store.s(p, "xmpp_password")));
			}
		}
		accounts.shutdown();
		accounts.awaitTermination(2, TimeUnit.MINUTES);

		Routes routes = new Routes(store);
		ExecutorService pool = Executors.newCachedThreadPool();
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", API_PORT), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
		for (HttpServer s : new HttpServer[] {https, http}) {
			s.createContext("/", ex -> serve(routes, ex));
			s.setExecutor(pool);
			s.start();
		}
		front(MEDIA_PORT, http.getAddress().getPort(), API_PORT);
		System.out.println("stubserver: https on 127.0.0.1:" + API_PORT + ", http and https on 127.0.0.1:" + MEDIA_PORT);
	}

	static SSLContext tls() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	interface Task {
		void run() throws Exception;
	}

	static void thread(Task t) {
		new Thread(() -> {
			try {
				t.run();
			} catch (Exception e) {
				// a connection that ended
			}
		}).start();
	}

	/** port: hands each connection to the TLS port when it opens with a TLS handshake (0x16), else to the plain one */
	static void front(int port, int plain, int secure) throws IOException {
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		thread(() -> {
			for (;;) {
				Socket c = ss.accept();
				thread(() -> {
					InputStream in = new BufferedInputStream(c.getInputStream());
					in.mark(1);
					int first = in.read();
					in.reset();
					try (Socket s = new Socket(InetAddress.getByName("127.0.0.1"), first == 0x16 ? secure : plain); Socket cc = c) {
						thread(() -> {
							in.transferTo(s.getOutputStream());
							s.shutdownOutput();
						});
						s.getInputStream().transferTo(cc.getOutputStream());
					}
				});
			}
		});
	}

	static void serve(Routes routes, HttpExchange ex) throws IOException {
		int status = 200;
		Object out;
		Req r = null;
		try {
			r = new Req(ex);
			out = routes.handle(r);
		} catch (Fail f) {
			status = f.status;
			out = f.body;
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = Store.o("code", -1, "detail", String.valueOf(e));
		}
		Raw raw = out instanceof Raw ? (Raw) out : new Raw(status, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " -> " + raw.status
				+ (raw.type.startsWith("application/json") && raw.body.length < 400 ? " " + new String(raw.body, StandardCharsets.UTF_8) : ""));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(raw.body);
		}
	}
}

/** a request: path (with "//" made "/"), query and form parameters, JSON body, multipart files */
class Req {
	final String method, path;
	final Headers headers;
	final Map<String, String> q = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, String> fileNames = new HashMap<String, String>();
	JsonObject json = new JsonObject();

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		headers = ex.getRequestHeaders();
		java.net.URI uri = ex.getRequestURI();
		// the app writes "//api/..." in two places, which reads as a URI authority
		String raw = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
		path = utf8(raw).replaceAll("/+", "/");
		params(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = headers.getFirst("Content-Type") == null ? "" : headers.getFirst("Content-Type");
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else if (type.startsWith("application/x-www-form-urlencoded")) {
			params(new String(body, StandardCharsets.ISO_8859_1));
		} else if (body.length > 0 && new String(body, StandardCharsets.UTF_8).trim().startsWith("{")) {
			json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** the request line comes in as ISO-8859-1 chars; non-ASCII text was sent as UTF-8 */
	private static String utf8(String s) {
		return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private void params(String raw) {
		if (raw == null) return;
		for (String kv : utf8(raw).split("&")) {
			if (kv.isEmpty()) continue;
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> at = new ArrayList<Integer>();
		for (int k = indexOf(body, delim, 0); k >= 0; k = indexOf(body, delim, k + delim.length)) at.add(k);
		for (int n = 0; n + 1 < at.size(); n++) {
			int from = at.get(n) + delim.length + 2, to = at.get(n + 1) - 2;
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
			if (split < 0 || split > to) continue;
			String head = new String(body, from, split - from, StandardCharsets.UTF_8);
			String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			byte[] value = java.util.Arrays.copyOfRange(body, split + 4, Math.max(split + 4, to));
			if (head.contains("filename=\"")) {
				files.put(name, value);
				fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
			} else {
				q.put(name, new String(value, StandardCharsets.UTF_8));
			}
		}
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer: for (int k = from; k <= b.length - what.length; k++) {
			for (int j = 0; j < what.length; j++) if (b[k + j] != what[j]) continue outer;
			return k;
		}
		return -1;
	}

	String header(String k) {
		return headers.getFirst(k);
	}

	/** a parameter from the query, the form or the JSON body; "" when absent */
	String s(String k) {
		if (q.containsKey(k)) return q.get(k);
		JsonElement e = json.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	int n(String k, int def) {
		try {
			return s(k).isEmpty() ? def : (int) Double.parseDouble(s(k));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}

/** an answer that is not JSON */
class Raw {
	final int status;
	final String type;
	final byte[] body;

	Raw(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}
}

/** an error answer: HTTP status and the JSON body the app reads (code, detail, ret_status) */
class Fail extends RuntimeException {
	final int status;
	final JsonObject body;

	Fail(int status, JsonObject body) {
		super(body.toString());
		this.status = status;
		this.body = body;
	}
}

/** XMPP accounts on prosody, made with prosodyctl and the project's prosody configuration */
class Xmpp {
	static void account(String user, String domain, String password) {
		try {
			ProcessBuilder pb = new ProcessBuilder("prosodyctl", "--config",
					System.getProperty("stubserver.prosody.config", "stubs/xmpp/prosody.cfg.lua"), "register", user, domain, password);
			pb.environment().putIfAbsent("BBT_PROSODY_DIR", new File("target/prosody").getAbsolutePath());
			Process p = pb.redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (p.waitFor() != 0) System.out.println("stubserver: prosodyctl register " + user + "@" + domain + " failed: " + out);
		} catch (Exception e) {
			System.out.println("stubserver: no XMPP account " + user + "@" + domain + ": " + e);
		}
	}
}
