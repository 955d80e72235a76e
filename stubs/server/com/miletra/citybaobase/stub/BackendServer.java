// Stand-in for the app's backend: a small working replacement on the JDK's HTTP server, answering on
// 127.0.0.1 at every port the app's URLs name and routing by path whatever the host (stubs/hosts points
// the host names here). Bodies come AES-encoded (the app's own AES class) or as plain JSON; replies use
// the envelope {"errCode":…,"errMsg":…,"data":…}. State lives in memory for the server's life; what only
// an administrator would enter comes from the JSON files in stubs/data (system property
// citybaobase.stubdata points elsewhere). Uploads are kept and served back under /oss/.
package com.miletra.citybaobase.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miletra.citybaobase.base.codedecode.AES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

	public static final int[] PORTS = {3000, 8060, 8061, 8062, 8080, 8556};
	public static final String OSS_URL = "http://oss.portal.example:8080/oss/";
	static final Gson gson = new Gson();

	private static BackendServer instance;

	final Map<String, Route> routes = new HashMap<>();
	final Map<String, byte[]> stored = new ConcurrentHashMap<>();
	final Map<String, Boolean> failing = new ConcurrentHashMap<>();
	final File dataDir = new File(System.getProperty("citybaobase.stubdata", "stubs/data"));
	final Accounts accounts = new Accounts();
	final SharedRoutes shared = new SharedRoutes();

	/** Answers one path: gets the request, gives the whole reply body. */
	interface Route {
		String answer(Call call) throws Exception;
	}

	/** Starts the server once for this JVM; later calls return the running one. */
	public static synchronized BackendServer start() throws IOException {
		if (instance == null) {
			BackendServer server = new BackendServer();
			server.listen();
			instance = server;
		}
		return instance;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("backend stand-in listening on 127.0.0.1 ports 3000 8060 8061 8062 8080 8556");
	}

	private BackendServer() {
		accounts.register(this);
		shared.register(this);
		new HomeRoutes().register(this);
		new CircleRoutes().register(this);
		new GovRoutes().register(this);
		new NewsRoutes().register(this);
		new ContestRoutes().register(this);
		new CardRoutes().register(this);
	}

	private void listen() throws IOException {
		java.util.concurrent.ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		for (int port : PORTS) {
			try {
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				http.createContext("/", this::handle);
				http.setExecutor(pool);
				http.start();
			} catch (BindException e) {
				throw new IOException("port " + port + " is taken: is another backend stand-in running?", e);
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] reply;
		try {
			if (failing.remove(path) != null) {
				status = 503;
				reply = ("unavailable: " + path).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/oss/") || path.startsWith("/img/")) {
				// img is the image service over the same files: "<key>@200h" is the file scaled, here the file itself
				reply = oss(exchange, path.substring("/oss/".length()).replaceAll("@[^/]*$", ""), body);
				if (reply == null) {
					status = 404;
					reply = new byte[0];
				}
			} else {
				Route route = routes.get(path);
				if (route == null) {
					status = 404;
					reply = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
				} else {
					Call call = new Call(this, path, new String(body, StandardCharsets.UTF_8));
					query(exchange.getRequestURI().getRawQuery()).forEach(call.json::addProperty); // a page's URL parameters
					reply = route.answer(call).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	/** POST /oss/upload?type=…&name=… keeps the file and answers its URL; GET /oss/<key> gives it back. */
	private byte[] oss(HttpExchange exchange, String key, byte[] body) throws IOException {
		if (key.equals("upload")) {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String name = "upload/" + query.getOrDefault("type", "0") + "/" + UUID.randomUUID() + "-"
					+ query.getOrDefault("name", "file");
			stored.put(name, body);
			return (OSS_URL + name).getBytes(StandardCharsets.UTF_8);
		}
		byte[] kept = stored.get(key);
		if (kept != null) {
			return kept;
		}
		File file = new File(dataDir, "oss/" + key);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	/** The last SMS code sent to the phone, as its owner would read it, or null. */
	public String sms(String phone) {
		return accounts.sms.get(phone);
	}

	/** Something new for the user of the token in a module (what other users or the administrator do): its notice count goes up. */
	public void notice(String userToken, String moduleId) {
		shared.notify(accounts.byToken(userToken), moduleId);
	}

	/** The next request on the path fails as an unreachable backend would (for the tests of error views). */
	public void failNext(String path) {
		failing.put(path, true);
	}

	void route(String path, Route route) {
		routes.put(path, route);
	}

	/** A JSON data file of stubs/data, or an empty array when there is none. */
	JsonElement data(String name) throws IOException {
		File file = new File(dataDir, name);
		if (!file.isFile()) {
			return new JsonArray();
		}
		return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	static String reply(int errCode, String errMsg, String data) {
		JsonObject envelope = new JsonObject();
		envelope.addProperty("errCode", errCode);
		envelope.addProperty("errMsg", errMsg);
		envelope.addProperty("data", data == null ? "" : data);
		return envelope.toString();
	}

	static String ok(String data) {
		return reply(0, "成功", data);
	}

	static String aes(Object data) {
		return AES.encode(data instanceof String ? (String) data : gson.toJson(data));
	}

	/** The page of a list that pageIndex (from 1) asks for, pageSize rows a page. */
	static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** One request: its JSON fields, whether it came AES-encoded, and the user its token names. */
	static class Call {
		final BackendServer server;
		final String path;
		final JsonObject json;
		final boolean encoded;

		Call(BackendServer server, String path, String body) {
			this.server = server;
			this.path = path;
			String text = body.trim();
			this.encoded = !text.startsWith("{");
			String plain = encoded ? AES.decode(text) : text;
			this.json = plain == null || plain.isEmpty() ? new JsonObject() : JsonParser.parseString(plain).getAsJsonObject();
		}

		String str(String key) {
			JsonElement value = json.get(key);
			return value == null || value.isJsonNull() ? "" : value.getAsString();
		}

		int integer(String key, int otherwise) {
			String value = str(key);
			return value.isEmpty() ? otherwise : Integer.parseInt(value);
		}

		/** The account that the userToken was issued to, or null when the server did not issue it. */
		Accounts.User user() {
			return server.accounts.byToken(str("userToken"));
		}
	}

	static String tokenInvalid() {
		return reply(40001, "userToken无效，请重新登录", "");
	}
}
