/*
 * Stand-in for the campus server's side of chat (not the real server), on a real XMPP server
 * (Debian's prosody) that the system property lorrilix.prosody names by its config file. It makes
 * each user's chat account when the user logs in (user id, password = the token; prosodyctl), and
 * it is the component broadcast.<domain> (XEP-0114): a chat message to <circle id>@broadcast.<domain>
 * from a member goes on to every other member, from the circle's address, with its sender in a
 * Jive properties extension; and it sends the server's pushes from
 * pushadministrator@broadcast.<domain>. Without the property it does nothing.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class ChatRelay {

	private final CampusServer server;
	private final Data data;
	private Socket socket;
	private OutputStream out;
	private String domain;

	ChatRelay(CampusServer server, Data data) {
		this.server = server;
		this.data = data;
	}

	/** The prosody config file the setting names, or null. */
	private static File config() {
		String path = System.getProperty("lorrilix.prosody");
		return path == null ? null : new File(path);
	}

	private static String setting(String config, String regex) {
		Matcher m = Pattern.compile(regex).matcher(config);
		return m.find() ? m.group(1) : null;
	}

	/** Sets the user's chat account to this password (made if new), and joins the chat server. */
	void account(String userID, String token) throws Exception {
		File config = config();
		if (config == null) {
			return;
		}
		String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		domain = setting(text, "VirtualHost \"([^\"]+)\"");
		Process p = new ProcessBuilder("prosodyctl", "--config", config.getPath(), "register", userID, domain, token)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (p.waitFor() != 0) {
			throw new IOException("prosodyctl register " + userID + " failed");
		}
		connect(text);
	}

	/** Connects as the broadcast component, once. */
	private synchronized void connect(String config) throws Exception {
		if (socket != null && !socket.isClosed()) {
			return;
		}
		int port = Integer.parseInt(setting(config, "component_ports = \\{ (\\d+) \\}"));
		String secret = setting(config, "component_secret = \"([^\"]+)\"");
		socket = new Socket("127.0.0.1", port);
		out = socket.getOutputStream();
		final Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
		send("<stream:stream xmlns='jabber:component:accept' xmlns:stream='http://etherx.jabber.org/streams' to='"
				+ "broadcast." + domain + "'>");
		String header = next(in, true);
		String id = setting(header, "id=['\"]([^'\"]+)['\"]");
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		StringBuilder hex = new StringBuilder();
		for (byte b : sha1.digest((id + secret).getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		send("<handshake>" + hex + "</handshake>");
		if (!next(in, false).startsWith("<handshake")) {
			socket.close();
			throw new IOException("the chat server refused the broadcast component");
		}
		Thread reader = new Thread(() -> {
			try {
				for (String stanza; (stanza = next(in, false)) != null;) {
					if (stanza.startsWith("<message")) {
						relay(stanza);
					}
				}
			} catch (Exception e) {
				// the chat server closed the stream
			}
		}, "campus-stub chat relay");
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * The next top-level element of the stream as text (or, for the stream's header, its opening
	 * tag); null at its end. prosody escapes '<' and '>' inside text and attributes.
	 */
	private static String next(Reader in, boolean header) throws IOException {
		StringBuilder element = new StringBuilder();
		int depth = 0;
		for (int c; (c = in.read()) >= 0;) {
			if (c != '<' && depth == 0 && element.length() == 0) {
				continue;
			}
			StringBuilder tag = new StringBuilder();
			tag.append((char) c);
			if (c == '<') {
				while ((c = in.read()) >= 0 && c != '>') {
					tag.append((char) c);
				}
				tag.append('>');
				String t = tag.toString();
				if (t.startsWith("<?")) {
					continue;
				}
				if (t.startsWith("</")) {
					if (depth == 0) {
						return null;
					}
					depth--;
				} else if (!t.endsWith("/>")) {
					depth++;
				}
				element.append(t);
				if (header || depth == 0) {
					return element.toString();
				}
			} else {
				element.append(tag);
			}
		}
		return null;
	}

	private synchronized void send(String xml) throws IOException {
		out.write(xml.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** A member's message to a circle goes on to the circle's other members. */
	private void relay(String stanza) throws Exception {
		Element message = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(stanza.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		NodeList bodies = message.getElementsByTagName("body");
		String circleID = message.getAttribute("to").split("@")[0];
		String sender = message.getAttribute("from").split("@")[0];
		if (bodies.getLength() == 0) {
			return;
		}
		JsonArray members;
		synchronized (server) {
			JsonObject circle = data.find("circles", "Circle_ID", circleID);
			if (circle == null || !Data.contains(circle.getAsJsonArray("members"), sender)) {
				return;
			}
			members = circle.getAsJsonArray("members").deepCopy();
		}
		String properties = "<properties xmlns='http://www.jivesoftware.com/xmlns/xmpp/properties'><property>"
				+ "<name>sender</name><value type='string'>" + sender + "</value></property></properties>";
		for (JsonElement member : members) {
			if (!member.getAsString().equals(sender)) {
				send(circleID, member.getAsString(), bodies.item(0).getTextContent(), properties);
			}
		}
	}

	private void send(String from, String to, String body, String extension) throws IOException {
		send("<message type='chat' from='" + from + "@broadcast." + domain + "' to='" + to + "@" + domain + "'><body>"
				+ body.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</body>" + extension
				+ "</message>");
	}

	/**
	 * Pushes to these users (who have logged in; prosody keeps it for those offline): {src, msgid,
	 * time, fb, msg{t, c, e, pt}}, t and c the title and text of the 消息 entry, e the JSON text of
	 * what the kind reads (url, sub, id, from, content, r, pic, HeadPicUrl, UserName, …). A notice's
	 * (src 3) msgid is its id, which the app's read report and deletion name.
	 */
	void push(int src, JsonArray to, String title, String text, JsonObject e) {
		if (out == null) {
			return;
		}
		JsonObject msg = Data.obj("t", title, "c", text, "e", e.toString(), "pt", "");
		String body = Data.obj("src", src, "msgid", src == 3 ? Data.str(e, "id") : Data.newToken(), "time", Data.now(),
				"fb", "", "msg", msg).toString();
		for (JsonElement user : to) {
			try {
				send("pushadministrator", user.getAsString(), body, "");
			} catch (IOException x) {
				x.printStackTrace();
			}
		}
	}

	/** Pushes to one user. */
	void push(int src, String to, String title, String text, JsonObject e) {
		JsonArray one = new JsonArray();
		one.add(to);
		push(src, one, title, text, e);
	}
}
