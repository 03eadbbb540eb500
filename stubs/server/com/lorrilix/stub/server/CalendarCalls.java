/*
 * Stand-in for the campus server (not the real server): the school calendar calls — the term
 * (or holiday) holding a date, the class period times, the term's events, a year's public
 * holidays and one day's agenda (notices received, the school's news and activities).
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CalendarCalls {

	private CalendarCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// Action=GetSchoolCalender: date (yyyy-MM-dd), userid, token, universityid. msg "ok" +
		// data{id, name, startdate, enddate, prend} of the calendar entry holding the date, or
		// data{} when none does. The school is universityid, else the user's.
		server.on("GetSchoolCalender", req -> {
			JsonObject school = data.school(req.get("universityid"));
			if (school == null) {
				school = data.school(Data.str(data.user(req.get("userid")), "sc_id"));
			}
			String date = req.get("date");
			if (school == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
				return Data.json("code", 0, "msg", "参数错误");
			}
			String prend = "";
			for (JsonElement e : school.getAsJsonArray("calendar")) {
				JsonObject term = e.getAsJsonObject();
				if (Data.str(term, "startdate").compareTo(date) <= 0 && date.compareTo(Data.str(term, "enddate")) <= 0) {
					return Data.json("code", 1, "msg", "ok", "data", Data.obj("id", Data.str(term, "id"),
							"name", Data.str(term, "name"), "startdate", Data.str(term, "startdate"),
							"enddate", Data.str(term, "enddate"), "prend", prend));
				}
				prend = Data.str(term, "enddate");
			}
			return Data.json("code", 1, "msg", "ok", "data", new JsonObject());
		});

		// Action=GetClassTableTime: schoolcalendarid, uid, token. code 1 + data, the school's
		// periods [{classnum, starttime, endtime}].
		server.on("GetClassTableTime", req -> {
			JsonObject school = schoolOf(data, req.get("schoolcalendarid"));
			if (school == null) {
				school = data.school(Data.str(data.user(req.get("uid")), "sc_id"));
			}
			if (school == null) {
				return Data.json("code", 0, "msg", "校历不存在");
			}
			return Data.json("code", 1, "msg", "ok", "data", school.getAsJsonArray("classtime"));
		});

		// if=GetSchoolEvent: schoolcalendarid, uid, token. code 1 + data{"yyyy-MM-dd": event} of
		// the school's events inside that calendar entry.
		server.on("GetSchoolEvent", req -> {
			String id = req.get("schoolcalendarid");
			JsonObject school = schoolOf(data, id);
			if (school == null) {
				return Data.json("code", 0, "msg", "校历不存在");
			}
			JsonObject term = null;
			for (JsonElement e : school.getAsJsonArray("calendar")) {
				if (id.equals(Data.str(e.getAsJsonObject(), "id"))) {
					term = e.getAsJsonObject();
				}
			}
			JsonObject events = new JsonObject();
			for (JsonElement e : school.getAsJsonArray("events")) {
				String date = Data.str(e.getAsJsonObject(), "date");
				if (Data.str(term, "startdate").compareTo(date) <= 0 && date.compareTo(Data.str(term, "enddate")) <= 0) {
					String before = Data.opt(events, date);
					String event = Data.str(e.getAsJsonObject(), "event");
					events.addProperty(date, before == null ? event : before + " " + event);
				}
			}
			return Data.json("code", 1, "msg", "ok", "data", events);
		});

		// if=GetHolidayInfo: year. code 1 + data{"yyyy-MM-dd": 0 holiday | 1 working day} of
		// the public holidays in that year ({} when none is known).
		server.on("GetHolidayInfo", req -> {
			JsonObject days = new JsonObject();
			for (String date : data.root.getAsJsonObject("holidays").keySet()) {
				if (date.startsWith(req.get("year") + "-")) {
					days.add(date, data.root.getAsJsonObject("holidays").get(date));
				}
			}
			return Data.json("code", 1, "msg", "ok", "data", days);
		});

		// if=GetTodaySchedule: uid, token, date (yyyy-MM-dd). code 1 + data[2]: group 0 新闻通知
		// (the notices the user received that day, titled "[通知]…", and the school's news,
		// "[新闻]…"), group 1 个人事务 (the school's activities); each {count, name, url, type,
		// list[{id, url, title, IsCol, Pic, time "yyyy-MM-dd HH:mm"}]} in time order.
		server.on("GetTodaySchedule", req -> {
			JsonObject user = data.session(req.get("uid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			String date = req.get("date");
			List<JsonObject> news = new ArrayList<JsonObject>();
			List<JsonObject> activities = new ArrayList<JsonObject>();
			for (JsonElement e : data.array("pushes")) {
				JsonObject push = e.getAsJsonObject();
				if (Data.contains(push.getAsJsonArray("to"), req.get("uid")) && Data.str(push, "time").startsWith(date)) {
					news.add(item(push, "[通知]" + Data.str(push, "title"), ""));
				}
			}
			for (JsonElement e : data.array("calendar_events")) {
				JsonObject event = e.getAsJsonObject();
				if (Data.str(event, "sc_id").equals(Data.str(user, "sc_id")) && Data.str(event, "time").startsWith(date)) {
					if (Data.str(event, "kind").equals("news")) {
						news.add(item(event, "[新闻]" + Data.str(event, "title"), Data.str(event, "pic")));
					} else {
						activities.add(item(event, Data.str(event, "title"), Data.str(event, "pic")));
					}
				}
			}
			JsonArray groups = new JsonArray();
			groups.add(group("新闻通知", 0, news));
			groups.add(group("个人事务", 1, activities));
			return Data.json("code", 1, "msg", "ok", "data", groups);
		});
	}

	private static JsonObject item(JsonObject from, String title, String pic) {
		return Data.obj("id", Data.str(from, "id"), "url", Data.str(from, "url"), "title", title, "IsCol", "0",
				"Pic", pic, "time", Data.str(from, "time").substring(0, 16));
	}

	private static JsonObject group(String name, int type, List<JsonObject> items) {
		items.sort((a, b) -> Data.str(a, "time").compareTo(Data.str(b, "time")));
		JsonArray list = new JsonArray();
		for (JsonObject item : items) {
			list.add(item);
		}
		return Data.obj("count", list.size(), "name", name, "url", "", "type", type, "list", list);
	}

	/** The school whose calendar holds this entry id, or null. */
	private static JsonObject schoolOf(Data data, String calendarId) {
		for (JsonElement s : data.array("schools")) {
			JsonArray calendar = s.getAsJsonObject().getAsJsonArray("calendar");
			for (JsonElement e : calendar) {
				if (calendarId.equals(Data.str(e.getAsJsonObject(), "id"))) {
					return s.getAsJsonObject();
				}
			}
		}
		return null;
	}
}
