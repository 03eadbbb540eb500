/*
 * Stand-in for the campus server (not the real server): the contacts calls — the friend list,
 * friend requests and answers, notes and deleting (on the friendship API), user search, one or
 * several users' info, colleagues and instructors, recommendations, the phone's address book,
 * creating circles and adding members, people by kind and people nearby.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ContactsCalls {

	private ContactsCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// reqData method=GetFriendList: data{User_ID, token}. Code "0" + Result[{User_ID,
		// User_Name, User_HeadUrl, Notes}], the caller's friends with the caller's notes.
		server.on(ChatCalls.FRIEND_API, "GetFriendList", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User_ID"), Data.str(in, "token"));
			if (user == null) {
				return Data.json("Code", "1", "Result", "登录已过期，请重新登录");
			}
			JsonArray list = new JsonArray();
			JsonArray friends = user.getAsJsonArray("friends");
			if (friends != null) {
				for (JsonElement e : friends) {
					JsonObject friend = data.user(Data.str(e.getAsJsonObject(), "userID"));
					if (friend != null) {
						list.add(Data.obj("User_ID", Data.str(friend, "userID"), "User_Name", Data.name(friend),
								"User_HeadUrl", Data.str(friend, "photo"), "Notes", Data.str(e.getAsJsonObject(), "notes")));
					}
				}
			}
			return Data.json("Code", "0", "Result", list);
		});

		// Action=SearchUser (Contact.ashx): keyword, userID, token. result "ok" + list[{UserID,
		// UserName, isfriend "1"/"0", HeadPicUrl}]: the other users whose account, number, phone,
		// name or nickname holds the keyword.
		server.on("/Contact.ashx", "SearchUser", req -> {
			JsonObject user = data.session(req.get("userID"), req.get("token"));
			if (user == null) {
				return Data.json("result", "error", "msg", "登录已过期，请重新登录");
			}
			String keyword = req.get("keyword").trim();
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("users")) {
				JsonObject other = e.getAsJsonObject();
				if (other == user || keyword.length() == 0) {
					continue;
				}
				for (String key : new String[] { "account", "number", "phone", "realname", "nickname" }) {
					if (Data.str(other, key).contains(keyword)) {
						list.add(Data.obj("UserID", Data.str(other, "userID"), "UserName", Data.name(other),
								"isfriend", Data.friends(user, Data.str(other, "userID")) ? "1" : "0",
								"HeadPicUrl", Data.str(other, "photo")));
						break;
					}
				}
			}
			return Data.json("result", "ok", "list", list);
		});

		// Action=GetFriendInfo (University.ashx): token, UserIDList (comma list). result "ok" +
		// UserInfoList[{UserID, UserName, HeadPicUrl, isfriend 1/0}] of the users found.
		server.on("/University.ashx", "GetFriendInfo", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("result", "error", "msg", "登录已过期，请重新登录");
			}
			JsonArray list = new JsonArray();
			for (String id : req.get("UserIDList").split(",")) {
				JsonObject other = data.user(id.trim());
				if (other != null) {
					list.add(Data.obj("UserID", Data.str(other, "userID"), "UserName", Data.name(other),
							"HeadPicUrl", Data.str(other, "photo"), "isfriend", Data.friends(user, id.trim()) ? 1 : 0));
				}
			}
			return Data.json("result", "ok", "UserInfoList", list);
		});

		// if=GetColleagues: token. msg "ok" + data.list_user[{userid, username, facepath}]: the
		// other staff (a role of type "0") of a staff member's school.
		server.on("GetColleagues", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonArray list = new JsonArray();
			if (Data.rolesOfType(user, "0").size() > 0) {
				for (JsonElement e : data.array("users")) {
					JsonObject other = e.getAsJsonObject();
					if (other != user && Data.str(other, "sc_id").equals(Data.str(user, "sc_id"))
							&& Data.rolesOfType(other, "0").size() > 0) {
						list.add(simpleUser(other));
					}
				}
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_user", list));
		});

		// if=GetInstructors: token. msg "ok" + data.list_user[{userid, username, facepath}]: the
		// staff of the school who look after the student's class.
		server.on("GetInstructors", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("users")) {
				JsonObject other = e.getAsJsonObject();
				if (other != user && data.manages(other, user)) {
					list.add(simpleUser(other));
				}
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_user", list));
		});

		// reqData method=AddFriend: data{User1_ID (the caller), User2_ID, Notes, Source, Group_ID,
		// token}. Code "0" once the request to User2 is pending (pushed to User2); else Code "1" +
		// Result (the reason).
		server.on(ChatCalls.FRIEND_API, "AddFriend", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User1_ID"), Data.str(in, "token"));
			if (user == null) {
				return Data.json("Code", "1", "Result", "登录已过期，请重新登录");
			}
			String to = Data.str(in, "User2_ID");
			if (data.user(to) == null || to.equals(Data.str(user, "userID"))) {
				return Data.json("Code", "1", "Result", "用户不存在");
			}
			if (Data.friends(user, to)) {
				return Data.json("Code", "1", "Result", "你们已经是好友了");
			}
			if (request(data, Data.str(user, "userID"), to) == null) {
				data.array("friend_requests").add(Data.obj("from", Data.str(user, "userID"), "to", to,
						"notes", Data.str(in, "Notes"), "time", Data.now()));
			}
			server.relay.push(7, to, "好友请求", Data.name(user) + "请求加你为好友", friendPush("addfriend", user));
			return Data.json("Code", "0", "Result", "");
		});

		// reqData method=AnswerFriend: data{User1_ID (who asked), User2_ID (the caller), Notes,
		// Group_ID, IsOK, token}. Code "0": the request is answered, and with IsOK "1" both are
		// friends (the caller's note for the other is Notes; the asker gets it pushed). Code "1" +
		// Result when nothing is pending.
		server.on(ChatCalls.FRIEND_API, "AnswerFriend", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User2_ID"), Data.str(in, "token"));
			if (user == null) {
				return Data.json("Code", "1", "Result", "登录已过期，请重新登录");
			}
			JsonObject asked = request(data, Data.str(in, "User1_ID"), Data.str(user, "userID"));
			JsonObject other = data.user(Data.str(in, "User1_ID"));
			if (asked == null || other == null) {
				return Data.json("Code", "1", "Result", "没有该好友申请");
			}
			data.array("friend_requests").remove(asked);
			if (Data.str(in, "IsOK").equals("1")) {
				befriend(user, Data.str(other, "userID"), Data.str(in, "Notes"));
				befriend(other, Data.str(user, "userID"), Data.str(asked, "notes"));
				server.relay.push(7, Data.str(other, "userID"), "好友请求", Data.name(user) + "同意了你的好友请求",
						friendPush("answerfriend", user));
			}
			return Data.json("Code", "0", "Result", "");
		});

		// reqData method=DeleteFriend: data{User1_ID (the caller), User2_ID, token}. Code "0":
		// neither is the other's friend any more (pushed to the other).
		server.on(ChatCalls.FRIEND_API, "DeleteFriend", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User1_ID"), Data.str(in, "token"));
			JsonObject other = data.user(Data.str(in, "User2_ID"));
			if (user == null || other == null || !Data.friends(user, Data.str(other, "userID"))) {
				return Data.json("Code", "1", "Result", user == null ? "登录已过期，请重新登录" : "对方不是您的好友");
			}
			user.getAsJsonArray("friends").remove(friendEntry(user, Data.str(other, "userID")));
			if (Data.friends(other, Data.str(user, "userID"))) {
				other.getAsJsonArray("friends").remove(friendEntry(other, Data.str(user, "userID")));
			}
			server.relay.push(7, Data.str(other, "userID"), "好友", Data.name(user) + "已将你从好友中删除",
					friendPush("deletefriend", user));
			return Data.json("Code", "0", "Result", "");
		});

		// reqData method=UpdateRemark: data{User1_ID (the caller), User2_ID, Notes, token}. Code
		// "0": the caller's note for that friend is Notes.
		server.on(ChatCalls.FRIEND_API, "UpdateRemark", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User1_ID"), Data.str(in, "token"));
			JsonObject entry = user == null ? null : friendEntry(user, Data.str(in, "User2_ID"));
			if (entry == null) {
				return Data.json("Code", "1", "Result", user == null ? "登录已过期，请重新登录" : "对方不是您的好友");
			}
			entry.addProperty("notes", Data.str(in, "Notes"));
			return Data.json("Code", "0", "Result", "");
		});

		// Action=GetUserInfo (University.ashx): token, userID, GetUser. result "ok" + the user's
		// details under their labels (登录名, 昵称, 姓名, 性别, 生日, 民族, 手机, 邮箱, 政治面貌,
		// 所在部门).
		server.on("/University.ashx", "GetUserInfo", req -> {
			JsonObject other = data.user(req.get("GetUser"));
			if (data.session(req.get("userID"), req.get("token")) == null || other == null) {
				return Data.json("result", "error", "msg", other == null ? "用户不存在" : "登录已过期，请重新登录");
			}
			return Data.json("result", "ok", "登录名", Data.str(other, "account"), "昵称", Data.str(other, "nickname"),
					"姓名", Data.str(other, "realname"), "性别", Data.str(other, "sex"), "生日", Data.str(other, "birthday"),
					"民族", Data.str(other, "nation"), "手机", Data.str(other, "phone"), "邮箱", Data.str(other, "email"),
					"政治面貌", Data.str(other, "politics"), "所在部门", Data.str(other, "department"));
		});

		// if=GetRecommendFriends: token, limit, offset (a user id: those after it), type ("" all,
		// "1" classmates, "2" schoolmates). code 1 + data.list_user[{userid, username, facepath,
		// type, samefriends}]: the users of the caller's school who are not yet friends, by id.
		server.on("GetRecommendFriends", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			long after = req.get("offset").length() == 0 ? 0 : Long.parseLong(req.get("offset"));
			int limit = Integer.parseInt(req.get("limit"));
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("users")) {
				JsonObject other = e.getAsJsonObject();
				String id = Data.str(other, "userID");
				if (other == user || Data.friends(user, id) || Long.parseLong(id) <= after || list.size() >= limit
						|| Data.str(other, "sc_id").length() == 0 || !Data.str(other, "sc_id").equals(Data.str(user, "sc_id"))) {
					continue;
				}
				boolean classmate = data.classOf(user).length() > 0 && data.classOf(user).equals(data.classOf(other));
				if (req.get("type").length() > 0 && !req.get("type").equals(classmate ? "1" : "2")) {
					continue;
				}
				JsonObject row = simpleUser(other);
				row.addProperty("type", classmate ? "同班同学" : "校友");
				row.addProperty("samefriends", sameFriends(data, user, other));
				list.add(row);
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_user", list));
		});

		// reqData method=UploadAddressBook: data{User_ID, token, PhoneList[{Name, Phone_ID,
		// Phone_NO}]}. Code "0": the entries are kept in the caller's address book (an entry of the
		// same Phone_ID is replaced).
		server.on(ChatCalls.FRIEND_API, "UploadAddressBook", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User_ID"), Data.str(in, "token"));
			if (user == null || !in.has("PhoneList")) {
				return Data.json("Code", "1", "Result", user == null ? "登录已过期，请重新登录" : "没有通讯录");
			}
			if (!user.has("address_book")) {
				user.add("address_book", new JsonArray());
			}
			JsonArray book = user.getAsJsonArray("address_book");
			for (JsonElement e : in.getAsJsonArray("PhoneList")) {
				JsonObject entry = e.getAsJsonObject();
				for (JsonElement old : book.deepCopy()) {
					if (Data.str(old.getAsJsonObject(), "Phone_ID").equals(Data.str(entry, "Phone_ID"))) {
						book.remove(old);
					}
				}
				book.add(entry);
			}
			return Data.json("Code", "0", "Result", "");
		});

		// reqData method=ExtractAddressBook: data{User_ID, token}. Code "0" + Result[{User_ID,
		// Phone_ID, User_Name, HeadPicUrl, IsFriend}]: each entry of the caller's address book, with
		// the user of that phone number (its digits), or User_ID "" and the name in the book.
		server.on(ChatCalls.FRIEND_API, "ExtractAddressBook", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User_ID"), Data.str(in, "token"));
			if (user == null) {
				return Data.json("Code", "1", "Result", "登录已过期，请重新登录");
			}
			JsonArray list = new JsonArray();
			JsonArray book = user.getAsJsonArray("address_book");
			for (JsonElement e : book == null ? new JsonArray() : book) {
				JsonObject entry = e.getAsJsonObject();
				JsonObject other = data.userByPhone(Data.str(entry, "Phone_NO").replaceAll("[^0-9]", ""));
				String id = other == null ? "" : Data.str(other, "userID");
				list.add(Data.obj("User_ID", id, "Phone_ID", Data.str(entry, "Phone_ID"),
						"User_Name", other == null ? Data.str(entry, "Name") : Data.name(other),
						"HeadPicUrl", Data.str(other, "photo"), "IsFriend", Data.friends(user, id) ? "1" : "0"));
			}
			return Data.json("Code", "0", "Result", list);
		});

		// reqData method=createcircle: data{User_ID, token, Circle_Name, MemberIDList[]}. Code 0 +
		// Result{Circle_ID, Owner_ID, Circle_Name, Circle_Type, Circle_Pic, Circle_Members[{User_ID,
		// User_NickName, User_HeadUrl}]}: a new circle of the caller and the members.
		server.on(ChatCalls.FRIEND_API, "createcircle", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User_ID"), Data.str(in, "token"));
			if (user == null) {
				return Data.json("Code", 1, "Result", "登录已过期，请重新登录");
			}
			long max = 0;
			for (JsonElement e : data.array("circles")) {
				max = Math.max(max, Long.parseLong(Data.str(e.getAsJsonObject(), "Circle_ID")));
			}
			JsonArray members = new JsonArray();
			members.add(Data.str(user, "userID"));
			JsonObject circle = Data.obj("Circle_ID", String.valueOf(max + 1), "Circle_Name", Data.str(in, "Circle_Name"),
					"Circle_Type", 1, "Owner_ID", Data.str(user, "userID"), "Circle_Pic", "", "Bulletin", "", "Source", "",
					"Create_Time", Data.now(), "LastUpdate_Time", Data.now(), "Subject", "", "SubjectLogo", "",
					"members", members, "muted", new JsonArray());
			JsonArray added = addMembers(data, circle, in.getAsJsonArray("MemberIDList"));
			added.add(memberOf(user));
			data.array("circles").add(circle);
			return Data.json("Code", 0, "Result", Data.obj("Circle_ID", Data.str(circle, "Circle_ID"),
					"Owner_ID", Data.str(user, "userID"), "Circle_Name", Data.str(circle, "Circle_Name"), "Circle_Type", 1,
					"Circle_Pic", "", "Circle_Members", added));
		});

		// reqData method=addcirclemember: data{User_ID, token, Circle_ID, MemberIDList[]}. Code 0 +
		// Result{Circle_ID, Circle_Members[{User_ID, User_NickName, User_HeadUrl}]} of the users added
		// (a member of the circle may add).
		server.on(ChatCalls.FRIEND_API, "addcirclemember", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User_ID"), Data.str(in, "token"));
			JsonObject circle = data.find("circles", "Circle_ID", Data.str(in, "Circle_ID"));
			if (user == null || circle == null || !Data.contains(circle.getAsJsonArray("members"), Data.str(user, "userID"))) {
				return Data.json("Code", 1, "Result", user == null ? "登录已过期，请重新登录" : "圈子不存在或您已不在该圈子中");
			}
			JsonArray added = addMembers(data, circle, in.getAsJsonArray("MemberIDList"));
			return Data.json("Code", 0, "Result", Data.obj("Circle_ID", Data.str(circle, "Circle_ID"), "Circle_Members", added));
		});

		// if=GetSeekingTypes: token. code 1 + data.list_type[{typecode, typename}] of the data's
		// "seeking_types".
		server.on("GetSeekingTypes", req -> {
			if (data.userByToken(req.get("token")) == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonArray types = new JsonArray();
			for (JsonElement e : data.array("seeking_types")) {
				types.add(Data.obj("typecode", Data.str(e.getAsJsonObject(), "typecode"),
						"typename", Data.str(e.getAsJsonObject(), "typename")));
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_type", types));
		});

		// if=GetSeekingPeople: token, typecode. code 1 + data.list_user[{userid, username,
		// facepath}]: the other users of the caller's school who share the caller's value of the
		// type's "field" (e.g. the department).
		server.on("GetSeekingPeople", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			JsonObject type = data.find("seeking_types", "typecode", req.get("typecode"));
			if (user == null || type == null) {
				return Data.json("code", 0, "msg", user == null ? "登录已过期，请重新登录" : "没有这一类");
			}
			String field = Data.str(type, "field");
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("users")) {
				JsonObject other = e.getAsJsonObject();
				if (other != user && Data.str(user, field).length() > 0 && Data.str(other, field).equals(Data.str(user, field))
						&& Data.str(other, "sc_id").equals(Data.str(user, "sc_id"))) {
					list.add(simpleUser(other));
				}
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_user", list));
		});

		// if=GetNeighbor: token, lng, lat. Keeps the caller's location (in "locations", by user id:
		// {lng, lat, time in epoch seconds}), then code 1 + data.list_user[{userid, username, facepath, distance ("350米", "1.2公里"), lasttime
		// (seconds since that user's location)}]: the others within 5 km, nearest first.
		server.on("GetNeighbor", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			double lng = Double.parseDouble(req.get("lng"));
			double lat = Double.parseDouble(req.get("lat"));
			if (!data.root.has("locations")) {
				data.root.add("locations", new JsonObject());
			}
			JsonObject locations = data.root.getAsJsonObject("locations");
			locations.add(Data.str(user, "userID"), Data.obj("lng", lng, "lat", lat, "time", System.currentTimeMillis() / 1000));
			List<JsonObject> near = new ArrayList<JsonObject>();
			for (JsonElement e : data.array("users")) {
				JsonObject other = e.getAsJsonObject();
				JsonObject at = locations.getAsJsonObject(Data.str(other, "userID"));
				if (other == user || at == null) {
					continue;
				}
				long metres = Math.round(metres(lat, lng, at.get("lat").getAsDouble(), at.get("lng").getAsDouble()));
				if (metres <= 5000) {
					JsonObject row = simpleUser(other);
					row.addProperty("metres", metres);
					row.addProperty("distance", metres < 1000 ? metres + "米" : String.format("%.1f公里", metres / 1000.0));
					row.addProperty("lasttime", System.currentTimeMillis() / 1000 - at.get("time").getAsLong());
					near.add(row);
				}
			}
			near.sort((a, b) -> Long.compare(a.get("metres").getAsLong(), b.get("metres").getAsLong()));
			JsonArray list = new JsonArray();
			for (JsonObject row : near) {
				row.remove("metres");
				list.add(row);
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_user", list));
		});
	}

	/** The pending friend request from one user to another, or null. */
	static JsonObject request(Data data, String from, String to) {
		if (!data.root.has("friend_requests")) {
			data.root.add("friend_requests", new JsonArray());
		}
		for (JsonElement e : data.array("friend_requests")) {
			JsonObject r = e.getAsJsonObject();
			if (Data.str(r, "from").equals(from) && Data.str(r, "to").equals(to)) {
				return r;
			}
		}
		return null;
	}

	/** What a friend push (src 7) carries: quanquan://<action>?UserId=<the user>, the user's name and photo. */
	static JsonObject friendPush(String action, JsonObject user) {
		return Data.obj("url", "quanquan://" + action + "?UserId=" + Data.str(user, "userID"),
				"UserName", Data.name(user), "HeadPicUrl", Data.str(user, "photo"));
	}

	/** The user's entry for this friend, or null. */
	static JsonObject friendEntry(JsonObject user, String otherID) {
		JsonArray friends = user.getAsJsonArray("friends");
		for (JsonElement e : friends == null ? new JsonArray() : friends) {
			if (Data.str(e.getAsJsonObject(), "userID").equals(otherID)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Makes the other user one of the user's friends, with the user's note for them. */
	static void befriend(JsonObject user, String otherID, String notes) {
		if (!user.has("friends")) {
			user.add("friends", new JsonArray());
		}
		if (friendEntry(user, otherID) == null) {
			user.getAsJsonArray("friends").add(Data.obj("userID", otherID, "notes", notes));
		}
	}

	/** How many friends the two users share. */
	static int sameFriends(Data data, JsonObject user, JsonObject other) {
		int count = 0;
		JsonArray friends = user.getAsJsonArray("friends");
		for (JsonElement e : friends == null ? new JsonArray() : friends) {
			if (Data.friends(other, Data.str(e.getAsJsonObject(), "userID"))) {
				count++;
			}
		}
		return count;
	}

	/** Adds the known users not yet in the circle; answers them as circle members. */
	static JsonArray addMembers(Data data, JsonObject circle, JsonArray ids) {
		JsonArray added = new JsonArray();
		for (JsonElement e : ids == null ? new JsonArray() : ids) {
			JsonObject member = data.user(e.getAsString());
			if (member != null && !Data.contains(circle.getAsJsonArray("members"), e.getAsString())) {
				circle.getAsJsonArray("members").add(e.getAsString());
				added.add(memberOf(member));
			}
		}
		return added;
	}

	/** {User_ID, User_NickName, User_HeadUrl} of a user. */
	static JsonObject memberOf(JsonObject user) {
		return Data.obj("User_ID", Data.str(user, "userID"), "User_NickName", ChatCalls.nickname(user),
				"User_HeadUrl", Data.str(user, "photo"));
	}

	/** The distance in metres between two points (latitude, longitude in degrees). */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** {userid, username, facepath} of a user. */
	static JsonObject simpleUser(JsonObject user) {
		return Data.obj("userid", Data.str(user, "userID"), "username", Data.name(user),
				"facepath", Data.str(user, "photo"));
	}
}
