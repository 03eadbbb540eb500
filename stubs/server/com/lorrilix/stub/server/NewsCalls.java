/*
 * Stand-in for the campus server (not the real server): the news calls — the channel news of
 * News.ashx (columns, channels, subscriptions, lists, the user's collected news), the activity
 * hall of Ac_ActivityAPI.aspx and an activity's page, and the 资讯 feed (types and subtypes,
 * subscriptions, publishing); the pages of a news item and of a 资讯 item.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class NewsCalls {

	private static final String NEWS_EXPIRED = "{\"ErrCode\":\"400\",\"ErrMsg\":\"token无效，请重新登录\"}";
	private static final String FEED_EXPIRED = "{\"code\":0,\"msg\":\"登录已过期，请重新登录\"}";

	private NewsCalls() {
	}

	static void register(CampusServer server, final Data data) {

		// ---- channel news (News.ashx): ErrCode "200" = done ----

		// Action=GetNewsColChn: userid, token. ColChn[{Column{ColId, Name, SortId}, ChnList[{ChnId,
		// Name, SortId, Logo, MustSub}]}]: the columns of the user's school with the channels the
		// user reads (must-subscribe or subscribed).
		server.on("GetNewsColChn", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			return user == null ? NEWS_EXPIRED : columns(data, user, false);
		});

		// Action=GetNewsSubColChn: userid, token. The same with every channel and its IsSub.
		server.on("GetNewsSubColChn", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			return user == null ? NEWS_EXPIRED : columns(data, user, true);
		});

		// Action=AddNewsSub / CancelNewsSub: userID, chnid, token. Subscribes / cancels the channel;
		// a must-subscribe channel can't be cancelled.
		server.on("AddNewsSub", req -> subscribe(data, req, true));
		server.on("CancelNewsSub", req -> subscribe(data, req, false));

		// action=GetNews: userid, token, newsid ("0" first, else the last one shown), topn. NewsList:
		// the news of the channels the user reads, newest first, after newsid.
		server.on("GetNews", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return NEWS_EXPIRED;
			}
			List<String> read = readChannels(data, user);
			return newsList(data, user, n -> read.contains(Data.str(n, "ChnId")), req.get("newsid"), req.get("topn"));
		});

		// Action=GetNewsByCol: userid, token, colid, newsid, topn. The news of the column's channels
		// the user reads.
		server.on("GetNewsByCol", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return NEWS_EXPIRED;
			}
			List<String> read = readChannels(data, user);
			String colid = req.get("colid");
			return newsList(data, user, n -> read.contains(Data.str(n, "ChnId"))
					&& Data.str(channel(data, Data.str(n, "ChnId")), "ColId").equals(colid), req.get("newsid"),
					req.get("topn"));
		});

		// Action=GetNewsByChn: userid, token, chnid, newsid, topn. The channel's news.
		server.on("GetNewsByChn", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return NEWS_EXPIRED;
			}
			String chnid = req.get("chnid");
			return newsList(data, user, n -> Data.str(n, "ChnId").equals(chnid), req.get("newsid"), req.get("topn"));
		});

		// action=GetCollectNews: userid, token, date ("" first, else the date of the last one shown),
		// topn. NewsList: the news the user collected, newest first, older than date.
		server.on("GetCollectNews", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return NEWS_EXPIRED;
			}
			String date = req.get("date");
			return newsList(data, user, n -> collected(data, user, Data.str(n, "NewsId"))
					&& (date.length() == 0 || Data.str(n, "Date").compareTo(date) < 0), "0", req.get("topn"));
		});

		// Action=GetIndexNews: userid, token. NewsList[{Title{ColId, Name, SortId}, List[news]}]: the
		// newest three news of each column, from the channels the user reads.
		server.on("GetIndexNews", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return NEWS_EXPIRED;
			}
			List<String> read = readChannels(data, user);
			JsonArray blocks = new JsonArray();
			for (JsonElement e : data.array("news_columns")) {
				JsonObject col = e.getAsJsonObject();
				if (!Data.str(col, "sc_id").equals(Data.str(user, "sc_id"))) {
					continue;
				}
				JsonArray list = new JsonArray();
				for (JsonObject n : newest(data)) {
					JsonObject chn = channel(data, Data.str(n, "ChnId"));
					if (list.size() < 3 && read.contains(Data.str(chn, "ChnId"))
							&& Data.str(chn, "ColId").equals(Data.str(col, "ColId"))) {
						list.add(newsJson(data, user, n));
					}
				}
				if (list.size() > 0) {
					blocks.add(Data.obj("Title", column(col), "List", list));
				}
			}
			return Data.json("ErrCode", "200", "ErrMsg", "ok", "NewsList", blocks);
		});

		// action=AddNewsCollect: userid, token, newsid. 200 collected, 201 already collected, 400 bad
		// token.
		server.on("AddNewsCollect", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return NEWS_EXPIRED;
			}
			if (collected(data, user, req.get("newsid"))) {
				return Data.json("ErrCode", "201", "ErrMsg", "已收藏");
			}
			data.array("news_collects").add(Data.obj("userID", Data.str(user, "userID"), "NewsId", req.get("newsid")));
			return Data.json("ErrCode", "200", "ErrMsg", "ok");
		});

		// action=CancelNewsCollect: userid, token, newsid. 200 cancelled, 202 not collected, 400 bad
		// token.
		server.on("CancelNewsCollect", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return NEWS_EXPIRED;
			}
			JsonArray collects = data.array("news_collects");
			for (int i = 0; i < collects.size(); i++) {
				JsonObject c = collects.get(i).getAsJsonObject();
				if (Data.str(c, "userID").equals(Data.str(user, "userID"))
						&& Data.str(c, "NewsId").equals(req.get("newsid"))) {
					collects.remove(i);
					return Data.json("ErrCode", "200", "ErrMsg", "ok");
				}
			}
			return Data.json("ErrCode", "202", "ErrMsg", "没有收藏");
		});

		// The news page (/home/news/news.aspx?id=&token=, the 2.x article of a news row's Link): its
		// title, channel and date; an unknown one is a 404.
		server.on("/home/news/news.aspx", "", req -> {
			JsonObject n = data.find("news_items", "NewsId", req.get("id"));
			if (n == null) {
				req.status = 404;
				return CampusServer.page("新闻不存在", "");
			}
			return CampusServer.page(Data.str(n, "Title"), "<p>" + Data.html(Data.str(channel(data, Data.str(n, "ChnId")), "Name"))
					+ " " + Data.html(Data.str(n, "Date")) + "</p>");
		});

		// ---- activity hall (Ac_ActivityAPI.aspx): result "ok" = done ----

		// Action=get_ac_list_all: UO_ID, aaID ("0" first, else the last one shown), topn. activity[]:
		// the hall's activities when UO_ID is the hall's organization, newest first, after aaID.
		server.on("get_ac_list_all", req -> {
			JsonObject hall = data.root.getAsJsonObject("activity_hall");
			boolean ours = Data.str(hall, "uo_id").equals(req.get("UO_ID"));
			return activities(data, a -> ours, req.get("aaID"), req.get("topn"));
		});

		// Action=get_ac_list_follow / get_ac_list_participation: userID, token, aaID, topn. The
		// activities the user follows / takes part in.
		server.on("get_ac_list_follow", req -> joined(data, req, "followers"));
		server.on("get_ac_list_participation", req -> joined(data, req, "participants"));

		// Action=start_activity: userID, activityname, activityaddress, begintime, endtime, token.
		// Adds the activity to the hall; result "ok" + Ac_Details_Url, else result = the reason.
		server.on("start_activity", req -> {
			JsonObject user = data.session(req.get("userID"), req.get("token"));
			if (user == null) {
				return Data.json("result", "登录已过期，请重新登录");
			}
			if (req.get("activityname").trim().length() == 0 || req.get("activityaddress").trim().length() == 0) {
				return Data.json("result", "活动名称和地点不能为空");
			}
			JsonArray list = data.root.getAsJsonObject("activity_hall").getAsJsonArray("activities");
			String id = String.valueOf(maxId(list, "AA_ID") + 1);
			JsonObject activity = Data.obj("AA_ID", id, "AA_Name", req.get("activityname"), "AA_Address",
					req.get("activityaddress"), "AA_Begin_Time", req.get("begintime"), "AA_End_Time",
					req.get("endtime"), "AA_Posters", "", "creator", Data.str(user, "userID"), "followers",
					new JsonArray(), "participants", new JsonArray());
			list.add(activity);
			return Data.json("result", "ok", "Ac_Details_Url", detailsUrl(id));
		});

		// The activity's page (GET /shetuanhui/aadetail.html?aaid=&token=, opened from its row): its
		// name, begin time, place, organiser and how many take part. An unknown aaid is a 404.
		server.on("/shetuanhui/aadetail.html", "", req -> {
			JsonObject a = null;
			for (JsonElement e : data.root.getAsJsonObject("activity_hall").getAsJsonArray("activities")) {
				a = Data.str(e.getAsJsonObject(), "AA_ID").equals(req.get("aaid")) ? e.getAsJsonObject() : a;
			}
			if (a == null) {
				req.status = 404;
				return Data.json("result", "活动不存在");
			}
			return CampusServer.page(Data.str(a, "AA_Name"), "<p>开始时间：" + Data.html(Data.str(a, "AA_Begin_Time"))
					+ "</p><p>地点：" + Data.html(Data.str(a, "AA_Address")) + "</p><p>主办方："
					+ Data.html(Data.name(data.user(Data.str(a, "creator")))) + "</p><p>已参加："
					+ a.getAsJsonArray("participants").size() + "人</p>");
		});

		// ---- the 资讯 feed (if=…): msg "ok" = done ----

		// if=GetNewsTypeList: userid, token, roleid, roletype. data.type_list[{type{type_id,
		// type_name}, sublist[{sub_id, sub_name, is_sub}]}]: the school's types and subtypes.
		server.on("GetNewsTypeList", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return FEED_EXPIRED;
			}
			JsonArray types = new JsonArray();
			for (JsonElement e : data.array("news_types")) {
				JsonObject type = e.getAsJsonObject();
				if (!Data.str(type, "sc_id").equals(Data.str(user, "sc_id"))) {
					continue;
				}
				JsonArray subs = new JsonArray();
				for (JsonElement s : data.array("news_subtypes")) {
					JsonObject sub = s.getAsJsonObject();
					if (Data.str(sub, "type_id").equals(Data.str(type, "type_id"))) {
						subs.add(Data.obj("sub_id", Data.str(sub, "sub_id"), "sub_name", Data.str(sub, "sub_name"),
								"is_sub", feedSubs(data, user).contains(Data.str(sub, "sub_id")) ? 1 : 0));
					}
				}
				types.add(Data.obj("type", Data.obj("type_id", Data.str(type, "type_id"), "type_name",
						Data.str(type, "type_name")), "sublist", subs));
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("type_list", types));
		});

		// if=SubscribeNewsSubscribe / CancelNewsSubscribe: userid, token, roleid, roletype, sub_id.
		server.on("SubscribeNewsSubscribe", req -> feedSubscribe(data, req, true));
		server.on("CancelNewsSubscribe", req -> feedSubscribe(data, req, false));

		// if=GetNewsList: userid, token, roleid, roletype, sub_id ("" = every subscribed subtype),
		// last_newsid ("" first), topn. data.list_news[{publishdate, date_news[{id, title, time,
		// sub_id, sub_name, url, pic}]}]: newest first, grouped by day.
		server.on("GetNewsList", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return FEED_EXPIRED;
			}
			String subId = req.get("sub_id");
			List<String> subs = feedSubs(data, user);
			JsonArray days = new JsonArray();
			JsonObject day = null;
			for (JsonObject item : feedPage(data, i -> subId.length() == 0 ? subs.contains(Data.str(i, "sub_id"))
					: Data.str(i, "sub_id").equals(subId), req.get("last_newsid"), req.get("topn"))) {
				if (day == null || !Data.str(day, "publishdate").equals(Data.str(item, "publishdate"))) {
					day = Data.obj("publishdate", Data.str(item, "publishdate"), "date_news", new JsonArray());
					days.add(day);
				}
				day.getAsJsonArray("date_news").add(feedJson(data, item));
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_news", days));
		});

		// if=GetAdminNewsList: userid, token, roleid, roletype, sub_id ("" = all), last_newsid, topn.
		// data.list_news[{id, title, time, sub_id, sub_name, url, pic, create_self, create_userid,
		// create_username}]: what the user published, newest first.
		server.on("GetAdminNewsList", req -> {
			JsonObject user = data.session(req.get("userid"), req.get("token"));
			if (user == null) {
				return FEED_EXPIRED;
			}
			String me = Data.str(user, "userID");
			String subId = req.get("sub_id");
			JsonArray list = new JsonArray();
			for (JsonObject item : feedPage(data, i -> Data.str(i, "create_userid").equals(me)
					&& (subId.length() == 0 || Data.str(i, "sub_id").equals(subId)), req.get("last_newsid"),
					req.get("topn"))) {
				JsonObject row = feedJson(data, item);
				row.addProperty("create_self", "1");
				row.addProperty("create_userid", me);
				row.addProperty("create_username", Data.name(user));
				list.add(row);
			}
			return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_news", list));
		});

		// if=GetEditableSubNewsType: userid, token, roleid, roletype. data.list_sub_type[{sub_id,
		// sub_name, create_self, create_userid}]: the subtypes staff may publish to.
		server.on("GetEditableSubNewsType", req -> {
			JsonObject user = editor(data, req);
			return user == null ? notEditor(data, req) : editable(data, user);
		});

		// if=AddNewsSubType: …, sub_name_new. Adds a subtype of the user's own to the school's type
		// that takes them; answers the editable list.
		server.on("AddNewsSubType", req -> {
			JsonObject user = editor(data, req);
			if (user == null) {
				return notEditor(data, req);
			}
			String name = req.get("sub_name_new").trim();
			JsonObject ownType = null;
			for (JsonElement e : data.array("news_types")) {
				JsonObject type = e.getAsJsonObject();
				if (Data.str(type, "sc_id").equals(Data.str(user, "sc_id")) && Data.str(type, "own_subtypes").equals("true")) {
					ownType = type;
				}
			}
			if (name.length() == 0 || ownType == null) {
				return Data.json("code", 0, "msg", name.length() == 0 ? "请输入类别名称" : "学校不允许新增类别");
			}
			JsonArray subs = data.array("news_subtypes");
			subs.add(Data.obj("sub_id", String.valueOf(maxId(subs, "sub_id") + 1), "type_id",
					Data.str(ownType, "type_id"), "sub_name", name, "create_userid", Data.str(user, "userID")));
			return editable(data, user);
		});

		// if=EditNewsSubType: …, sub_id, sub_name_new. Renames a subtype the user made.
		server.on("EditNewsSubType", req -> {
			JsonObject user = editor(data, req);
			if (user == null) {
				return notEditor(data, req);
			}
			JsonObject sub = data.find("news_subtypes", "sub_id", req.get("sub_id"));
			if (sub == null || !Data.str(sub, "create_userid").equals(Data.str(user, "userID"))) {
				return Data.json("code", 0, "msg", "只能修改自己创建的类别");
			}
			if (req.get("sub_name_new").trim().length() == 0) {
				return Data.json("code", 0, "msg", "请输入类别名称");
			}
			sub.addProperty("sub_name", req.get("sub_name_new").trim());
			return editable(data, user);
		});

		// if=DeleteNewsSubType: …, sub_id. Deletes a subtype the user made.
		server.on("DeleteNewsSubType", req -> {
			JsonObject user = editor(data, req);
			if (user == null) {
				return notEditor(data, req);
			}
			JsonObject sub = data.find("news_subtypes", "sub_id", req.get("sub_id"));
			if (sub == null || !Data.str(sub, "create_userid").equals(Data.str(user, "userID"))) {
				return Data.json("code", 0, "msg", "只能删除自己创建的类别");
			}
			data.array("news_subtypes").remove(sub);
			return editable(data, user);
		});

		// if=PublishNews: …, sub_id, title, content, attachment. Publishes to an editable subtype.
		server.on("PublishNews", req -> {
			JsonObject user = editor(data, req);
			if (user == null) {
				return notEditor(data, req);
			}
			JsonObject sub = data.find("news_subtypes", "sub_id", req.get("sub_id"));
			if (sub == null || !schoolOf(data, sub).equals(Data.str(user, "sc_id"))) {
				return Data.json("code", 0, "msg", "请选择新闻类别");
			}
			if (req.get("title").trim().length() == 0 || req.get("content").trim().length() == 0) {
				return Data.json("code", 0, "msg", "请填写新闻标题和内容");
			}
			JsonArray feed = data.array("news_feed");
			String now = Data.now();
			feed.add(Data.obj("id", String.valueOf(maxId(feed, "id") + 1), "sub_id", req.get("sub_id"), "title",
					req.get("title").trim(), "content", req.get("content"), "pic", "", "publishdate",
					now.substring(0, 10), "time", now.substring(11, 16), "create_userid", Data.str(user, "userID")));
			return Data.json("code", 1, "msg", "ok");
		});

		// The 资讯 page (/news/detail.html?id=, the url of a feed row and of a collected one): its
		// title, subtype, date and time and content as published (HTML); an unknown one is a 404.
		server.on("/news/detail.html", "", req -> {
			JsonObject item = data.find("news_feed", "id", req.get("id"));
			if (item == null) {
				req.status = 404;
				return CampusServer.page("资讯不存在", "");
			}
			return CampusServer.page(Data.str(item, "title"), "<p>"
					+ Data.html(Data.str(data.find("news_subtypes", "sub_id", Data.str(item, "sub_id")), "sub_name")) + " "
					+ Data.html(Data.str(item, "publishdate") + " " + Data.str(item, "time")) + "</p>" + Data.str(item, "content"));
		});
	}

	// ---- channel news ----

	private static JsonObject channel(Data data, String chnId) {
		return data.find("news_channels", "ChnId", chnId);
	}

	private static JsonObject column(JsonObject col) {
		return Data.obj("ColId", Data.str(col, "ColId"), "Name", Data.str(col, "Name"), "SortId",
				Data.integer(col, "SortId"));
	}

	private static List<String> subs(Data data, JsonObject user) {
		List<String> subs = new ArrayList<String>();
		for (JsonElement e : data.array("news_subs")) {
			JsonObject sub = e.getAsJsonObject();
			if (Data.str(sub, "userID").equals(Data.str(user, "userID"))) {
				subs.add(Data.str(sub, "ChnId"));
			}
		}
		return subs;
	}

	/** The channels of the user's school that the user reads: must-subscribe or subscribed. */
	private static List<String> readChannels(Data data, JsonObject user) {
		List<String> subs = subs(data, user);
		List<String> read = new ArrayList<String>();
		for (JsonElement e : data.array("news_channels")) {
			JsonObject chn = e.getAsJsonObject();
			if (Data.str(data.find("news_columns", "ColId", Data.str(chn, "ColId")), "sc_id").equals(Data.str(user, "sc_id"))
					&& (Data.integer(chn, "MustSub") == 1 || subs.contains(Data.str(chn, "ChnId")))) {
				read.add(Data.str(chn, "ChnId"));
			}
		}
		return read;
	}

	private static String columns(Data data, JsonObject user, boolean all) {
		List<String> read = readChannels(data, user);
		JsonArray cols = new JsonArray();
		for (JsonElement e : data.array("news_columns")) {
			JsonObject col = e.getAsJsonObject();
			if (!Data.str(col, "sc_id").equals(Data.str(user, "sc_id"))) {
				continue;
			}
			JsonArray chns = new JsonArray();
			for (JsonElement c : data.array("news_channels")) {
				JsonObject chn = c.getAsJsonObject();
				String id = Data.str(chn, "ChnId");
				if (Data.str(chn, "ColId").equals(Data.str(col, "ColId")) && (all || read.contains(id))) {
					JsonObject row = Data.obj("ChnId", id, "Name", Data.str(chn, "Name"), "SortId",
							Data.integer(chn, "SortId"), "Logo", Data.str(chn, "Logo"), "MustSub",
							Data.integer(chn, "MustSub"));
					if (all) {
						row.addProperty("IsSub", read.contains(id) ? 1 : 0);
					}
					chns.add(row);
				}
			}
			cols.add(Data.obj("Column", column(col), "ChnList", chns));
		}
		return Data.json("ErrCode", "200", "ErrMsg", "ok", "ColChn", cols);
	}

	private static String subscribe(Data data, CampusServer.Request req, boolean add) {
		JsonObject user = data.session(req.get("userID"), req.get("token"));
		if (user == null) {
			return NEWS_EXPIRED;
		}
		JsonObject chn = channel(data, req.get("chnid"));
		if (chn == null) {
			return Data.json("ErrCode", "404", "ErrMsg", "频道不存在");
		}
		if (Data.integer(chn, "MustSub") == 1) {
			return Data.json("ErrCode", "403", "ErrMsg", "该频道必须订阅");
		}
		boolean subscribed = subs(data, user).contains(req.get("chnid"));
		if (add == subscribed) {
			return Data.json("ErrCode", "201", "ErrMsg", add ? "已经订阅了该频道" : "没有订阅该频道");
		}
		JsonArray all = data.array("news_subs");
		if (add) {
			all.add(Data.obj("userID", Data.str(user, "userID"), "ChnId", req.get("chnid")));
		} else {
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject sub = all.get(i).getAsJsonObject();
				if (Data.str(sub, "userID").equals(Data.str(user, "userID")) && Data.str(sub, "ChnId").equals(req.get("chnid"))) {
					all.remove(i);
				}
			}
		}
		return Data.json("ErrCode", "200", "ErrMsg", "ok");
	}

	private static boolean collected(Data data, JsonObject user, String newsId) {
		for (JsonElement e : data.array("news_collects")) {
			JsonObject c = e.getAsJsonObject();
			if (Data.str(c, "userID").equals(Data.str(user, "userID")) && Data.str(c, "NewsId").equals(newsId)) {
				return true;
			}
		}
		return false;
	}

	/** All news, newest first. */
	private static List<JsonObject> newest(Data data) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : data.array("news_items")) {
			all.add(e.getAsJsonObject());
		}
		all.sort((a, b) -> Data.str(b, "Date").compareTo(Data.str(a, "Date")));
		return all;
	}

	private static JsonObject newsJson(Data data, JsonObject user, JsonObject n) {
		JsonObject chn = channel(data, Data.str(n, "ChnId"));
		return Data.obj("NewsId", Data.str(n, "NewsId"), "Title", Data.str(n, "Title"), "Link",
				"quanquan://news?id=" + Data.str(n, "NewsId"), "Pic", Data.str(n, "Pic"), "ColId",
				Data.str(chn, "ColId"), "ChnId", Data.str(n, "ChnId"), "ChnName", Data.str(chn, "Name"), "Date",
				Data.str(n, "Date"), "IsCol", collected(data, user, Data.str(n, "NewsId")) ? "1" : "0", "IsTop",
				Data.str(n, "IsTop"), "ReadNum", Data.str(n, "ReadNum"));
	}

	/** The news that pass, newest first, those after the one with id after ("0" = from the top). */
	private static String newsList(Data data, JsonObject user, java.util.function.Predicate<JsonObject> which,
			String after, String topn) {
		JsonArray list = new JsonArray();
		boolean started = after.length() == 0 || after.equals("0");
		int max = topn.length() > 0 ? Integer.parseInt(topn) : Integer.MAX_VALUE;
		for (JsonObject n : newest(data)) {
			if (!which.test(n)) {
				continue;
			}
			if (started && list.size() < max) {
				list.add(newsJson(data, user, n));
			}
			started |= Data.str(n, "NewsId").equals(after);
		}
		return Data.json("ErrCode", "200", "ErrMsg", "ok", "NewsList", list);
	}

	// ---- activity hall ----

	private static String detailsUrl(String id) {
		return "quanquan://activity?id=" + id;
	}

	private static String joined(Data data, CampusServer.Request req, String who) {
		JsonObject user = data.session(req.get("userID"), req.get("token"));
		if (user == null) {
			return Data.json("result", "登录已过期，请重新登录");
		}
		return activities(data, a -> Data.contains(a.getAsJsonArray(who), Data.str(user, "userID")), req.get("aaID"),
				req.get("topn"));
	}

	private static String activities(Data data, java.util.function.Predicate<JsonObject> which, String after, String topn) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : data.root.getAsJsonObject("activity_hall").getAsJsonArray("activities")) {
			JsonObject a = e.getAsJsonObject();
			if (which.test(a) && (after.equals("0") || after.length() == 0
					|| Integer.parseInt(Data.str(a, "AA_ID")) < Integer.parseInt(after))) {
				all.add(a);
			}
		}
		all.sort((a, b) -> Integer.parseInt(Data.str(b, "AA_ID")) - Integer.parseInt(Data.str(a, "AA_ID")));
		int max = topn.length() > 0 ? Integer.parseInt(topn) : Integer.MAX_VALUE;
		JsonArray list = new JsonArray();
		for (JsonObject a : all.subList(0, Math.min(max, all.size()))) {
			list.add(Data.obj("AA_ID", Data.str(a, "AA_ID"), "AA_Name", Data.str(a, "AA_Name"), "AA_Begin_Time",
					Data.str(a, "AA_Begin_Time"), "AA_End_Time", Data.str(a, "AA_End_Time"), "AA_Posters",
					Data.str(a, "AA_Posters"), "Ac_Organizer_Name", Data.name(data.user(Data.str(a, "creator"))),
					"Ac_Details_Url", detailsUrl(Data.str(a, "AA_ID"))));
		}
		return Data.json("result", "ok", "activity", list);
	}

	// ---- the 资讯 feed ----

	private static List<String> feedSubs(Data data, JsonObject user) {
		List<String> subs = new ArrayList<String>();
		for (JsonElement e : data.array("news_feed_subs")) {
			JsonObject sub = e.getAsJsonObject();
			if (Data.str(sub, "userID").equals(Data.str(user, "userID"))) {
				subs.add(Data.str(sub, "sub_id"));
			}
		}
		return subs;
	}

	private static String schoolOf(Data data, JsonObject sub) {
		return Data.str(data.find("news_types", "type_id", Data.str(sub, "type_id")), "sc_id");
	}

	private static String feedSubscribe(Data data, CampusServer.Request req, boolean add) {
		JsonObject user = data.session(req.get("userid"), req.get("token"));
		if (user == null) {
			return FEED_EXPIRED;
		}
		JsonObject sub = data.find("news_subtypes", "sub_id", req.get("sub_id"));
		if (sub == null || !schoolOf(data, sub).equals(Data.str(user, "sc_id"))) {
			return Data.json("code", 0, "msg", "栏目不存在");
		}
		boolean subscribed = feedSubs(data, user).contains(req.get("sub_id"));
		if (add == subscribed) {
			return Data.json("code", 0, "msg", add ? "已经订阅了该栏目" : "没有订阅该栏目");
		}
		JsonArray all = data.array("news_feed_subs");
		if (add) {
			all.add(Data.obj("userID", Data.str(user, "userID"), "sub_id", req.get("sub_id")));
		} else {
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject s = all.get(i).getAsJsonObject();
				if (Data.str(s, "userID").equals(Data.str(user, "userID")) && Data.str(s, "sub_id").equals(req.get("sub_id"))) {
					all.remove(i);
				}
			}
		}
		return Data.json("code", 1, "msg", "ok");
	}

	/** The feed items that pass, newest first, those after last ("" = from the top). */
	private static List<JsonObject> feedPage(Data data, java.util.function.Predicate<JsonObject> which, String last,
			String topn) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : data.array("news_feed")) {
			JsonObject item = e.getAsJsonObject();
			if (which.test(item) && (last.length() == 0 || Integer.parseInt(Data.str(item, "id")) < Integer.parseInt(last))) {
				all.add(item);
			}
		}
		all.sort((a, b) -> Integer.parseInt(Data.str(b, "id")) - Integer.parseInt(Data.str(a, "id")));
		int max = topn.length() > 0 ? Integer.parseInt(topn) : Integer.MAX_VALUE;
		return all.subList(0, Math.min(max, all.size()));
	}

	private static JsonObject feedJson(Data data, JsonObject item) {
		return Data.obj("id", Data.str(item, "id"), "title", Data.str(item, "title"), "time", Data.str(item, "time"),
				"sub_id", Data.str(item, "sub_id"), "sub_name",
				Data.str(data.find("news_subtypes", "sub_id", Data.str(item, "sub_id")), "sub_name"), "url",
				"http://api.campusnews.example/news/detail.html?id=" + Data.str(item, "id"), "pic", Data.str(item, "pic"));
	}

	/** The signed-in staff member (role type "0") of the request, or null. */
	private static JsonObject editor(Data data, CampusServer.Request req) {
		JsonObject user = data.session(req.get("userid"), req.get("token"));
		return user != null && Data.rolesOfType(user, "0").size() > 0 ? user : null;
	}

	private static String notEditor(Data data, CampusServer.Request req) {
		return data.session(req.get("userid"), req.get("token")) == null ? FEED_EXPIRED
				: Data.json("code", 0, "msg", "没有发布资讯的权限");
	}

	private static String editable(Data data, JsonObject user) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.array("news_subtypes")) {
			JsonObject sub = e.getAsJsonObject();
			if (schoolOf(data, sub).equals(Data.str(user, "sc_id"))) {
				String creator = Data.str(sub, "create_userid");
				list.add(Data.obj("sub_id", Data.str(sub, "sub_id"), "sub_name", Data.str(sub, "sub_name"),
						"create_self", creator.equals(Data.str(user, "userID")) ? "1" : "0", "create_userid", creator));
			}
		}
		return Data.json("code", 1, "msg", "ok", "data", Data.obj("list_sub_type", list));
	}

	private static int maxId(JsonArray list, String key) {
		int max = 0;
		for (JsonElement e : list) {
			max = Math.max(max, Integer.parseInt(Data.str(e.getAsJsonObject(), key)));
		}
		return max;
	}
}
