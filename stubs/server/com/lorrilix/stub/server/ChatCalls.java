/*
 * Stand-in for the campus server (not the real server): the chat calls — circles (the circle list
 * and, on the friendship API, one circle's information, its changes, leaving and closing it), the
 * simple user info of a message's sender, and customer service. A login also sets the user's chat
 * account, and circle changes are pushed to the members (ChatRelay).
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

final class ChatCalls {

	/** The friendship API: one form field reqData = {"method":…,"data":{…}}. */
	static final String FRIEND_API = "/friendship/APIFriend.ashx";

	private ChatCalls() {
	}

	static void register(CampusServer server, final Data data) {
		final ChatRelay relay = server.relay;

		// A login (AccountCalls) also sets the user's chat account: user id, password = the token.
		final CampusServer.Call login = server.call("Login");
		server.on("Login", req -> {
			String reply = login.answer(req);
			JsonObject answer = JsonParser.parseString(reply).getAsJsonObject();
			if (Data.str(answer, "code").equals("1")) {
				JsonObject user = answer.getAsJsonObject("data");
				relay.account(Data.str(user, "userID"), Data.str(user, "token"));
			}
			return reply;
		});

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
			return Data.json("Code", 0, "Result", info(data, circle, userID));
		});

		// reqData method=updatecircleinfor: data{User_ID, token, Circle_ID, and any of Circle_Name,
		// NewOwner_ID, Bulletin, Subject, SubjectLogo}. A member may change a circle's bulletin,
		// subject and logo, except in a type 1 circle, where only its owner may; only the owner
		// renames it or hands it on. Code 0 + Result, the circle as getcircleinfor gives it; the
		// other members get the change pushed.
		server.on(FRIEND_API, "updatecircleinfor", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User_ID"), Data.str(in, "token"));
			JsonObject circle = data.find("circles", "Circle_ID", Data.str(in, "Circle_ID"));
			String refused = refusal(user, circle);
			if (refused != null) {
				return Data.json("Code", 1, "Result", refused);
			}
			String userID = Data.str(user, "userID");
			boolean owner = Data.str(circle, "Owner_ID").equals(userID);
			if (!owner && (in.has("Circle_Name") || in.has("NewOwner_ID") || Data.integer(circle, "Circle_Type") == 1)) {
				return Data.json("Code", 1, "Result", "只有圈主可以修改");
			}
			if (in.has("NewOwner_ID") && !Data.contains(circle.getAsJsonArray("members"), Data.str(in, "NewOwner_ID"))) {
				return Data.json("Code", 1, "Result", "新圈主不在圈子中");
			}
			String[][] fields = { { "Circle_Name", "Circle_Name" }, { "NewOwner_ID", "Owner_ID" },
					{ "Bulletin", "Bulletin" }, { "Subject", "Subject" }, { "SubjectLogo", "SubjectLogo" } };
			for (String[] field : fields) {
				if (in.has(field[0])) {
					circle.addProperty(field[1], Data.str(in, field[0]));
				}
			}
			circle.addProperty("LastUpdate_Time", Data.now());
			JsonObject result = info(data, circle, userID);
			relay.push(4, others(circle, userID), "圈子资料已修改", "圈子资料已修改", Data.obj("url",
					"quanquan://updatecircleinfor?Circle_ID=" + Data.str(circle, "Circle_ID"),
					"Circle_ID", Data.str(circle, "Circle_ID"), "Circle_Info", result));
			return Data.json("Code", 0, "Result", result);
		});

		// reqData method=removecirclemember: data{User_ID, token, Circle_ID, MemberIDList}. The
		// owner removes members (not himself). Code 0; the members, the removed ones too, get it
		// pushed.
		server.on(FRIEND_API, "removecirclemember", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User_ID"), Data.str(in, "token"));
			JsonObject circle = data.find("circles", "Circle_ID", Data.str(in, "Circle_ID"));
			String refused = refusal(user, circle);
			if (refused == null && !Data.str(circle, "Owner_ID").equals(Data.str(user, "userID"))) {
				refused = "只有圈主可以移除成员";
			}
			if (refused != null) {
				return Data.json("Code", 1, "Result", refused);
			}
			JsonArray removed = in.getAsJsonArray("MemberIDList");
			JsonArray to = others(circle, Data.str(user, "userID"));
			for (JsonElement e : removed) {
				if (!e.getAsString().equals(Data.str(user, "userID"))) {
					circle.getAsJsonArray("members").remove(e);
					muted(circle).remove(e);
				}
			}
			relay.push(4, to, "圈子成员已移除", "圈子成员已移除", Data.obj("url", "quanquan://removecirclemember?Circle_ID="
					+ Data.str(circle, "Circle_ID"), "Circle_ID", Data.str(circle, "Circle_ID"), "MemberIDList", removed));
			return Data.json("Code", 0, "Result", "ok");
		});

		// reqData method=exitcircle: data{User_ID, token, Circle_ID}. A member (not the owner)
		// leaves. Code 0; the other members get it pushed.
		server.on(FRIEND_API, "exitcircle", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User_ID"), Data.str(in, "token"));
			JsonObject circle = data.find("circles", "Circle_ID", Data.str(in, "Circle_ID"));
			String refused = refusal(user, circle);
			String userID = Data.str(user, "userID");
			if (refused == null && Data.str(circle, "Owner_ID").equals(userID)) {
				refused = "圈主不能退出圈子";
			}
			if (refused != null) {
				return Data.json("Code", 1, "Result", refused);
			}
			circle.getAsJsonArray("members").remove(new JsonPrimitive(userID));
			muted(circle).remove(new JsonPrimitive(userID));
			relay.push(4, others(circle, userID), "有成员退出圈子", "有成员退出圈子", Data.obj("url",
					"quanquan://exitcircle?UserId=" + userID, "Circle_ID", Data.str(circle, "Circle_ID")));
			return Data.json("Code", 0, "Result", "ok");
		});

		// reqData method=dissolvecircle: data{User_ID, token, Circle_ID, IsActive 0}. The owner
		// closes the circle. Code 0; the other members get it pushed.
		server.on(FRIEND_API, "dissolvecircle", req -> {
			JsonObject in = req.data();
			JsonObject user = data.session(Data.str(in, "User_ID"), Data.str(in, "token"));
			JsonObject circle = data.find("circles", "Circle_ID", Data.str(in, "Circle_ID"));
			String refused = refusal(user, circle);
			if (refused == null && !Data.str(circle, "Owner_ID").equals(Data.str(user, "userID"))) {
				refused = "只有圈主可以解散圈子";
			}
			if (refused != null) {
				return Data.json("Code", 1, "Result", refused);
			}
			data.array("circles").remove(circle);
			relay.push(4, others(circle, Data.str(user, "userID")), "圈子已解散", "圈子已解散", Data.obj("url",
					"quanquan://dissolvecircle?Circle_ID=" + Data.str(circle, "Circle_ID"), "Circle_ID", Data.str(circle, "Circle_ID")));
			return Data.json("Code", 0, "Result", "ok");
		});

		// if=SetCircleRemind: userid, token, circleid, isremind ("1" remind, "-1" muted). code "1".
		server.on("SetCircleRemind", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			JsonObject circle = data.find("circles", "Circle_ID", req.get("circleid"));
			String refused = refusal(user, circle);
			if (refused != null) {
				return Data.json("code", "0", "msg", refused);
			}
			JsonPrimitive userID = new JsonPrimitive(req.get("userid"));
			JsonArray muted = muted(circle);
			muted.remove(userID);
			if (req.get("isremind").equals("-1")) {
				muted.add(userID);
			}
			return Data.json("code", "1", "msg", "ok");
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

		// if=PublishStatus: token, opinion (the note), content (JSON array of image links); one of
		// the two at least. code 1 + data{id}: the status joins the user's statuses.
		server.on("PublishStatus", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonArray images = req.get("content").length() > 0
					? JsonParser.parseString(req.get("content")).getAsJsonArray() : new JsonArray();
			if (req.get("opinion").trim().length() == 0 && images.size() == 0) {
				return Data.json("code", 0, "msg", "动态内容不能为空");
			}
			if (!data.root.has("statuses")) {
				data.root.add("statuses", new JsonArray());
			}
			String id = String.valueOf(data.array("statuses").size() + 1);
			data.array("statuses").add(Data.obj("id", id, "userID", Data.str(user, "userID"),
					"opinion", req.get("opinion"), "images", images, "time", Data.now()));
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("id", id));
		});

		// The friend-circle page (statuslist.html?token=): the statuses of the user and of the
		// user's friends, newest first, each image a qqinapp://images.show?index= link into the
		// list of all their images, which the page holds in #hiddenimages; qqinapp://post.new writes
		// a new one.
		server.on("/friend/www/FriendCircle/statuslist.html", "", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				req.status = 401;
				return "<!DOCTYPE html><html><body>登录已过期，请重新登录</body></html>";
			}
			StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>朋友圈</title>"
					+ "<script>window.$=function(s){var e=document.querySelector(s);"
					+ "return {text:function(){return e.textContent;}};};</script></head><body>"
					+ "<a href=\"qqinapp://post.new\">发表动态</a>");
			JsonArray all = new JsonArray();
			JsonArray statuses = data.root.has("statuses") ? data.array("statuses") : new JsonArray();
			for (int i = statuses.size() - 1; i >= 0; i--) {
				JsonObject status = statuses.get(i).getAsJsonObject();
				String author = Data.str(status, "userID");
				if (!author.equals(Data.str(user, "userID")) && !Data.friends(user, author)) {
					continue;
				}
				page.append("<div class=\"status\"><p>").append(Data.html(Data.name(data.user(author)))).append(" ")
						.append(Data.html(Data.str(status, "time"))).append("</p><p>").append(Data.html(Data.str(status, "opinion")))
						.append("</p>");
				for (JsonElement image : status.getAsJsonArray("images")) {
					page.append("<a href=\"qqinapp://images.show?index=").append(all.size()).append("\"><img src=\"")
							.append(Data.html(image.getAsString())).append("\"></a>");
					all.add(image);
				}
				page.append("</div>");
			}
			return page.append("<div id=\"hiddenimages\" style=\"display:none\">").append(Data.html(all.toString()))
					.append("</div></body></html>").toString();
		});

		// method=GetUpHeadPicToken (APIToken.ashx): the upload token of a picture, as GetUpToken.
		server.on(UploadCalls.TOKEN_API, "GetUpHeadPicToken",
				req -> server.call(UploadCalls.TOKEN_API + " GetUpToken").answer(req));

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

	/** Why the user may not act on the circle (not logged in, no such circle, not a member), or null. */
	private static String refusal(JsonObject user, JsonObject circle) {
		if (user == null) {
			return "登录已过期，请重新登录";
		}
		if (circle == null || !Data.contains(circle.getAsJsonArray("members"), Data.str(user, "userID"))) {
			return "圈子不存在或您已不在该圈子中";
		}
		return null;
	}

	/** The members who muted the circle's notices (made empty when missing). */
	private static JsonArray muted(JsonObject circle) {
		if (!circle.has("muted")) {
			circle.add("muted", new JsonArray());
		}
		return circle.getAsJsonArray("muted");
	}

	/** The circle's members but this user. */
	private static JsonArray others(JsonObject circle, String userID) {
		JsonArray others = circle.getAsJsonArray("members").deepCopy();
		others.remove(new JsonPrimitive(userID));
		return others;
	}

	/** The circle as getcircleinfor gives it to this member, with its members. */
	private static JsonObject info(Data data, JsonObject circle, String userID) {
		JsonArray members = new JsonArray();
		for (JsonElement e : circle.getAsJsonArray("members")) {
			JsonObject member = data.user(e.getAsString());
			if (member != null) {
				members.add(Data.obj("User_ID", Data.str(member, "userID"), "User_NickName", nickname(member),
						"User_HeadUrl", Data.str(member, "photo")));
			}
		}
		return Data.obj("Circle_ID", Data.str(circle, "Circle_ID"),
				"Circle_Name", Data.str(circle, "Circle_Name"), "Circle_Type", Data.integer(circle, "Circle_Type"),
				"Owner_ID", Data.str(circle, "Owner_ID"), "Circle_Pic", Data.str(circle, "Circle_Pic"),
				"Bulletin", Data.str(circle, "Bulletin"), "Source", Data.str(circle, "Source"),
				"Remind", Data.contains(circle.getAsJsonArray("muted"), userID) ? "NOREMIND" : "REMIND",
				"Create_Time", Data.str(circle, "Create_Time"), "LastUpdate_Time", Data.str(circle, "LastUpdate_Time"),
				"Subject", Data.str(circle, "Subject"), "SubjectLogo", Data.str(circle, "SubjectLogo"),
				"Circle_Members", members);
	}

	/** The nickname shown in chat: the nickname, else the name. */
	static String nickname(JsonObject user) {
		return Data.str(user, "nickname").length() > 0 ? Data.str(user, "nickname") : Data.name(user);
	}
}
