// Stand-in for the app's cloud server: a small in-memory HTTP server on 127.0.0.1 that answers the
// paths the app's API interfaces name. This file is the core (start/stop, store, token check, form
// and multipart parsing, JSON answers); one *Handlers file per API interface registers its paths.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class Server {

	/** Answer codes: 0 success; the others are the app's error codes this server gives. */
	public static final int OK = 0, BAD = 40000, TOKEN = 40001, ELSEWHERE = 40002, EXISTS = 40105,
			NOT_FOUND = 40106, WRONG_CODE = 40104, DENIED = 40300, WRONG_PASSWORD = 10125;

	/** One path's work: reads the request, returns the answer fields (or throws Fail). */
	public interface Api {
		Map<String, Object> call(Req r);
	}

	public static class Fail extends RuntimeException {
		final int code;

		public Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	final Gson gson = new GsonBuilder().serializeNulls().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	final Map<String, Api> apis = new HashMap<>();
	final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	final Map<String, Object> tokens = new HashMap<>(); // access token -> userid
	final Map<String, Object> replaced = new HashMap<>(); // token replaced by a later login -> userid
	public final Map<String, String> codes = new HashMap<>(); // phone or e-mail -> check code issued
	final Map<String, byte[]> files = new HashMap<>(); // attachment name -> bytes
	final SecureRandom random = new SecureRandom();
	private long lastId;
	private HttpServer http;
	/** Told each answer's path and code (null for a file or page) before it is sent, outside the store's lock: a test may note it or hold it back (a slow network). */
	public volatile BiConsumer<String, Object> answering = (path, code) -> { };

	public Server() {
		AccountHandlers.register(this);
		YouzanHandlers.register(this);
		AttachmentHandlers.register(this);
		StatisticHandlers.register(this);
		ContactHandlers.register(this);
		ChatRoomHandlers.register(this);
		MessageHandlers.register(this);
		PregnancyHandlers.register(this);
		TaskHandlers.register(this);
		CheckListHandlers.register(this);
		ServiceHandlers.register(this);
		ServiceCouponHandlers.register(this);
		ServiceCommentHandlers.register(this);
		MailHandlers.register(this);
		ApiRequestHandlers.register(this);
		CloudApiHandlers.register(this);
		MeasureHandlers.register(this);
		MiscHandlers.register(this);
		HomeHandlers.register(this);
		ShareHandlers.register(this);
		PageHandlers.register(this);
	}

	public static void main(String[] args) throws IOException {
		int port = new Server().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("cloud server stand-in on http://127.0.0.1:" + port);
	}

	/** Starts on 127.0.0.1; port 0 takes a free port. Returns the port. */
	public synchronized int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		// not under the store's lock: HttpServer.stop waits for the dispatcher, whose request may be
		// waiting for that lock in serve
		HttpServer running;
		synchronized (this) {
			running = http;
			http = null;
		}
		if (running != null) {
			running.stop(0);
		}
	}

	public void on(String path, Api api) {
		if (apis.put(path, api) != null) {
			throw new IllegalStateException("path registered twice: " + path);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		int status = 200;
		String type = "application/json; charset=utf-8";
		Object code = null;
		try {
			Req r = new Req(this, ex);
			Api api = apis.get(path);
			synchronized (this) {
				byte[] file = path.startsWith("/attachment/") ? files.get(path.substring(12)) : FetalHandlers.recording(this, path);
				byte[] page = file == null ? PageHandlers.file(path) : null;
				if (file != null) {
					out = file;
					type = "application/octet-stream";
				} else if (page != null) {
					out = page;
					type = path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
				} else {
					Map<String, Object> answer;
					if (api == null) {
						answer = fail(BAD, "no such path");
						status = 404;
					} else {
						try {
							answer = api.call(r);
						} catch (Fail f) {
							answer = fail(f.code, f.getMessage());
						}
					}
					out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
					if (path.startsWith("/app/") && answer.get("page") instanceof String) {
						// An /app/ page a handler wrote (see page()): sent as the HTML it is.
						out = ((String) answer.get("page")).getBytes(StandardCharsets.UTF_8);
						type = "text/html; charset=utf-8";
					}
					code = answer.get("code");
					System.out.println(ex.getRequestMethod() + " " + path + " -> " + code);
				}
			}
			answering.accept(path, code);
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = gson.toJson(fail(BAD, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
			status = 500;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	// ---- answers ----

	/** A success answer: code 0, message "ok", then the given key/value pairs. */
	public static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = row(kv);
		Map<String, Object> a = row("code", OK, "message", "ok");
		a.putAll(m);
		return a;
	}

	/** A success answer carrying every field of the given row at the top level. */
	public static Map<String, Object> okAll(Map<String, Object> fields) {
		Map<String, Object> a = ok();
		a.putAll(fields);
		return a;
	}

	/** An /app/ web page: its HTML, sent as text/html. */
	public static Map<String, Object> page(String html) {
		return ok("page", html);
	}

	/** A list answer: code 0 and the rows under "root". */
	public static Map<String, Object> list(List<?> rows) {
		return ok("root", rows);
	}

	static Map<String, Object> fail(int code, String message) {
		return row("code", code, "message", message);
	}

	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	// ---- store ----

	public synchronized List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Adds a row (e.g. content a test seeds: services, tasks, banners), giving idKey a new id if unset. */
	public synchronized Map<String, Object> add(String table, String idKey, Map<String, Object> row) {
		if (idKey != null && row.get(idKey) == null) {
			row.put(idKey, nextId());
		}
		table(table).add(row);
		return row;
	}

	synchronized long nextId() {
		return ++lastId;
	}

	/** Rows whose fields equal the given values; a null value does not filter. */
	public synchronized List<Map<String, Object>> where(String table, Object... kv) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : table(table)) {
			boolean match = true;
			for (int i = 0; i + 1 < kv.length && match; i += 2) {
				match = kv[i + 1] == null || same(row.get((String) kv[i]), kv[i + 1]);
			}
			if (match) {
				out.add(row);
			}
		}
		return out;
	}

	public Map<String, Object> find(String table, Object... kv) {
		List<Map<String, Object>> rows = where(table, kv);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Like find, but a missing row fails with NOT_FOUND. */
	Map<String, Object> get(String table, Object... kv) {
		Map<String, Object> row = find(table, kv);
		if (row == null) {
			throw new Fail(NOT_FOUND, table + " not found");
		}
		return row;
	}

	static boolean same(Object a, Object b) {
		return a != null && b != null && num(a).equals(num(b));
	}

	/** Ids compare by value whatever their form: "7", 7 and 7.0 are the same. */
	private static String num(Object o) {
		String s = String.valueOf(o);
		return s.matches("-?\\d+\\.0+") ? s.substring(0, s.indexOf('.')) : s;
	}

	Object json(String text) {
		try {
			return text == null ? null : gson.fromJson(text, Object.class);
		} catch (RuntimeException e) {
			throw new Fail(BAD, "bad json");
		}
	}

	String newToken() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	// ---- requests ----

	/** One request: its form, query and multipart fields, files, and the token check. */
	public static class Req {
		final Server s;
		final HttpExchange ex;
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		Req(Server s, HttpExchange ex) throws IOException {
			this.s = s;
			this.ex = ex;
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void form(String text) {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
				}
			}
		}

		private static String decode(String s) {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}

		private void multipart(byte[] body, String boundary) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split);
				String content = part.substring(split + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				String name = attr(head, "name");
				if (name == null) {
					continue;
				}
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (attr(head, "filename") != null) {
					files.put(name, bytes);
				} else {
					params.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		private static String attr(String head, String key) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		public String p(String key) {
			String v = params.get(key);
			return v == null || v.isEmpty() ? null : v;
		}

		public String need(String key) {
			String v = p(key);
			if (v == null) {
				throw new Fail(BAD, "missing " + key);
			}
			return v;
		}

		public Long num(String key) {
			String v = p(key);
			try {
				return v == null ? null : (long) Double.parseDouble(v);
			} catch (NumberFormatException e) {
				throw new Fail(BAD, "not a number: " + key);
			}
		}

		/** The account of access_token: 40001 unknown token, 40002 replaced by a login elsewhere. */
		public Map<String, Object> user() {
			String token = p("access_token");
			if (token != null && s.replaced.containsKey(token)) {
				throw new Fail(ELSEWHERE, "logged in elsewhere");
			}
			Object id = token == null ? null : s.tokens.get(token);
			Map<String, Object> acc = id == null ? null : s.find("account", "userid", id);
			if (acc == null) {
				throw new Fail(TOKEN, "invalid access_token");
			}
			return acc;
		}

		public Object uid() {
			return user().get("userid");
		}

		/** This server's address as the client reached it, for URLs in answers. */
		public String base() {
			return "http://" + ex.getRequestHeaders().getFirst("Host");
		}
	}
}
