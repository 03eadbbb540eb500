/*
 * Stand-in for the campus server (not the real server): the data it holds, read from the data
 * file on each start and kept in memory as a JSON tree, with the look-ups the calls share.
 * Uploaded files are kept in memory beside it.
 */
package com.lorrilix.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Data {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final SecureRandom RANDOM = new SecureRandom();

	/** An uploaded file. */
	static final class Stored {
		final byte[] bytes;
		final String contentType;

		Stored(byte[] bytes, String contentType) {
			this.bytes = bytes;
			this.contentType = contentType;
		}
	}

	final JsonObject root;
	/** Uploaded files by key and by hash. */
	final Map<String, Stored> files = new HashMap<String, Stored>();

	private Data(JsonObject root) {
		this.root = root;
		// state made at run time
		for (String name : new String[] { "sms_codes", "verified_phones", "reset_codes", "uptokens" }) {
			if (!root.has(name)) {
				root.add(name, new JsonObject());
			}
		}
		for (String name : new String[] { "schools", "users", "invitations", "pushes", "devices", "cloud_files" }) {
			if (!root.has(name)) {
				root.add(name, new JsonArray());
			}
		}
	}

	static Data load(File file) throws IOException {
		Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
		try {
			return new Data(JsonParser.parseReader(reader).getAsJsonObject());
		} finally {
			reader.close();
		}
	}

	// ---- look-ups ----

	JsonArray array(String name) {
		return root.getAsJsonArray(name);
	}

	/** The first object of the array whose key holds this value, or null. */
	JsonObject find(String array, String key, String value) {
		for (JsonElement e : array(array)) {
			if (value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	JsonObject user(String userID) {
		return userID.length() == 0 ? null : find("users", "userID", userID);
	}

	JsonObject school(String scId) {
		return scId.length() == 0 ? null : find("schools", "sc_id", scId);
	}

	/** The organization (college or class) of a school, or null. */
	JsonObject findOrg(String scId, String orgid) {
		for (JsonElement e : school(scId).getAsJsonArray("orgs")) {
			if (orgid.equals(str(e.getAsJsonObject(), "orgid"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The user this token was last issued to, or null. */
	JsonObject userByToken(String token) {
		return token.length() == 0 ? null : find("users", "token", token);
	}

	/** The user whose current token this is, or null. */
	JsonObject session(String userID, String token) {
		JsonObject user = user(userID);
		return user != null && token.length() > 0 && token.equals(str(user, "token")) ? user : null;
	}

	/**
	 * The user a login name means: with a school, its student/staff number or account there;
	 * without one, the user id, account or phone.
	 */
	JsonObject userByLogin(String scId, String name) {
		if (name.length() == 0) {
			return null;
		}
		for (JsonElement e : array("users")) {
			JsonObject user = e.getAsJsonObject();
			if (scId.length() > 0) {
				if (scId.equals(str(user, "sc_id"))
						&& (name.equals(str(user, "number")) || name.equals(str(user, "account")))) {
					return user;
				}
			} else if (name.equals(str(user, "userID")) || name.equals(str(user, "account"))
					|| name.equals(str(user, "phone"))) {
				return user;
			}
		}
		return null;
	}

	JsonObject userByPhone(String phone) {
		return phone.length() == 0 ? null : find("users", "phone", phone);
	}

	/** The user's current role: the one chosen last, else the first; null when there is none. */
	JsonObject currentRole(JsonObject user) {
		JsonArray roles = user.getAsJsonArray("roles");
		if (roles == null || roles.size() == 0) {
			return null;
		}
		for (JsonElement e : roles) {
			if (str(e.getAsJsonObject(), "role_id").equals(str(user, "current_role"))) {
				return e.getAsJsonObject();
			}
		}
		return roles.get(0).getAsJsonObject();
	}

	/** The user's role with this id, else the current role; null when there is none. */
	JsonObject role(JsonObject user, String roleId) {
		JsonArray roles = user.getAsJsonArray("roles");
		if (roles != null) {
			for (JsonElement e : roles) {
				if (str(e.getAsJsonObject(), "role_id").equals(roleId)) {
					return e.getAsJsonObject();
				}
			}
		}
		return currentRole(user);
	}

	/** The user's roles of this type ("0" staff, "1" student). */
	static JsonArray rolesOfType(JsonObject user, String roleType) {
		JsonArray list = new JsonArray();
		JsonArray roles = user.getAsJsonArray("roles");
		if (roles != null) {
			for (JsonElement e : roles) {
				if (str(e.getAsJsonObject(), "role_type").equals(roleType)) {
					list.add(e);
				}
			}
		}
		return list;
	}

	/** The class (organization id) of the user's student role, "" when not a student. */
	String classOf(JsonObject user) {
		JsonObject role = currentRole(user);
		if (role == null || !str(role, "role_type").equals("1")) {
			JsonArray students = rolesOfType(user, "1");
			role = students.size() == 0 ? null : students.get(0).getAsJsonObject();
		}
		return str(role, "orgid");
	}

	/** Whether the organization is one of these or lies below one of them in the school's tree. */
	boolean orgWithin(String scId, String orgid, JsonArray roots) {
		for (int depth = 0; orgid.length() > 0 && depth < 10; depth++) {
			if (contains(roots, orgid)) {
				return true;
			}
			JsonObject org = school(scId) == null ? null : findOrg(scId, orgid);
			orgid = org == null || str(org, "orgpid").equals("0") ? "" : str(org, "orgpid");
		}
		return false;
	}

	/** The organizations the user looks after in a staff role (its "orgs"), all together. */
	static JsonArray managedOrgs(JsonObject user) {
		JsonArray orgs = new JsonArray();
		for (JsonElement e : rolesOfType(user, "0")) {
			JsonArray some = e.getAsJsonObject().getAsJsonArray("orgs");
			if (some != null) {
				orgs.addAll(some);
			}
		}
		return orgs;
	}

	/** Whether the staff user looks after the student's class. */
	boolean manages(JsonObject staff, JsonObject student) {
		String cls = classOf(student);
		return cls.length() > 0 && str(staff, "sc_id").equals(str(student, "sc_id"))
				&& orgWithin(str(student, "sc_id"), cls, managedOrgs(staff));
	}

	/** The students (users with a student role) of the school whose class the staff user looks after. */
	JsonArray studentsOf(JsonObject staff) {
		JsonArray list = new JsonArray();
		for (JsonElement e : array("users")) {
			JsonObject user = e.getAsJsonObject();
			if (user != staff && manages(staff, user)) {
				list.add(user);
			}
		}
		return list;
	}

	/** Whether the two users are friends. */
	static boolean friends(JsonObject user, String otherID) {
		JsonArray friends = user.getAsJsonArray("friends");
		if (friends != null) {
			for (JsonElement e : friends) {
				if (str(e.getAsJsonObject(), "userID").equals(otherID)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The name shown for a user: real name, else nickname, else account. */
	static String name(JsonObject user) {
		for (String key : new String[] { "realname", "nickname", "account" }) {
			if (str(user, key).length() > 0) {
				return str(user, key);
			}
		}
		return str(user, "userID");
	}

	String schoolName(JsonObject user) {
		return str(school(str(user, "sc_id")), "sc_name");
	}

	/** The organization's name, "" when unknown. */
	String orgName(String scId, String orgid) {
		return school(scId) == null ? "" : str(findOrg(scId, orgid), "orgname");
	}

	String nextUserId() {
		long max = 10000;
		for (JsonElement e : array("users")) {
			max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), "userID")));
		}
		return String.valueOf(max + 1);
	}

	// ---- small helpers ----

	static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** A random code of this many digits, as sent by SMS. */
	static String newCode(int digits) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			code.append(RANDOM.nextInt(10));
		}
		return code.toString();
	}

	/** The lowercase MD5 hex of the text, the form the stored passwords take. */
	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The key's text, "" when absent or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** The text escaped for an HTML page. */
	static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The key's text, null when absent. */
	static String opt(JsonObject o, String key) {
		return o == null || !o.has(key) ? null : str(o, key);
	}

	static int integer(JsonObject o, String key) {
		String s = str(o, key);
		return s.length() == 0 ? 0 : Integer.parseInt(s);
	}

	/** Whether the array holds this value, as text (so 11 and "11" match). */
	static boolean contains(JsonArray array, String value) {
		if (array != null) {
			for (JsonElement e : array) {
				if (e.isJsonPrimitive() && e.getAsString().equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	/** An object from key, value pairs (String, Number, Boolean or JsonElement values). */
	static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			String k = (String) pairs[i];
			if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else {
				o.addProperty(k, v == null ? "" : v.toString());
			}
		}
		return o;
	}

	static String json(Object... pairs) {
		return GSON.toJson(obj(pairs));
	}
}
