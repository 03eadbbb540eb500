/*
 * Stand-in for the campus server (not the real server): the contacts calls — the friend list (on
 * the friendship API), user search, several users' info, colleagues and instructors, asking to be
 * friends and deleting a friend.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

		// reqData method=AddFriend: data{User1_ID, User2_ID, Notes, Source, Group_ID, token}. The
		// request waits for the other user's answer (friend_requests {from, to, notes, time}).
		// Code "0", else Code "1" + Result.
		server.on(ChatCalls.FRIEND_API, "AddFriend", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User1_ID"), Data.str(in, "token"));
			if (user == null) {
				return Data.json("Code", "1", "Result", "登录已过期，请重新登录");
			}
			JsonObject other = data.user(Data.str(in, "User2_ID"));
			if (other == null || other == user) {
				return Data.json("Code", "1", "Result", "用户不存在");
			}
			if (Data.friends(user, Data.str(other, "userID"))) {
				return Data.json("Code", "1", "Result", "你们已经是好友了");
			}
			if (!data.root.has("friend_requests")) {
				data.root.add("friend_requests", new JsonArray());
			}
			data.array("friend_requests").add(Data.obj("from", Data.str(user, "userID"), "to",
					Data.str(other, "userID"), "notes", Data.str(in, "Notes"), "time", Data.now()));
			return Data.json("Code", "0", "Result", "");
		});

		// reqData method=DeleteFriend: data{User1_ID, User2_ID, token}. The two are no longer each
		// other's friends. Code "0", else Code "1" + Result.
		server.on(ChatCalls.FRIEND_API, "DeleteFriend", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User1_ID"), Data.str(in, "token"));
			if (user == null) {
				return Data.json("Code", "1", "Result", "登录已过期，请重新登录");
			}
			JsonObject other = data.user(Data.str(in, "User2_ID"));
			if (other == null || !Data.friends(user, Data.str(other, "userID"))) {
				return Data.json("Code", "1", "Result", "对方不是您的好友");
			}
			unfriend(user, Data.str(other, "userID"));
			unfriend(other, Data.str(user, "userID"));
			return Data.json("Code", "0", "Result", "");
		});
	}

	/** Takes the other user off the user's friends. */
	private static void unfriend(JsonObject user, String otherID) {
		JsonArray friends = user.getAsJsonArray("friends");
		for (int i = friends == null ? -1 : friends.size() - 1; i >= 0; i--) {
			if (Data.str(friends.get(i).getAsJsonObject(), "userID").equals(otherID)) {
				friends.remove(i);
			}
		}
	}

	/** {userid, username, facepath} of a user. */
	static JsonObject simpleUser(JsonObject user) {
		return Data.obj("userid", Data.str(user, "userID"), "username", Data.name(user),
				"facepath", Data.str(user, "photo"));
	}
}
