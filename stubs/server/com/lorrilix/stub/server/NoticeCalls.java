/*
 * Stand-in for the campus server (not the real server): the notice calls — the notice kinds and
 * the sender's communication groups, whether the school's SMS credit covers the recipients,
 * sending a notice, one notice's details (opening it marks it read), its readers and re-pushing
 * it; and the 2.x calls of News.ashx (action=…) over the same notices and groups.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class NoticeCalls {

	private NoticeCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// if=GetPushKinds: token, roleid, roletype. code 1 + data.list_kind[{kindid, kindname,
		// creatorid}]: the kinds of the user's school, the school's own (creator "0") and the user's.
		server.on("GetPushKinds", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("push_kinds")) {
				JsonObject kind = e.getAsJsonObject();
				String creator = Data.str(kind, "creatorid");
				if (Data.str(kind, "sc_id").equals(Data.str(user, "sc_id"))
						&& (creator.equals("0") || creator.equals(Data.str(user, "userID")))) {
					list.add(Data.obj("kindid", Data.str(kind, "kindid"), "kindname", Data.str(kind, "kindname"),
							"creatorid", creator));
				}
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_kind", list));
		});

		// if=GetPushGroups: token, roleid, roletype. code 1 + data.list_group[{id, name}]: the
		// communication groups the user made.
		server.on("GetPushGroups", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("push_groups")) {
				JsonObject group = e.getAsJsonObject();
				if (Data.str(group, "owner").equals(Data.str(user, "userID"))) {
					list.add(Data.obj("id", Data.str(group, "id"), "name", Data.str(group, "name")));
				}
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_group", list));
		});

		// if=SmsLimitEnough: token, roleid, roletype, userids, groupids, orgids (comma lists, any
		// may be empty). code 1 + msg, "1" when the school's SMS service is activated else "0", and
		// data 1 when the school's SMS credit (sms_balance) covers one message per recipient (the
		// users, the members of the groups and the students in the organizations), else 0.
		server.on("SmsLimitEnough", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			String scId = Data.str(user, "sc_id");
			Set<String> recipients = recipients(data, scId, req);
			JsonObject school = data.school(scId);
			String activated = Data.str(school, "sms_activated").equals("1") ? "1" : "0";
			int enough = Data.integer(school, "sms_balance") >= recipients.size() ? 1 : 0;
			return Data.json("code", 1, "msg", activated, "data", enough);
		});

		// if=SendPush: token, userids, groupids, orgids, type ("0" text, "1" with title), needreply,
		// needsms, kindid, title, content. Stores the notice for the recipients and pushes it to
		// them; with needsms "1" the school's SMS credit pays one message each. code 1, else msg.
		server.on("SendPush", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			String scId = Data.str(user, "sc_id");
			Set<String> to = recipients(data, scId, req);
			to.remove(Data.str(user, "userID"));
			if (to.isEmpty()) {
				return Data.json("code", 0, "msg", "请选择接收人");
			}
			if (req.get("content").trim().length() == 0) {
				return Data.json("code", 0, "msg", "通知内容不能为空");
			}
			JsonObject school = data.school(scId);
			if (req.get("needsms").equals("1")) {
				if (!Data.str(school, "sms_activated").equals("1") || Data.integer(school, "sms_balance") < to.size()) {
					return Data.json("code", 0, "msg", "短信余额不足");
				}
				school.addProperty("sms_balance", Data.integer(school, "sms_balance") - to.size());
			}
			JsonArray orgs = new JsonArray();
			for (String id : req.get("orgids").split(",")) {
				if (id.length() > 0) {
					orgs.add(id);
				}
			}
			JsonObject push = newPush(data, user, to, req.get("type").equals("1") ? req.get("title") : "",
					req.get("content"), req.get("type").equals("1") ? 1 : 0, req.get("needreply").equals("1") ? "1" : "0");
			push.addProperty("kindid", req.get("kindid"));
			push.addProperty("sms", req.get("needsms").equals("1") ? "1" : "0");
			push.add("orgs", orgs);
			pushTo(server, data, push, push.getAsJsonArray("to"));
			return Data.json("code", 1, "msg", "发送成功");
		});

		// if=GetPushFullInfo: token, pushid. code 1 + data: the notice as GetPushList gives it, with
		// iscollection and list_org[{id, name}]. A recipient opening it has read it.
		server.on("GetPushFullInfo", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			String userID = Data.str(user, "userID");
			JsonObject push = data.find("pushes", "id", req.get("pushid"));
			boolean sent = push != null && Data.str(push, "from").equals(userID);
			if (push == null || !sent && !Data.contains(push.getAsJsonArray("to"), userID)) {
				return Data.json("code", 0, "msg", "通知不存在");
			}
			if (!sent && !Data.contains(push.getAsJsonArray("confirmed"), userID)) {
				push.getAsJsonArray("confirmed").add(userID);
			}
			JsonObject info = PushCalls.row(data, push, userID, sent);
			boolean collected = false;
			for (JsonElement e : data.array("collections")) {
				JsonObject c = e.getAsJsonObject();
				collected |= Data.str(c, "userID").equals(userID) && Data.str(c, "itemtype").equals("3")
						&& Data.str(c, "itemid").equals(Data.str(push, "id"));
			}
			info.addProperty("iscollection", collected ? 1 : 0);
			JsonArray orgs = new JsonArray();
			if (push.has("orgs")) {
				for (JsonElement e : push.getAsJsonArray("orgs")) {
					String scId = Data.str(data.user(Data.str(push, "from")), "sc_id");
					orgs.add(Data.obj("id", e.getAsString(), "name", data.orgName(scId, e.getAsString())));
				}
			}
			info.add("list_org", orgs);
			return Data.json("code", 1, "msg", "ok", "data", info);
		});

		// if=ChangePushStatus: token, roleid, roletype, userid, id. A recipient's phone reports the
		// notice delivered: code 1 + data.result 1, else result 0.
		server.on("ChangePushStatus", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			JsonObject push = data.find("pushes", "id", req.get("id"));
			if (user == null || push == null || !Data.contains(push.getAsJsonArray("to"), req.get("userid"))) {
				return Data.json("code", 0, "msg", "通知不存在", "data", Data.obj("result", 0));
			}
			push.addProperty("push_status", "1");
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("result", 1));
		});

		// if=GetPushRead / GetPushUnRead: token, pushid, topn, lastuserid ("0" first). The sender
		// only. code 1 + data.list_user[{userid, realname, face, status}], status 1 when the
		// user has a registered device (the push was delivered), else 0.
		for (final String name : new String[] { "GetPushRead", "GetPushUnRead" }) {
			server.on(name, req -> {
				JsonObject push = ownPush(data, req);
				if (push == null) {
					return Data.json("code", 0, "msg", "只能查看自己发送的通知");
				}
				boolean read = name.equals("GetPushRead");
				List<String> users = new ArrayList<String>();
				for (JsonElement e : push.getAsJsonArray("to")) {
					if (Data.contains(push.getAsJsonArray("confirmed"), e.getAsString()) == read) {
						users.add(e.getAsString());
					}
				}
				JsonArray list = new JsonArray();
				for (String id : page(users, req.get("lastuserid"), req.get("topn"))) {
					JsonObject other = data.user(id);
					list.add(Data.obj("userid", id, "realname", Data.name(other), "face", Data.str(other, "photo"),
							"status", data.find("devices", "userid", id) != null ? 1 : 0));
				}
				return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_user", list));
			});
		}

		// if=ReSendPush: token, pushid. The sender pushes the notice again to those who haven't
		// read it. code 1, else msg.
		server.on("ReSendPush", req -> {
			JsonObject push = ownPush(data, req);
			if (push == null) {
				return Data.json("code", 0, "msg", "只能重推自己发送的通知");
			}
			JsonArray unread = new JsonArray();
			for (JsonElement e : push.getAsJsonArray("to")) {
				if (!Data.contains(push.getAsJsonArray("confirmed"), e.getAsString())) {
					unread.add(e);
				}
			}
			if (unread.size() == 0) {
				return Data.json("code", 0, "msg", "所有人都已阅读该通知");
			}
			push.addProperty("repushes", Data.integer(push, "repushes") + 1);
			pushTo(server, data, push, unread);
			return Data.json("code", 1, "msg", "ok");
		});

		// if=AddPushKinds: kindname. if=ChangePushKinds: kindid, kindname. if=RemovePushKinds:
		// kindid. A user changes only the kinds they made. code 1, else msg.
		server.on("AddPushKinds", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			if (req.get("kindname").trim().length() == 0) {
				return Data.json("code", 0, "msg", "分类名称不可为空");
			}
			long max = 0;
			for (JsonElement e : data.array("push_kinds")) {
				max = Math.max(max, Long.parseLong(Data.str(e.getAsJsonObject(), "kindid")));
			}
			data.array("push_kinds").add(Data.obj("kindid", String.valueOf(max + 1), "kindname", req.get("kindname"),
					"creatorid", Data.str(user, "userID"), "sc_id", Data.str(user, "sc_id")));
			return Data.json("code", 1, "msg", "ok");
		});
		server.on("ChangePushKinds", req -> {
			JsonObject kind = ownKind(data, req);
			if (kind == null || req.get("kindname").trim().length() == 0) {
				return Data.json("code", 0, "msg", kind == null ? "只能修改自己创建的分类" : "分类名称不可为空");
			}
			kind.addProperty("kindname", req.get("kindname"));
			return Data.json("code", 1, "msg", "ok");
		});
		server.on("RemovePushKinds", req -> {
			JsonObject kind = ownKind(data, req);
			if (kind == null) {
				return Data.json("code", 0, "msg", "只能删除自己创建的分类");
			}
			data.array("push_kinds").remove(kind);
			return Data.json("code", 1, "msg", "ok");
		});

		// ---- 2.x: News.ashx, action=…, userid + token, ErrCode "200" or ErrMsg ----

		// action=GetUserGroup: GroupList[{Id, Name, Cnt}], the user's communication groups.
		server.on("/admin/api/News.ashx", "GetUserGroup", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("ErrCode", "401", "ErrMsg", "登录已过期，请重新登录");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("push_groups")) {
				JsonObject group = e.getAsJsonObject();
				if (Data.str(group, "owner").equals(req.get("userid"))) {
					list.add(Data.obj("Id", Data.str(group, "id"), "Name", Data.str(group, "name"), "Cnt",
							group.getAsJsonArray("members").size()));
				}
			}
			return Data.json("ErrCode", "200", "ErrMsg", "ok", "GroupList", list);
		});

		// action=PushNotice: gl (group ids), c (the text, URL-encoded), sms, r (needs a reply).
		// Sends the notice to the groups' members.
		server.on("/admin/api/News.ashx", "PushNotice", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("ErrCode", "401", "ErrMsg", "登录已过期，请重新登录");
			}
			Set<String> to = new LinkedHashSet<String>();
			for (String id : req.get("gl").split(",")) {
				JsonObject group = data.find("push_groups", "id", id);
				if (group != null && Data.str(group, "owner").equals(req.get("userid"))) {
					for (JsonElement member : group.getAsJsonArray("members")) {
						to.add(member.getAsString());
					}
				}
			}
			String content = URLDecoder.decode(req.get("c"), StandardCharsets.UTF_8);
			if (to.isEmpty() || content.trim().length() == 0) {
				return Data.json("ErrCode", "400", "ErrMsg", to.isEmpty() ? "请选择接收组" : "通知内容不能为空");
			}
			JsonObject push = newPush(data, user, to, "", content, 0, req.get("r").equals("1") ? "1" : "0");
			push.addProperty("sms", req.get("sms").equals("1") ? "1" : "0");
			pushTo(server, data, push, push.getAsJsonArray("to"));
			return Data.json("ErrCode", "200", "ErrMsg", "ok");
		});

		// action=GetNoticeList: newsid (the last one shown, "0" first), topn. NoticeList[{Id,
		// Content, Date, PushStatus, IsReply, ReadCnt, UnReadCnt, ReplyCnt, UnReplyCnt}], the
		// notices the user sent, newest first. PushStatus "0" when no recipient had a device.
		server.on("/admin/api/News.ashx", "GetNoticeList", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("ErrCode", "401", "ErrMsg", "登录已过期，请重新登录");
			}
			long last = req.get("newsid").matches("[1-9][0-9]*") ? Long.parseLong(req.get("newsid")) : Long.MAX_VALUE;
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : data.array("pushes")) {
				JsonObject push = e.getAsJsonObject();
				if (Data.str(push, "from").equals(req.get("userid")) && Long.parseLong(Data.str(push, "id")) < last) {
					mine.add(push);
				}
			}
			mine.sort((a, b) -> Long.compare(Long.parseLong(Data.str(b, "id")), Long.parseLong(Data.str(a, "id"))));
			JsonArray list = new JsonArray();
			for (JsonObject push : mine.subList(0, Math.min(mine.size(), Integer.parseInt(req.get("topn"))))) {
				list.add(notice(push));
			}
			return Data.json("ErrCode", "200", "ErrMsg", "ok", "NoticeList", list);
		});

		// action=RePushNotice: newsid. Pushes a notice again; ErrMsg when still no recipient has a
		// device.
		server.on("/admin/api/News.ashx", "RePushNotice", req -> {
			JsonObject push = sentPush(data, req);
			if (push == null) {
				return Data.json("ErrCode", "404", "ErrMsg", "通知不存在");
			}
			push.addProperty("push_status", delivered(data, push.getAsJsonArray("to")) ? "1" : "0");
			push.addProperty("repushes", Data.integer(push, "repushes") + 1);
			pushTo(server, data, push, push.getAsJsonArray("to"));
			return Data.str(push, "push_status").equals("1") ? Data.json("ErrCode", "200", "ErrMsg", "ok")
					: Data.json("ErrCode", "500", "ErrMsg", "接收人均未登录");
		});

		// action=GetNoticeInfo: newsid, id ("0"), topn. Notice{…as GetNoticeList}, Cnt and the first
		// page of UserList: those who replied (a notice that needs a reply) or who read it.
		server.on("/admin/api/News.ashx", "GetNoticeInfo", req -> {
			JsonObject push = sentPush(data, req);
			if (push == null) {
				return Data.json("ErrCode", "404", "ErrMsg", "通知不存在");
			}
			JsonArray users = users(data, push, Data.str(push, "needreply").equals("1") ? 11 : 21, req);
			return Data.json("ErrCode", "200", "ErrMsg", "ok", "Notice", notice(push), "Cnt",
					push.getAsJsonArray("to").size(), "UserList", users);
		});

		// action=GetNoticeUserList: newsid, id (the last user shown), topn, type (11 replied, 12 read
		// but not replied, 13 unread of a notice that needs a reply; 21 read, 22 unread).
		// UserList[{Id, UserId, UserName, Phone, ReadStatus, ReplyStatus, ReplyTime, ReplyContent}].
		server.on("/admin/api/News.ashx", "GetNoticeUserList", req -> {
			JsonObject push = sentPush(data, req);
			if (push == null) {
				return Data.json("ErrCode", "404", "ErrMsg", "通知不存在");
			}
			return Data.json("ErrCode", "200", "ErrMsg", "ok", "UserList",
					users(data, push, Integer.parseInt(req.get("type")), req));
		});

		// action=RePushNoticeEx: newsid, type ("0" all, "1" unread, "2" not replied). ErrMsg tells
		// how many were pushed again.
		server.on("/admin/api/News.ashx", "RePushNoticeEx", req -> {
			JsonObject push = sentPush(data, req);
			if (push == null) {
				return Data.json("ErrCode", "404", "ErrMsg", "通知不存在");
			}
			JsonArray again = new JsonArray();
			for (JsonElement e : push.getAsJsonArray("to")) {
				boolean read = Data.contains(push.getAsJsonArray("confirmed"), e.getAsString());
				boolean replied = replyOf(push, e.getAsString()) != null;
				if (req.get("type").equals("0") || req.get("type").equals("1") && !read
						|| req.get("type").equals("2") && !replied) {
					again.add(e);
				}
			}
			if (again.size() == 0) {
				return Data.json("ErrCode", "400", "ErrMsg", "没有需要重推的用户");
			}
			push.addProperty("repushes", Data.integer(push, "repushes") + 1);
			pushTo(server, data, push, again);
			return Data.json("ErrCode", "200", "ErrMsg", "已向" + again.size() + "人重新推送");
		});

		// if=VerifyAdmin: token, password. code "1" when the password is the staff user's own.
		server.on("VerifyAdmin", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			if (Data.rolesOfType(user, "0").size() == 0) {
				return Data.json("code", "0", "msg", "您没有管理员权限");
			}
			return Data.md5(req.get("password")).equals(Data.str(user, "password")) ? Data.json("code", "1", "msg", "ok")
					: Data.json("code", "0", "msg", "密码错误");
		});
	}

	/**
	 * The users that userids, groupids and orgids (comma lists, any may be empty) name: the users,
	 * the members of the groups and the school's students in the organizations.
	 */
	private static Set<String> recipients(Data data, String scId, CampusServer.Request req) {
		Set<String> recipients = new LinkedHashSet<String>();
		for (String id : req.get("userids").split(",")) {
			if (id.length() > 0) {
				recipients.add(id);
			}
		}
		for (String id : req.get("groupids").split(",")) {
			JsonObject group = id.length() == 0 ? null : data.find("push_groups", "id", id);
			if (group != null) {
				for (JsonElement member : group.getAsJsonArray("members")) {
					recipients.add(member.getAsString());
				}
			}
		}
		JsonArray orgs = new JsonArray();
		for (String id : req.get("orgids").split(",")) {
			if (id.length() > 0) {
				orgs.add(id);
			}
		}
		if (orgs.size() > 0) {
			for (JsonElement e : data.array("users")) {
				JsonObject other = e.getAsJsonObject();
				if (Data.str(other, "sc_id").equals(scId) && data.orgWithin(scId, data.classOf(other), orgs)) {
					recipients.add(Data.str(other, "userID"));
				}
			}
		}
		return recipients;
	}

	/** Stores a new notice from the user to these users, sent now, and answers it. */
	private static JsonObject newPush(Data data, JsonObject user, Set<String> to, String title, String content,
			int subtype, String needReply) {
		long max = 0;
		for (JsonElement e : data.array("pushes")) {
			max = Math.max(max, Long.parseLong(Data.str(e.getAsJsonObject(), "id")));
		}
		JsonArray toArray = new JsonArray();
		for (String id : to) {
			toArray.add(id);
		}
		String id = String.valueOf(max + 1);
		JsonObject push = Data.obj("id", id, "from", Data.str(user, "userID"), "to", toArray, "title", title,
				"content", content, "time", Data.now(), "subtype", subtype,
				"url", "", "confirmed", new JsonArray(),
				"needreply", needReply, "push_status", delivered(data, toArray) ? "1" : "0");
		data.array("pushes").add(push);
		return push;
	}

	/**
	 * Pushes the notice (src 3) to these users: its title ("通知" when it has none) and text, with
	 * its id, page and sender, and r 1 when it asks for a reply.
	 */
	private static void pushTo(CampusServer server, Data data, JsonObject push, JsonArray to) {
		JsonObject row = PushCalls.row(data, push, "", false);
		server.relay.push(3, to, Data.str(push, "title").length() > 0 ? Data.str(push, "title") : "通知",
				Data.str(push, "content"), Data.obj("url", Data.str(row, "url"), "id", Data.str(push, "id"),
						"from", Data.str(row, "from"), "r", Data.str(push, "needreply").equals("1") ? 1 : 0));
	}

	/** Whether one of the users has a registered device. */
	private static boolean delivered(Data data, JsonArray users) {
		for (JsonElement e : users) {
			if (data.find("devices", "userid", e.getAsString()) != null) {
				return true;
			}
		}
		return false;
	}

	/** The notice pushid of the token's user sent, or null. */
	private static JsonObject ownPush(Data data, CampusServer.Request req) {
		JsonObject user = data.userByToken(req.get("token"));
		JsonObject push = data.find("pushes", "id", req.get("pushid"));
		return user != null && push != null && Data.str(push, "from").equals(Data.str(user, "userID")) ? push : null;
	}

	/** The notice newsid the 2.x session's user sent, or null. */
	private static JsonObject sentPush(Data data, CampusServer.Request req) {
		JsonObject push = data.find("pushes", "id", req.get("newsid"));
		return data.session(req.get("userid"), req.get("token")) != null && push != null
				&& Data.str(push, "from").equals(req.get("userid")) ? push : null;
	}

	/** The kind kindid the token's user made, or null. */
	private static JsonObject ownKind(Data data, CampusServer.Request req) {
		JsonObject user = data.userByToken(req.get("token"));
		JsonObject kind = data.find("push_kinds", "kindid", req.get("kindid"));
		return user != null && kind != null && Data.str(kind, "creatorid").equals(Data.str(user, "userID")) ? kind : null;
	}

	/** The ids after lastId ("0" or "" for the first page), at most topn of them. */
	private static List<String> page(List<String> ids, String lastId, String topn) {
		int start = ids.indexOf(lastId) + 1;
		int n = topn.matches("[0-9]+") ? Integer.parseInt(topn) : ids.size();
		return ids.subList(start, Math.min(ids.size(), start + n));
	}

	/** The reply of this user to the notice (PushReport), or null. */
	private static JsonObject replyOf(JsonObject push, String userID) {
		if (push.has("replies")) {
			for (JsonElement e : push.getAsJsonArray("replies")) {
				if (Data.str(e.getAsJsonObject(), "userid").equals(userID)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** A 2.x notice row with its counts. */
	private static JsonObject notice(JsonObject push) {
		int all = push.getAsJsonArray("to").size();
		int read = push.getAsJsonArray("confirmed").size();
		int replied = push.has("replies") ? push.getAsJsonArray("replies").size() : 0;
		return Data.obj("Id", Data.str(push, "id"), "Content", Data.str(push, "content"), "Date",
				Data.str(push, "time"), "PushStatus", push.has("push_status") ? Data.str(push, "push_status") : "1",
				"IsReply", Data.str(push, "needreply").equals("1") ? "1" : "0", "ReadCnt", read, "UnReadCnt", all - read,
				"ReplyCnt", replied, "UnReplyCnt", all - replied);
	}

	/** One page (after "id", "topn" long) of a 2.x notice's recipients of one list type. */
	private static JsonArray users(Data data, JsonObject push, int type, CampusServer.Request req) {
		List<String> ids = new ArrayList<String>();
		for (JsonElement e : push.getAsJsonArray("to")) {
			String id = e.getAsString();
			boolean read = Data.contains(push.getAsJsonArray("confirmed"), id);
			boolean replied = replyOf(push, id) != null;
			if (type == 11 && replied || type == 12 && read && !replied || (type == 13 || type == 22) && !read
					|| type == 21 && read) {
				ids.add(id);
			}
		}
		JsonArray list = new JsonArray();
		for (String id : page(ids, req.get("id"), req.get("topn"))) {
			JsonObject other = data.user(id);
			JsonObject reply = replyOf(push, id);
			list.add(Data.obj("Id", id, "UserId", id, "UserName", Data.name(other), "Phone", Data.str(other, "phone"),
					"ReadStatus", Data.contains(push.getAsJsonArray("confirmed"), id) ? "1" : "0", "ReplyStatus",
					reply != null ? "1" : "0", "ReplyTime", Data.str(reply, "time"), "ReplyContent",
					Data.str(reply, "content")));
		}
		return list;
	}
}
