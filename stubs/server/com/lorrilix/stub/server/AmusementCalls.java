/*
 * Stand-in for the campus server (not the real server): the activities (玩乐) and associations
 * (社团) calls of the api and if hosts — the hall and its filters, my activities, publishing and
 * deleting, pushing to an activity's members, an activity's page; the association hall, an
 * association's page, following and joining, its members and fans, approving join requests,
 * pushing and its circle.
 * Times are epoch seconds. code "1" = done, else msg says why.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class AmusementCalls {

	private static final String EXPIRED = "{\"code\":\"0\",\"msg\":\"登录已过期，请重新登录\"}";

	private AmusementCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// ---- activities (api host) ----

		// if=GetActivityHall: token, organizeroption (1 personal, 2 official, else all),
		// universityid, schoolid (college), dateoption (0 today, 1 tomorrow, 2 the weekend, 3 this
		// week, else any), keywords, typeid, limit, aaid (cursor). data.list_activity, newest first.
		onUser(server, data, "GetActivityHall", (user, req) -> {
			String option = req.get("organizeroption");
			long[] days = days(req.get("dateoption"));
			return ok(Data.obj("list_activity", activities(data, user, req, a -> {
				String nature = Data.str(a, "aanature");
				long begin = Long.parseLong(Data.str(a, "aabegintime"));
				return (option.equals("1") ? nature.equals("0") : !option.equals("2") || !nature.equals("0"))
						&& (req.get("universityid").length() == 0 || Data.str(a, "sc_id").equals(req.get("universityid")))
						&& (req.get("schoolid").length() == 0 || Data.str(a, "college").equals(req.get("schoolid")))
						&& (req.get("typeid").length() == 0 || Data.str(a, "aatype").equals(req.get("typeid")))
						&& Data.str(a, "aaname").contains(req.get("keywords"))
						&& (days == null || begin >= days[0] && begin < days[1]);
			})));
		});

		// if=GetSelect: token. data{list_university[{universityid, universityname}],
		// list_type[{typeid, typename}]}.
		onUser(server, data, "GetSelect", (user, req) -> {
			JsonArray schools = new JsonArray();
			for (JsonElement e : data.array("schools")) {
				schools.add(Data.obj("universityid", Data.str(e.getAsJsonObject(), "sc_id"), "universityname",
						Data.str(e.getAsJsonObject(), "sc_name")));
			}
			return ok(Data.obj("list_university", schools, "list_type", types(data, "typeid", "typename")));
		});

		// if=GetActivityCollegeList: token, universityid. data.list_school[{schoolid, schoolname}]:
		// the colleges (top organizations) of the school.
		onUser(server, data, "GetActivityCollegeList", (user, req) -> {
			JsonObject school = data.school(req.get("universityid"));
			if (school == null) {
				return Data.json("code", "0", "msg", "学校不存在");
			}
			JsonArray colleges = new JsonArray();
			for (JsonElement e : school.getAsJsonArray("orgs")) {
				JsonObject org = e.getAsJsonObject();
				if (Data.str(org, "orgpid").equals("0")) {
					colleges.add(Data.obj("schoolid", Data.str(org, "orgid"), "schoolname", Data.str(org, "orgname")));
				}
			}
			return ok(Data.obj("list_school", colleges));
		});

		// if=GetPersonalActivity: token, role_id, role_type, gettype (0 published, 1 attended, 2
		// followed), limit, aaid. data{data_user{collegename, schoolname}, list_activity}.
		onUser(server, data, "GetPersonalActivity", (user, req) -> {
			String id = Data.str(user, "userID");
			String type = req.get("gettype");
			JsonObject who = Data.obj("collegename", data.orgName(Data.str(user, "sc_id"), collegeOf(data, user)),
					"schoolname", data.schoolName(user));
			return ok(Data.obj("data_user", who, "list_activity", activities(data, user, req,
					a -> type.equals("0") ? Data.str(a, "starter").equals(id)
							: Data.contains(a.getAsJsonArray(type.equals("1") ? "members" : "followers"), id))));
		});

		// if=OperateActivity: token, role_id, role_type, aaid, operate_type ("0" deletes). Only the
		// one who published it may.
		onUser(server, data, "OperateActivity", (user, req) -> {
			JsonObject activity = activity(data, req.get("aaid"));
			if (activity == null) {
				return Data.json("code", "0", "msg", "活动不存在");
			}
			if (!Data.str(activity, "starter").equals(Data.str(user, "userID"))) {
				return Data.json("code", "0", "msg", "只能删除自己发布的活动");
			}
			if (!req.get("operate_type").equals("0")) {
				return Data.json("code", "0", "msg", "不支持的操作");
			}
			amusement(data).getAsJsonArray("activities").remove(activity);
			return Data.json("code", "1", "msg", "ok");
		});

		// if=GetStartInfo: token, role_id, role_type. data{school_organlist, college_organlist
		// [{organ_id, organ_name}]: the school / college associations the user leads,
		// aatype_list[{type_id, type_name}]}.
		onUser(server, data, "GetStartInfo", (user, req) -> {
			JsonArray school = new JsonArray();
			JsonArray college = new JsonArray();
			for (JsonElement e : amusement(data).getAsJsonArray("associations")) {
				JsonObject a = e.getAsJsonObject();
				if (Data.str(a, "sponsor").equals(Data.str(user, "userID"))) {
					(Data.str(a, "oalevelid").equals("1") ? school : college)
							.add(Data.obj("organ_id", Data.str(a, "oaid"), "organ_name", Data.str(a, "oaname")));
				}
			}
			return ok(Data.obj("school_organlist", school, "college_organlist", college, "aatype_list",
					types(data, "type_id", "type_name")));
		});

		// if=StartActivityNew: token, role_id, role_type, aaname, aanature (0 personal, 1 school, 2
		// college), organ_id (an association of that level the user leads), ptptype, ptpcondition,
		// aappnum, aasignupendtime, aabegintime, aaaddress, aatype, aadetail, aaposter. Adds it.
		onUser(server, data, "StartActivityNew", (user, req) -> {
			for (String key : new String[] { "aaname", "aasignupendtime", "aabegintime", "aaaddress", "aatype",
					"aadetail", "aaposter" }) {
				if (req.get(key).trim().length() == 0) {
					return Data.json("code", "0", "msg", "请完善活动信息");
				}
			}
			String nature = req.get("aanature");
			JsonObject organ = association(data, req.get("organ_id"));
			String college = collegeOf(data, user);
			if (!nature.equals("0")) {
				if (organ == null || !Data.str(organ, "sponsor").equals(Data.str(user, "userID"))
						|| !Data.str(organ, "oalevelid").equals(nature)) {
					return Data.json("code", "0", "msg", "您不是该社团的负责人");
				}
				college = Data.str(organ, "college");
			}
			JsonArray list = amusement(data).getAsJsonArray("activities");
			JsonObject a = Data.obj("aaid", String.valueOf(maxId(list, "aaid") + 1), "aaname", req.get("aaname"),
					"aanature", nature, "organ_id", nature.equals("0") ? "" : req.get("organ_id"), "starter",
					Data.str(user, "userID"), "sc_id", Data.str(user, "sc_id"), "college", college);
			for (String key : new String[] { "aatype", "aaposter", "aasignupendtime", "aabegintime", "aaaddress",
					"aadetail", "ptptype", "ptpcondition", "aappnum" }) {
				a.addProperty(key, req.get(key));
			}
			a.addProperty("aaendtime", req.get("aabegintime"));
			a.add("followers", new JsonArray());
			a.add("members", new JsonArray());
			a.addProperty("comments", 0);
			list.add(a);
			return Data.json("code", "1", "msg", "ok", "data", Data.obj("aaid", Data.str(a, "aaid")));
		});

		// if=MemberPush: token, aaid, pushdetail. The activity's publisher sends the text to those
		// who signed up.
		onUser(server, data, "MemberPush", (user, req) -> {
			JsonObject a = activity(data, req.get("aaid"));
			if (a == null || !Data.str(a, "starter").equals(Data.str(user, "userID"))) {
				return Data.json("code", "0", "msg", "只有发起人可以推送");
			}
			return push(server, data, user, Data.str(a, "aaname"), req.get("pushdetail"), a.getAsJsonArray("members"),
					"http://www.circle-portal.example/AdminMetro/activitynew/staticmobile.aspx?aaid="
							+ Data.str(a, "aaid"), Data.str(a, "aaposter"));
		});

		// The activity's page (GET mobile.aspx?aaid=&token= from its row, staticmobile.aspx?aaid= of
		// a push and the share link): its name, begin time, place, organiser, how many signed up and
		// its details. An unknown aaid is a 404.
		CampusServer.Call page = req -> {
			JsonObject a = activity(data, req.get("aaid"));
			if (a == null) {
				req.status = 404;
				return Data.json("code", "0", "msg", "活动不存在");
			}
			JsonObject organ = association(data, Data.str(a, "organ_id"));
			String begin = Instant.ofEpochSecond(Long.parseLong(Data.str(a, "aabegintime"))).atZone(ZoneId.systemDefault())
					.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
			return CampusServer.page(Data.str(a, "aaname"), "<p>开始时间：" + begin + "</p><p>地点："
					+ Data.html(Data.str(a, "aaaddress")) + "</p><p>主办方："
					+ Data.html(organ == null ? Data.name(data.user(Data.str(a, "starter"))) : Data.str(organ, "oaname"))
					+ "</p><p>已报名：" + a.getAsJsonArray("members").size() + "人</p><p>" + Data.html(Data.str(a, "aadetail"))
					+ "</p>");
		};
		server.on("/AdminMetro/activitynew/mobile.aspx", "", page);
		server.on("/AdminMetro/activitynew/staticmobile.aspx", "", page);

		// ---- associations (if host) ----

		// if=GetOrganassnHall: token, role_id, role_type, universityid, keywords, certifieid, limit,
		// oaid (cursor). data.list_organassn, newest first.
		onUser(server, data, "GetOrganassnHall", (user, req) -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : amusement(data).getAsJsonArray("associations")) {
				JsonObject a = e.getAsJsonObject();
				if ((req.get("universityid").length() == 0 || Data.str(a, "sc_id").equals(req.get("universityid")))
						&& (req.get("certifieid").length() == 0 || Data.str(a, "certifieid").equals(req.get("certifieid")))
						&& Data.str(a, "oaname").contains(req.get("keywords"))) {
					found.add(a);
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject a : page(found, "oaid", req.get("oaid"), req.get("limit"))) {
				JsonObject sponsor = data.user(Data.str(a, "sponsor"));
				JsonObject row = Data.obj("oaid", Data.str(a, "oaid"), "oaname", Data.str(a, "oaname"), "oatypeid",
						Data.str(a, "oatypeid"), "oatype", Data.str(a, "oatype"), "oalevelid", Data.str(a, "oalevelid"),
						"oalevel", Data.str(a, "oalevelid").equals("1") ? "校级" : "院级", "oalogo", Data.str(a, "oalogo"),
						"oasponsor", Data.name(sponsor), "oasponsor_status", status(data, sponsor), "isstarter",
						sponsor == user ? 1 : 0, "oafollowernum", a.getAsJsonArray("followers").size(), "oamembernum",
						members(a, "2").size() + members(a, "1").size(), "certifieid", Data.str(a, "certifieid"));
				list.add(row);
			}
			return ok(Data.obj("list_organassn", list));
		});

		// if=GetOrganassnDetail: token, role_id, role_type, oaid, limit, aaid (cursor of its
		// activities). data{oaname, oalogo, oasponsor, oasponsor_status, isstarter, identity (the
		// user's: "" none, "-1" applied, "1" leader, "2" member), if_follow, follownum, membernum,
		// introduction, list_activity}.
		onAssociation(server, data, "GetOrganassnDetail", (user, a, req) -> {
			String id = Data.str(user, "userID");
			JsonObject me = member(a, id);
			JsonObject sponsor = data.user(Data.str(a, "sponsor"));
			JsonObject reply = Data.obj("oaname", Data.str(a, "oaname"), "oalogo", Data.str(a, "oalogo"), "oasponsor",
					Data.name(sponsor), "oasponsor_status", status(data, sponsor), "isstarter", sponsor == user ? 1 : 0,
					"identity", me == null ? "" : Data.str(me, "identity"), "if_follow",
					Data.contains(a.getAsJsonArray("followers"), id) ? 1 : 0, "follownum",
					String.valueOf(a.getAsJsonArray("followers").size()), "membernum",
					String.valueOf(members(a, "2").size() + members(a, "1").size()), "introduction",
					Data.str(a, "introduction"));
			reply.add("list_activity", activities(data, user, req, x -> Data.str(x, "organ_id").equals(Data.str(a, "oaid"))));
			return ok(reply);
		});

		// if=AddorFollowOrganassn: token, role_id, role_type, oaid, optype ("0" follow, "1" join),
		// optvalue ("1" does it, "0" undoes it). Joining asks the leader, who approves it.
		onAssociation(server, data, "AddorFollowOrganassn", (user, a, req) -> {
			String id = Data.str(user, "userID");
			boolean on = req.get("optvalue").equals("1");
			if (req.get("optype").equals("0")) {
				JsonArray followers = a.getAsJsonArray("followers");
				boolean following = Data.contains(followers, id);
				if (on == following) {
					return Data.json("code", "0", "msg", on ? "已关注该社团" : "未关注该社团");
				}
				if (on) {
					followers.add(id);
				} else {
					followers.remove(indexOf(followers, id));
				}
				return Data.json("code", "1", "msg", "ok");
			}
			JsonObject me = member(a, id);
			if (on) {
				if (me != null) {
					return Data.json("code", "0", "msg", Data.str(me, "identity").equals("-1") ? "已申请，请等待审核" : "已是社团成员");
				}
				JsonArray all = a.getAsJsonArray("members");
				all.add(Data.obj("oamid", String.valueOf(maxOamid(data) + 1), "userID", id, "identity", "-1",
						"position", ""));
				return Data.json("code", "1", "msg", "ok");
			}
			if (me == null || Data.str(me, "identity").equals("1")) {
				return Data.json("code", "0", "msg", me == null ? "不是社团成员" : "社长不能退出社团");
			}
			a.getAsJsonArray("members").remove(me);
			leaveCircle(data, a, id);
			return Data.json("code", "1", "msg", "ok");
		});

		// if=GetOrganassnMember: token, role_id, role_type, oaid, oam_type ("1" members, "0" fans,
		// "2" join requests, which only the leader sees). data.list_member[{userid, oamid, userface,
		// username, userstatus, position, identity}].
		onAssociation(server, data, "GetOrganassnMember", (user, a, req) -> {
			String type = req.get("oam_type");
			if (type.equals("2") && !Data.str(a, "sponsor").equals(Data.str(user, "userID"))) {
				return Data.json("code", "0", "msg", "只有社长可以审核成员");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			if (type.equals("0")) {
				for (JsonElement e : a.getAsJsonArray("followers")) {
					rows.add(Data.obj("userID", e.getAsString(), "oamid", "", "identity", "0", "position", "粉丝"));
				}
			} else if (type.equals("2")) {
				rows.addAll(members(a, "-1"));
			} else {
				rows.addAll(members(a, "1"));
				rows.addAll(members(a, "2"));
			}
			JsonArray list = new JsonArray();
			for (JsonObject m : rows) {
				JsonObject u = data.user(Data.str(m, "userID"));
				list.add(Data.obj("userid", Data.str(m, "userID"), "oamid", Data.str(m, "oamid"), "userface",
						Data.str(u, "photo"), "username", Data.name(u), "userstatus", status(data, u), "position",
						Data.str(m, "position"), "identity", Data.str(m, "identity")));
			}
			return ok(Data.obj("list_member", list));
		});

		// if=MemberCheck: token, role_id, role_type, oamid, result ("1" approves, else refuses). The
		// leader decides a join request.
		onUser(server, data, "MemberCheck", (user, req) -> {
			for (JsonElement e : amusement(data).getAsJsonArray("associations")) {
				JsonObject a = e.getAsJsonObject();
				for (JsonElement m : a.getAsJsonArray("members")) {
					JsonObject request = m.getAsJsonObject();
					if (!Data.str(request, "oamid").equals(req.get("oamid"))) {
						continue;
					}
					if (!Data.str(a, "sponsor").equals(Data.str(user, "userID"))) {
						return Data.json("code", "0", "msg", "只有社长可以审核成员");
					}
					if (!Data.str(request, "identity").equals("-1")) {
						return Data.json("code", "0", "msg", "该申请已处理");
					}
					if (req.get("result").equals("1")) {
						request.addProperty("identity", "2");
						request.addProperty("position", "成员");
					} else {
						a.getAsJsonArray("members").remove(request);
					}
					return Data.json("code", "1", "msg", "ok");
				}
			}
			return Data.json("code", "0", "msg", "申请不存在");
		});

		// if=OrganassnPush: token, role_id, role_type, oaid, type ("1" members, "0" fans),
		// pushdetail. The leader sends the text to them.
		onAssociation(server, data, "OrganassnPush", (user, a, req) -> {
			if (!Data.str(a, "sponsor").equals(Data.str(user, "userID"))) {
				return Data.json("code", "0", "msg", "只有社长可以推送");
			}
			JsonArray to = new JsonArray();
			if (req.get("type").equals("0")) {
				to = a.getAsJsonArray("followers");
			} else {
				for (JsonObject m : members(a, "2")) {
					to.add(Data.str(m, "userID"));
				}
			}
			return push(server, data, user, Data.str(a, "oaname"), req.get("pushdetail"), to,
					"quanquan://organassn?oaid=" + Data.str(a, "oaid"), Data.str(a, "oalogo"));
		});

		// if=GetOrganassnCircle: token, role_id, role_type, oaid. data.Circle_ID: the association's
		// circle (made on the first call), which a member enters.
		onAssociation(server, data, "GetOrganassnCircle", (user, a, req) -> {
			JsonObject me = member(a, Data.str(user, "userID"));
			if (me == null || Data.str(me, "identity").equals("-1")) {
				return Data.json("code", "0", "msg", "加入社团后才能进入社团圈子");
			}
			JsonObject circle = data.find("circles", "Circle_ID", Data.str(a, "circle"));
			if (circle == null) {
				circle = Data.obj("Circle_ID", String.valueOf(maxId(data.array("circles"), "Circle_ID") + 1), "Circle_Name",
						Data.str(a, "oaname"), "Circle_Type", 1, "Owner_ID", Data.str(a, "sponsor"), "Circle_Pic",
						Data.str(a, "oalogo"), "Bulletin", Data.str(a, "introduction"), "Source", "", "Create_Time",
						Data.now(), "LastUpdate_Time", Data.now(), "Subject", "", "SubjectLogo", "", "members",
						new JsonArray(), "muted", new JsonArray());
				data.array("circles").add(circle);
				a.addProperty("circle", Data.str(circle, "Circle_ID"));
			}
			if (!Data.contains(circle.getAsJsonArray("members"), Data.str(user, "userID"))) {
				circle.getAsJsonArray("members").add(Data.str(user, "userID"));
			}
			return ok(Data.obj("Circle_ID", Data.str(circle, "Circle_ID")));
		});
	}

	/** A call of the user the token names. */
	private interface UserCall {
		String answer(JsonObject user, CampusServer.Request req) throws Exception;
	}

	/** A call of the user the token names about the association oaid names. */
	private interface AssociationCall {
		String answer(JsonObject user, JsonObject association, CampusServer.Request req) throws Exception;
	}

	private static void onUser(CampusServer server, Data data, String name, UserCall call) {
		server.on(name, req -> {
			JsonObject user = data.userByToken(req.get("token"));
			return user == null ? EXPIRED : call.answer(user, req);
		});
	}

	private static void onAssociation(CampusServer server, Data data, String name, AssociationCall call) {
		onUser(server, data, name, (user, req) -> {
			JsonObject a = association(data, req.get("oaid"));
			return a == null ? Data.json("code", "0", "msg", "社团不存在") : call.answer(user, a, req);
		});
	}

	private static JsonObject amusement(Data data) {
		return data.root.getAsJsonObject("amusement");
	}

	/** The activity types, under these keys. */
	private static JsonArray types(Data data, String idKey, String nameKey) {
		JsonArray types = new JsonArray();
		for (JsonElement e : amusement(data).getAsJsonArray("types")) {
			types.add(Data.obj(idKey, Data.str(e.getAsJsonObject(), "id"), nameKey, Data.str(e.getAsJsonObject(), "name")));
		}
		return types;
	}

	private static String ok(JsonObject reply) {
		return Data.json("code", "1", "msg", "ok", "data", reply);
	}

	private static JsonObject activity(Data data, String aaid) {
		for (JsonElement e : amusement(data).getAsJsonArray("activities")) {
			if (Data.str(e.getAsJsonObject(), "aaid").equals(aaid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject association(Data data, String oaid) {
		for (JsonElement e : amusement(data).getAsJsonArray("associations")) {
			if (Data.str(e.getAsJsonObject(), "oaid").equals(oaid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The association's members of this identity. */
	private static List<JsonObject> members(JsonObject a, String identity) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : a.getAsJsonArray("members")) {
			if (Data.str(e.getAsJsonObject(), "identity").equals(identity)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private static JsonObject member(JsonObject a, String userID) {
		for (JsonElement e : a.getAsJsonArray("members")) {
			if (Data.str(e.getAsJsonObject(), "userID").equals(userID)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static int maxOamid(Data data) {
		int max = 0;
		for (JsonElement e : amusement(data).getAsJsonArray("associations")) {
			max = Math.max(max, maxId(e.getAsJsonObject().getAsJsonArray("members"), "oamid"));
		}
		return max;
	}

	private static void leaveCircle(Data data, JsonObject a, String userID) {
		JsonObject circle = data.find("circles", "Circle_ID", Data.str(a, "circle"));
		int at = circle == null ? -1 : indexOf(circle.getAsJsonArray("members"), userID);
		if (at >= 0) {
			circle.getAsJsonArray("members").remove(at);
		}
	}

	private static int indexOf(JsonArray array, String value) {
		for (int i = 0; i < array.size(); i++) {
			if (array.get(i).getAsString().equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private static int maxId(JsonArray list, String key) {
		int max = 0;
		for (JsonElement e : list) {
			String id = Data.str(e.getAsJsonObject(), key);
			max = id.length() == 0 ? max : Math.max(max, Integer.parseInt(id));
		}
		return max;
	}

	/** The user's college: the college above a student's class, else the first a staff role looks after. */
	private static String collegeOf(Data data, JsonObject user) {
		String cls = data.classOf(user);
		String scId = Data.str(user, "sc_id");
		if (cls.length() > 0 && data.school(scId) != null) {
			JsonObject org = data.findOrg(scId, cls);
			return org == null ? "" : Data.str(org, "orgpid");
		}
		JsonArray orgs = Data.managedOrgs(user);
		return orgs.size() == 0 ? "" : orgs.get(0).getAsString();
	}

	/** The name of the user's current role, as shown under the name. */
	private static String status(Data data, JsonObject user) {
		JsonObject role = user == null ? null : data.currentRole(user);
		return Data.str(role, "role_name");
	}

	/**
	 * Sends a push from the user to these users (src 15: its title and text, the page it opens and
	 * the picture shown).
	 */
	private static String push(CampusServer server, Data data, JsonObject user, String title, String text, JsonArray to,
			String url, String pic) {
		if (text.trim().length() == 0) {
			return Data.json("code", "0", "msg", "请输入推送内容");
		}
		JsonArray pushes = data.array("pushes");
		pushes.add(Data.obj("id", String.valueOf(maxId(pushes, "id") + 1), "from", Data.str(user, "userID"), "to",
				to.deepCopy(), "title", title, "content", text, "time", Data.now(), "subtype", 1, "url", "",
				"confirmed", new JsonArray()));
		server.relay.push(15, to, title, text, Data.obj("url", url, "pic", pic, "from", Data.name(user)));
		return Data.json("code", "1", "msg", "ok");
	}

	/** The [start, end) of the days a dateoption means, in epoch seconds, or null for any day. */
	private static long[] days(String option) {
		LocalDate today = LocalDate.now();
		LocalDate from;
		LocalDate to;
		switch (option) {
		case "0":
			from = today;
			to = today.plusDays(1);
			break;
		case "1":
			from = today.plusDays(1);
			to = today.plusDays(2);
			break;
		case "2":
			from = today.getDayOfWeek() == DayOfWeek.SUNDAY ? today : today.with(DayOfWeek.SATURDAY);
			to = today.with(DayOfWeek.SUNDAY).plusDays(1);
			break;
		case "3":
			from = today.with(DayOfWeek.MONDAY);
			to = today.with(DayOfWeek.SUNDAY).plusDays(1);
			break;
		default:
			return null;
		}
		ZoneId zone = ZoneId.systemDefault();
		return new long[] { from.atStartOfDay(zone).toEpochSecond(), to.atStartOfDay(zone).toEpochSecond() };
	}

	/** The rows of the page of activities (newest first, older than the cursor aaid, limit of them) the filter keeps. */
	private static JsonArray activities(Data data, JsonObject user, CampusServer.Request req, Predicate<JsonObject> which) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : amusement(data).getAsJsonArray("activities")) {
			if (which.test(e.getAsJsonObject())) {
				found.add(e.getAsJsonObject());
			}
		}
		long now = System.currentTimeMillis() / 1000;
		JsonArray list = new JsonArray();
		for (JsonObject a : page(found, "aaid", req.get("aaid"), req.get("limit"))) {
			long end = Long.parseLong(Data.str(a, "aasignupendtime"));
			long begin = Long.parseLong(Data.str(a, "aabegintime"));
			long over = Long.parseLong(Data.str(a, "aaendtime"));
			int state = now < end ? 0 : now < begin ? 1 : now < over ? 2 : 3;
			JsonObject organ = association(data, Data.str(a, "organ_id"));
			JsonObject starter = data.user(Data.str(a, "starter"));
			list.add(Data.obj("aaid", Data.str(a, "aaid"), "aaname", Data.str(a, "aaname"), "aaposter",
					Data.str(a, "aaposter"), "aaorganizertype", Data.str(a, "aanature"), "aaorganizer",
					organ == null ? Data.name(starter) : Data.str(organ, "oaname"), "aasignupendtime", end,
					"aabegintime", begin, "aaendtime", over, "aaaddress", Data.str(a, "aaaddress"), "aafollowernum",
					String.valueOf(a.getAsJsonArray("followers").size()), "aamembernum",
					String.valueOf(a.getAsJsonArray("members").size()), "aacommentnum", Data.str(a, "comments"),
					"aastate", state, "aadetailurl",
					"http://www.circle-portal.example/AdminMetro/activitynew/mobile.aspx?aaid=" + Data.str(a, "aaid")
							+ "&token=" + Data.str(user, "token"),
					"Isstarter", starter == user ? 1 : 0));
		}
		return list;
	}

	/** Newest first (highest id), those below the cursor id when one is given, at most limit of them. */
	private static List<JsonObject> page(List<JsonObject> found, String key, String cursor, String limit) {
		found.sort((a, b) -> Integer.parseInt(Data.str(b, key)) - Integer.parseInt(Data.str(a, key)));
		int most = limit.length() == 0 ? found.size() : Integer.parseInt(limit);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : found) {
			if (list.size() < most && (cursor.length() == 0 || Integer.parseInt(Data.str(a, key)) < Integer.parseInt(cursor))) {
				list.add(a);
			}
		}
		return list;
	}
}
