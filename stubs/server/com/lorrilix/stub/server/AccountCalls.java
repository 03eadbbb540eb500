/*
 * Stand-in for the campus server (not the real server): the account calls — log in, own info,
 * password reset by SMS code, registration, school list and the app version.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountCalls {

	private AccountCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// if=Login: sc_id, username, password (MD5 hex), vercode. code "1" + data, else msg.
		server.on("Login", req -> {
			JsonObject user = data.userByLogin(req.get("sc_id"), req.get("username"));
			if (user == null) {
				return Data.json("code", "0", "msg", "帐号不存在");
			}
			if (!req.get("password").equalsIgnoreCase(Data.str(user, "password"))) {
				return Data.json("code", "0", "msg", "密码错误");
			}
			String token = Data.newToken();
			user.addProperty("token", token);
			user.addProperty("last_login", Data.now());
			JsonObject role = data.currentRole(user);
			JsonArray roleList = new JsonArray();
			for (JsonElement e : user.getAsJsonArray("roles")) {
				JsonObject r = e.getAsJsonObject();
				roleList.add(Data.obj("role_id", Data.str(r, "role_id"), "role_type", Data.str(r, "role_type"),
						"role_name", Data.str(r, "role_name")));
			}
			JsonObject answer = Data.obj("userID", Data.str(user, "userID"), "token", token,
					"photo", Data.str(user, "photo"), "realname", Data.str(user, "realname"),
					"role_name", Data.str(role, "role_name"), "role_type", Data.str(role, "role_type"),
					"role_id", Data.str(role, "role_id"),
					"unauthed_instructor", Data.integer(user, "unauthed_instructor"),
					"unauthed_student", Data.integer(user, "unauthed_student"),
					"maskfun", role != null && role.has("maskfun") ? role.get("maskfun") : new JsonArray(),
					"exfun", role != null && role.has("exfun") ? role.get("exfun") : new JsonArray(),
					"role_list", roleList);
			return Data.json("code", "1", "msg", "ok", "data", answer);
		});

		// Action=GetMyInfo: token. result "ok" + the profile under Chinese keys.
		server.on("GetMyInfo", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("result", "error", "msg", "登录已过期，请重新登录");
			}
			return Data.json("result", "ok", "登录名", Data.str(user, "account"), "昵称", Data.str(user, "nickname"),
					"姓名", Data.str(user, "realname"), "性别", Data.str(user, "sex"),
					"生日", Data.str(user, "birthday"), "民族", Data.str(user, "nation"),
					"手机", Data.str(user, "phone"), "邮箱", Data.str(user, "email"),
					"政治面貌", Data.str(user, "politics"), "所在部门", Data.str(user, "department"),
					"头像", Data.str(user, "photo"));
		});

		// if=GetResetPassCode: user. Sends a code to the account's phone; code "1".
		server.on("GetResetPassCode", req -> {
			JsonObject user = data.userByLogin("", req.get("user"));
			if (user == null) {
				return Data.json("code", "0", "msg", "帐号不存在");
			}
			if (Data.str(user, "phone").length() == 0) {
				return Data.json("code", "0", "msg", "该帐号未绑定手机号");
			}
			data.root.getAsJsonObject("reset_codes").addProperty(Data.str(user, "userID"), Data.newCode(6));
			return Data.json("code", "1", "msg", "ok");
		});

		// if=NewResetPass: user, code, newpass (MD5 hex). The new digest is what logins check.
		server.on("NewResetPass", req -> {
			JsonObject user = data.userByLogin("", req.get("user"));
			if (user == null) {
				return Data.json("code", "0", "msg", "帐号不存在");
			}
			JsonObject codes = data.root.getAsJsonObject("reset_codes");
			String issued = Data.opt(codes, Data.str(user, "userID"));
			if (issued == null || !issued.equals(req.get("code"))) {
				return Data.json("code", "0", "msg", "验证码错误");
			}
			if (req.get("newpass").length() == 0) {
				return Data.json("code", "0", "msg", "请输入新密码");
			}
			user.addProperty("password", req.get("newpass").toLowerCase());
			codes.remove(Data.str(user, "userID"));
			return Data.json("code", "1", "msg", "ok");
		});

		// if=GetVerificationCode: m, from ("regist" refuses a registered phone with 9000003).
		server.on("GetVerificationCode", req -> {
			String phone = req.get("m");
			if (phone.length() == 0) {
				return Data.json("code", 0, "msg", "请输入手机号");
			}
			if (req.get("from").equals("regist") && data.userByPhone(phone) != null) {
				return Data.json("code", 9000003, "msg", "该手机号已注册");
			}
			data.root.getAsJsonObject("sms_codes").addProperty(phone, Data.newCode(4));
			data.root.getAsJsonObject("verified_phones").remove(phone);
			return Data.json("code", 1, "msg", "ok");
		});

		// if=VerifySMSCode: m, vc. code 1 when vc is the code last sent to m.
		server.on("VerifySMSCode", req -> {
			String issued = Data.opt(data.root.getAsJsonObject("sms_codes"), req.get("m"));
			if (issued == null || !issued.equals(req.get("vc"))) {
				return Data.json("code", 0, "msg", "验证码错误");
			}
			data.root.getAsJsonObject("verified_phones").addProperty(req.get("m"), true);
			return Data.json("code", 1, "msg", "ok");
		});

		// if=VerifyInvitationCode: ic. code 1 + data{invitationID, listOrg}: the invitation's
		// classes with the colleges above them, else msg.
		server.on("VerifyInvitationCode", req -> {
			JsonObject invitation = data.find("invitations", "code", req.get("ic").trim());
			if (invitation == null) {
				return Data.json("code", 0, "msg", "邀请码无效");
			}
			JsonArray classes = invitation.getAsJsonArray("orgs");
			JsonArray listOrg = new JsonArray();
			for (JsonElement e : data.school(Data.str(invitation, "sc_id")).getAsJsonArray("orgs")) {
				JsonObject org = e.getAsJsonObject();
				boolean parent = false;
				for (JsonElement c : classes) {
					JsonObject cls = data.findOrg(Data.str(invitation, "sc_id"), c.getAsString());
					parent |= cls != null && Data.str(cls, "orgpid").equals(Data.str(org, "orgid"));
				}
				if (parent || Data.contains(classes, Data.str(org, "orgid"))) {
					listOrg.add(org);
				}
			}
			return Data.json("code", 1, "msg", "ok", "data",
					Data.obj("invitationID", Data.integer(invitation, "invitationID"), "listOrg", listOrg));
		});

		// if=InstructorRegistor. Instructor (isInstr=1): m, p, vc; the account waits for the
		// instructor authentication. Student: invId, ic, rn, uoid, uoname, m, p after VerifySMSCode;
		// the account waits for the inviting instructor's approval.
		server.on("InstructorRegistor", req -> {
			String phone = req.get("m");
			if (phone.length() == 0) {
				return Data.json("code", 0, "msg", "请输入手机号");
			}
			if (req.get("p").length() == 0) {
				return Data.json("code", 0, "msg", "请输入密码");
			}
			if (data.userByPhone(phone) != null) {
				return Data.json("code", 9000003, "msg", "该手机号已注册");
			}
			JsonObject user = Data.obj("userID", data.nextUserId(), "account", phone, "number", "", "phone", phone,
					"password", req.get("p").toLowerCase(), "realname", "", "photo", "", "sc_id", "",
					"unauthed_instructor", 0, "unauthed_student", 0, "roles", new JsonArray());
			if (req.get("isInstr").equals("1")) {
				String issued = Data.opt(data.root.getAsJsonObject("sms_codes"), phone);
				if (issued == null || !issued.equals(req.get("vc"))) {
					return Data.json("code", 0, "msg", "验证码错误");
				}
				user.addProperty("unauthed_instructor", 1);
			} else {
				if (!data.root.getAsJsonObject("verified_phones").has(phone)) {
					return Data.json("code", 0, "msg", "请先验证手机号");
				}
				JsonObject invitation = data.find("invitations", "code", req.get("ic"));
				if (invitation == null || !Data.str(invitation, "invitationID").equals(req.get("invId"))) {
					return Data.json("code", 0, "msg", "邀请码无效");
				}
				if (!Data.contains(invitation.getAsJsonArray("orgs"), req.get("uoid"))) {
					return Data.json("code", 0, "msg", "请选择您的班级");
				}
				user.addProperty("realname", req.get("rn"));
				user.addProperty("sc_id", Data.str(invitation, "sc_id"));
				user.addProperty("unauthed_student", 1);
				user.add("pending", Data.obj("invitationID", Data.integer(invitation, "invitationID"),
						"instructor", Data.str(invitation, "userID"), "uoid", req.get("uoid"),
						"uoname", req.get("uoname"), "addTime", Data.now()));
			}
			data.array("users").add(user);
			data.root.getAsJsonObject("sms_codes").remove(phone);
			data.root.getAsJsonObject("verified_phones").remove(phone);
			return Data.json("code", 1, "msg", "ok");
		});

		// if=GetSchoolList: keywords. code "1" + data.schoollist of the schools whose name holds it.
		server.on("GetSchoolList", req -> {
			String keywords = req.get("keywords").trim().toLowerCase();
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("schools")) {
				JsonObject school = e.getAsJsonObject();
				if (Data.str(school, "sc_name").toLowerCase().contains(keywords)) {
					list.add(Data.obj("sc_id", Data.str(school, "sc_id"), "sc_name", Data.str(school, "sc_name")));
				}
			}
			return Data.json("code", "1", "msg", "ok", "data", Data.obj("schoollist", list));
		});

		// Action=GetAppVersion. result "ok" + ver (a number) from the data.
		server.on("GetAppVersion", req -> Data.json("result", "ok",
				"ver", Data.integer(data.root.getAsJsonObject("app"), "ver")));
	}
}
