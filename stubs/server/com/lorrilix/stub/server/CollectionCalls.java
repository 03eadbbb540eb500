/*
 * Stand-in for the campus server (not the real server): the user's collections (if.service.example:
 * jobs, news, notices), each one an item type, sub-type and item id, and the list of them with
 * each item's title and page.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CollectionCalls {

	private CollectionCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// if=GetIfCollected: roleid, roletype, token, itemtype, subtype, itemid. msg "ok" +
		// data{result "1" collected / "0" not}.
		server.on("GetIfCollected", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			return Data.json("code", 1, "msg", "ok", "data",
					Data.obj("result", collection(data, user, req) == null ? "0" : "1"));
		});

		// if=AddCollection: the same fields. msg "ok", or the reason it isn't added.
		server.on("AddCollection", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			if (collection(data, user, req) != null) {
				return Data.json("code", 0, "msg", "已经收藏过了");
			}
			int ciid = 0;
			for (JsonElement e : data.array("collections")) {
				ciid = Math.max(ciid, Data.integer(e.getAsJsonObject(), "ciid"));
			}
			data.array("collections").add(Data.obj("userID", Data.str(user, "userID"), "itemtype", req.get("itemtype"),
					"subtype", req.get("subtype"), "itemid", req.get("itemid"), "time", Data.now(), "ciid", ciid + 1));
			return Data.json("code", 1, "msg", "ok");
		});

		// if=CancelCollection: the same fields. msg "ok", or the reason it isn't removed.
		server.on("CancelCollection", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject found = collection(data, user, req);
			if (found == null) {
				return Data.json("code", 0, "msg", "没有收藏过");
			}
			data.array("collections").remove(found);
			return Data.json("code", 1, "msg", "ok");
		});

		// if=GetMyCollectionList: roleid, roletype, token, topn, lastitemciid, lastitemtype. msg "ok" +
		// data.list_collection [{title, sub_title, time, type, sub_type, url, pic, id, ciid}], newest
		// first, after the collection lastitemciid; items that are gone are left out.
		server.on("GetMyCollectionList", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			java.util.List<JsonObject> mine = new java.util.ArrayList<JsonObject>();
			for (JsonElement e : data.array("collections")) {
				if (Data.str(e.getAsJsonObject(), "userID").equals(Data.str(user, "userID"))) {
					mine.add(0, e.getAsJsonObject());
				}
			}
			int topn = req.get("topn").length() > 0 ? Integer.parseInt(req.get("topn")) : mine.size();
			boolean after = req.get("lastitemciid").length() == 0;
			JsonArray list = new JsonArray();
			for (JsonObject c : mine) {
				JsonObject item = item(data, c);
				if (after && item != null && list.size() < topn) {
					list.add(item);
				}
				after = after || Data.str(c, "ciid").equals(req.get("lastitemciid"));
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_collection", list));
		});
	}

	/** The collected item as the list shows it, or null when it is gone. */
	private static JsonObject item(Data data, JsonObject c) {
		String id = Data.str(c, "itemid");
		JsonObject found;
		String title, subTitle, url;
		switch (Data.str(c, "itemtype")) {
		case "21":
			found = data.find("job_posts", "id", id);
			title = Data.str(found, "title");
			subTitle = Data.str(found, "publisher");
			url = Data.str(found, "joburl");
			break;
		case "25":
			found = data.find("news_feed", "id", id);
			title = Data.str(found, "title");
			subTitle = Data.str(data.find("news_subtypes", "sub_id", Data.str(found, "sub_id")), "sub_name");
			url = "http://api.campusnews.example/news/detail.html?id=" + id;
			break;
		case "3":
			found = data.find("pushes", "id", id);
			title = Data.str(found, "title");
			subTitle = Data.name(data.user(Data.str(found, "from")));
			url = Data.str(found, "url").length() > 0 ? Data.str(found, "url")
					: "http://if.campusapp.example/push/" + id + ".html";
			break;
		default:
			return null;
		}
		return found == null ? null : Data.obj("title", title, "sub_title", subTitle, "time", Data.str(c, "time"),
				"type", Data.integer(c, "itemtype"), "sub_type", Data.str(c, "subtype"), "url", url, "pic", "",
				"id", id, "ciid", Data.str(c, "ciid"));
	}

	/** The user's collection of the request's item, or null. */
	private static JsonObject collection(Data data, JsonObject user, CampusServer.Request req) {
		for (JsonElement e : data.array("collections")) {
			JsonObject c = e.getAsJsonObject();
			if (Data.str(c, "userID").equals(Data.str(user, "userID")) && Data.str(c, "itemtype").equals(req.get("itemtype"))
					&& Data.str(c, "subtype").equals(req.get("subtype")) && Data.str(c, "itemid").equals(req.get("itemid"))) {
				return c;
			}
		}
		return null;
	}
}
