/*
 * Stand-in for the campus server (not the real server): the timetable calls — one course with
 * its times and classmates, its classmate list, and whether the school's dean's office timetable
 * can be imported.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ClassCalls {

	static final String CURRICULUM = "/Curriculum.ashx";

	private ClassCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// Action=GetClassInfo (Curriculum.ashx): classid, userid, token. msg "ok" + data{classid,
		// name, teacher, count, quanquan (the course circle), orgname, ctype, credit, adduser (the
		// creator's name), list_time[{startnum, offset, weekday, palce, techweek}],
		// list_classmate[{uid, facepath}]}.
		server.on(CURRICULUM, "GetClassInfo", req -> {
			if (data.session(req.get("userid"), req.get("token")) == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			JsonObject course = data.find("classes", "classid", req.get("classid"));
			if (course == null) {
				return Data.json("msg", "课程不存在");
			}
			JsonArray times = new JsonArray();
			for (JsonElement e : course.getAsJsonArray("times")) {
				JsonObject time = e.getAsJsonObject();
				times.add(Data.obj("startnum", Data.integer(time, "startnum"), "offset", Data.integer(time, "offset"),
						"weekday", Data.integer(time, "weekday"), "palce", Data.str(time, "place"),
						"techweek", Data.str(time, "techweek")));
			}
			JsonArray mates = new JsonArray();
			for (JsonElement e : course.getAsJsonArray("members")) {
				JsonObject mate = data.user(e.getAsString());
				if (mate != null) {
					mates.add(Data.obj("uid", Data.str(mate, "userID"), "facepath", Data.str(mate, "photo")));
				}
			}
			JsonObject creator = data.user(Data.str(course, "adduser"));
			return Data.json("msg", "ok", "data", Data.obj("classid", Data.str(course, "classid"),
					"name", Data.str(course, "name"), "teacher", Data.str(course, "teacher"),
					"count", course.getAsJsonArray("members").size(), "quanquan", Data.str(course, "quanquan"),
					"orgname", data.orgName(Data.str(course, "sc_id"), Data.str(course, "orgid")),
					"ctype", Data.str(course, "ctype"), "credit", Data.str(course, "credit"),
					"adduser", creator == null ? "" : Data.name(creator), "list_time", times, "list_classmate", mates));
		});

		// action=UpdateClassmate (Curriculum.ashx): classid, count (how many classmates; absent =
		// all), userid, token. msg "ok" + data{count (all of them), quanquan,
		// list_classmate[{userid, facepath, realname}]}.
		server.on(CURRICULUM, "UpdateClassmate", req -> {
			if (data.session(req.get("userid"), req.get("token")) == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			JsonObject course = data.find("classes", "classid", req.get("classid"));
			if (course == null) {
				return Data.json("msg", "课程不存在");
			}
			JsonArray members = course.getAsJsonArray("members");
			int limit = req.get("count").length() > 0 ? Integer.parseInt(req.get("count")) : members.size();
			JsonArray mates = new JsonArray();
			for (JsonElement e : members) {
				JsonObject mate = data.user(e.getAsString());
				if (mate != null && mates.size() < limit) {
					mates.add(Data.obj("userid", Data.str(mate, "userID"), "facepath", Data.str(mate, "photo"),
							"realname", Data.name(mate)));
				}
			}
			return Data.json("msg", "ok", "data", Data.obj("count", members.size(),
					"quanquan", Data.str(course, "quanquan"), "list_classmate", mates));
		});

		// if=GetIfCanCatchCouses: token. code "1" + data.result, the user's school's setting:
		// "-1" no import, "0" undergraduates only, "1" graduates only, "2" both.
		server.on("GetIfCanCatchCouses", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			JsonObject school = data.school(Data.str(user, "sc_id"));
			String result = school == null || !school.has("catch_courses") ? "-1" : Data.str(school, "catch_courses");
			return Data.json("code", "1", "msg", "ok", "data", Data.obj("result", result));
		});

		// if=GetCatchCourses: token, name (the student number at the dean's office), pwd, ismaster,
		// shoolcalendar. The dean's office of the user's school signs its students in with their
		// number and password. code "1" + data.list_class[{classid, name, teacher, count, selected,
		// ctlist[{startnum, offset, weekday, place, techweek}]}]: the courses that student takes;
		// code "3" + msg when the dean's office refuses.
		server.on("GetCatchCourses", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			String scId = Data.str(user, "sc_id");
			JsonObject student = data.userByLogin(scId, req.get("name"));
			if (student == null || !Data.str(student, "number").equals(req.get("name"))
					|| !Data.str(student, "password").equals(Data.md5(req.get("pwd")))) {
				return Data.json("code", "3", "msg", "教务系统学号或密码错误");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("classes")) {
				JsonObject course = e.getAsJsonObject();
				if (Data.str(course, "sc_id").equals(scId)
						&& Data.contains(course.getAsJsonArray("members"), Data.str(student, "userID"))) {
					list.add(Data.obj("classid", Data.str(course, "classid"), "name", Data.str(course, "name"),
							"teacher", Data.str(course, "teacher"), "count", course.getAsJsonArray("members").size(),
							"selected", 1, "ctlist", course.getAsJsonArray("times").deepCopy()));
				}
			}
			return Data.json("code", "1", "msg", "ok", "data", Data.obj("list_class", list));
		});
	}
}
