/*
 * Stand-in for the campus server (not the real server): the calls of sending a notice — the
 * notice kinds, the sender's communication groups, and whether the school's SMS credit covers the
 * recipients.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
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
			Set<String> recipients = new HashSet<String>();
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
			JsonObject school = data.school(scId);
			String activated = Data.str(school, "sms_activated").equals("1") ? "1" : "0";
			int enough = Data.integer(school, "sms_balance") >= recipients.size() ? 1 : 0;
			return Data.json("code", 1, "msg", activated, "data", enough);
		});
	}
}
