/*
 * Stand-in for the campus server (not the real server): an instructor's student calls — the
 * student list with its search options, the invitation code, and the students who registered
 * with it and wait for approval.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

final class StudentCalls {

	private StudentCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// if=GetBigDataStudentInfo: token, orgid, roleid (a position usid), uplid, naid (each a
		// comma list), keywords, sex (1 男, 2 女), limit, offset; an empty or "null" field does not
		// filter. code 1 + data.list_student[{userid, no, schooluserid, realname, face, stuno,
		// sex, phone, nation, status, loginfo}]: the students of the classes the caller looks after.
		server.on("GetBigDataStudentInfo", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			if (Data.rolesOfType(user, "0").size() == 0) {
				return Data.json("code", 0, "msg", "您没有管理的学生");
			}
			List<String> orgs = ids(req.get("orgid"));
			List<String> positions = ids(req.get("roleid"));
			List<String> politics = ids(req.get("uplid"));
			List<String> nations = ids(req.get("naid"));
			String keywords = given(req.get("keywords")) ? req.get("keywords").trim() : "";
			String sex = given(req.get("sex")) ? req.get("sex") : "";
			int offset = given(req.get("offset")) ? Integer.parseInt(req.get("offset")) : 0;
			int limit = given(req.get("limit")) ? Integer.parseInt(req.get("limit")) : Integer.MAX_VALUE;
			JsonArray orgRoots = new JsonArray();
			for (String org : orgs) {
				orgRoots.add(org);
			}
			JsonArray list = new JsonArray();
			int matched = 0;
			for (JsonElement e : data.studentsOf(user)) {
				JsonObject student = e.getAsJsonObject();
				if ((orgs.isEmpty() || data.orgWithin(Data.str(student, "sc_id"), data.classOf(student), orgRoots))
						&& (positions.isEmpty() || positions.contains(idOf(data, "positions", "usname", "usid",
								Data.str(student, "position"))))
						&& (politics.isEmpty() || politics.contains(idOf(data, "political_status", "uplname", "uplid",
								Data.str(student, "politics"))))
						&& (nations.isEmpty() || nations.contains(idOf(data, "nations", "naname", "naid",
								Data.str(student, "nation"))))
						&& (sex.length() == 0 || sex.equals(String.valueOf(sexCode(student))))
						&& (keywords.length() == 0 || Data.str(student, "realname").contains(keywords)
								|| Data.str(student, "number").contains(keywords)
								|| Data.str(student, "phone").contains(keywords))) {
					if (matched++ >= offset && list.size() < limit) {
						String lastLogin = Data.str(student, "last_login");
						list.add(Data.obj("userid", Data.str(student, "userID"), "no", Data.str(student, "number"),
								"schooluserid", Data.str(student, "userID"), "realname", Data.name(student),
								"face", Data.str(student, "photo"), "stuno", Data.str(student, "number"),
								"sex", sexCode(student), "phone", Data.str(student, "phone"),
								"nation", Data.str(student, "nation"),
								"status", student.has("status") ? Data.str(student, "status") : "在读",
								"loginfo", lastLogin.length() > 0 ? "最近登录：" + lastLogin : "从未登录"));
					}
				}
			}
			return Data.json("code", 1, "msg", "", "data", Data.obj("list_student", list));
		});

		// if=GetBigDataSearchInfo: token, option ("1" organizations, "3" political status, "4"
		// nations, "5" positions), nationoption. code 1 + data{currentadminuserid, list_adminrole
		// [{adminuserid, adminusername}] (the caller's staff roles) and the list asked for:
		// list_organization[{orgid, orgpid, orgname}] (what the caller looks after, with what lies
		// below it), list_polandscape[{uplid, uplname}], list_nation[{naid, naname}] or
		// list_role[{usid, usname}]}.
		server.on("GetBigDataSearchInfo", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			if (Data.rolesOfType(user, "0").size() == 0) {
				return Data.json("code", 0, "msg", "您没有管理的学生");
			}
			JsonArray adminRoles = new JsonArray();
			for (JsonElement e : Data.rolesOfType(user, "0")) {
				adminRoles.add(Data.obj("adminuserid", Data.integer(e.getAsJsonObject(), "role_id"),
						"adminusername", Data.str(e.getAsJsonObject(), "role_name")));
			}
			JsonObject answer = Data.obj("currentadminuserid", Long.parseLong(Data.str(user, "userID")),
					"list_adminrole", adminRoles);
			String option = req.get("option");
			if (option.equals("1")) {
				String scId = Data.str(user, "sc_id");
				JsonArray managed = Data.managedOrgs(user);
				JsonArray orgs = new JsonArray();
				for (JsonElement e : data.school(scId).getAsJsonArray("orgs")) {
					JsonObject org = e.getAsJsonObject();
					if (data.orgWithin(scId, Data.str(org, "orgid"), managed)) {
						orgs.add(Data.obj("orgid", Data.integer(org, "orgid"), "orgpid", Data.integer(org, "orgpid"),
								"orgname", Data.str(org, "orgname")));
					}
				}
				answer.add("list_organization", orgs);
			} else if (option.equals("3")) {
				answer.add("list_polandscape", data.array("political_status"));
			} else if (option.equals("4")) {
				answer.add("list_nation", data.array("nations"));
			} else if (option.equals("5")) {
				answer.add("list_role", data.array("positions"));
			} else {
				return Data.json("code", 0, "msg", "参数错误");
			}
			return Data.json("code", 1, "msg", "", "data", answer);
		});

		// if=GetInvitationCode: u, t. code 1 + data.invitationCode: the caller's invitation, made
		// for the classes the caller looks after when there is none yet.
		server.on("GetInvitationCode", req -> {
			JsonObject user = data.session(req.get("u"), req.get("t"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			String userID = Data.str(user, "userID");
			JsonObject invitation = data.find("invitations", "userID", userID);
			if (invitation == null) {
				String scId = Data.str(user, "sc_id");
				JsonArray classes = new JsonArray();
				if (data.school(scId) != null) {
					for (JsonElement e : data.school(scId).getAsJsonArray("orgs")) {
						String orgid = Data.str(e.getAsJsonObject(), "orgid");
						if (data.orgWithin(scId, orgid, Data.managedOrgs(user)) && !hasChildren(data, scId, orgid)) {
							classes.add(Integer.parseInt(orgid));
						}
					}
				}
				if (classes.size() == 0) {
					return Data.json("code", 0, "msg", "您没有可邀请学生的班级");
				}
				String code;
				do {
					code = Data.newToken().substring(0, 6).toUpperCase();
				} while (data.find("invitations", "code", code) != null);
				invitation = Data.obj("invitationID", data.array("invitations").size() + 1, "code", code,
						"userID", userID, "sc_id", scId, "orgs", classes);
				data.array("invitations").add(invitation);
			}
			return Data.json("code", 1, "msg", "", "data", Data.obj("invitationCode", Data.str(invitation, "code")));
		});

		// if=GetUnAuthList: u, t. code 1 + data.userList[{realName, orgName, userMobile, AUSVId
		// (the student's user id), orgId, addTime}]: the students who registered with the
		// caller's invitation and wait for approval.
		server.on("GetUnAuthList", req -> {
			JsonObject user = data.session(req.get("u"), req.get("t"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("users")) {
				JsonObject student = e.getAsJsonObject();
				JsonObject pending = waiting(student, Data.str(user, "userID"));
				if (pending != null) {
					String orgName = data.orgName(Data.str(student, "sc_id"), Data.str(pending, "uoid"));
					list.add(Data.obj("realName", Data.str(student, "realname"),
							"orgName", orgName.length() > 0 ? orgName : Data.str(pending, "uoname"),
							"userMobile", Data.str(student, "phone"), "AUSVId", Data.str(student, "userID"),
							"orgId", Data.integer(pending, "uoid"), "addTime", Data.str(pending, "addTime")));
				}
			}
			return Data.json("code", 1, "msg", "", "data", Data.obj("userList", list));
		});

		// if=SetUnAuthSchoolUserStatus: u, t, ids (AUSVIds, comma list), isApprove ("1" approve,
		// "0" reject). Approving gives each student the student role of the class chosen at
		// registration and clears unauthed_student; rejecting marks the request rejected and sets
		// unauthed_student to 2 (StudentAuth sends the details again). Each
		// student gets it pushed (sub 1 passed, 2 turned down). code 1, or code 0 (nothing
		// changed) when one id is not waiting for the caller.
		server.on("SetUnAuthSchoolUserStatus", req -> {
			JsonObject user = data.session(req.get("u"), req.get("t"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonArray students = new JsonArray();
			for (String id : req.get("ids").split(",")) {
				JsonObject student = data.user(id.trim());
				if (student == null || waiting(student, Data.str(user, "userID")) == null) {
					return Data.json("code", 0, "msg", "该学生不在待审核列表中");
				}
				if (!students.contains(student)) {
					students.add(student);
				}
			}
			boolean approve = req.get("isApprove").equals("1");
			for (JsonElement e : students) {
				JsonObject student = e.getAsJsonObject();
				JsonObject pending = student.getAsJsonObject("pending");
				server.relay.push(30, Data.str(student, "userID"), "学生认证", Data.name(user) + (approve ? "已通过你的学生认证"
						: "未通过你的学生认证，请修改后重新提交"), Data.obj("sub", approve ? 1 : 2, "from", Data.name(user)));
				if (!approve) {
					pending.addProperty("status", "rejected");
					student.addProperty("unauthed_student", 2);
					continue;
				}
				String scId = Data.str(student, "sc_id");
				JsonObject cls = data.findOrg(scId, Data.str(pending, "uoid"));
				JsonObject college = data.findOrg(scId, Data.str(cls, "orgpid"));
				String roleId = Data.str(cls, "role_id").length() > 0 ? Data.str(cls, "role_id")
						: "c" + Data.str(cls, "orgid");
				student.getAsJsonArray("roles").add(Data.obj("role_id", roleId, "role_type", "1",
						"role_name", Data.str(college, "orgname") + Data.str(cls, "orgname"),
						"orgid", Data.integer(cls, "orgid"), "maskfun", new JsonArray(), "exfun", new JsonArray()));
				student.addProperty("department", Data.str(college, "orgname"));
				student.addProperty("unauthed_student", 0);
				student.remove("pending");
			}
			return Data.json("code", 1, "msg", "");
		});
	}

	/** The student's registration waiting for this instructor, or null. */
	private static JsonObject waiting(JsonObject student, String instructorID) {
		JsonObject pending = student.has("pending") ? student.getAsJsonObject("pending") : null;
		return pending != null && Data.str(pending, "instructor").equals(instructorID) && !pending.has("status")
				? pending : null;
	}

	/** Whether a field was sent: not empty and not "null". */
	private static boolean given(String value) {
		return value.length() > 0 && !value.equals("null");
	}

	/** The ids of a comma list, empty when the field was not sent. */
	private static List<String> ids(String value) {
		return given(value) ? Arrays.asList(value.replace(" ", "").split(",")) : Arrays.<String>asList();
	}

	/** The id of the entry of a root list whose name is this, "" when none. */
	private static String idOf(Data data, String list, String nameKey, String idKey, String name) {
		JsonObject entry = name.length() == 0 ? null : data.find(list, nameKey, name);
		return Data.str(entry, idKey);
	}

	private static int sexCode(JsonObject user) {
		String sex = Data.str(user, "sex");
		return sex.equals("男") ? 1 : sex.equals("女") ? 2 : 0;
	}

	private static boolean hasChildren(Data data, String scId, String orgid) {
		for (JsonElement e : data.school(scId).getAsJsonArray("orgs")) {
			if (Data.str(e.getAsJsonObject(), "orgpid").equals(orgid)) {
				return true;
			}
		}
		return false;
	}
}
