/*
 * Stand-in for the campus server (not the real server): students' leave requests — the form's
 * defaults and a request's details, applying and editing, the lists of the applicant and of the
 * approver, approving or rejecting, asking to return and confirming the return, and a request as
 * the affairs show it. Requests are kept under "leaves" (times in Unix seconds); ha_stateid 0
 * waits for approval, 1 approved, 2 rejected, 3 return asked for, 4 returned.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class LeaveCalls {

	private static final String[] STATES = { "待审批", "已批准", "已拒绝", "待确认销假", "已销假" };
	private static final String[] KINDS = { "因公事假", "因私事假", "病假" };
	/** What an applicant sends, kept as sent. */
	private static final String[] FIELDS = { "type_id", "leave_time", "back_time", "if_abroad", "des_province",
			"des_city", "des_country", "des_district", "tfc_type", "tfc_detail", "attach_type", "attach_name",
			"attach_address", "activity_name", "activity_time", "ha_content", "father_name", "father_phone",
			"mother_name", "mother_phone", "emergency_name", "emergency_phone" };
	private static final String[] CONTACTS = { "father_name", "father_phone", "mother_name", "mother_phone",
			"emergency_name", "emergency_phone" };

	private LeaveCalls() {
	}

	static void register(CampusServer server, final Data data) {
		if (!data.root.has("leaves")) {
			data.root.add("leaves", new JsonArray());
		}

		// if=GetLeaveInfo: token, userid, ha_id (empty for a new request), ha_type ("0" off campus,
		// "1" on campus), rolecheck. code 1 + data: the applicant's details (username, sex, schoolno,
		// classno, dormino, phoneno), the approvers who may be picked (instructor_list[{userid,
		// adminuserid, username, selected}]) and, for a stored request, what it holds with
		// ha_stateid, ha_state and ha_advice (attach_type "picture" or "file"); a new request takes
		// the contacts of the last one.
		server.on("GetLeaveInfo", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject leave = null;
			JsonObject applicant = user;
			if (req.get("ha_id").length() > 0) {
				leave = visible(data, user, req.get("ha_id"));
				if (leave == null) {
					return Data.json("code", 0, "msg", "该请假不存在");
				}
				applicant = data.user(Data.str(leave, "userID"));
			} else if (data.classOf(user).length() == 0) {
				return Data.json("code", 0, "msg", "只有学生可以请假");
			}
			JsonObject answer = Data.obj("ha_type", leave == null ? req.get("ha_type") : Data.str(leave, "ha_type"),
					"username", Data.name(applicant), "sex", Data.str(applicant, "sex"),
					"schoolno", Data.str(applicant, "number"),
					"classno", data.orgName(Data.str(applicant, "sc_id"), data.classOf(applicant)),
					"dormino", Data.str(applicant, "dorm"), "phoneno", Data.str(applicant, "phone"));
			JsonArray instructors = new JsonArray();
			for (JsonElement e : data.array("users")) {
				JsonObject staff = e.getAsJsonObject();
				if (staff != applicant && data.manages(staff, applicant)) {
					String id = Data.str(staff, "userID");
					instructors.add(Data.obj("userid", id, "adminuserid", adminRole(data, staff, applicant),
							"username", Data.name(staff),
							"selected", leave != null && id.equals(Data.str(leave, "instructor")) ? "1" : "0"));
				}
			}
			answer.add("instructor_list", instructors);
			if (leave == null) {
				JsonObject last = null;
				for (JsonElement e : data.array("leaves")) {
					if (Data.str(e.getAsJsonObject(), "userID").equals(Data.str(user, "userID"))) {
						last = e.getAsJsonObject();
					}
				}
				for (String key : CONTACTS) {
					answer.addProperty(key, Data.str(last, key));
				}
			} else {
				for (String key : FIELDS) {
					if (key.equals("attach_type")) {
						// the app sends the file's extension and tells pictures from other files
						String type = Data.str(leave, key).toLowerCase();
						answer.addProperty(key, type.length() == 0 ? "" : type.matches("jpe?g|png|gif|bmp") ? "picture" : "file");
					} else if (key.endsWith("_time")) {
						answer.addProperty(key, Data.str(leave, key).length() == 0 ? 0 : Long.parseLong(Data.str(leave, key)));
					} else {
						answer.addProperty(key, Data.str(leave, key));
					}
				}
				answer.addProperty("ha_stateid", Data.str(leave, "state"));
				answer.addProperty("ha_state", STATES[Data.integer(leave, "state")]);
				answer.addProperty("ha_advice", Data.str(leave, "advice"));
			}
			return Data.json("code", 1, "msg", "", "data", answer);
		});

		// if=ApplyLeave: token, userid, ha_id (empty for a new request), ha_type, instructorid, the
		// request's fields (FIELDS), rolecheck. code 1; code 0 + msg when a field is missing, the
		// approver is not the student's, the dates are the wrong way round or the request was
		// already handled. A request sent again with its ha_id replaces what it held. The approver
		// gets it pushed.
		server.on("ApplyLeave", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject leave = null;
			if (req.get("ha_id").length() > 0) {
				leave = visible(data, user, req.get("ha_id"));
				if (leave == null || !Data.str(leave, "userID").equals(Data.str(user, "userID"))) {
					return Data.json("code", 0, "msg", "该请假不存在");
				}
				if (!Data.str(leave, "state").equals("0")) {
					return Data.json("code", 0, "msg", "该请假已审批，不能修改");
				}
			}
			JsonObject instructor = data.user(req.get("instructorid"));
			if (instructor == null || !data.manages(instructor, user)) {
				return Data.json("code", 0, "msg", "请选择批复人");
			}
			boolean offCampus = req.get("ha_type").equals("0");
			String[] required = offCampus ? new String[] { "type_id", "leave_time", "back_time", "ha_content" }
					: new String[] { "activity_name", "activity_time", "ha_content" };
			for (String key : required) {
				if (req.get(key).length() == 0) {
					return Data.json("code", 0, "msg", "请先填写完整信息");
				}
			}
			if (offCampus && !req.get("type_id").matches("[012]")) {
				return Data.json("code", 0, "msg", "请先填写完整信息");
			}
			if (offCampus && Long.parseLong(req.get("back_time")) < Long.parseLong(req.get("leave_time"))) {
				return Data.json("code", 0, "msg", "返校时间不能早于离校时间");
			}
			if (leave == null) {
				int id = 0;
				for (JsonElement e : data.array("leaves")) {
					id = Math.max(id, Data.integer(e.getAsJsonObject(), "ha_id"));
				}
				leave = Data.obj("ha_id", id + 1, "userID", Data.str(user, "userID"), "state", "0");
				data.array("leaves").add(leave);
			}
			leave.addProperty("ha_type", offCampus ? "0" : "1");
			leave.addProperty("role_id", req.get("rolecheck"));
			leave.addProperty("instructor", Data.str(instructor, "userID"));
			leave.addProperty("time", System.currentTimeMillis() / 1000);
			for (String key : FIELDS) {
				leave.addProperty(key, req.get(key));
			}
			server.relay.push(24, Data.str(instructor, "userID"), "请假", Data.name(user)
					+ (req.get("ha_id").length() > 0 ? "修改了请假申请" : "提交了请假申请"), affair(leave, user));
			return Data.json("code", 1, "msg", "");
		});

		// if=GetLeaveList: token, userid, limit, ha_id (the last one shown, empty from the top),
		// type ("1" the caller's own requests, "0" those the caller is to approve). code 1 +
		// data.ha_list[{ha_id, ha_applicant, ha_time, ha_stateid, ha_state, ha_type, ha_typestr,
		// ha_title, ha_checkor}], newest first.
		server.on("GetLeaveList", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			String key = req.get("type").equals("1") ? "userID" : "instructor";
			int after = req.get("ha_id").length() == 0 ? Integer.MAX_VALUE : Integer.parseInt(req.get("ha_id"));
			int limit = req.get("limit").length() == 0 ? Integer.MAX_VALUE : Integer.parseInt(req.get("limit"));
			JsonArray list = new JsonArray();
			JsonArray leaves = data.array("leaves");
			for (int i = leaves.size() - 1; i >= 0 && list.size() < limit; i--) {
				JsonObject leave = leaves.get(i).getAsJsonObject();
				if (Data.str(leave, key).equals(Data.str(user, "userID")) && Data.integer(leave, "ha_id") < after) {
					list.add(Data.obj("ha_id", Data.str(leave, "ha_id"),
							"ha_applicant", Data.name(data.user(Data.str(leave, "userID"))),
							"ha_time", Long.parseLong(Data.str(leave, "time")), "ha_stateid", Data.str(leave, "state"),
							"ha_state", STATES[Data.integer(leave, "state")], "ha_type", Data.str(leave, "ha_type"),
							"ha_typestr", kind(leave), "ha_title", title(leave),
							"ha_checkor", Data.name(data.user(Data.str(leave, "instructor")))));
				}
			}
			return Data.json("code", 1, "msg", "", "data", Data.obj("ha_list", list));
		});

		// if=TakeOffLeave: token, userid, ha_id. The applicant asks to return from an approved
		// request (state 1 → 3), pushed to the approver. code 1, or code 0 + msg.
		server.on("TakeOffLeave", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject leave = visible(data, user, req.get("ha_id"));
			if (leave == null || !Data.str(leave, "userID").equals(Data.str(user, "userID"))) {
				return Data.json("code", 0, "msg", "该请假不存在");
			}
			if (!Data.str(leave, "state").equals("1")) {
				return Data.json("code", 0, "msg", "该请假当前不能销假");
			}
			leave.addProperty("state", "3");
			server.relay.push(24, Data.str(leave, "instructor"), "请假", Data.name(user) + "申请销假", affair(leave, user));
			return Data.json("code", 1, "msg", "");
		});

		// if=ApprovalLeave: token, userid, ha_id, prov_type ("0" the request, "1" the return),
		// prov_value ("1" agree, "0" refuse), prov_advice. The request's approver approves (0 → 1)
		// or rejects (0 → 2) it, or confirms the return (3 → 4; refused, it stays approved), pushed
		// to the applicant. code 1, or code 0 + msg.
		server.on("ApprovalLeave", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject leave = visible(data, user, req.get("ha_id"));
			if (leave == null || !Data.str(leave, "instructor").equals(Data.str(user, "userID"))) {
				return Data.json("code", 0, "msg", "您不是该请假的批复人");
			}
			boolean agree = req.get("prov_value").equals("1");
			boolean ret = req.get("prov_type").equals("1");
			if (!Data.str(leave, "state").equals(ret ? "3" : "0")) {
				return Data.json("code", 0, "msg", "该请假已处理");
			}
			leave.addProperty("state", ret ? (agree ? "4" : "1") : (agree ? "1" : "2"));
			if (!ret) {
				leave.addProperty("advice", req.get("prov_advice"));
			}
			leave.addProperty("check_time", Data.now());
			server.relay.push(24, Data.str(leave, "userID"), "请假", Data.name(user) + (ret ? agree ? "确认了你的销假"
					: "未同意你的销假" : agree ? "批准了你的请假" : "拒绝了你的请假"), affair(leave, user));
			return Data.json("code", 1, "msg", "");
		});

		// if=GetAffairLeaveInfo: userid, token, ha_id. msg "ok" + data{ha_id, ha_type, ha_typestr,
		// ha_title, ha_time ("yyyy-MM-dd HH:mm:ss"), ha_stateid, ha_state, ha_checkor, check_time,
		// ha_advice}, for the applicant or the approver.
		server.on("GetAffairLeaveInfo", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject leave = visible(data, user, req.get("ha_id"));
			if (leave == null) {
				return Data.json("code", 0, "msg", "该请假不存在");
			}
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(Long.parseLong(Data.str(leave, "time")) * 1000));
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("ha_id", Data.str(leave, "ha_id"),
					"ha_type", Data.str(leave, "ha_type"), "ha_typestr", kind(leave), "ha_title", title(leave),
					"ha_time", time, "ha_stateid", Data.str(leave, "state"),
					"ha_state", STATES[Data.integer(leave, "state")],
					"ha_checkor", Data.name(data.user(Data.str(leave, "instructor"))),
					"check_time", Data.str(leave, "check_time"), "ha_advice", Data.str(leave, "advice")));
		});
	}

	/** The request with this id when the user applied for it or is to approve it, else null. */
	private static JsonObject visible(Data data, JsonObject user, String haId) {
		JsonObject leave = haId.length() == 0 ? null : data.find("leaves", "ha_id", haId);
		String id = Data.str(user, "userID");
		return leave != null && (id.equals(Data.str(leave, "userID")) || id.equals(Data.str(leave, "instructor")))
				? leave : null;
	}

	/**
	 * What a leave push (src 24) carries, as the affairs list reads it: the request's id, who acted,
	 * its kind and title.
	 */
	private static JsonObject affair(JsonObject leave, JsonObject from) {
		return Data.obj("id", Data.str(leave, "ha_id"), "from", Data.name(from),
				"content", kind(leave) + " · " + title(leave));
	}

	/** The staff role through which the staff user looks after the student's class, "" when none. */
	private static String adminRole(Data data, JsonObject staff, JsonObject student) {
		for (JsonElement e : Data.rolesOfType(staff, "0")) {
			JsonArray orgs = e.getAsJsonObject().getAsJsonArray("orgs");
			if (orgs != null && data.orgWithin(Data.str(student, "sc_id"), data.classOf(student), orgs)) {
				return Data.str(e.getAsJsonObject(), "role_id");
			}
		}
		return "";
	}

	/** The kind shown: the off-campus leave's type, or 校内请假. */
	private static String kind(JsonObject leave) {
		return Data.str(leave, "ha_type").equals("1") ? "校内请假" : KINDS[Data.integer(leave, "type_id")];
	}

	/** The title shown: the off-campus leave's reason, or the activity missed. */
	private static String title(JsonObject leave) {
		return Data.str(leave, Data.str(leave, "ha_type").equals("1") ? "activity_name" : "ha_content");
	}
}
