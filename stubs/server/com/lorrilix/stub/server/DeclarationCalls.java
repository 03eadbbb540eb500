/*
 * Stand-in for the campus server (not the real server): the declaration (评选·申报) calls — the
 * declarations an approver reviews, their applicants, one submitted record, and one declaration.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class DeclarationCalls {

	private DeclarationCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// if=GetCheckApplyList: userid, token, pagesize, page (from 1), roleid, roletype. msg "ok"
		// + data.list[{applyId, title, status ("1" open, "0" ended), uncheckednum, apply_type,
		// apply_typename}]: the declarations the user approves, newest first, one page.
		server.on("GetCheckApplyList", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("msg", "登录已过期，请重新登录");
			}
			List<JsonObject> applies = new ArrayList<JsonObject>();
			for (JsonElement e : data.array("applies")) {
				JsonObject apply = e.getAsJsonObject();
				if (Data.contains(apply.getAsJsonArray("approvers"), Data.str(user, "userID"))) {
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
		});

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
							"status", statusId.equals("1") ? "审批通过" : statusId.equals("0") ? "审批未通过" : "未审批",
							"status_id", statusId, "comments", Data.str(record, "comments")));
				}
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("Applicants", list));
		});

		// if=GetRecordInfo: userid, token, recordid, roleid, roletype. msg "ok" +
		// data.RecordInfo[{title, time, recordid, content[{key, value}]}]; else ErrMsg. The
		// applicant and the declaration's approvers may read it.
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
						JsonArray info = new JsonArray();
						info.add(Data.obj("title", Data.str(apply, "title"), "time", Data.str(record, "time"),
								"recordid", Data.integer(record, "recordid"), "content", record.getAsJsonArray("content")));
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
	}

	/** 1 while the declaration is open (today is not past its end date), else 0. */
	static int status(JsonObject apply) {
		return Data.today().compareTo(Data.str(apply, "end_time")) <= 0 ? 1 : 0;
	}
}
