/*
 * Stand-in for the campus server (not the real server): the school calendar calls — the term
 * (or holiday) holding a date, the class period times, and the term's events.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
