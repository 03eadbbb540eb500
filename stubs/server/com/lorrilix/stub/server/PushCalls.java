/*
 * Stand-in for the campus server (not the real server): the push calls — device registration,
 * push reports (read / reply), the notice list and a notice's page.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PushCalls {

	private PushCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// if=PushRegister: userid, dvc_id, os, useragent. Records the device; ErrCode "200".
		server.on("PushRegister", req -> {
			if (data.user(req.get("userid")) == null) {
				return Data.json("ErrCode", "404", "ErrMsg", "用户不存在");
			}
			JsonArray devices = data.array("devices");
			JsonObject device = data.find("devices", "dvc_id", req.get("dvc_id"));
			if (device != null) {
				devices.remove(device);
			}
			devices.add(Data.obj("userid", req.get("userid"), "dvc_id", req.get("dvc_id"), "os", req.get("os"),
					"useragent", req.get("useragent")));
			return Data.json("ErrCode", "200", "ErrMsg", "ok");
		});

		// if=PushUnRegister: userid, dvc_id. Drops the device; ErrCode "200".
		server.on("PushUnRegister", req -> {
			JsonObject device = data.find("devices", "dvc_id", req.get("dvc_id"));
			if (device == null || !Data.str(device, "userid").equals(req.get("userid"))) {
				return Data.json("ErrCode", "404", "ErrMsg", "设备未注册");
			}
			data.array("devices").remove(device);
			return Data.json("ErrCode", "200", "ErrMsg", "ok");
		});

		// if=PushReport: userid, msgid, status ("1" = read), content (a reply). ErrCode "200".
		server.on("PushReport", req -> {
			JsonObject push = data.find("pushes", "id", req.get("msgid"));
			String userID = req.get("userid");
			if (push == null || !Data.contains(push.getAsJsonArray("to"), userID)) {
				return Data.json("ErrCode", "404", "ErrMsg", "消息不存在");
			}
			if (req.get("status").equals("1") && !Data.contains(push.getAsJsonArray("confirmed"), userID)) {
				push.getAsJsonArray("confirmed").add(userID);
			}
			if (req.get("content").length() > 0) {
				if (!push.has("replies")) {
					push.add("replies", new JsonArray());
				}
				push.getAsJsonArray("replies").add(Data.obj("userid", userID, "content", req.get("content"),
						"time", Data.now()));
			}
			return Data.json("ErrCode", "200", "ErrMsg", "ok");
		});

		// if=GetPushList: token, roleid, roletype, listtype (a kind id; "0" or "-2" any, "-1" the
		// notices without a title), keyword, topn, lastpushid, outorin ("1" received, "2" sent),
		// time. code 1 + data.list_push, newest first, after the cursor.
		server.on("GetPushList", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			String userID = Data.str(user, "userID");
			boolean sent = req.get("outorin").equals("2");
			String keyword = req.get("keyword");
			List<JsonObject> pushes = new ArrayList<JsonObject>();
			for (JsonElement e : data.array("pushes")) {
				JsonObject push = e.getAsJsonObject();
				boolean mine = sent ? userID.equals(Data.str(push, "from"))
						: Data.contains(push.getAsJsonArray("to"), userID);
				String kind = req.get("listtype");
				boolean ofKind = kind.equals("-1") ? Data.integer(push, "subtype") == 0
						: kind.length() == 0 || kind.equals("0") || kind.equals("-2") || kind.equals(Data.str(push, "kindid"));
				if (mine && ofKind
						&& (Data.str(push, "title").contains(keyword) || Data.str(push, "content").contains(keyword))) {
					pushes.add(push);
				}
			}
			pushes.sort((a, b) -> {
				int byTime = Data.str(b, "time").compareTo(Data.str(a, "time"));
				return byTime != 0 ? byTime : Long.compare(Long.parseLong(Data.str(b, "id")), Long.parseLong(Data.str(a, "id")));
			});
			int start = 0;
			if (req.get("lastpushid").length() > 0) {
				for (int i = 0; i < pushes.size(); i++) {
					if (Data.str(pushes.get(i), "id").equals(req.get("lastpushid"))) {
						start = i + 1;
					}
				}
			} else if (req.get("time").length() > 0) {
				String time = req.get("time").replace('_', ' ');
				while (start < pushes.size() && Data.str(pushes.get(start), "time").compareTo(time) >= 0) {
					start++;
				}
			}
			int topn = req.get("topn").length() > 0 ? Integer.parseInt(req.get("topn")) : pushes.size();
			JsonArray list = new JsonArray();
			for (int i = start; i < pushes.size() && list.size() < topn; i++) {
				list.add(row(data, pushes.get(i), userID, sent));
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_push", list));
		});

		// The notice's page (/push/<id>.html, the url a notice without its own is given): its title
		// ("通知" when it has none), sender, time and content as sent (HTML); an unknown one is a 404.
		server.onPage("/push/", req -> {
			JsonObject push = data.find("pushes", "id", req.path.replaceAll("^/push/|\\.html$", ""));
			if (push == null) {
				req.status = 404;
				return CampusServer.page("消息不存在", "");
			}
			JsonObject row = row(data, push, "", false);
			return CampusServer.page(Data.str(row, "title").length() > 0 ? Data.str(row, "title") : "通知",
					"<p>" + Data.html(Data.str(row, "from")) + " " + Data.html(Data.str(row, "time")) + "</p>"
							+ Data.str(row, "content"));
		});
	}

	/**
	 * One notice as the notice lists give it, seen by this user (sent: as its sender); its page is
	 * the stored url, else the server's page of the notice.
	 */
	static JsonObject row(Data data, JsonObject push, String userID, boolean sent) {
		JsonArray confirmed = push.getAsJsonArray("confirmed");
		JsonObject from = data.user(Data.str(push, "from"));
		JsonObject kind = data.find("push_kinds", "kindid", Data.str(push, "kindid"));
		String url = Data.str(push, "url").length() > 0 ? Data.str(push, "url")
				: "http://if.campusapp.example/push/" + Data.str(push, "id") + ".html";
		return Data.obj("id", Data.str(push, "id"), "title", Data.str(push, "title"),
				"content", Data.str(push, "content"), "time", Data.str(push, "time"),
				"subtype", Data.integer(push, "subtype"), "outorin", sent ? 2 : 1,
				"from", from == null ? "" : Data.str(from, "realname"),
				"readnum", confirmed.size(), "all", push.getAsJsonArray("to").size(),
				"confirmornot", Data.contains(confirmed, userID) ? 1 : 0, "url", url,
				"kindid", Data.str(push, "kindid"), "kindtext",
				kind != null ? Data.str(kind, "kindname") : Data.integer(push, "subtype") == 0 ? "文字通知" : "");
	}
}
