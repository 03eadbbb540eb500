/*
 * Stand-in for the campus server (not the real server): the profile calls — a user's card
 * (deleting and ordering one's own pictures), how two users are related, and a student's record
 * (own, or seen by the instructor).
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;

final class ProfileCalls {

	private static final String[] CONSTELLATIONS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/** The first day of the sign that ends in each month (水瓶座 starts on 1-20, …). */
	private static final int[] SIGN_START = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private ProfileCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// if=GetUserInfo (the if host, path "/"; Action=GetUserInfo on University.ashx is another
		// call): token, uid. code "1" + data{nickname, loginname, realname, sex, age, intro,
		// constellation, school, college, visible, isfriend, mobile, face[{id, name, url}]}.
		// visible "1" when the caller looks after the user's class; the phone number is given to
		// the user, to such a caller and to friends.
		server.on("/", "GetUserInfo", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			JsonObject other = data.user(req.get("uid"));
			if (other == null) {
				return Data.json("code", "0", "msg", "用户不存在");
			}
			String otherID = Data.str(other, "userID");
			boolean visible = data.manages(user, other);
			boolean friend = Data.friends(user, otherID);
			JsonArray faces = other.has("faces") ? other.getAsJsonArray("faces") : new JsonArray();
			if (!other.has("faces") && Data.str(other, "photo").length() > 0) {
				faces.add(Data.obj("id", "1", "name", "", "url", Data.str(other, "photo")));
			}
			return Data.json("code", "1", "msg", "ok", "data", Data.obj("nickname", Data.str(other, "nickname"),
					"loginname", Data.str(other, "account"), "realname", Data.str(other, "realname"),
					"sex", Data.str(other, "sex"), "age", age(Data.str(other, "birthday")),
					"intro", Data.str(other, "intro"), "constellation", constellation(Data.str(other, "birthday")),
					"school", data.schoolName(other), "college", Data.str(other, "department"),
					"visible", visible ? "1" : "0", "isfriend", friend ? "1" : "0",
					"mobile", other == user || visible || friend ? Data.str(other, "phone") : "", "face", faces));
		});

		// if=DeleteMyHeadPic: token, iconId, uid. code "1" once the user's picture with that id is
		// gone (if it was the photo, the first one left becomes the photo), else msg.
		server.on("DeleteMyHeadPic", req -> {
			JsonObject user = data.session(req.get("uid"), req.get("token"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			JsonArray faces = faces(user);
			for (JsonElement e : faces) {
				if (Data.str(e.getAsJsonObject(), "id").equals(req.get("iconId"))) {
					faces.remove(e);
					if (Data.str(e.getAsJsonObject(), "url").equals(Data.str(user, "photo"))) {
						user.addProperty("photo", faces.size() == 0 ? "" : Data.str(faces.get(0).getAsJsonObject(), "url"));
					}
					user.add("faces", faces);
					return Data.json("code", "1", "msg", "ok");
				}
			}
			return Data.json("code", "0", "msg", "头像不存在");
		});

		// if=MoveMyHeadPic: token, iconIds (the ids of all the user's pictures, comma-joined, in
		// their new order), uid. code "1" once the pictures are in that order, else msg.
		server.on("MoveMyHeadPic", req -> {
			JsonObject user = data.session(req.get("uid"), req.get("token"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			JsonArray faces = faces(user);
			String[] ids = req.get("iconIds").split(",");
			JsonArray moved = new JsonArray();
			for (String id : ids) {
				for (JsonElement e : faces) {
					if (Data.str(e.getAsJsonObject(), "id").equals(id) && !moved.contains(e)) {
						moved.add(e);
					}
				}
			}
			if (ids.length != faces.size() || moved.size() != faces.size()) {
				return Data.json("code", "0", "msg", "头像不存在");
			}
			user.add("faces", moved);
			return Data.json("code", "1", "msg", "ok");
		});

		// if=GetUserRelationship: myId, token, yourId. code "1" + data.list_relationship, the
		// tags that link the two users (friends, class, college, school, instructor, colleagues,
		// shared courses and circles).
		server.on("GetUserRelationship", req -> {
			JsonObject me = data.session(req.get("myId"), req.get("token"));
			if (me == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			JsonObject you = data.user(req.get("yourId"));
			if (you == null) {
				return Data.json("code", "0", "msg", "用户不存在");
			}
			String myID = Data.str(me, "userID");
			String yourID = Data.str(you, "userID");
			JsonArray tags = new JsonArray();
			if (me != you) {
				if (Data.friends(me, yourID)) {
					tags.add("好友");
				}
				String scId = Data.str(me, "sc_id");
				boolean sameSchool = scId.length() > 0 && scId.equals(Data.str(you, "sc_id"));
				String myClass = data.classOf(me);
				String yourClass = data.classOf(you);
				if (sameSchool && myClass.length() > 0 && myClass.equals(yourClass)) {
					tags.add("同班同学");
				} else if (sameSchool && Data.str(me, "department").length() > 0
						&& Data.str(me, "department").equals(Data.str(you, "department"))) {
					tags.add("同院");
				} else if (sameSchool) {
					tags.add("校友");
				}
				if (data.manages(you, me)) {
					tags.add("我的辅导员");
				}
				if (data.manages(me, you)) {
					tags.add("我的学生");
				}
				if (sameSchool && Data.rolesOfType(me, "0").size() > 0 && Data.rolesOfType(you, "0").size() > 0) {
					tags.add("同事");
				}
				for (JsonElement e : data.array("classes")) {
					JsonArray members = e.getAsJsonObject().getAsJsonArray("members");
					if (Data.contains(members, myID) && Data.contains(members, yourID)) {
						tags.add("同上" + Data.str(e.getAsJsonObject(), "name"));
					}
				}
				for (JsonElement e : data.array("circles")) {
					JsonArray members = e.getAsJsonObject().getAsJsonArray("members");
					if (Data.contains(members, myID) && Data.contains(members, yourID)) {
						tags.add("同在" + Data.str(e.getAsJsonObject(), "Circle_Name"));
					}
				}
			}
			return Data.json("code", "1", "msg", "ok", "data", Data.obj("list_relationship", tags));
		});

		// if=GetMyProfile: token, userid. code "1" + data{photo, realname, sex, age, nation,
		// dataitem[{di_id, di_name, di_type, dataline[{sl_id, sl_data[{df_id, df_name,
		// df_value}]}]}]}: item 1 基本信息 (type "1", one line of fields), item 2 教育经历 (type
		// "2", a line per entry). Only the user and the instructor of the user's class may read it.
		server.on("GetMyProfile", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			JsonObject owner = data.user(req.get("userid"));
			if (owner == null) {
				return Data.json("code", "0", "msg", "用户不存在");
			}
			if (owner != user && !data.manages(user, owner)) {
				return Data.json("code", "0", "msg", "无权查看该学生的档案");
			}
			String scId = Data.str(owner, "sc_id");
			String cls = data.classOf(owner);
			String[][] basic = { { "1", "姓名", Data.str(owner, "realname") }, { "2", "学号", Data.str(owner, "number") },
					{ "3", "性别", Data.str(owner, "sex") }, { "4", "出生日期", Data.str(owner, "birthday") },
					{ "5", "民族", Data.str(owner, "nation") }, { "6", "政治面貌", Data.str(owner, "politics") },
					{ "7", "联系电话", Data.str(owner, "phone") }, { "8", "电子邮箱", Data.str(owner, "email") },
					{ "9", "院系", Data.str(owner, "department") }, { "10", "班级", data.orgName(scId, cls) } };
			JsonArray fields = new JsonArray();
			for (String[] field : basic) {
				fields.add(Data.obj("df_id", field[0], "df_name", field[1], "df_value", field[2]));
			}
			JsonArray basicLines = new JsonArray();
			basicLines.add(Data.obj("sl_id", "1", "sl_data", fields));
			JsonArray educationLines = new JsonArray();
			JsonArray education = owner.getAsJsonArray("education");
			if (education != null) {
				for (int i = 0; i < education.size(); i++) {
					JsonObject entry = education.get(i).getAsJsonObject();
					JsonArray line = new JsonArray();
					line.add(Data.obj("df_id", "11", "df_name", "起止时间", "df_value", Data.str(entry, "time")));
					line.add(Data.obj("df_id", "12", "df_name", "学校", "df_value", Data.str(entry, "school")));
					line.add(Data.obj("df_id", "13", "df_name", "备注", "df_value", Data.str(entry, "note")));
					educationLines.add(Data.obj("sl_id", String.valueOf(i + 1), "sl_data", line));
				}
			}
			JsonArray items = new JsonArray();
			items.add(Data.obj("di_id", "1", "di_name", "基本信息", "di_type", "1", "dataline", basicLines));
			items.add(Data.obj("di_id", "2", "di_name", "教育经历", "di_type", "2", "dataline", educationLines));
			return Data.json("code", "1", "msg", "ok", "data", Data.obj("photo", Data.str(owner, "photo"),
					"realname", Data.str(owner, "realname"), "sex", Data.str(owner, "sex"),
					"age", String.valueOf(age(Data.str(owner, "birthday"))), "nation", Data.str(owner, "nation"),
					"dataitem", items));
		});
	}

	/** The user's pictures as GetUserInfo lists them (his photo alone when he has no list). */
	static JsonArray faces(JsonObject user) {
		JsonArray faces = user.has("faces") ? user.getAsJsonArray("faces") : new JsonArray();
		if (!user.has("faces") && Data.str(user, "photo").length() > 0) {
			faces.add(Data.obj("id", "1", "name", "", "url", Data.str(user, "photo")));
		}
		return faces;
	}

	/** Whole years since the birthday (yyyy-MM-dd), 0 when unknown. */
	static int age(String birthday) {
		try {
			return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The star sign of the birthday (yyyy-MM-dd), "" when unknown. */
	static String constellation(String birthday) {
		try {
			LocalDate date = LocalDate.parse(birthday);
			int month = date.getMonthValue();
			return CONSTELLATIONS[date.getDayOfMonth() < SIGN_START[month - 1] ? month - 1 : month];
		} catch (RuntimeException e) {
			return "";
		}
	}
}
