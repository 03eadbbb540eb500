/*
 * Stand-in for the campus server (not the real server): the recruitment posts of the old UI and
 * their bookmarks, the 3.0 job posts (college, company, addressed to me) and job-hunting tips, and
 * the part-time job host (GET Client_v1.1.ashx?action=…, replies with Chinese keys).
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class JobCalls {

	/** The old UI's type codes and the names shown for them. */
	private static final String[] TYPES = { "XYZP", "招聘", "SXXX", "实习", "XJH", "宣讲会", "ZPH", "招聘会" };

	private JobCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// if=GetJobInforList: token, type, limit, offset, keywords. code 1 + data{jobinforcount,
		// list_jobinfor[{publishdate, date_jobinfor[{id, company, …, bookmarked}]}]}, newest first.
		server.on("GetJobInforList", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			List<JsonObject> posts = new ArrayList<JsonObject>();
			for (JsonElement e : data.array("employ_posts")) {
				JsonObject post = e.getAsJsonObject();
				if (Data.str(post, "type").equals(req.get("type")) && matches(post, req.get("keywords"), "company",
						"inforsource", "relatedcity", "holdplace", "tag")) {
					JsonObject row = post.deepCopy();
					row.addProperty("bookmarked", bookmark(data, user, Data.str(post, "id")) == null ? 0 : 1);
					posts.add(row);
				}
			}
			JsonObject reply = Data.obj("jobinforcount", posts.size(), "list_jobinfor",
					byDate(page(newest(posts), req), "date_jobinfor"));
			return Data.json("code", 1, "msg", "ok", "data", reply);
		});

		// if=AddBookmark: token, id, bookmark ("1" bookmarks, "0" removes). code 1, msg +
		// data{bookmarked}.
		server.on("AddBookmark", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			if (data.find("employ_posts", "id", req.get("id")) == null) {
				return Data.json("code", 0, "msg", "该信息不存在");
			}
			JsonObject mark = bookmark(data, user, req.get("id"));
			boolean on = req.get("bookmark").equals("1");
			if (on && mark == null) {
				data.array("employ_bookmarks").add(Data.obj("userid", Data.str(user, "userID"), "id", req.get("id"),
						"addtime", Data.now()));
			} else if (!on && mark != null) {
				data.array("employ_bookmarks").remove(mark);
			}
			return Data.json("code", 1, "msg", on ? "收藏成功" : "已取消收藏", "data", Data.obj("bookmarked", on ? 1 : 0));
		});

		// if=GetBookmarkList: token, limit, offset. code 1 + data{bookmarkcount, list_bookmark[{id,
		// type, title, url, addtime}]}, the last bookmarked first.
		server.on("GetBookmarkList", req -> {
			JsonObject user = data.userByToken(req.get("token"));
			if (user == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			List<JsonObject> marks = new ArrayList<JsonObject>();
			for (JsonElement e : data.array("employ_bookmarks")) {
				JsonObject mark = e.getAsJsonObject();
				JsonObject post = data.find("employ_posts", "id", Data.str(mark, "id"));
				if (Data.str(mark, "userid").equals(Data.str(user, "userID")) && post != null) {
					marks.add(0, Data.obj("id", Data.str(post, "id"), "type", typeName(Data.str(post, "type")), "title",
							Data.str(post, "company"), "url", Data.str(post, "url"), "addtime", Data.str(mark, "addtime")));
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject mark : page(marks, req)) {
				list.add(mark);
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("bookmarkcount", marks.size(), "list_bookmark", list));
		});

		// if=GetCollegeJobInforList / GetCompanyJobInforList / GetMyJobInforList: token, keywords,
		// limit, offset. msg "ok" + data.list_jobinfor[{publishdate, date_jobinfor[…]}], newest
		// first: the posts of the user's school, the companies' posts, and the school's posts
		// addressed to the user's class or a unit above it.
		server.on("GetCollegeJobInforList", req -> jobs(data, req, "college"));
		server.on("GetCompanyJobInforList", req -> jobs(data, req, "company"));
		server.on("GetMyJobInforList", req -> jobs(data, req, "mine"));

		// if=GetJobSkillList: token, limit, offset. msg "ok" + data.list_jobskill[{id, title, pic,
		// publisher, source, sourcepic, url}].
		server.on("GetJobSkillList", req -> {
			if (data.userByToken(req.get("token")) == null) {
				return Data.json("code", 0, "msg", "登录已过期，请重新登录");
			}
			List<JsonObject> skills = new ArrayList<JsonObject>();
			for (JsonElement e : data.array("job_skills")) {
				skills.add(e.getAsJsonObject());
			}
			JsonArray list = new JsonArray();
			for (JsonObject skill : page(skills, req)) {
				list.add(skill);
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_jobskill", list));
		});

		// The pages the job screens open (GET, any host), each the entry whose url ends with the path:
		// /job/<id>.html a 3.0 job post, /company/<id>.html the company of the posts with that
		// companyurl, /skill/<id>.html a tip, /employ/<id>.html a recruitment post; else a 404.
		server.onPage("/job/", req -> {
			JsonObject post = byUrl(data, "job_posts", "joburl", req.path);
			return post == null ? missing(req)
					: CampusServer.page(Data.str(post, post.has("title") ? "title" : "position"), fields(post, "company",
							"公司", "city", "城市", "salary", "薪资", "number", "人数", "type", "类型", "tag", "标签",
							"publisher", "发布者", "source", "来源", "publishtime", "发布时间"));
		});
		server.onPage("/company/", req -> {
			String name = "";
			StringBuilder body = new StringBuilder();
			for (JsonElement e : data.array("job_posts")) {
				JsonObject post = e.getAsJsonObject();
				if (Data.str(post, "companyurl").endsWith(req.path)) {
					name = name.length() > 0 ? name : Data.str(post, "company");
					body.append(fields(post, "company", "公司", "city", "城市", "source", "来源")).append("<p>招聘：")
							.append(Data.html(Data.str(post, post.has("title") ? "title" : "position"))).append("</p>");
				}
			}
			return body.length() == 0 ? missing(req)
					: CampusServer.page(name.length() > 0 ? name : "公司信息", body.toString());
		});
		server.onPage("/skill/", req -> {
			JsonObject skill = byUrl(data, "job_skills", "url", req.path);
			return skill == null ? missing(req)
					: CampusServer.page(Data.str(skill, "title"), fields(skill, "source", "来源", "publisher", "日期"));
		});
		server.onPage("/employ/", req -> {
			JsonObject post = byUrl(data, "employ_posts", "url", req.path);
			return post == null ? missing(req)
					: CampusServer.page(Data.str(post, "company"), "<p>类型：" + Data.html(typeName(Data.str(post, "type")))
							+ "</p>" + fields(post, "inforsource", "来源", "relatedcity", "城市", "tag", "标签", "holdtime",
									"时间", "holdplace", "地点", "publishtime", "发布时间"));
		});

		// Part-time jobs, GET Client_v1.1.ashx. action=GetTaskList&type= (empty: every category):
		// {list[{兼职ID, 图片, 角标, 标题, 已参加人数, 金额, 类别}]}.
		server.on("/Client_v1.1.ashx", "GetTaskList", req -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : data.array("parttime_tasks")) {
				JsonObject task = e.getAsJsonObject();
				if (req.get("type").length() == 0 || req.get("type").equals(Data.str(task, "类别"))) {
					JsonObject row = task.deepCopy();
					row.remove("html");
					list.add(row);
				}
			}
			return Data.json("list", list);
		});

		// action=GetTaskHTML&taskid=&userid=: the task with its "html"; an unknown task is a 404.
		server.on("/Client_v1.1.ashx", "GetTaskHTML", req -> {
			JsonObject task = data.find("parttime_tasks", "兼职ID", req.get("taskid"));
			if (task == null) {
				req.status = 404;
				return Data.json("msg", "没有该兼职");
			}
			return task.toString();
		});

		// action=GetStaticInfo&type=: {html} of the category's page; an unknown one is a 404.
		server.on("/Client_v1.1.ashx", "GetStaticInfo", req -> {
			String html = Data.opt(data.root.getAsJsonObject("parttime_static"), req.get("type"));
			if (html == null) {
				req.status = 404;
				return Data.json("msg", "没有该页面");
			}
			return Data.json("html", html);
		});
	}

	private static String jobs(Data data, CampusServer.Request req, String which) {
		JsonObject user = data.userByToken(req.get("token"));
		if (user == null) {
			return Data.json("code", 0, "msg", "登录已过期，请重新登录");
		}
		String scId = Data.str(user, "sc_id");
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonElement e : data.array("job_posts")) {
			JsonObject post = e.getAsJsonObject();
			boolean college = Data.str(post, "kind").equals("college");
			boolean shown = which.equals("company") ? !college
					: college && Data.str(post, "sc_id").equals(scId) && (which.equals("college")
							|| data.orgWithin(scId, data.classOf(user), post.getAsJsonArray("orgs")));
			if (shown && matches(post, req.get("keywords"), "title", "tag", "publisher", "position", "company",
					"city")) {
				posts.add(post);
			}
		}
		return Data.json("code", 1, "msg", "ok", "data",
				Data.obj("list_jobinfor", byDate(page(newest(posts), req), "date_jobinfor")));
	}

	/** The row of the list whose url key ends with the page's path, or null. */
	private static JsonObject byUrl(Data data, String list, String key, String path) {
		for (JsonElement e : data.array(list)) {
			if (Data.str(e.getAsJsonObject(), key).endsWith(path)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The row's non-empty keys as "<p>label：value</p>" lines; keys and labels alternate. */
	private static String fields(JsonObject row, String... keysAndLabels) {
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < keysAndLabels.length; i += 2) {
			if (Data.str(row, keysAndLabels[i]).length() > 0) {
				lines.append("<p>").append(keysAndLabels[i + 1]).append("：")
						.append(Data.html(Data.str(row, keysAndLabels[i]))).append("</p>");
			}
		}
		return lines.toString();
	}

	/** An unknown page: a 404. */
	private static String missing(CampusServer.Request req) {
		req.status = 404;
		return Data.json("msg", "没有该页面");
	}

	/** The user's bookmark of this post, or null. */
	private static JsonObject bookmark(Data data, JsonObject user, String id) {
		for (JsonElement e : data.array("employ_bookmarks")) {
			JsonObject mark = e.getAsJsonObject();
			if (Data.str(mark, "userid").equals(Data.str(user, "userID")) && Data.str(mark, "id").equals(id)) {
				return mark;
			}
		}
		return null;
	}

	private static String typeName(String code) {
		for (int i = 0; i < TYPES.length; i += 2) {
			if (TYPES[i].equals(code)) {
				return TYPES[i + 1];
			}
		}
		return code;
	}

	/** Whether one of the keys holds the keywords (no keywords: every post). */
	private static boolean matches(JsonObject post, String keywords, String... keys) {
		if (keywords.trim().length() == 0) {
			return true;
		}
		for (String key : keys) {
			if (Data.str(post, key).contains(keywords.trim())) {
				return true;
			}
		}
		return false;
	}

	private static List<JsonObject> newest(List<JsonObject> posts) {
		posts.sort((a, b) -> Data.str(b, "publishtime").compareTo(Data.str(a, "publishtime")));
		return posts;
	}

	/** The "limit" rows from "offset" on. */
	private static List<JsonObject> page(List<JsonObject> rows, CampusServer.Request req) {
		int offset = req.get("offset").length() == 0 ? 0 : Integer.parseInt(req.get("offset"));
		int limit = req.get("limit").length() == 0 ? rows.size() : Integer.parseInt(req.get("limit"));
		List<JsonObject> page = new ArrayList<JsonObject>();
		for (Iterator<JsonObject> it = rows.listIterator(Math.min(offset, rows.size())); it.hasNext()
				&& page.size() < limit;) {
			page.add(it.next());
		}
		return page;
	}

	/** The rows grouped by the day they were published: [{publishdate, <key>[rows]}]. */
	private static JsonArray byDate(List<JsonObject> rows, String key) {
		JsonArray groups = new JsonArray();
		JsonObject group = null;
		for (JsonObject row : rows) {
			String date = Data.str(row, "publishtime").substring(0, 10);
			if (group == null || !Data.str(group, "publishdate").equals(date)) {
				group = Data.obj("publishdate", date, key, new JsonArray());
				groups.add(group);
			}
			group.getAsJsonArray(key).add(row);
		}
		return groups;
	}
}
