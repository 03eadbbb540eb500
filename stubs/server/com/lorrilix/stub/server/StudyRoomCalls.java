/*
 * Stand-in for the campus server (not the real server): the study-room calls — the rooms free in
 * a teaching week (a room is taken while a course of the school meets in it), the recommended
 * free rooms of each weekday and period, the user's collected rooms, and liking, disliking and
 * collecting a room.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class StudyRoomCalls {

	private StudyRoomCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// if=GetStudyRoom: uid, token, schoolid, teachingweek, dayofweek, timeofday (0 = any), name
		// (a part of the room's name). code "1" + data.list_studyroom[{studyroomid, studyroomname,
		// praisenumber, stepnumber, collectnumber, ismypraise, ismystep, ismycollect,
		// list_freetime[{dayofweek, startnum, endnum}]}]: the rooms free then, with their free
		// periods that day (every day when no day is given).
		server.on("GetStudyRoom", req -> {
			JsonObject user = data.session(req.get("uid"), req.get("token"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			int week = number(req.get("teachingweek"));
			int day = number(req.get("dayofweek"));
			int period = number(req.get("timeofday"));
			if (week <= 0) {
				return Data.json("code", "0", "msg", "请选择教学周");
			}
			String scId = req.get("schoolid").length() > 0 ? req.get("schoolid") : Data.str(user, "sc_id");
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("study_rooms")) {
				JsonObject room = e.getAsJsonObject();
				if (!Data.str(room, "sc_id").equals(scId) || !Data.str(room, "name").contains(req.get("name"))) {
					continue;
				}
				boolean[][] free = free(data, room, week);
				boolean fits = false;
				for (int d = 1; d <= 7; d++) {
					for (int p = 1; p < free[d].length; p++) {
						fits |= (day <= 0 || d == day) && (period <= 0 || p == period) && free[d][p];
					}
				}
				if (fits) {
					list.add(row(room, user, free, day));
				}
			}
			return Data.json("code", "1", "msg", "ok", "data", Data.obj("list_studyroom", list));
		});

		// if=GetStudyRoomCollected: uid, token, teachingweek. code "1" + data.studyroomlist, rows as
		// in GetStudyRoom: the rooms the user collected, with their free periods that week.
		server.on("GetStudyRoomCollected", req -> {
			JsonObject user = data.session(req.get("uid"), req.get("token"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("study_rooms")) {
				JsonObject room = e.getAsJsonObject();
				if (Data.contains(room.getAsJsonArray("fav"), Data.str(user, "userID"))) {
					list.add(row(room, user, free(data, room, number(req.get("teachingweek"))), 0));
				}
			}
			return Data.json("code", "1", "msg", "ok", "data", Data.obj("studyroomlist", list));
		});

		// if=GetStudyRoomRecommend: uid, token, schoolid, teachingweek, dayofweek and timeofday (-1 =
		// all), top. code "1" + data.list_dayofweek[{dayofweek, list_timeofday[{timeofday,
		// list_studyroom[{studyroomid, studyroomname, ismycollect}]}]}]: for each weekday and period
		// with a free room, the first "top" free rooms, the user's collected ones first, then the
		// most liked.
		server.on("GetStudyRoomRecommend", req -> {
			JsonObject user = data.session(req.get("uid"), req.get("token"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			int week = number(req.get("teachingweek"));
			String scId = req.get("schoolid").length() > 0 ? req.get("schoolid") : Data.str(user, "sc_id");
			String me = Data.str(user, "userID");
			List<JsonObject> rooms = new ArrayList<JsonObject>();
			for (JsonElement e : data.array("study_rooms")) {
				if (Data.str(e.getAsJsonObject(), "sc_id").equals(scId)) {
					rooms.add(e.getAsJsonObject());
				}
			}
			rooms.sort((a, b) -> score(b, me) - score(a, me));
			List<boolean[][]> free = new ArrayList<boolean[][]>();
			for (JsonObject room : rooms) {
				free.add(free(data, room, week));
			}
			int periods = periods(data, scId);
			JsonArray days = new JsonArray();
			for (int d = 1; d <= 7; d++) {
				JsonArray cells = new JsonArray();
				for (int p = 1; p <= periods; p++) {
					if ((number(req.get("dayofweek")) > 0 && d != number(req.get("dayofweek")))
							|| (number(req.get("timeofday")) > 0 && p != number(req.get("timeofday")))) {
						continue;
					}
					JsonArray names = new JsonArray();
					for (int i = 0; i < rooms.size() && names.size() < Math.max(1, number(req.get("top"))); i++) {
						if (free.get(i)[d][p]) {
							JsonObject room = rooms.get(i);
							names.add(Data.obj("studyroomid", Data.integer(room, "studyroomid"),
									"studyroomname", Data.str(room, "name"),
									"ismycollect", Data.contains(room.getAsJsonArray("fav"), me) ? "1" : "0"));
						}
					}
					if (names.size() > 0) {
						cells.add(Data.obj("timeofday", p, "list_studyroom", names));
					}
				}
				if (cells.size() > 0) {
					days.add(Data.obj("dayofweek", d, "list_timeofday", cells));
				}
			}
			return Data.json("code", "1", "msg", "ok", "data", Data.obj("list_dayofweek", days));
		});

		// if=SetRoomPreference: uid, token, sr (the room), tp ("up" like, "down" dislike, "fav"
		// collect), v (1 set, 0 take back). code "1" when done. Liking a room takes back the user's
		// dislike of it, and the other way round.
		server.on("SetRoomPreference", req -> {
			JsonObject user = data.session(req.get("uid"), req.get("token"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			JsonObject room = data.find("study_rooms", "studyroomid", req.get("sr"));
			String list = req.get("tp").equals("up") ? "praise" : req.get("tp").equals("down") ? "step"
					: req.get("tp").equals("fav") ? "fav" : null;
			if (room == null || list == null) {
				return Data.json("code", "0", "msg", "自习室不存在");
			}
			JsonElement me = user.get("userID");
			room.getAsJsonArray(list).remove(me);
			if (req.get("v").equals("1")) {
				room.getAsJsonArray(list).add(me);
				if (!list.equals("fav")) {
					room.getAsJsonArray(list.equals("praise") ? "step" : "praise").remove(me);
				}
			}
			return Data.json("code", "1", "msg", "ok");
		});
	}

	/** The school's number of periods a day. */
	private static int periods(Data data, String scId) {
		JsonObject school = data.school(scId);
		return school == null ? 0 : school.getAsJsonArray("classtime").size();
	}

	/**
	 * free[weekday][period] (both from 1): whether no course of the school meets in the room then,
	 * in the teaching week.
	 */
	private static boolean[][] free(Data data, JsonObject room, int week) {
		boolean[][] free = new boolean[8][periods(data, Data.str(room, "sc_id")) + 1];
		for (boolean[] day : free) {
			Arrays.fill(day, true);
		}
		for (JsonElement c : data.array("classes")) {
			JsonObject course = c.getAsJsonObject();
			if (!Data.str(course, "sc_id").equals(Data.str(room, "sc_id"))) {
				continue;
			}
			for (JsonElement t : course.getAsJsonArray("times")) {
				JsonObject time = t.getAsJsonObject();
				int day = Data.integer(time, "weekday");
				if (Data.str(time, "place").equals(Data.str(room, "name")) && day >= 1 && day <= 7
						&& Arrays.asList(Data.str(time, "techweek").split(",")).contains(String.valueOf(week))) {
					int start = Data.integer(time, "startnum");
					for (int p = start; p < start + Data.integer(time, "offset") && p < free[day].length; p++) {
						free[day][p] = false;
					}
				}
			}
		}
		return free;
	}

	/** A room as the lists show it, with its free stretches on that weekday (0 = every day). */
	private static JsonObject row(JsonObject room, JsonObject user, boolean[][] free, int weekday) {
		String me = Data.str(user, "userID");
		JsonArray stretches = new JsonArray();
		for (int d = 1; d <= 7; d++) {
			for (int p = 1; p < free[d].length && (weekday <= 0 || d == weekday); p++) {
				if (free[d][p] && (p == 1 || !free[d][p - 1])) {
					int end = p;
					while (end + 1 < free[d].length && free[d][end + 1]) {
						end++;
					}
					stretches.add(Data.obj("dayofweek", d, "startnum", p, "endnum", end));
				}
			}
		}
		return Data.obj("studyroomid", Data.integer(room, "studyroomid"), "studyroomname", Data.str(room, "name"),
				"praisenumber", room.getAsJsonArray("praise").size(), "stepnumber", room.getAsJsonArray("step").size(),
				"collectnumber", room.getAsJsonArray("fav").size(),
				"ismypraise", Data.contains(room.getAsJsonArray("praise"), me) ? 1 : 0,
				"ismystep", Data.contains(room.getAsJsonArray("step"), me) ? 1 : 0,
				"ismycollect", Data.contains(room.getAsJsonArray("fav"), me) ? 1 : 0, "list_freetime", stretches);
	}

	/** The order of the recommendations: collected by the user first, then likes less dislikes. */
	private static int score(JsonObject room, String me) {
		return (Data.contains(room.getAsJsonArray("fav"), me) ? 1000 : 0) + room.getAsJsonArray("praise").size()
				- room.getAsJsonArray("step").size();
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
