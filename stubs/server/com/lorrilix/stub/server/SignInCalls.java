/*
 * Stand-in for the campus server (not the real server): the sign-ins a teacher publishes for the
 * students of the classes he looks after — listing, creating, editing, deleting, and who has
 * signed. A student signs in with the link in the sign-in's QR code (UserSignIn); the server draws
 * that code as a PNG and serves it.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

final class SignInCalls {

	private static final String EXPIRED = "登录已过期，请重新登录";

	private SignInCalls() {
	}

	static void register(final CampusServer server, final Data data) {
		if (!data.root.has("signins")) {
			data.root.add("signins", new JsonArray());
		}

		// if=GetSignInInfoList: token, user_id, signin_id (optional: that one only). code 1 +
		// data.signin_list[{id, name, deadline, signin_count, qrcode_url, status}]: the caller's
		// sign-ins, newest first.
		server.on("GetSignInInfoList", req -> {
			JsonObject user = data.session(req.get("user_id"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", EXPIRED);
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("signins")) {
				JsonObject signIn = e.getAsJsonObject();
				if (owns(user, signIn) && (req.get("signin_id").length() == 0
						|| req.get("signin_id").equals(Data.str(signIn, "id")))) {
					String id = Data.str(signIn, "id");
					list.add(Data.obj("id", Integer.parseInt(id), "name", Data.str(signIn, "name"), "deadline",
							Data.str(signIn, "deadline"), "signin_count", signIn.getAsJsonArray("records").size(),
							"qrcode_url", server.baseUrl() + "/" + qrcode(server, data, id), "status",
							Data.integer(signIn, "status")));
				}
			}
			JsonArray newestFirst = new JsonArray();
			for (int i = list.size() - 1; i >= 0; i--) {
				newestFirst.add(list.get(i));
			}
			return Data.json("code", 1, "msg", "", "data", Data.obj("signin_list", newestFirst));
		});

		// if=EditSignIn: token, user_id, signin_id ("" for a new one), name, status ("1" open, "0"
		// closed), deadline ("2026-12-20 18:00:00"). code 1, or code 0 + msg.
		server.on("EditSignIn", req -> {
			JsonObject user = data.session(req.get("user_id"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", EXPIRED);
			}
			if (Data.rolesOfType(user, "0").size() == 0) {
				return Data.json("code", 0, "msg", "您没有管理的学生，不能发起签到");
			}
			if (req.get("name").trim().length() == 0 || time(req.get("deadline")) == null) {
				return Data.json("code", 0, "msg", "请填写签到名称和截止时间");
			}
			JsonObject signIn;
			if (req.get("signin_id").length() == 0) {
				int max = 0;
				for (JsonElement e : data.array("signins")) {
					max = Math.max(max, Data.integer(e.getAsJsonObject(), "id"));
				}
				signIn = Data.obj("id", String.valueOf(max + 1), "userID", Data.str(user, "userID"), "records",
						new JsonArray());
				data.array("signins").add(signIn);
			} else {
				signIn = data.find("signins", "id", req.get("signin_id"));
				if (signIn == null || !owns(user, signIn)) {
					return Data.json("code", 0, "msg", "签到不存在或已删除");
				}
			}
			signIn.addProperty("name", req.get("name").trim());
			signIn.addProperty("status", req.get("status").equals("1") ? 1 : 0);
			signIn.addProperty("deadline", req.get("deadline"));
			return Data.json("code", 1, "msg", "");
		});

		// if=DeleteSignIn: token, user_id, signin_id. code 1, or code 0 + msg.
		server.on("DeleteSignIn", req -> {
			String refusal = refusal(data, req);
			if (refusal != null) {
				return refusal;
			}
			data.array("signins").remove(data.find("signins", "id", req.get("signin_id")));
			data.files.remove(qrcodePath(req.get("signin_id")));
			return Data.json("code", 1, "msg", "");
		});

		// if=GetSignInUserList: token, user_id, signin_id, org_id (organizations, comma-joined;
		// empty for all), flag. code 1 + data.user_list{sum, signin_count, unsignin_count,
		// unsignin_list, signin_list}, each list [{user_id, user_name, phone, signin_time,
		// signin_place}]: the students of the organizations who should sign.
		server.on("GetSignInUserList", req -> {
			String refusal = refusal(data, req);
			if (refusal != null) {
				return refusal;
			}
			JsonObject user = data.user(req.get("user_id"));
			JsonObject signIn = data.find("signins", "id", req.get("signin_id"));
			JsonArray orgs = new JsonArray();
			for (String org : req.get("org_id").split(",")) {
				if (org.trim().length() > 0) {
					orgs.add(org.trim());
				}
			}
			JsonArray signed = new JsonArray();
			JsonArray unsigned = new JsonArray();
			for (JsonElement e : data.studentsOf(user)) {
				JsonObject student = e.getAsJsonObject();
				if (orgs.size() > 0 && !data.orgWithin(Data.str(student, "sc_id"), data.classOf(student), orgs)) {
					continue;
				}
				JsonObject record = record(signIn, Data.str(student, "userID"));
				(record == null ? unsigned : signed).add(Data.obj("user_id", Integer.parseInt(Data.str(student, "userID")),
						"user_name", Data.name(student), "phone", Data.str(student, "phone"), "signin_time",
						Data.str(record, "time"), "signin_place", Data.str(record, "place")));
			}
			return Data.json("code", 1, "msg", "", "data", Data.obj("user_list", Data.obj("sum",
					signed.size() + unsigned.size(), "signin_count", signed.size(), "unsignin_count", unsigned.size(),
					"unsignin_list", unsigned, "signin_list", signed)));
		});

		// if=UserSignIn (the link in a sign-in's QR code): signin_id, user_id, token, place. A
		// student of the teacher's classes signs once, while the sign-in is open and before its
		// deadline. code 1, or code 0 + msg.
		server.on("UserSignIn", req -> signIn(data, data.session(req.get("user_id"), req.get("token")),
				req.get("signin_id"), req.get("place")));

		// if=Register at Regist.ashx (the apps grid's 扫码签到, OtherNetData.Register): uid, token,
		// location (the place), deviceid, registdata (the scanned text: a sign-in's QR link). The
		// sign-in of the link's signin_id, as UserSignIn; the app shows msg.
		server.on("/Regist.ashx", "Register", req -> {
			String link = req.get("registdata");
			java.util.Map<String, String> query = new java.util.HashMap<String, String>();
			for (String pair : link.substring(link.indexOf('?') + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			if (!"UserSignIn".equals(query.get("if")) || query.get("signin_id") == null) {
				return Data.json("code", 0, "msg", "无法识别的二维码");
			}
			return signIn(data, data.session(req.get("uid"), req.get("token")), query.get("signin_id"),
					req.get("location"));
		});
	}

	/** Signs the user in at the sign-in: code 1 + msg "签到成功", or code 0 + the reason. */
	private static String signIn(Data data, JsonObject user, String signinId, String place) {
		if (user == null) {
			return Data.json("code", 0, "msg", EXPIRED);
		}
		JsonObject signIn = data.find("signins", "id", signinId);
		if (signIn == null || Data.integer(signIn, "status") != 1
				|| new Date().after(time(Data.str(signIn, "deadline")))) {
			return Data.json("code", 0, "msg", "签到未开启或已截止");
		}
		if (!data.manages(data.user(Data.str(signIn, "userID")), user)) {
			return Data.json("code", 0, "msg", "您不在本次签到的名单中");
		}
		if (record(signIn, Data.str(user, "userID")) != null) {
			return Data.json("code", 0, "msg", "您已经签到过了");
		}
		signIn.getAsJsonArray("records").add(Data.obj("user_id", Data.str(user, "userID"), "time", Data.now(),
				"place", place));
		return Data.json("code", 1, "msg", "签到成功");
	}

	/** The reply refusing a call on the sign-in signin_id, or null when it is the caller's. */
	private static String refusal(Data data, CampusServer.Request req) {
		JsonObject user = data.session(req.get("user_id"), req.get("token"));
		if (user == null) {
			return Data.json("code", 0, "msg", EXPIRED);
		}
		JsonObject signIn = data.find("signins", "id", req.get("signin_id"));
		return signIn == null || !owns(user, signIn) ? Data.json("code", 0, "msg", "签到不存在或已删除") : null;
	}

	private static boolean owns(JsonObject user, JsonObject signIn) {
		return Data.str(signIn, "userID").equals(Data.str(user, "userID"));
	}

	/** The student's signature on the sign-in, or null. */
	private static JsonObject record(JsonObject signIn, String userID) {
		for (JsonElement e : signIn.getAsJsonArray("records")) {
			if (Data.str(e.getAsJsonObject(), "user_id").equals(userID)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static Date time(String text) {
		try {
			return new SimpleDateFormat("yyyy-M-d kk:mm:ss").parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	static String qrcodePath(String id) {
		return "signin/qrcode/" + id + ".png";
	}

	/** The path of the sign-in's QR code, drawn the first time: its sign-in link, as a PNG. */
	private static String qrcode(CampusServer server, Data data, String id) throws Exception {
		String path = qrcodePath(id);
		if (!data.files.containsKey(path)) {
			BitMatrix matrix = new QRCodeWriter().encode(server.baseUrl() + "/?if=UserSignIn&signin_id=" + id,
					BarcodeFormat.QR_CODE, 200, 200);
			BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			data.files.put(path, new Data.Stored(png.toByteArray(), "image/png"));
		}
		return path;
	}
}
