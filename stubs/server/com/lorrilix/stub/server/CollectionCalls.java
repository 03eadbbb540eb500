/*
 * Stand-in for the campus server (not the real server): the user's collections (if.service.example:
 * jobs, news, notices), each one an item type, sub-type and item id.
 */
package com.lorrilix.stub.server;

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
			data.array("collections").add(Data.obj("userID", Data.str(user, "userID"), "itemtype", req.get("itemtype"),
					"subtype", req.get("subtype"), "itemid", req.get("itemid"), "time", Data.now()));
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
