/*
 * Stand-in for the campus server (not the real server): the calls of sending a notice — the
 * notice kinds and the sender's communication groups.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
	}
}
