/*
 * Stand-in for the campus server (not the real server): the account calls — log in, own info,
 * password reset by SMS code, registration, school list and the app version; changing the
 * password, own info and avatar, the SMS check before the admin tools, switching roles, and the
 * instructor's and the student's authentication.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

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
			return Data.json("code", "1", "msg", "ok", "data", loginData(data, user, token));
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
			return Data.json("code", 1, "msg", "ok", "data",
					Data.obj("invitationID", Data.integer(invitation, "invitationID"), "listOrg", listOrg(data, invitation)));
		});

		// if=InstructorRegistor. Instructor (isInstr=1): m, p, vc; the account waits for the
		// instructor authentication. Student: invId, ic, rn, uoid, uoname, m, p after VerifySMSCode;
		// the account waits for the inviting instructor's approval (pushed to the instructor).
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
			if (user.has("pending")) {
				server.relay.push(29, Data.str(user.getAsJsonObject("pending"), "instructor"), "新同学认证",
						req.get("rn") + "申请加入" + req.get("uoname") + "，等待你的审核", Data.obj("from", req.get("rn")));
			}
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

		// if=NewChangePass: token, oldpwd, newpwd (MD5 hex). code 1 when oldpwd is the stored digest;
		// newpwd is then what logins check.
		server.on("NewChangePass", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			if (!req.get("oldpwd").equalsIgnoreCase(Data.str(user, "password"))) {
				return Data.json("code", 0, "msg", "原密码错误");
			}
			user.addProperty("password", req.get("newpwd").toLowerCase());
			return Data.json("code", 1, "msg", "ok");
		});

		// action=GetPushCode (News.ashx): userid, token. Sends a code to the account's phone (kept
		// as the phone's last SMS code); ErrCode "200", else ErrMsg.
		server.on("GetPushCode", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("ErrCode", "401", "ErrMsg", "登录已过期，请重新登录");
			}
			if (Data.str(user, "phone").length() == 0) {
				return Data.json("ErrCode", "400", "ErrMsg", "该帐号未绑定手机号");
			}
			data.root.getAsJsonObject("sms_codes").addProperty(Data.str(user, "phone"), Data.newCode(6));
			return Data.json("ErrCode", "200", "ErrMsg", "ok");
		});

		// action=CheckPushCode (News.ashx): userid, token, code. ErrCode "200" when code is the one
		// last sent to the account's phone, which is then used up.
		server.on("CheckPushCode", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("ErrCode", "401", "ErrMsg", "登录已过期，请重新登录");
			}
			JsonObject codes = data.root.getAsJsonObject("sms_codes");
			String issued = Data.opt(codes, Data.str(user, "phone"));
			if (issued == null || !issued.equals(req.get("code"))) {
				return Data.json("ErrCode", "400", "ErrMsg", "验证码错误，请重新输入");
			}
			codes.remove(Data.str(user, "phone"));
			return Data.json("ErrCode", "200", "ErrMsg", "ok");
		});

		// Action=UpdateMyInfo (University.ashx): userID, token, reqData {label: value} under the
		// labels GetMyInfo answers (and 签名, 头像). result "ok", else the label it cannot change. A
		// new 头像 becomes the photo and joins the user's avatars.
		server.on("UpdateMyInfo", req -> {
			JsonObject user = data.session(req.get("userID"), req.get("token"));
			if (user == null) {
				return Data.json("result", "登录已过期，请重新登录");
			}
			JsonObject changes = JsonParser.parseString(req.get("reqData")).getAsJsonObject();
			for (String label : changes.keySet()) {
				if (!INFO_KEYS.containsKey(label)) {
					return Data.json("result", label + "不能修改");
				}
			}
			for (String label : changes.keySet()) {
				String value = changes.get(label).getAsString();
				if (label.equals("头像")) {
					JsonArray faces = ProfileCalls.faces(user);
					int id = 0;
					for (JsonElement e : faces) {
						id = Math.max(id, Data.integer(e.getAsJsonObject(), "id"));
					}
					faces.add(Data.obj("id", String.valueOf(id + 1), "name", "", "url", value));
					user.add("faces", faces);
				}
				user.addProperty(INFO_KEYS.get(label), value);
			}
			return Data.json("result", "ok");
		});

		// if=UpdateMyProfile: u, t, di_id, sl_id, df_id, df_value, df_name. The résumé's 联系电话
		// (basic record 1) takes a number verified by SMS that no other account has. code "1", else msg.
		server.on("UpdateMyProfile", req -> {
			JsonObject user = data.session(req.get("u"), req.get("t"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			if (!req.get("di_id").equals("1") || !req.get("df_name").equals("联系电话")) {
				return Data.json("code", "0", "msg", "该项不能修改");
			}
			String phone = req.get("df_value");
			if (!data.root.getAsJsonObject("verified_phones").has(phone)) {
				return Data.json("code", "0", "msg", "请先验证新手机号");
			}
			JsonObject other = data.userByPhone(phone);
			if (other != null && other != user) {
				return Data.json("code", "0", "msg", "该手机号已被其他帐号使用");
			}
			user.addProperty("phone", phone);
			data.root.getAsJsonObject("verified_phones").remove(phone);
			return Data.json("code", "1", "msg", "ok");
		});

		// if=GetRoleList: token. code "1" + data.rolelist[{role_id, role_type, role_name}].
		server.on("GetRoleList", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : user.getAsJsonArray("roles")) {
				JsonObject r = e.getAsJsonObject();
				list.add(Data.obj("role_id", Data.str(r, "role_id"), "role_type", Data.str(r, "role_type"),
						"role_name", Data.str(r, "role_name")));
			}
			return Data.json("code", "1", "msg", "ok", "data", Data.obj("rolelist", list));
		});

		// if=SwitchRole: token, role_id, role_type. The role becomes the current one (the next
		// login's too). code "1" + data{maskfun, exfun} of that role, else msg.
		server.on("SwitchRole", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			JsonObject role = null;
			for (JsonElement e : user.getAsJsonArray("roles")) {
				JsonObject r = e.getAsJsonObject();
				if (Data.str(r, "role_id").equals(req.get("role_id")) && Data.str(r, "role_type").equals(req.get("role_type"))) {
					role = r;
				}
			}
			if (role == null) {
				return Data.json("code", "0", "msg", "您没有该身份");
			}
			user.addProperty("current_role", Data.str(role, "role_id"));
			return Data.json("code", "1", "msg", "ok", "data", Data.obj(
					"maskfun", role.has("maskfun") ? role.get("maskfun") : new JsonArray(),
					"exfun", role.has("exfun") ? role.get("exfun") : new JsonArray()));
		});

		// if=SwitchRoleForRegisterAuth: userid, token, roleid, roletype. Once the user's
		// authentication has passed, its role (the last one given) becomes the current one. code 1 +
		// data as Login's (same token), else msg.
		server.on("SwitchRoleForRegisterAuth", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return Data.json("code", "0", "msg", "登录已过期，请重新登录");
			}
			JsonArray roles = user.getAsJsonArray("roles");
			user.addProperty("current_role", Data.str(roles.get(roles.size() - 1).getAsJsonObject(), "role_id"));
			return Data.json("code", "1", "msg", "ok", "data", loginData(data, user, req.get("token")));
		});

		// if=InstructorAuth: uid, t, rn, u (school), sch (college), sn (staff number), idimg (the
		// work card's link). The request waits for review; code 1, else msg.
		server.on("InstructorAuth", req -> {
			JsonObject user = data.session(req.get("uid"), req.get("t"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			for (String field : new String[] { "rn", "u", "sch", "sn", "idimg" }) {
				if (req.get(field).trim().length() == 0) {
					return Data.json("code", 0, "msg", "请填写完整的认证信息");
				}
			}
			user.add("instructor_auth", Data.obj("realname", req.get("rn"), "school", req.get("u"),
					"college", req.get("sch"), "number", req.get("sn"), "idimg", req.get("idimg"),
					"addTime", Data.now()));
			user.addProperty("unauthed_instructor", 1);
			return Data.json("code", 1, "msg", "ok");
		});

		// if=GetUnAuthStudentFormData: u, t. code 1 + data{invitationID, college (the class chosen),
		// uoId, realName, mobile, listOrg} of the student's registration, else msg.
		server.on("GetUnAuthStudentFormData", req -> {
			JsonObject user = data.session(req.get("u"), req.get("t"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject pending = user.has("pending") ? user.getAsJsonObject("pending") : null;
			JsonObject invitation = pending == null ? null
					: data.find("invitations", "invitationID", Data.str(pending, "invitationID"));
			if (invitation == null) {
				return Data.json("code", 0, "msg", "没有待认证的信息");
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("invitationID",
					Data.integer(invitation, "invitationID"), "college", Data.str(pending, "uoname"),
					"uoId", Data.integer(pending, "uoid"), "realName", Data.str(user, "realname"),
					"mobile", Data.str(user, "phone"), "listOrg", listOrg(data, invitation)));
		});

		// if=StudentAuth: u, t, invId, rn, uoid, uoname, m. Sends the student's name and class to the
		// inviting instructor again (pushed): the registration waits for approval anew. code 1, else
		// msg.
		server.on("StudentAuth", req -> {
			JsonObject user = data.session(req.get("u"), req.get("t"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			JsonObject invitation = data.find("invitations", "invitationID", req.get("invId"));
			if (invitation == null) {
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
			server.relay.push(29, Data.str(invitation, "userID"), "新同学认证",
					req.get("rn") + "申请加入" + req.get("uoname") + "，等待你的审核", Data.obj("from", req.get("rn")));
			return Data.json("code", 1, "msg", "ok");
		});
	}

	/** The fields UpdateMyInfo may change, by the label the app sends. */
	private static final Map<String, String> INFO_KEYS = new HashMap<String, String>();
	static {
		String[][] keys = { { "昵称", "nickname" }, { "签名", "intro" }, { "性别", "sex" }, { "头像", "photo" },
				{ "生日", "birthday" }, { "民族", "nation" }, { "邮箱", "email" }, { "政治面貌", "politics" } };
		for (String[] key : keys) {
			INFO_KEYS.put(key[0], key[1]);
		}
	}

	/** The invitation's classes with the colleges above them, as the registration screens list them. */
	private static JsonArray listOrg(Data data, JsonObject invitation) {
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
		return listOrg;
	}
	/** What a login answers under data: the user, the token, the current role and the role list. */
	static JsonObject loginData(Data data, JsonObject user, String token) {
		JsonObject role = data.currentRole(user);
		JsonArray roleList = new JsonArray();
		for (JsonElement e : user.getAsJsonArray("roles")) {
			JsonObject r = e.getAsJsonObject();
			roleList.add(Data.obj("role_id", Data.str(r, "role_id"), "role_type", Data.str(r, "role_type"),
					"role_name", Data.str(r, "role_name")));
		}
		return Data.obj("userID", Data.str(user, "userID"), "token", token,
				"photo", Data.str(user, "photo"), "realname", Data.str(user, "realname"),
				"role_name", Data.str(role, "role_name"), "role_type", Data.str(role, "role_type"),
				"role_id", Data.str(role, "role_id"),
				"unauthed_instructor", Data.integer(user, "unauthed_instructor"),
				"unauthed_student", Data.integer(user, "unauthed_student"),
				"maskfun", role != null && role.has("maskfun") ? role.get("maskfun") : new JsonArray(),
				"exfun", role != null && role.has("exfun") ? role.get("exfun") : new JsonArray(),
				"role_list", roleList);
	}
}
