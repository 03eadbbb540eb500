/*
 * Stand-in for the campus server (not the real server): the chat calls — circles (the circle list
 * and, on the friendship API, one circle's information), the simple user info of a message's
 * sender, and customer service.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ChatCalls {

	/** The friendship API: one form field reqData = {"method":…,"data":{…}}. */
	static final String FRIEND_API = "/friendship/APIFriend.ashx";

	private ChatCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// reqData method=getcircleinfor: data{User_ID, token, Circle_ID}. Code 0 + Result, the
		// circle with its members (Remind "REMIND" unless the caller muted it); else Code 1 + Result
		// (the reason). The caller must be a member.
		server.on(FRIEND_API, "getcircleinfor", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User_ID"), Data.str(in, "token"));
			if (user == null) {
				return Data.json("Code", 1, "Result", "登录已过期，请重新登录");
			}
			JsonObject circle = data.find("circles", "Circle_ID", Data.str(in, "Circle_ID"));
			String userID = Data.str(user, "userID");
			if (circle == null || !Data.contains(circle.getAsJsonArray("members"), userID)) {
				return Data.json("Code", 1, "Result", "圈子不存在或您已不在该圈子中");
			}
			JsonArray members = new JsonArray();
			for (JsonElement e : circle.getAsJsonArray("members")) {
				JsonObject member = data.user(e.getAsString());
				if (member != null) {
					members.add(Data.obj("User_ID", Data.str(member, "userID"), "User_NickName", nickname(member),
							"User_HeadUrl", Data.str(member, "photo")));
				}
			}
			JsonObject result = Data.obj("Circle_ID", Data.str(circle, "Circle_ID"),
					"Circle_Name", Data.str(circle, "Circle_Name"), "Circle_Type", Data.integer(circle, "Circle_Type"),
					"Owner_ID", Data.str(circle, "Owner_ID"), "Circle_Pic", Data.str(circle, "Circle_Pic"),
					"Bulletin", Data.str(circle, "Bulletin"), "Source", Data.str(circle, "Source"),
					"Remind", Data.contains(circle.getAsJsonArray("muted"), userID) ? "NOREMIND" : "REMIND",
					"Create_Time", Data.str(circle, "Create_Time"), "LastUpdate_Time", Data.str(circle, "LastUpdate_Time"),
					"Subject", Data.str(circle, "Subject"), "SubjectLogo", Data.str(circle, "SubjectLogo"),
					"Circle_Members", members);
			return Data.json("Code", 0, "Result", result);
		});

		// if=GetCircleList: token. code 1 + data{circlecount, list_type[{typeid, typename,
		// list_circle[{circleid, circlename, circlepic, membercount}]}]}: the caller's circles by
		// type (types without one left out).
		server.on("GetCircleList", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			String userID = Data.str(user, "userID");
			int count = 0;
			JsonArray types = new JsonArray();
			for (JsonElement t : data.array("circle_types")) {
				JsonObject type = t.getAsJsonObject();
				JsonArray circles = new JsonArray();
				for (JsonElement c : data.array("circles")) {
					JsonObject circle = c.getAsJsonObject();
					if (Data.str(circle, "Circle_Type").equals(Data.str(type, "typeid"))
							&& Data.contains(circle.getAsJsonArray("members"), userID)) {
						circles.add(Data.obj("circleid", Data.str(circle, "Circle_ID"),
								"circlename", Data.str(circle, "Circle_Name"), "circlepic", Data.str(circle, "Circle_Pic"),
								"membercount", circle.getAsJsonArray("members").size()));
					}
				}
				if (circles.size() > 0) {
					types.add(Data.obj("typeid", Data.integer(type, "typeid"), "typename", Data.str(type, "typename"),
							"list_circle", circles));
					count += circles.size();
				}
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("circlecount", count, "list_type", types));
		});

		// if=GetSimpleUserInfo: token, uid. code 1 + data{facepath, nickname} of that user.
		server.on("GetSimpleUserInfo", req -> {
			if (data.userByToken(req.get("token")) == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject other = data.user(req.get("uid"));
			if (other == null) {
				return Data.json("code", 0, "msg", "用户不存在");
			}
			return Data.json("code", 1, "msg", "ok", "data",
					Data.obj("facepath", Data.str(other, "photo"), "nickname", nickname(other)));
		});

		// if=IsCustomerServiceAgent: token, userid. msg "ok" + data{result}: "1" when the caller
		// is a customer service agent, else "0".
		server.on("IsCustomerServiceAgent", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			return Data.json("msg", "ok", "data",
					Data.obj("result", Data.integer(user, "customer_service") == 1 ? "1" : "0"));
		});

		// if=GetOneCustomerServiceId: userid, token, preferid, type. code "1" +
		// data{customerserviceid, facepic, username}: the preferred agent when preferid is one,
		// else the first agent.
		server.on("GetOneCustomerServiceId", req -> {
			if (data.session(req.get("userid"), req.get("token")) == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			JsonObject agent = null;
			for (JsonElement e : data.array("users")) {
				JsonObject user = e.getAsJsonObject();
				if (Data.integer(user, "customer_service") == 1
						&& (agent == null || Data.str(user, "userID").equals(req.get("preferid")))) {
					agent = user;
				}
			}
			if (agent == null) {
				return Data.json("code", "0", "msg", "暂无在线客服");
			}
			return Data.json("code", "1", "msg", "ok", "data", Data.obj("customerserviceid", Data.str(agent, "userID"),
					"facepic", Data.str(agent, "photo"), "username", Data.name(agent)));
		});
	}

	/** The nickname shown in chat: the nickname, else the name. */
	static String nickname(JsonObject user) {
		return Data.str(user, "nickname").length() > 0 ? Data.str(user, "nickname") : Data.name(user);
	}
}
