/*
 * Stand-in for the campus server (not the real server): the votes of a school (Vote.ashx) —
 * listing the ongoing and the ended ones, publishing, reading one, voting once per device,
 * opening or closing and deleting one's own. Each vote's results page (its "res") is an HTML file
 * the server keeps up to date and serves; a choice with an introduction gets a page too.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

final class VoteCalls {

	/** Where the results and choice pages are served, as the app is given them. */
	private static final String PAGES = "http://api.circle-app.example/";
	private static final String EXPIRED = "登录已过期，请重新登录";

	private VoteCalls() {
	}

	static void register(CampusServer server, final Data data) {
		if (!data.root.has("votes")) {
			data.root.add("votes", new JsonArray());
		}
		for (JsonElement e : data.array("votes")) {
			writePages(data, e.getAsJsonObject());
		}

		// Action=GetVoteListByPage: page, pagesize, state ("1" ongoing, "0" ended), userID, token.
		// result "ok" + votelist[{viname, viid, nickname, vitime (the end), img, state}]: the votes
		// of the caller's school in that state, newest first.
		server.on("GetVoteListByPage", req -> {
			JsonObject user = data.session(req.get("userID"), req.get("token"));
			if (user == null) {
				return Data.json("result", EXPIRED);
			}
			int page = Math.max(1, Integer.parseInt(req.get("page")));
			int size = Integer.parseInt(req.get("pagesize"));
			List<JsonObject> matched = new ArrayList<JsonObject>();
			for (JsonElement e : data.array("votes")) {
				JsonObject vote = e.getAsJsonObject();
				if (Data.str(vote, "sc_id").equals(Data.str(user, "sc_id")) && state(vote).equals(req.get("state"))) {
					matched.add(0, vote);
				}
			}
			JsonArray list = new JsonArray();
			for (int i = (page - 1) * size; i < Math.min(matched.size(), page * size); i++) {
				JsonObject vote = matched.get(i);
				JsonObject publisher = data.user(Data.str(vote, "userID"));
				list.add(Data.obj("viname", Data.str(vote, "viname"), "viid", Data.str(vote, "viid"), "nickname",
						Data.name(publisher), "vitime", Data.str(vote, "end"), "img", Data.str(publisher, "photo"),
						"state", state(vote)));
			}
			return Data.json("result", "ok", "votelist", list);
		});

		// Action=AddVote: reqData {viname, des, max, min, uoid, state, start, end, vititle[{vtname}]},
		// userID, token. result "ok" + viid, or the reason. A new vote is open until its end.
		server.on("AddVote", req -> {
			JsonObject user = data.session(req.get("userID"), req.get("token"));
			if (user == null) {
				return Data.json("result", EXPIRED);
			}
			JsonObject vote = JsonParser.parseString(req.get("reqData")).getAsJsonObject();
			JsonArray choices = new JsonArray();
			for (JsonElement e : vote.getAsJsonArray("vititle")) {
				String name = Data.str(e.getAsJsonObject(), "vtname").trim();
				for (JsonElement c : choices) {
					if (Data.str(c.getAsJsonObject(), "vtname").equals(name)) {
						return Data.json("result", "投票选项不能重复");
					}
				}
				choices.add(Data.obj("vtid", nextId(data, choices), "vtname", name, "count", 0));
			}
			int max = Data.integer(vote, "max");
			int min = Data.integer(vote, "min");
			Date start = time(Data.str(vote, "start"));
			Date end = time(Data.str(vote, "end"));
			if (Data.str(vote, "viname").trim().length() == 0 || choices.size() < 2) {
				return Data.json("result", "投票标题和至少两个选项不能为空");
			}
			if (min < 1 || min > max || max > choices.size()) {
				return Data.json("result", "可选项数不正确");
			}
			if (start == null || end == null || end.before(start)) {
				return Data.json("result", "投票时间不正确");
			}
			String viid = nextId(data, choices);
			JsonObject stored = Data.obj("viid", viid, "userID", Data.str(user, "userID"), "sc_id",
					Data.str(user, "sc_id"), "viname", Data.str(vote, "viname").trim(), "des", Data.str(vote, "des"),
					"max", max, "min", min, "start", Data.str(vote, "start"), "end", Data.str(vote, "end"), "open", 1,
					"choices", choices, "devices", new JsonArray());
			data.array("votes").add(stored);
			writePages(data, stored);
			return Data.json("result", "ok", "viid", viid);
		});

		// Action=GetVoteInfo: viid, userID, token. result "ok" + viid, viname, nickname, vitime,
		// start, end, vimax, vimin, viupdate (1 for its publisher), des, state, res (the results
		// page) and vititle[{vtid, vtname, url}].
		server.on("GetVoteInfo", req -> {
			JsonObject user = data.session(req.get("userID"), req.get("token"));
			if (user == null) {
				return Data.json("result", EXPIRED);
			}
			JsonObject vote = data.find("votes", "viid", req.get("viid"));
			if (vote == null || !Data.str(vote, "sc_id").equals(Data.str(user, "sc_id"))) {
				return Data.json("result", "投票不存在或已删除");
			}
			JsonArray choices = new JsonArray();
			for (JsonElement e : vote.getAsJsonArray("choices")) {
				JsonObject choice = e.getAsJsonObject();
				choices.add(Data.obj("vtid", Data.str(choice, "vtid"), "vtname", Data.str(choice, "vtname"), "url",
						choice.has("intro") ? PAGES + choicePage(vote, choice) : ""));
			}
			String viid = Data.str(vote, "viid");
			return Data.json("result", "ok", "viid", viid, "viname", Data.str(vote, "viname"), "nickname",
					Data.name(data.user(Data.str(vote, "userID"))), "vitime", Data.str(vote, "end"), "start",
					Data.str(vote, "start"), "end", Data.str(vote, "end"), "vimax", Data.integer(vote, "max"), "vimin",
					Data.integer(vote, "min"), "viupdate", owns(user, vote) ? 1 : 0, "des", Data.str(vote, "des"),
					"state", state(vote), "res", PAGES + resultsPage(viid), "vititle", choices);
		});

		// Action=Vote: vtid (the chosen choices, comma-joined), userID, token, DeviceNo. result "ok"
		// or the reason; each device votes once in a vote.
		server.on("Vote", req -> {
			JsonObject user = data.session(req.get("userID"), req.get("token"));
			if (user == null) {
				return Data.json("result", EXPIRED);
			}
			List<String> picked = Arrays.asList(req.get("vtid").split(","));
			JsonObject vote = null;
			for (JsonElement e : data.array("votes")) {
				for (JsonElement c : e.getAsJsonObject().getAsJsonArray("choices")) {
					if (Data.str(c.getAsJsonObject(), "vtid").equals(picked.get(0))) {
						vote = e.getAsJsonObject();
					}
				}
			}
			if (vote == null) {
				return Data.json("result", "投票不存在或已删除");
			}
			if (!state(vote).equals("1") || new Date().before(time(Data.str(vote, "start")))) {
				return Data.json("result", "投票未开始或已结束");
			}
			if (picked.size() < Data.integer(vote, "min") || picked.size() > Data.integer(vote, "max")) {
				return Data.json("result", "选择的项数不符合要求");
			}
			if (Data.contains(vote.getAsJsonArray("devices"), req.get("DeviceNo"))) {
				return Data.json("result", "您已经投过票了");
			}
			List<JsonObject> chosen = new ArrayList<JsonObject>();
			for (JsonElement c : vote.getAsJsonArray("choices")) {
				if (picked.contains(Data.str(c.getAsJsonObject(), "vtid"))) {
					chosen.add(c.getAsJsonObject());
				}
			}
			if (chosen.size() != picked.size()) {
				return Data.json("result", "投票选项不正确");
			}
			for (JsonObject choice : chosen) {
				choice.addProperty("count", Data.integer(choice, "count") + 1);
			}
			vote.getAsJsonArray("devices").add(req.get("DeviceNo"));
			writePages(data, vote);
			return Data.json("result", "ok");
		});

		// Action=UpdateVoteState: reqData {viid, state ("1" open, "0" closed)}, userID, token.
		// result "ok" or the reason; only the publisher may.
		server.on("UpdateVoteState", req -> {
			JsonObject user = data.session(req.get("userID"), req.get("token"));
			if (user == null) {
				return Data.json("result", EXPIRED);
			}
			JsonObject asked = JsonParser.parseString(req.get("reqData")).getAsJsonObject();
			JsonObject vote = data.find("votes", "viid", Data.str(asked, "viid"));
			if (vote == null || !owns(user, vote)) {
				return Data.json("result", "只有发起人可以修改投票状态");
			}
			vote.addProperty("open", Data.str(asked, "state").equals("1") ? 1 : 0);
			writePages(data, vote);
			return Data.json("result", "ok");
		});

		// action=DeleteVote: viid, userID, token. result "ok" or the reason; only the publisher may.
		server.on("DeleteVote", req -> {
			JsonObject user = data.session(req.get("userID"), req.get("token"));
			if (user == null) {
				return Data.json("result", EXPIRED);
			}
			JsonObject vote = data.find("votes", "viid", req.get("viid"));
			if (vote == null || !owns(user, vote)) {
				return Data.json("result", "只有发起人可以删除投票");
			}
			data.array("votes").remove(vote);
			data.files.remove(resultsPage(Data.str(vote, "viid")));
			return Data.json("result", "ok");
		});
	}

	private static boolean owns(JsonObject user, JsonObject vote) {
		return Data.str(vote, "userID").equals(Data.str(user, "userID"));
	}

	/** "1" while the publisher keeps it open and its end has not passed, else "0". */
	static String state(JsonObject vote) {
		Date end = time(Data.str(vote, "end"));
		return Data.integer(vote, "open") == 1 && end != null && new Date().before(end) ? "1" : "0";
	}

	/** A time as the app sends it ("2026-12-20 18:00"), or null. */
	private static Date time(String text) {
		try {
			return new SimpleDateFormat("yyyy-M-d kk:mm").parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** A new id for a vote or a choice, above every one in use and the new vote's choices. */
	private static String nextId(Data data, JsonArray choices) {
		int max = 0;
		for (JsonElement e : data.array("votes")) {
			max = Math.max(max, Data.integer(e.getAsJsonObject(), "viid"));
			for (JsonElement c : e.getAsJsonObject().getAsJsonArray("choices")) {
				max = Math.max(max, Data.integer(c.getAsJsonObject(), "vtid"));
			}
		}
		for (JsonElement c : choices) {
			max = Math.max(max, Data.integer(c.getAsJsonObject(), "vtid"));
		}
		return String.valueOf(max + 1);
	}

	static String resultsPage(String viid) {
		return "vote/" + viid + ".html";
	}

	private static String choicePage(JsonObject vote, JsonObject choice) {
		return "vote/" + Data.str(vote, "viid") + "/" + Data.str(choice, "vtid") + ".html";
	}

	/** Writes the vote's results page (each choice's votes) and its choices' pages. */
	private static void writePages(Data data, JsonObject vote) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
				.append(Data.str(vote, "viname")).append("</title></head><body><h3>")
				.append(Data.str(vote, "viname")).append("</h3><ul>");
		for (JsonElement e : vote.getAsJsonArray("choices")) {
			JsonObject choice = e.getAsJsonObject();
			html.append("<li>").append(Data.str(choice, "vtname")).append("：").append(Data.integer(choice, "count"))
					.append("票</li>");
			if (choice.has("intro")) {
				put(data, choicePage(vote, choice), "<html><head><meta charset=\"utf-8\"></head><body><h3>"
						+ Data.str(choice, "vtname") + "</h3><p>" + Data.str(choice, "intro") + "</p></body></html>");
			}
		}
		put(data, resultsPage(Data.str(vote, "viid")), html.append("</ul></body></html>").toString());
	}

	private static void put(Data data, String path, String html) {
		data.files.put(path, new Data.Stored(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
	}
}
