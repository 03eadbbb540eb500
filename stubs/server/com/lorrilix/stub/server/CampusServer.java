/*
 * Stand-in for the campus server (not the real server): a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the calls the app makes, on data it holds in memory.
 * The app's NetUtils sends every host to this one base, so a call is picked by its "if" or
 * "Action"/"action" parameter (query string or form body), by "method" (form field, or inside the
 * friendship API's one "reqData" field {"method":…,"data":{…}}), and by the path where two calls
 * share a name. Each area registers its calls in its own class (AccountCalls, PushCalls, …).
 * The qiniu upload host also points here: a multipart POST without a call name stores its file,
 * and a GET without one answers a stored file by its key or hash.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.Arrays;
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

	/** One file of a multipart form. */
	public static final class Part {
		public final String filename;
		public final String contentType;
		public final byte[] bytes;

		Part(String filename, String contentType, byte[] bytes) {
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	/** One request: its method, path (without query) and parameters from query and form. */
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params;
		/** The files of a multipart form, by field name. */
		public final Map<String, Part> files;
		/** The reply's HTTP status; a call may change it. */
		public int status = 200;

		Request(String method, String path, Map<String, String> params, Map<String, Part> files) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.files = files;
		}

		/** The parameter's value, "" when absent. */
		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** The call's name: the "if", "Action", "action" or "method" parameter, else reqData's method. */
		public String name() {
			for (String key : new String[] { "if", "Action", "action", "method" }) {
				if (get(key).length() > 0) {
					return get(key);
				}
			}
			return Data.str(reqData(), "method");
		}

		/** The "data" object of the reqData field, empty when absent. */
		public JsonObject data() {
			JsonElement data = reqData().get("data");
			return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
		}

		private JsonObject reqData() {
			try {
				JsonElement e = JsonParser.parseString(get("reqData"));
				return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
			} catch (RuntimeException e) {
				return new JsonObject();
			}
		}
	}

	private final HttpServer http;
	private final Data data;
	private final Map<String, Call> calls = new HashMap<String, Call>();
	/** Answers a multipart POST that names no call (the qiniu upload). */
	private Call upload;
	/** The web pages the app's web views open, by path prefix (e.g. "/push/"): a GET naming no call. */
	private final Map<String, Call> pages = new LinkedHashMap<String, Call>();
	/** The chat server's side: chat accounts, circle messages and the pushes the calls send. */
	final ChatRelay relay;

	private CampusServer(HttpServer http, Data data) {
		this.http = http;
		this.data = data;
		this.relay = new ChatRelay(this, data);
		AccountCalls.register(this, data);
		PushCalls.register(this, data);
		CalendarCalls.register(this, data);
		ChatCalls.register(this, data);
		ContactsCalls.register(this, data);
		ProfileCalls.register(this, data);
		StudentCalls.register(this, data);
		ClassCalls.register(this, data);
		NoticeCalls.register(this, data);
		DeclarationCalls.register(this, data);
		RewardCalls.register(this, data);
		JobCalls.register(this, data);
		CollectionCalls.register(this, data);
		NewsCalls.register(this, data);
		StudyRoomCalls.register(this, data);
		LeaveCalls.register(this, data);
		UploadCalls.register(this, data);
		CloudDiskCalls.register(this, data);
		VoteCalls.register(this, data);
		SignInCalls.register(this, data);
		AmusementCalls.register(this, data);
		MainCalls.register(this, data);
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

	/** The call registered by name for any path, or null (a later area may wrap it). */
	Call call(String name) {
		return calls.get(name);
	}

	/** Registers a call by name for one path (e.g. "/Calendar.ashx"), ahead of the any-path one. */
	void on(String path, String name, Call call) {
		calls.put(path + " " + name, call);
	}

	/** Registers the page answered to a GET that names no call and whose path starts with prefix. */
	void onPage(String prefix, Call call) {
		pages.put(prefix, call);
	}

	/** Registers the answer to a multipart POST that names no call. */
	void onUpload(Call call) {
		upload = call;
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

	/** The bytes of a stored upload by its key or hash, or null. */
	public synchronized byte[] storedFile(String key) {
		Data.Stored file = data.files.get(key);
		return file == null ? null : file.bytes.clone();
	}

	/** A copy of everything the server holds now. */
	public synchronized JsonObject snapshot() {
		return data.root.deepCopy();
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		byte[] bytes = null;
		String contentType = "application/json; charset=utf-8";
		String name = "";
		try {
			String rawQuery = exchange.getRequestURI().getRawQuery();
			Map<String, String> params = new LinkedHashMap<String, String>();
			Map<String, Part> files = new LinkedHashMap<String, Part>();
			parseForm(rawQuery, params);
			byte[] form = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			boolean multipart = type != null && type.toLowerCase().startsWith("multipart/form-data");
			if (multipart) {
				parseMultipart(form, type, params, files);
			} else {
				parseForm(new String(form, StandardCharsets.UTF_8), params);
			}
			Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params,
					files);
			name = request.name();
			Call call = calls.get(request.path + " " + name);
			if (call == null) {
				call = calls.get(name);
			}
			if (call == null && name.length() == 0 && multipart && upload != null) {
				call = upload;
			}
			if (call == null && name.length() == 0 && request.method.equals("GET")) {
				synchronized (this) {
					Data.Stored file = data.files.get(request.path.substring(1));
					if (file != null) {
						bytes = file.bytes;
						contentType = file.contentType;
					}
				}
				for (Map.Entry<String, Call> page : pages.entrySet()) {
					if (bytes == null && call == null && request.path.startsWith(page.getKey())) {
						call = page.getValue();
					}
				}
				if (bytes == null && call == null && request.path.matches(".*\\.(html?|aspx)")) {
					call = req -> page("替身页面", "<p>此页代替校园服务器的网页 " + Data.html(req.path) + "。</p>");
				}
			}
			if (bytes != null) {
				body = null;
			} else if (call == null) {
				status = 404;
				body = "{\"code\":0,\"msg\":\"unknown call\"}";
			} else {
				synchronized (this) {
					body = call.answer(request);
				}
				status = request.status;
				if (body.startsWith("<!DOCTYPE html>")) {
					contentType = "text/html; charset=utf-8";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = "{\"code\":0,\"msg\":\"server error\"}";
			bytes = null;
			contentType = "application/json; charset=utf-8";
		}
		System.err.println("campus-stub " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
				+ " " + name + " -> " + status);
		if (bytes == null) {
			bytes = body.getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** A plain HTML page with this title and body (HTML). */
	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Data.html(title) + "</title></head><body><h2>"
				+ Data.html(title) + "</h2>" + body + "</body></html>";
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

	/**
	 * Adds the fields of a multipart/form-data body: text fields to params (a name already present
	 * keeps its value), fields with a filename to files.
	 */
	private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
			Map<String, Part> files) {
		int at = contentType.indexOf("boundary=");
		if (at < 0) {
			return;
		}
		String boundary = contentType.substring(at + 9).split(";")[0].trim();
		if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length;
			if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
				return;
			}
			partStart += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				return;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			if (headEnd < 0 || headEnd > next) {
				return;
			}
			String head = new String(body, partStart, headEnd - partStart, StandardCharsets.UTF_8);
			int contentEnd = next - 2; // CRLF before the next delimiter
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, contentEnd));
			String field = headerParam(head, "name");
			String filename = headerParam(head, "filename");
			if (field != null) {
				if (filename != null) {
					String type = "application/octet-stream";
					for (String line : head.split("\r\n")) {
						if (line.toLowerCase().startsWith("content-type:")) {
							type = line.substring(13).trim();
						}
					}
					files.put(field, new Part(filename, type, content));
				} else if (!params.containsKey(field)) {
					params.put(field, new String(content, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	/** The quoted value of name="…" in a part's Content-Disposition header, or null. */
	private static String headerParam(String head, String name) {
		for (String line : head.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition:")) {
				continue;
			}
			for (String piece : line.split(";")) {
				piece = piece.trim();
				if (piece.startsWith(name + "=")) {
					String value = piece.substring(name.length() + 1);
					return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1
							? value.substring(1, value.length() - 1) : value;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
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
