/*
 * Stand-in for the campus server (not the real server): the main screen's calls — the school
 * tab's latest item of each source (notices, news, declarations, jobs, activities, the online
 * class), one's affairs (the declarations one applied to or approves, the leave requests one
 * made or approves) and deleting a received notice.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MainCalls {

	private MainCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// if=GetUserLatestAware: userid, token, roleid, roletype. msg "ok" + data.list_aware
		// [{src, content, url}]: per source the newest item the user sees, employment (21) and the
		// online class (27) with their pages.
		server.on("GetUserLatestAware", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			String userID = Data.str(user, "userID");
			String scId = Data.str(user, "sc_id");
			JsonArray list = new JsonArray();
			JsonObject push = newest(data.array("pushes"), "time", p -> Data.contains(p.getAsJsonArray("to"), userID));
			aware(list, 3, push, "title", "");
			JsonObject news = newest(data.array("news_feed"), "id", n -> scId.equals(Data.str(data.find("news_types",
					"type_id", Data.str(data.find("news_subtypes", "sub_id", Data.str(n, "sub_id")), "type_id")), "sc_id")));
			aware(list, 25, news, "title", "");
			aware(list, 23, newest(data.array("applies"), "start_time", a -> scId.equals(Data.str(a, "sc_id"))), "title", "");
			// the employment reminder always comes with its page, empty while the school has no posts
			JsonObject job = newest(data.array("job_posts"), "publishtime", j -> scId.equals(Data.str(j, "sc_id")));
			list.add(Data.obj("src", 21, "content", Data.str(job, "title"), "url", "http://webapp.campus.example/job/index.html"));
			JsonObject amusement = data.root.getAsJsonObject("amusement");
			aware(list, 22, amusement == null ? null : newest(amusement.getAsJsonArray("activities"), "aabegintime",
					a -> scId.equals(Data.str(a, "sc_id"))), "aaname", "");
			JsonObject online = data.find("online_classes", "sc_id", scId);
			aware(list, 27, online, "title", Data.str(online, "url"));
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_aware", list));
		});

		// if=GetMyAffairList: userid, token, roleid, roletype, time ("0", or the last affairTime with
		// "_" for the space), topn, version. msg "ok" + data.AffairList[{affairId, title, type ("23"
		// declaration, "24" leave), type_name, affair_type, affairTime ("yyyy-MM-dd HH:mm:ss.SSS"),
		// sub_type}], newest first, older than time.
		server.on("GetMyAffairList", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			String userID = Data.str(user, "userID");
			java.util.List<JsonObject> affairs = new java.util.ArrayList<JsonObject>();
			for (JsonElement e : data.array("applies")) {
				JsonObject apply = e.getAsJsonObject();
				String last = "";
				for (JsonElement r : apply.getAsJsonArray("records")) {
					JsonObject record = r.getAsJsonObject();
					boolean mine = Data.str(record, "user_id").equals(userID);
					if ((mine || Data.contains(apply.getAsJsonArray("approvers"), userID)) && Data.str(record, "time").compareTo(last) > 0) {
						last = Data.str(record, "time");
					}
				}
				if (last.length() > 0) {
					affairs.add(affair(Data.str(apply, "applyId"), Data.str(apply, "title"), "23", "申报", last));
				}
			}
			JsonArray leaves = data.array("leaves");
			for (int i = 0; leaves != null && i < leaves.size(); i++) {
				JsonObject leave = leaves.get(i).getAsJsonObject();
				if (userID.equals(Data.str(leave, "userID")) || userID.equals(Data.str(leave, "instructor"))) {
					String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new java.util.Date(Long.parseLong(Data.str(leave, "time")) * 1000));
					String what = Data.str(leave, Data.str(leave, "ha_type").equals("1") ? "activity_name" : "ha_content");
					affairs.add(affair(Data.str(leave, "ha_id"), Data.name(data.user(Data.str(leave, "userID"))) + "的请假：" + what,
							"24", "请假", time));
				}
			}
			affairs.sort((a, b) -> Data.str(b, "affairTime").compareTo(Data.str(a, "affairTime")));
			String before = req.get("time").equals("0") ? "" : req.get("time").replace('_', ' ');
			int topn = req.get("topn").length() > 0 ? Integer.parseInt(req.get("topn")) : affairs.size();
			JsonArray list = new JsonArray();
			for (JsonObject affair : affairs) {
				if ((before.length() == 0 || Data.str(affair, "affairTime").compareTo(before) < 0) && list.size() < topn) {
					list.add(affair);
				}
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("AffairList", list));
		});

		// if=DeleteUserNotice: token, role_id, role_type, ni_id. The notice leaves the user's
		// received ones; code 1, or code 0 + msg.
		server.on("DeleteUserNotice", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject push = data.find("pushes", "id", req.get("ni_id"));
			JsonArray to = push == null ? null : push.getAsJsonArray("to");
			for (int i = 0; to != null && i < to.size(); i++) {
				if (to.get(i).getAsString().equals(Data.str(user, "userID"))) {
					to.remove(i);
					return Data.json("code", 1, "msg", "ok");
				}
			}
			return Data.json("code", 0, "msg", "通知不存在");
		});
	}

	private static JsonObject affair(String id, String title, String type, String typeName, String time) {
		return Data.obj("affairId", id, "title", title, "type", type, "type_name", typeName, "affair_type", typeName,
				"affairTime", time + ".000", "sub_type", "");
	}

	/** Adds {src, content, url} for the item, when there is one. */
	private static void aware(JsonArray list, int src, JsonObject item, String contentKey, String url) {
		if (item != null) {
			list.add(Data.obj("src", src, "content", Data.str(item, contentKey), "url", url));
		}
	}

	/** The item that passes with the greatest key (text order; numbers of equal width), or null. */
	private static JsonObject newest(JsonArray items, String key, java.util.function.Predicate<JsonObject> which) {
		JsonObject best = null;
		if (items != null) {
			for (JsonElement e : items) {
				JsonObject item = e.getAsJsonObject();
				if (which.test(item) && (best == null || Data.str(item, key).compareTo(Data.str(best, key)) > 0)) {
					best = item;
				}
			}
		}
		return best;
	}
}
