/*
 * Stand-in for the campus server (not the real server): the main screen's calls — the school
 * tab's latest item of each source (notices, news, declarations, jobs, activities, the online
 * class).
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
		// [{src, content, url}]: per source the newest item the user sees, the online class (27)
		// with its page.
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
			aware(list, 21, newest(data.array("job_posts"), "publishtime", j -> scId.equals(Data.str(j, "sc_id"))), "title", "");
			JsonObject hall = data.array("activity_hall").size() == 0 ? null : data.array("activity_hall").get(0).getAsJsonObject();
			aware(list, 22, hall == null ? null : newest(hall.getAsJsonArray("activities"), "AA_Begin_Time", a -> true),
					"AA_Name", "");
			JsonObject online = data.find("online_classes", "sc_id", scId);
			aware(list, 27, online, "title", Data.str(online, "url"));
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_aware", list));
		});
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
