/*
 * Stand-in for the campus server (not the real server): the timetable calls — the user's courses,
 * a shared timetable's courses, finding, recommending, joining, quitting, creating and editing
 * courses, one course with its times and classmates, its classmate list and circle, the
 * colleges, and the dean's office timetable import.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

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

		// action=GetMyClass: userid, token. msg "ok" + data.list_class[{classid, name, teacher, count,
		// list_time[{startnum, offset, weekday, palce, techweek}]}]: the courses the user is in.
		server.on(CURRICULUM, "GetMyClass", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("classes")) {
				JsonObject course = e.getAsJsonObject();
				if (Data.contains(course.getAsJsonArray("members"), Data.str(user, "userID"))) {
					JsonObject row = row(course, user, "palce");
					row.add("list_time", row.remove("ctlist"));
					list.add(row);
				}
			}
			return Data.json("msg", "ok", "data", Data.obj("list_class", list));
		});

		// action=GetClassList: userid, token, keywords (in the name or the teacher), selected (0 the
		// courses the user is not in, 1 those he is in, 2 all), weekday and startnum (a lesson on that
		// weekday that takes that period; 0 = any), collegeid ("0" = any), page, pagesize. msg "ok" +
		// data.list_class[{classid, name, teacher, count, selected, ctlist[{startnum, offset, weekday,
		// place, techweek}]}] of the courses of the user's school that others may see.
		server.on(CURRICULUM, "GetClassList", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			String key = req.get("keywords").trim();
			int weekday = number(req.get("weekday"), 0);
			int period = number(req.get("startnum"), 0);
			String selected = req.get("selected");
			String college = req.get("collegeid");
			JsonArray found = new JsonArray();
			for (JsonObject course : visible(data, user)) {
				boolean mine = Data.contains(course.getAsJsonArray("members"), Data.str(user, "userID"));
				if ((key.length() > 0 && !Data.str(course, "name").contains(key) && !Data.str(course, "teacher").contains(key))
						|| (selected.equals("0") && mine) || (selected.equals("1") && !mine)
						|| (college.length() > 0 && !college.equals("0") && !college.equals(Data.str(course, "orgid")))
						|| !meets(course, weekday, period)) {
					continue;
				}
				found.add(row(course, user, "place"));
			}
			return Data.json("msg", "ok", "data", Data.obj("list_class", page(found, req)));
		});

		// Action=GetRecommendClass: userid, token, page, pagesize. msg "ok" + data.list_class as in
		// GetClassList: the courses of the user's college (of his class's college for a student, of
		// the school for others) that he is not in, most attended first.
		server.on(CURRICULUM, "GetRecommendClass", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			String scId = Data.str(user, "sc_id");
			JsonObject cls = data.classOf(user).length() == 0 ? null : data.findOrg(scId, data.classOf(user));
			String college = cls == null ? "" : Data.str(cls, "orgpid");
			List<JsonObject> courses = new ArrayList<JsonObject>();
			for (JsonObject course : visible(data, user)) {
				if (!Data.contains(course.getAsJsonArray("members"), Data.str(user, "userID"))
						&& (college.length() == 0 || data.orgWithin(scId, Data.str(course, "orgid"), array(college)))) {
					courses.add(course);
				}
			}
			courses.sort((a, b) -> b.getAsJsonArray("members").size() - a.getAsJsonArray("members").size());
			JsonArray found = new JsonArray();
			for (JsonObject course : courses) {
				found.add(row(course, user, "place"));
			}
			return Data.json("msg", "ok", "data", Data.obj("list_class", page(found, req)));
		});

		// if=GetFriendClassList: token, uid (who shared his timetable), shoolcalendar (courses here
		// belong to no term). msg "ok" + data.list_class as in GetClassList: the sharer's courses
		// that the caller may see, and so join.
		server.on("GetFriendClassList", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			JsonObject sharer = data.user(req.get("uid"));
			if (sharer == null) {
				return Data.json("msg", "用户不存在");
			}
			JsonArray list = new JsonArray();
			for (JsonObject course : visible(data, user)) {
				if (Data.contains(course.getAsJsonArray("members"), Data.str(sharer, "userID"))) {
					list.add(row(course, user, "place"));
				}
			}
			return Data.json("msg", "ok", "data", Data.obj("list_class", list));
		});

		// action=SelectClass: userid, token, classid (one id, or several "id1,id2"). msg "ok" once the
		// user is in each course, else the reason.
		server.on(CURRICULUM, "SelectClass", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			List<JsonObject> courses = new ArrayList<JsonObject>();
			for (String id : req.get("classid").split(",")) {
				JsonObject course = data.find("classes", "classid", id.trim());
				if (course == null || !visible(data, user).contains(course)) {
					return Data.json("msg", "课程不存在");
				}
				courses.add(course);
			}
			for (JsonObject course : courses) {
				if (!Data.contains(course.getAsJsonArray("members"), Data.str(user, "userID"))) {
					course.getAsJsonArray("members").add(Data.str(user, "userID"));
				}
			}
			return Data.json("msg", "ok");
		});

		// action=DeleteMyClass: userid, token, classid. msg "ok" once the user has left the course.
		server.on(CURRICULUM, "DeleteMyClass", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			JsonObject course = data.find("classes", "classid", req.get("classid"));
			if (course == null || !course.getAsJsonArray("members").remove(user.get("userID"))) {
				return Data.json("msg", "你没有加入这门课程");
			}
			return Data.json("msg", "ok");
		});

		// action=AddClassInfo / UpdateClassInfo: userid, token, reqdata {classid (update only), name,
		// teacher, isshare (1: others may find and join it), list_time[{weekday, startnum, offset,
		// place, techweek}]}. msg "ok" + classid. A new course belongs to the user's school, with the
		// user as its creator and first member; only the creator may change it, and its other
		// members get the change pushed.
		CampusServer.Call save = req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			JsonObject in = JsonParser.parseString(req.get("reqdata")).getAsJsonObject();
			JsonObject course;
			if (req.name().equals("AddClassInfo")) {
				long max = 1000;
				for (JsonElement e : data.array("classes")) {
					max = Math.max(max, number(Data.str(e.getAsJsonObject(), "classid"), 0));
				}
				course = Data.obj("classid", String.valueOf(max + 1), "sc_id", Data.str(user, "sc_id"), "orgid", 0,
						"ctype", "", "credit", "", "adduser", Data.str(user, "userID"), "quanquan", "");
				course.add("members", array(Data.str(user, "userID")));
				data.array("classes").add(course);
			} else {
				course = data.find("classes", "classid", Data.str(in, "classid"));
				if (course == null || !Data.str(course, "adduser").equals(Data.str(user, "userID"))) {
					return Data.json("msg", "只有课程的创建者可以修改课程");
				}
			}
			JsonArray times = new JsonArray();
			for (JsonElement e : in.getAsJsonArray("list_time")) {
				JsonObject time = e.getAsJsonObject();
				times.add(Data.obj("startnum", Data.integer(time, "startnum"), "offset", Data.integer(time, "offset"),
						"weekday", Data.integer(time, "weekday"), "place", Data.str(time, "place"),
						"techweek", Data.str(time, "techweek")));
			}
			course.addProperty("name", Data.str(in, "name"));
			course.addProperty("teacher", Data.str(in, "teacher"));
			course.addProperty("isshare", Data.integer(in, "isshare"));
			course.add("times", times);
			if (req.name().equals("UpdateClassInfo")) {
				JsonArray others = course.getAsJsonArray("members").deepCopy();
				others.remove(user.get("userID"));
				server.relay.push(9, others, "课程表更新", "课程「" + Data.str(in, "name") + "」已更新", Data.obj("url",
						"quanquan://class?id=" + Data.str(course, "classid"), "id", Data.str(course, "classid")));
			}
			return Data.json("msg", "ok", "classid", Data.str(course, "classid"));
		};
		server.on(CURRICULUM, "AddClassInfo", save);
		server.on(CURRICULUM, "UpdateClassInfo", save);

		// if=GetCollegeList: token, universityid. msg "ok" + data.list_college[{collegeid,
		// collegename}]: the top organizations of the school (universityid's, else the user's).
		server.on("GetCollegeList", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			JsonObject school = data.school(req.get("universityid"));
			if (school == null && user != null) {
				school = data.school(Data.str(user, "sc_id"));
			}
			if (user == null || school == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : school.getAsJsonArray("orgs")) {
				JsonObject org = e.getAsJsonObject();
				if (Data.str(org, "orgpid").equals("0")) {
					list.add(Data.obj("collegeid", Data.integer(org, "orgid"), "collegename", Data.str(org, "orgname")));
				}
			}
			return Data.json("msg", "ok", "data", Data.obj("list_college", list));
		});

		// if=JoinCourseCircle: token, userid, courseid. code "1" + data.Circle_ID: the course's circle
		// (a new one, of the course-circle type, if it has none yet), with the user among its members.
		server.on("JoinCourseCircle", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			JsonObject course = data.find("classes", "classid", req.get("courseid"));
			if (user == null || course == null
					|| !Data.contains(course.getAsJsonArray("members"), Data.str(user, "userID"))) {
				return Data.json("code", "0", "msg", "你没有加入这门课程");
			}
			JsonObject circle = data.find("circles", "Circle_ID", Data.str(course, "quanquan"));
			if (circle == null) {
				long max = 0;
				for (JsonElement e : data.array("circles")) {
					max = Math.max(max, number(Data.str(e.getAsJsonObject(), "Circle_ID"), 0));
				}
				circle = Data.obj("Circle_ID", String.valueOf(max + 1), "Circle_Name", Data.str(course, "name") + "课程圈",
						"Circle_Type", 3, "Owner_ID", Data.str(user, "userID"), "Circle_Pic", "", "Bulletin", "",
						"Source", "", "Create_Time", Data.now(), "LastUpdate_Time", Data.now(), "Subject", "",
						"SubjectLogo", "", "members", new JsonArray(), "muted", new JsonArray());
				data.array("circles").add(circle);
				course.addProperty("quanquan", Data.str(circle, "Circle_ID"));
			}
			if (!Data.contains(circle.getAsJsonArray("members"), Data.str(user, "userID"))) {
				circle.getAsJsonArray("members").add(Data.str(user, "userID"));
			}
			return Data.json("code", "1", "msg", "ok", "data", Data.obj("Circle_ID", Data.str(circle, "Circle_ID")));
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

	/** The courses of the user's school that he may see: the shared ones, and his own. */
	private static List<JsonObject> visible(Data data, JsonObject user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.array("classes")) {
			JsonObject course = e.getAsJsonObject();
			if (Data.str(course, "sc_id").equals(Data.str(user, "sc_id")) && (!Data.str(course, "isshare").equals("0")
					|| Data.contains(course.getAsJsonArray("members"), Data.str(user, "userID")))) {
				list.add(course);
			}
		}
		return list;
	}

	/** Whether a lesson of the course is on that weekday and takes that period (0 = any). */
	private static boolean meets(JsonObject course, int weekday, int period) {
		for (JsonElement e : course.getAsJsonArray("times")) {
			JsonObject time = e.getAsJsonObject();
			int start = Data.integer(time, "startnum");
			if ((weekday == 0 || Data.integer(time, "weekday") == weekday)
					&& (period == 0 || (start <= period && period < start + Data.integer(time, "offset")))) {
				return true;
			}
		}
		return false;
	}

	/** A course as the lists show it, its lessons' place under the given key. */
	private static JsonObject row(JsonObject course, JsonObject user, String placeKey) {
		JsonArray times = new JsonArray();
		for (JsonElement e : course.getAsJsonArray("times")) {
			JsonObject time = e.getAsJsonObject();
			times.add(Data.obj("startnum", Data.integer(time, "startnum"), "offset", Data.integer(time, "offset"),
					"weekday", Data.integer(time, "weekday"), placeKey, Data.str(time, "place"),
					"techweek", Data.str(time, "techweek")));
		}
		JsonArray members = course.getAsJsonArray("members");
		return Data.obj("classid", Data.str(course, "classid"), "name", Data.str(course, "name"),
				"teacher", Data.str(course, "teacher"), "count", members.size(),
				"selected", Data.contains(members, Data.str(user, "userID")) ? 1 : 0, "ctlist", times);
	}

	/** The page "page" (from 1) of "pagesize" rows. */
	private static JsonArray page(JsonArray rows, CampusServer.Request req) {
		int size = Math.max(1, number(req.get("pagesize"), 10));
		int from = (Math.max(1, number(req.get("page"), 1)) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			page.add(rows.get(i));
		}
		return page;
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static JsonArray array(String value) {
		JsonArray array = new JsonArray();
		array.add(value);
		return array;
	}
}
