/*
 * Stand-in for the campus server (not the real server): the reward point calls — a user's total
 * and the list of points earned.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class RewardCalls {

	private RewardCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// if=GetAccountReward (in the query): userid, roleid, roletype, adminmark, token. code 1 +
		// data{accountReward (the sum of the user's points), RewardURL (the school's exchange
		// page, "" when it has none)}.
		server.on("GetAccountReward", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			int total = 0;
			for (JsonObject reward : rewardsOf(data, Data.str(user, "userID"))) {
				total += Data.integer(reward, "reward");
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("accountReward", total,
					"RewardURL", Data.str(data.school(Data.str(user, "sc_id")), "reward_url")));
		});

		// if=GetAccountRewardDetails: token, userid, roleid, roletype, adminmark, showQuantity,
		// lastRID (the last one shown, "0" first). msg "ok" + data.reward_list[{RewardID, type,
		// reward, time}], newest first, the ones after lastRID.
		server.on("GetAccountRewardDetails", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			List<JsonObject> rewards = rewardsOf(data, Data.str(user, "userID"));
			rewards.sort((a, b) -> Data.str(b, "time").compareTo(Data.str(a, "time")));
			int start = 0;
			for (int i = 0; i < rewards.size(); i++) {
				if (Data.str(rewards.get(i), "RewardID").equals(req.get("lastRID"))) {
					start = i + 1;
				}
			}
			int quantity = req.get("showQuantity").length() > 0 ? Integer.parseInt(req.get("showQuantity"))
					: rewards.size();
			JsonArray list = new JsonArray();
			for (int i = start; i < rewards.size() && list.size() < quantity; i++) {
				JsonObject reward = rewards.get(i);
				list.add(Data.obj("RewardID", Data.str(reward, "RewardID"), "type", Data.str(reward, "type"),
						"reward", Data.str(reward, "reward"), "time", Data.str(reward, "time")));
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("reward_list", list));
		});
	}

	private static List<JsonObject> rewardsOf(Data data, String userID) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.array("rewards")) {
			if (Data.str(e.getAsJsonObject(), "userid").equals(userID)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}
}
