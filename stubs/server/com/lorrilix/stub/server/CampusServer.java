/*
 * Stand-in for the campus server (not the real server): a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the calls the app makes, on data it holds in memory.
 * The app's NetUtils sends every host to this one base, so a call is picked by its "if" or
 * "Action"/"action" parameter (query string or form body), and by the path where two calls share
 * a name. Each area registers its calls in its own class (AccountCalls, PushCalls, CalendarCalls).
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CampusServer {

	/** Where the starting data is read from when no file is given (relative to /work/main). */
	public static final String DATA_FILE = "stubs/server/data.json";

	/** One call: answers the JSON text of the reply. */
	public interface Call {
		String answer(Request request) throws Exception;
	}

	/** One request: its method, path (without query) and parameters from query and form. */
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params;

		Request(String method, String path, Map<String, String> params) {
			this.method = method;
			this.path = path;
			this.params = params;
		}

		/** The parameter's value, "" when absent. */
		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** The call's name: the "if", "Action" or "action" parameter. */
		public String name() {
			for (String key : new String[] { "if", "Action", "action" }) {
				if (get(key).length() > 0) {
					return get(key);
				}
			}
			return "";
		}
	}

	private final HttpServer http;
	private final Data data;
	private final Map<String, Call> calls = new HashMap<String, Call>();

	private CampusServer(HttpServer http, Data data) {
		this.http = http;
		this.data = data;
		AccountCalls.register(this, data);
		PushCalls.register(this, data);
		CalendarCalls.register(this, data);
		http.createContext("/", this::handle);
	}

	/** Starts on 127.0.0.1:port (0 = a free port) with a fresh copy of the data file. */
	public static CampusServer start(int port) throws IOException {
		return start(port, new File(DATA_FILE));
	}

	public static CampusServer start(int port, File dataFile) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		CampusServer server = new CampusServer(http, Data.load(dataFile));
		http.start();
		return server;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Registers a call by name, for any path. */
	void on(String name, Call call) {
		calls.put(name, call);
	}

	/** Registers a call by name for one path (e.g. "/Calendar.ashx"), ahead of the any-path one. */
	void on(String path, String name, Call call) {
		calls.put(path + " " + name, call);
	}

	// ---- read-only views for tests ----

	/** The last SMS code issued to this phone (GetVerificationCode), or null. */
	public synchronized String lastSmsCode(String phone) {
		return Data.opt(data.root.getAsJsonObject("sms_codes"), phone);
	}

	/** The last reset code issued for this account (GetResetPassCode), or null. */
	public synchronized String lastResetCode(String account) {
		JsonObject user = data.userByLogin("", account);
		return user == null ? null : Data.opt(data.root.getAsJsonObject("reset_codes"), Data.str(user, "userID"));
	}

	/** The user's current token (set by Login), or null. */
	public synchronized String tokenOf(String userID) {
		JsonObject user = data.user(userID);
		return user == null ? null : Data.opt(user, "token");
	}

	/** A copy of the user found by user id, account or phone, or null. */
	public synchronized JsonObject findUser(String login) {
		JsonObject user = data.userByLogin("", login);
		return user == null ? null : user.deepCopy();
	}

	/** A copy of everything the server holds now. */
	public synchronized JsonObject snapshot() {
		return data.root.deepCopy();
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		String name = "";
		try {
			String rawQuery = exchange.getRequestURI().getRawQuery();
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(rawQuery, params);
			parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
			Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params);
			name = request.name();
			Call call = calls.get(request.path + " " + name);
			if (call == null) {
				call = calls.get(name);
			}
			if (call == null) {
				status = 404;
				body = "{\"code\":0,\"msg\":\"unknown call\"}";
			} else {
				synchronized (this) {
					body = call.answer(request);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = "{\"code\":0,\"msg\":\"server error\"}";
		}
		System.err.println("campus-stub " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
				+ " " + name + " -> " + status);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Adds the pairs of an x-www-form-urlencoded text; a name already present keeps its value. */
	private static void parseForm(String text, Map<String, String> params) {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (!params.containsKey(key)) {
				params.put(key, value);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Runs the server alone: java com.lorrilix.stub.server.CampusServer [port] [data file]. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dataFile = new File(args.length > 1 ? args[1] : DATA_FILE);
		CampusServer server = start(port, dataFile);
		System.out.println(server.baseUrl());
	}
}
