/*
 * Stand-in for the campus server (not the real server): the declaration (评选·申报) calls — the
 * open declarations and their forms, submitting and editing a record, the user's records, the
 * declarations an approver reviews or a teacher published, their applicants and review,
 * publishing and editing a declaration, and the school's SMS service.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

final class DeclarationCalls {

	private DeclarationCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// if=GetCheckApplyList: userid, token, pagesize, page (from 1), roleid, roletype. msg "ok"
		// + data.list[{applyId, title, status ("1" open, "0" ended), uncheckednum, apply_type,
		// apply_typename}]: the declarations the user approves, newest first, one page.
		server.on("GetCheckApplyList", req -> managed(data, req,
				(apply, userID) -> Data.contains(apply.getAsJsonArray("approvers"), userID)));

		// if=GetMyPublishedApplyList: the same for the declarations the user published.
		server.on("GetMyPublishedApplyList", req -> managed(data, req,
				(apply, userID) -> Data.str(apply, "publisher").equals(userID)));

		// if=GetApplyUserList (the if host, path "/"; action=GetApplyUserList on ApplyV2.ashx is
		// another call): userid, token, applyid, topn, recordid (the last one shown, "0" first),
		// roleid, roletype. msg "ok" + data.Applicants[{recordid, user_id, user_realname,
		// user_cardnumber, status, status_id ("2" waiting, "1" passed, "0" not passed),
		// comments}], the records after that one. Only the declaration's approvers may list them.
		server.on("/", "GetApplyUserList", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			JsonObject apply = data.find("applies", "applyId", req.get("applyid"));
			if (apply == null) {
				return Data.json("msg", "申报不存在");
			}
			if (!Data.contains(apply.getAsJsonArray("approvers"), Data.str(user, "userID"))) {
				return Data.json("msg", "您不是该申报的审批人");
			}
			long after = req.get("recordid").length() > 0 ? Long.parseLong(req.get("recordid")) : 0;
			int topn = req.get("topn").length() > 0 ? Integer.parseInt(req.get("topn")) : Integer.MAX_VALUE;
			JsonArray list = new JsonArray();
			for (JsonElement e : apply.getAsJsonArray("records")) {
				JsonObject record = e.getAsJsonObject();
				if (Long.parseLong(Data.str(record, "recordid")) > after && list.size() < topn) {
					JsonObject applicant = data.user(Data.str(record, "user_id"));
					String statusId = Data.str(record, "status_id");
					list.add(Data.obj("recordid", Data.str(record, "recordid"), "user_id", Data.str(record, "user_id"),
							"user_realname", applicant == null ? "" : Data.name(applicant),
							"user_cardnumber", Data.str(applicant, "number"),
							"status", statusText(statusId),
							"status_id", statusId, "comments", Data.str(record, "comments")));
				}
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("Applicants", list));
		});

		// if=GetRecordInfo: userid, token, recordid, roleid, roletype. msg "ok" +
		// data.RecordInfo[{title, time, recordid, content[{key, value}]}], content's last row the
		// review's opinion (审核意见); else ErrMsg. The applicant and the declaration's approvers
		// may read it.
		server.on("GetRecordInfo", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "error", "ErrMsg", "登录已过期，请重新登录");
			}
			for (JsonElement e : data.array("applies")) {
				JsonObject apply = e.getAsJsonObject();
				for (JsonElement r : apply.getAsJsonArray("records")) {
					JsonObject record = r.getAsJsonObject();
					if (Data.str(record, "recordid").equals(req.get("recordid"))) {
						String userID = Data.str(user, "userID");
						if (!userID.equals(Data.str(record, "user_id"))
								&& !Data.contains(apply.getAsJsonArray("approvers"), userID)) {
							return Data.json("msg", "error", "ErrMsg", "无权查看该申报记录");
						}
						JsonArray content = record.getAsJsonArray("content").deepCopy();
						content.add(Data.obj("key", "审核意见", "value", Data.str(record, "comments")));
						JsonArray info = new JsonArray();
						info.add(Data.obj("title", Data.str(apply, "title"), "time", Data.str(record, "time"),
								"recordid", Data.integer(record, "recordid"), "content", content));
						return Data.json("code", 1, "msg", "ok", "data", Data.obj("RecordInfo", info));
					}
				}
			}
			return Data.json("msg", "error", "ErrMsg", "申报记录不存在");
		});

		// if=GetApplyInfo: userid, token, applyid, roleid, roletype. code 1 + data.Apply{applyId,
		// title, start_time, end_time, max, applied, status (1 open, 0 ended), apply_type,
		// apply_typename, isApplied (the user's records), repeat, recordid (the user's last)}.
		server.on("GetApplyInfo", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject apply = data.find("applies", "applyId", req.get("applyid"));
			if (apply == null || !Data.str(apply, "sc_id").equals(Data.str(user, "sc_id"))) {
				return Data.json("code", 0, "msg", "申报不存在");
			}
			int mine = 0;
			String recordid = "";
			JsonArray records = apply.getAsJsonArray("records");
			for (JsonElement r : records) {
				if (Data.str(r.getAsJsonObject(), "user_id").equals(Data.str(user, "userID"))) {
					mine++;
					recordid = Data.str(r.getAsJsonObject(), "recordid");
				}
			}
			JsonObject answer = Data.obj("applyId", Data.str(apply, "applyId"),
					"title", Data.str(apply, "title"), "start_time", Data.str(apply, "start_time"),
					"end_time", Data.str(apply, "end_time"), "max", Data.str(apply, "max"),
					"applied", String.valueOf(records.size()), "status", status(apply),
					"apply_type", Data.str(apply, "apply_type"), "apply_typename", Data.str(apply, "apply_typename"),
					"isApplied", mine, "repeat", Data.integer(apply, "repeat"), "recordid", recordid);
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("Apply", answer));
		});

		// if=GetApplyList: userid, token, applyid (the last one shown, "0" first), topn. msg "ok" +
		// data.ApplyList[summary]: the declarations the user may apply to, newest first.
		server.on("GetApplyList", req -> applyList(data, req, (apply, user) -> true));

		// The 2.x lists (iface host): the open ones, the ended ones, and those the user applied to.
		server.on("GetOpenApplyList", req -> applyList(data, req, (apply, user) -> status(apply) == 1));
		server.on("GetClosedApplyList", req -> applyList(data, req, (apply, user) -> status(apply) == 0));
		server.on("GetMyApplyList", req -> applyList(data, req,
				(apply, user) -> !records(apply, Data.str(user, "userID")).isEmpty()));

		// if=GetAffairApplyList: userid, token, applyid. msg "ok" + data{deadline, max, applied,
		// status, repeat, isApplied, ApplyList[{recordid, apply_name, apply_time, apply_status,
		// apply_statusId, check_time, check_comment, content[{key, value}]}]}: the user's records
		// of the declaration, newest first.
		server.on("GetAffairApplyList", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			JsonObject apply = open(data, req.get("applyid"), user);
			List<JsonObject> mine = apply == null ? new ArrayList<JsonObject>() : records(apply, Data.str(user, "userID"));
			if (mine.isEmpty()) {
				return Data.json("msg", apply == null ? "申报不存在" : "您还没有申报");
			}
			JsonArray list = new JsonArray();
			for (int i = mine.size() - 1; i >= 0; i--) {
				JsonObject record = mine.get(i);
				String statusId = Data.str(record, "status_id");
				list.add(Data.obj("recordid", Data.str(record, "recordid"), "apply_name", Data.str(apply, "title"),
						"apply_time", Data.str(record, "time"), "apply_status", statusText(statusId),
						"apply_statusId", statusId, "check_time", Data.str(record, "check_time"),
						"check_comment", Data.str(record, "comments"), "content", record.getAsJsonArray("content")));
			}
			JsonObject summary = summary(apply, user);
			summary.addProperty("deadline", Data.str(apply, "end_time"));
			summary.add("ApplyList", list);
			return Data.json("code", 1, "msg", "ok", "data", summary);
		});

		// if=GetApplyItems (if.campus-app host): userid, token, applyid, recordid (one of the
		// user's records to edit, or empty), rolecheck. msg "ok" + data{MessageType
		// "ApplyItemList", ApplyItemList[{id, type, title, hint, content, required, item[{text,
		// value, selected}]}]}, the record's answers filled in.
		server.on("GetApplyItems", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject apply = open(data, req.get("applyid"), user);
			if (apply == null) {
				return Data.json("code", 0, "msg", "申报不存在");
			}
			JsonObject record = ownRecord(apply, req.get("recordid"), user);
			JsonArray list = new JsonArray();
			for (JsonElement id : apply.getAsJsonArray("items")) {
				JsonObject item = data.find("apply_items", "item_id", id.getAsString());
				String answer = answer(record, Data.str(item, "item_name"));
				JsonArray choices = new JsonArray();
				if (item.has("choices")) {
					for (JsonElement choice : item.getAsJsonArray("choices")) {
						choices.add(Data.obj("text", choice.getAsString(), "value", choice.getAsString(),
								"selected", choice.getAsString().equals(answer) ? "1" : "0"));
					}
				}
				list.add(Data.obj("id", Data.str(item, "item_id"), "type", Data.str(item, "type"),
						"title", Data.str(item, "item_name"), "hint", Data.str(item, "hint"), "content", answer,
						"required", Data.integer(item, "required"), "item", choices));
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("MessageType", "ApplyItemList", "ApplyItemList", list));
		});

		// if=SubmitApply: userid, token, applyid, recordid (empty: a new record), value
		// [{id, value}]. msg "ok" + data.msg; else msg tells why. A new record needs the
		// declaration open, below its limit and the user below its repeat count; an edited one
		// must be the user's and not yet passed, and goes back to review. Required items need an
		// answer.
		server.on("SubmitApply", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject apply = open(data, req.get("applyid"), user);
			if (apply == null) {
				return Data.json("code", 0, "msg", "申报不存在");
			}
			if (status(apply) == 0) {
				return Data.json("code", 0, "msg", "申报已结束");
			}
			String userID = Data.str(user, "userID");
			JsonObject record = null;
			if (req.get("recordid").length() > 0 && !req.get("recordid").equals("0")) {
				record = ownRecord(apply, req.get("recordid"), user);
				if (record == null) {
					return Data.json("code", 0, "msg", "申报记录不存在");
				}
				if (Data.str(record, "status_id").equals("1")) {
					return Data.json("code", 0, "msg", "已通过审批的申报不能修改");
				}
			} else if (Data.integer(apply, "repeat") != 0 && records(apply, userID).size() >= Data.integer(apply, "repeat")) {
				return Data.json("code", 0, "msg", "您已申报过");
			} else if (Data.integer(apply, "max") != 0 && apply.getAsJsonArray("records").size() >= Data.integer(apply, "max")) {
				return Data.json("code", 0, "msg", "申报人数已达上限");
			}
			JsonArray answers = JsonParser.parseString(req.get("value")).getAsJsonArray();
			JsonArray content = new JsonArray();
			for (JsonElement id : apply.getAsJsonArray("items")) {
				JsonObject item = data.find("apply_items", "item_id", id.getAsString());
				String value = "";
				for (JsonElement a : answers) {
					if (Data.str(a.getAsJsonObject(), "id").equals(id.getAsString())) {
						value = Data.str(a.getAsJsonObject(), "value").trim();
					}
				}
				if (value.length() == 0 && Data.integer(item, "required") == 1) {
					return Data.json("code", 0, "msg", Data.str(item, "item_name") + "不能为空");
				}
				content.add(Data.obj("key", Data.str(item, "item_name"), "value", value));
			}
			if (record == null) {
				record = Data.obj("recordid", String.valueOf(lastRecordId(data) + 1), "user_id", userID);
				apply.getAsJsonArray("records").add(record);
			}
			record.addProperty("time", Data.now());
			record.addProperty("status_id", "2");
			record.addProperty("comments", "");
			record.addProperty("check_time", "");
			record.add("content", content);
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("msg",
					req.get("recordid").length() > 0 && !req.get("recordid").equals("0") ? "修改成功" : "申报成功"));
		});

		// if=GetMyRecordList (iface host): userid, token, applyid. msg "ok" +
		// data.RecordList[{recordId, title, time, content[{key, value}]}]: the user's records.
		server.on("GetMyRecordList", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			JsonObject apply = open(data, req.get("applyid"), user);
			JsonArray list = new JsonArray();
			for (JsonObject record : apply == null ? new ArrayList<JsonObject>() : records(apply, Data.str(user, "userID"))) {
				list.add(Data.obj("recordId", Data.str(record, "recordid"), "title", Data.str(apply, "title"),
						"time", Data.str(record, "time"), "content", record.getAsJsonArray("content")));
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("RecordList", list));
		});

		// action=GetApplyUserList (ApplyV2.ashx): userid, token, applyid, topn, id (the last
		// record shown, "0" first). ErrCode "200" + Applicants[{id, user_id, user_realname,
		// user_cardnumber, status (the review: "2" waiting, "1" passed, "0" not passed)}].
		server.on("/admin/api/ApplyV2.ashx", "GetApplyUserList", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("ErrCode", "401", "ErrMsg", "登录已过期，请重新登录");
			}
			JsonObject apply = open(data, req.get("applyid"), user);
			if (apply == null) {
				return Data.json("ErrCode", "404", "ErrMsg", "申报不存在");
			}
			long after = req.get("id").length() > 0 ? Long.parseLong(req.get("id")) : 0;
			int topn = req.get("topn").length() > 0 ? Integer.parseInt(req.get("topn")) : Integer.MAX_VALUE;
			JsonArray list = new JsonArray();
			for (JsonElement e : apply.getAsJsonArray("records")) {
				JsonObject record = e.getAsJsonObject();
				if (Long.parseLong(Data.str(record, "recordid")) > after && list.size() < topn) {
					JsonObject applicant = data.user(Data.str(record, "user_id"));
					list.add(Data.obj("id", Data.str(record, "recordid"), "user_id", Data.str(record, "user_id"),
							"user_realname", applicant == null ? "" : Data.name(applicant),
							"user_cardnumber", Data.str(applicant, "number"), "status", Data.str(record, "status_id")));
				}
			}
			return Data.json("ErrCode", "200", "Applicants", list);
		});

		// if=BatchCheckApply: userid, token, recordid ("a,b"), status ("1" pass, "0" not),
		// comments. msg "ok"; only the records' approvers may review them. Each applicant gets the
		// review pushed.
		server.on("BatchCheckApply", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			if (!req.get("status").equals("1") && !req.get("status").equals("0")) {
				return Data.json("msg", "请选择审批结果");
			}
			List<JsonObject> checked = new ArrayList<JsonObject>();
			java.util.Map<String, JsonObject> applyOf = new java.util.HashMap<String, JsonObject>();
			for (String id : req.get("recordid").split(",")) {
				JsonObject found = null;
				for (JsonElement e : data.array("applies")) {
					for (JsonElement r : e.getAsJsonObject().getAsJsonArray("records")) {
						if (Data.str(r.getAsJsonObject(), "recordid").equals(id)) {
							if (!Data.contains(e.getAsJsonObject().getAsJsonArray("approvers"), Data.str(user, "userID"))) {
								return Data.json("msg", "您不是该申报的审批人");
							}
							found = r.getAsJsonObject();
							applyOf.put(id, e.getAsJsonObject());
						}
					}
				}
				if (found == null) {
					return Data.json("msg", "请选择要审批的申报");
				}
				checked.add(found);
			}
			for (JsonObject record : checked) {
				record.addProperty("status_id", req.get("status"));
				record.addProperty("comments", req.get("comments"));
				record.addProperty("check_time", Data.now());
				JsonObject apply = applyOf.get(Data.str(record, "recordid"));
				server.relay.push(23, Data.str(record, "user_id"), "申报", "你申报的「" + Data.str(apply, "title") + "」"
						+ (req.get("status").equals("1") ? "已通过审核" : "未通过审核"), Data.obj("sub", 2,
						"id", Data.str(apply, "applyId"), "from", Data.name(user), "content", req.get("comments")));
			}
			return Data.json("code", 1, "msg", "ok");
		});

		// if=GetApproveTeacher: userid, token. msg "ok" + data.list_approve_teacher[{user_id,
		// user_name}]: the school's staff.
		server.on("GetApproveTeacher", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_approve_teacher", teachers(data, user, null)));
		});

		// if=GetApplyDefaultItem: userid, token. msg "ok" + data.List[{src_name, item[{item_id,
		// item_name}]}]: the items a declaration may ask, by group.
		server.on("GetApplyDefaultItem", req -> {
			if (data.session(req.get("userid"), req.get("token")) == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			JsonArray groups = new JsonArray();
			for (JsonElement e : data.array("apply_items")) {
				JsonObject item = e.getAsJsonObject();
				JsonObject group = null;
				for (JsonElement g : groups) {
					if (Data.str(g.getAsJsonObject(), "src_name").equals(Data.str(item, "src_name"))) {
						group = g.getAsJsonObject();
					}
				}
				if (group == null) {
					group = Data.obj("src_name", Data.str(item, "src_name"), "item", new JsonArray());
					groups.add(group);
				}
				group.getAsJsonArray("item").add(Data.obj("item_id", Data.str(item, "item_id"), "item_name", Data.str(item, "item_name")));
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("List", groups));
		});

		// if=PublishApply: userid, token, title, apply_type (1 daily, 2 scholarship), content,
		// attend_org, attend_user, attend_group (ids "a,b"; none: the whole school), is_notice,
		// is_message, upperlimmit (0: no limit), end_time, approver_id ("a,b"; none: the
		// publisher), item_id ("a,b"). msg "ok". Staff only.
		server.on("PublishApply", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			if (Data.rolesOfType(user, "0").size() == 0) {
				return Data.json("msg", "只有教师可以发起申报");
			}
			String check = checkApply(req);
			if (check == null && ids(req.get("item_id")).size() == 0) {
				check = "请选择申报项";
			}
			if (check != null) {
				return Data.json("msg", check);
			}
			int last = 0;
			for (JsonElement e : data.array("applies")) {
				last = Math.max(last, Data.integer(e.getAsJsonObject(), "applyId"));
			}
			JsonObject apply = Data.obj("applyId", String.valueOf(last + 1), "sc_id", Data.str(user, "sc_id"),
					"publisher", Data.str(user, "userID"), "start_time", Data.today(), "repeat", 1,
					"items", ids(req.get("item_id")), "attend_users", ids(req.get("attend_user")),
					"attend_groups", ids(req.get("attend_group")), "attend_orgs", ids(req.get("attend_org")),
					"is_notice", req.get("is_notice"), "is_message", req.get("is_message"), "records", new JsonArray());
			edit(apply, req, user);
			data.array("applies").add(apply);
			return Data.json("code", 1, "msg", "ok");
		});

		// if=GetEditApplyInfo: userid, token, applyid. msg "ok" + data{applyId, title, content
		// (URL-encoded), end_time, status, apply_type, apply_typename, upperlimmit,
		// approver[{id, name, select}]}. The publisher only.
		server.on("GetEditApplyInfo", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject apply = data.find("applies", "applyId", req.get("applyid"));
			if (apply == null || !Data.str(apply, "publisher").equals(Data.str(user, "userID"))) {
				return Data.json("code", 0, "msg", "只有发起人可以编辑申报");
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("applyId", Data.str(apply, "applyId"),
					"title", Data.str(apply, "title"), "content", URLEncoder.encode(Data.str(apply, "content"), "UTF-8"),
					"end_time", Data.str(apply, "end_time"), "status", String.valueOf(status(apply)),
					"apply_type", Data.str(apply, "apply_type"), "apply_typename", Data.str(apply, "apply_typename"),
					"upperlimmit", Data.str(apply, "max"), "approver", teachers(data, user, apply.getAsJsonArray("approvers"))));
		});

		// if=EditApplyInfo: userid, token, applyid, title, apply_type, content, upperlimmit,
		// end_time, approver_id. msg "ok". The publisher only.
		server.on("EditApplyInfo", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject apply = data.find("applies", "applyId", req.get("applyid"));
			if (apply == null || !Data.str(apply, "publisher").equals(Data.str(user, "userID"))) {
				return Data.json("code", 0, "msg", "只有发起人可以编辑申报");
			}
			String check = checkApply(req);
			if (check != null) {
				return Data.json("code", 0, "msg", check);
			}
			edit(apply, req, user);
			return Data.json("code", 1, "msg", "ok");
		});

		// if=ApplySMS: token, type ("1" turn the school's SMS service on, "2" ask for number more
		// messages, which wait for the school's approval), number. code 1 + msg "ok".
		server.on("ApplySMS", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject school = data.school(Data.str(user, "sc_id"));
			if (req.get("type").equals("1")) {
				school.addProperty("sms_activated", "1");
			} else {
				int number = req.get("number").matches("[1-9][0-9]{0,5}") ? Integer.parseInt(req.get("number")) : 0;
				if (number == 0) {
					return Data.json("code", 0, "msg", "请输入申请短信条数");
				}
				if (!school.has("sms_requests")) {
					school.add("sms_requests", new JsonArray());
				}
				school.getAsJsonArray("sms_requests").add(Data.obj("userid", Data.str(user, "userID"), "number", number,
						"time", Data.now()));
			}
			return Data.json("code", 1, "msg", "ok");
		});
	}

	/** 1 while the declaration is open (today is not past its end date), else 0. */
	static int status(JsonObject apply) {
		return Data.today().compareTo(Data.str(apply, "end_time")) <= 0 ? 1 : 0;
	}

	/** One page ("pagesize", "page" from 1) of the declarations that keep accepts, newest first. */
	private static String managed(Data data, CampusServer.Request req, BiPredicate<JsonObject, String> keep) {
		JsonObject user = data.session(req.get("userid"), req.get("token"));
		if (user == null) {
			return Data.json("msg", "登录已过期，请重新登录");
		}
		List<JsonObject> applies = new ArrayList<JsonObject>();
		for (JsonElement e : data.array("applies")) {
			JsonObject apply = e.getAsJsonObject();
			if (keep.test(apply, Data.str(user, "userID"))) {
				applies.add(0, apply);
			}
		}
		int pageSize = req.get("pagesize").length() > 0 ? Integer.parseInt(req.get("pagesize")) : applies.size();
		int page = req.get("page").length() > 0 ? Integer.parseInt(req.get("page")) : 1;
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * pageSize; i >= 0 && i < applies.size() && list.size() < pageSize; i++) {
			JsonObject apply = applies.get(i);
			int unchecked = 0;
			for (JsonElement r : apply.getAsJsonArray("records")) {
				if (Data.str(r.getAsJsonObject(), "status_id").equals("2")) {
					unchecked++;
				}
			}
			list.add(Data.obj("applyId", Data.str(apply, "applyId"), "title", Data.str(apply, "title"),
					"status", String.valueOf(status(apply)), "uncheckednum", String.valueOf(unchecked),
					"apply_type", Data.str(apply, "apply_type"), "apply_typename", Data.str(apply, "apply_typename")));
		}
		return Data.json("code", 1, "msg", "ok", "data", Data.obj("list", list));
	}

	/**
	 * The declarations the user may apply to that keep accepts, newest first, after the one
	 * "applyid" names ("0" from the newest), at most "topn": msg "ok" + data.ApplyList.
	 */
	private static String applyList(Data data, CampusServer.Request req, BiPredicate<JsonObject, JsonObject> keep) {
		JsonObject user = data.session(req.get("userid"), req.get("token"));
		if (user == null) {
			return Data.json("msg", "登录已过期，请重新登录");
		}
		long before = req.get("applyid").length() > 0 && !req.get("applyid").equals("0")
				? Long.parseLong(req.get("applyid")) : Long.MAX_VALUE;
		int topn = req.get("topn").length() > 0 ? Integer.parseInt(req.get("topn")) : Integer.MAX_VALUE;
		JsonArray applies = data.array("applies");
		JsonArray list = new JsonArray();
		for (int i = applies.size() - 1; i >= 0 && list.size() < topn; i--) {
			JsonObject apply = applies.get(i).getAsJsonObject();
			if (Long.parseLong(Data.str(apply, "applyId")) < before && attends(data, apply, user) && keep.test(apply, user)) {
				list.add(summary(apply, user));
			}
		}
		return Data.json("code", 1, "msg", "ok", "data", Data.obj("ApplyList", list));
	}

	/** The declaration by id if the user may apply to it, else null. */
	private static JsonObject open(Data data, String applyId, JsonObject user) {
		JsonObject apply = data.find("applies", "applyId", applyId);
		return apply != null && attends(data, apply, user) ? apply : null;
	}

	/**
	 * Whether the declaration is for this user: of the user's school, and for everyone there or
	 * for the user, a group the user is in, or an organization above the user's class.
	 */
	private static boolean attends(Data data, JsonObject apply, JsonObject user) {
		if (!Data.str(apply, "sc_id").equals(Data.str(user, "sc_id"))) {
			return false;
		}
		JsonArray users = apply.getAsJsonArray("attend_users");
		JsonArray groups = apply.getAsJsonArray("attend_groups");
		JsonArray orgs = apply.getAsJsonArray("attend_orgs");
		if ((users == null || users.size() == 0) && (groups == null || groups.size() == 0) && (orgs == null || orgs.size() == 0)) {
			return true;
		}
		String userID = Data.str(user, "userID");
		if (Data.contains(users, userID) || Data.contains(apply.getAsJsonArray("approvers"), userID)
				|| Data.str(apply, "publisher").equals(userID)) {
			return true;
		}
		for (JsonElement id : groups) {
			JsonObject group = data.find("push_groups", "id", id.getAsString());
			if (group != null && Data.contains(group.getAsJsonArray("members"), userID)) {
				return true;
			}
		}
		return orgs != null && data.orgWithin(Data.str(user, "sc_id"), data.classOf(user), orgs);
	}

	/** The declaration as the lists show it to this user (its content as plain text). */
	private static JsonObject summary(JsonObject apply, JsonObject user) {
		List<JsonObject> mine = records(apply, Data.str(user, "userID"));
		return Data.obj("applyId", Data.str(apply, "applyId"), "title", Data.str(apply, "title"),
				"content", Data.str(apply, "content").replaceAll("<[^>]*>", ""), "start_time", Data.str(apply, "start_time"),
				"end_time", Data.str(apply, "end_time"), "max", Data.str(apply, "max"),
				"applied", String.valueOf(apply.getAsJsonArray("records").size()), "status", status(apply),
				"apply_type", Data.str(apply, "apply_type"), "apply_typename", Data.str(apply, "apply_typename"),
				"repeat", Data.integer(apply, "repeat"), "isApplied", mine.size(),
				"recordid", mine.isEmpty() ? "" : Data.str(mine.get(mine.size() - 1), "recordid"));
	}

	/** The user's records of the declaration, oldest first. */
	private static List<JsonObject> records(JsonObject apply, String userID) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonElement r : apply.getAsJsonArray("records")) {
			if (Data.str(r.getAsJsonObject(), "user_id").equals(userID)) {
				mine.add(r.getAsJsonObject());
			}
		}
		return mine;
	}

	/** The user's record of the declaration by id, or null. */
	private static JsonObject ownRecord(JsonObject apply, String recordId, JsonObject user) {
		for (JsonObject record : records(apply, Data.str(user, "userID"))) {
			if (Data.str(record, "recordid").equals(recordId)) {
				return record;
			}
		}
		return null;
	}

	/** The record's answer to the item of this name, "" when none. */
	private static String answer(JsonObject record, String name) {
		if (record != null) {
			for (JsonElement e : record.getAsJsonArray("content")) {
				if (Data.str(e.getAsJsonObject(), "key").equals(name)) {
					return Data.str(e.getAsJsonObject(), "value");
				}
			}
		}
		return "";
	}

	private static long lastRecordId(Data data) {
		long last = 0;
		for (JsonElement e : data.array("applies")) {
			for (JsonElement r : e.getAsJsonObject().getAsJsonArray("records")) {
				last = Math.max(last, Long.parseLong(Data.str(r.getAsJsonObject(), "recordid")));
			}
		}
		return last;
	}

	static String statusText(String statusId) {
		return statusId.equals("1") ? "审批通过" : statusId.equals("0") ? "审批未通过" : "未审批";
	}

	/** The school's staff [{user_id, user_name}], or with chosen ones [{id, name, select}]. */
	private static JsonArray teachers(Data data, JsonObject user, JsonArray chosen) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.array("users")) {
			JsonObject other = e.getAsJsonObject();
			if (Data.str(other, "sc_id").equals(Data.str(user, "sc_id")) && Data.rolesOfType(other, "0").size() > 0) {
				list.add(chosen == null ? Data.obj("user_id", Data.str(other, "userID"), "user_name", Data.name(other))
						: Data.obj("id", Data.str(other, "userID"), "name", Data.name(other),
								"select", Data.contains(chosen, Data.str(other, "userID")) ? "1" : "0"));
			}
		}
		return list;
	}

	/** Why a published or edited declaration is refused, or null. */
	private static String checkApply(CampusServer.Request req) {
		if (req.get("title").trim().length() == 0) {
			return "请输入申报名称";
		}
		if (!req.get("upperlimmit").matches("[0-9]{1,6}")) {
			return "请输入人数上限";
		}
		if (!req.get("end_time").matches("\\d{4}-\\d{2}-\\d{2}") || req.get("end_time").compareTo(Data.today()) < 0) {
			return "截止时间不能早于今天";
		}
		return null;
	}

	/** Sets what publishing and editing share. */
	private static void edit(JsonObject apply, CampusServer.Request req, JsonObject user) {
		boolean scholarship = req.get("apply_type").equals("2");
		JsonArray approvers = ids(req.get("approver_id"));
		if (approvers.size() == 0) {
			approvers.add(Data.str(user, "userID"));
		}
		apply.addProperty("title", req.get("title").trim());
		apply.addProperty("content", req.get("content"));
		apply.addProperty("apply_type", scholarship ? "2" : "1");
		apply.addProperty("apply_typename", scholarship ? "奖学金" : "日常申报");
		apply.addProperty("max", Integer.parseInt(req.get("upperlimmit")));
		apply.addProperty("end_time", req.get("end_time"));
		apply.add("approvers", approvers);
	}

	/** The ids of "a,b" (spaces and empty ones left out). */
	private static JsonArray ids(String list) {
		JsonArray ids = new JsonArray();
		for (String id : list.split(",")) {
			if (id.trim().length() > 0) {
				ids.add(id.trim());
			}
		}
		return ids;
	}
}
