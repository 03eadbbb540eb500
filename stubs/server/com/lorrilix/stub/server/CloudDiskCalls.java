/*
 * Stand-in for the campus server (not the real server): the cloud disk's file lists and the
 * actions on a file (fileHandler.ashx). The user's files are cloud_files (UploadCalls adds the
 * uploaded ones; the starting data's hold their text in "content"), the collected ones
 * cloud_collections {userId, fileId, collectTime}, the downloaded ones cloud_downloads
 * {userId, fileId, downloadTime}. A file's category comes from its name's extension.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class CloudDiskCalls {

	/** The categories' labels: 0 all, 1 to 5 by extension (EXTENSIONS' rows), 6 the rest. */
	private static final String[] LABELS = { "全部", "图片", "视频", "音乐", "文档", "压缩", "其他" };
	private static final String[][] EXTENSIONS = { {}, { ".jpg", ".jpeg", ".png", ".bmp", ".gif" },
			{ ".mp4", ".avi", ".mov", ".flv", ".rmvb", ".rm", ".wmv", ".f4v", ".3gp", ".mkv", ".mpeg", ".mpg" },
			{ ".mp3", ".wav", ".midi", ".flac", ".aac" },
			{ ".doc", ".ppt", ".xls", ".docx", ".pptx", ".xlsx", ".txt", ".pdf" }, { ".rar", ".zip", ".7z", ".iso" } };

	private CloudDiskCalls() {
	}

	static void register(final CampusServer server, final Data data) {
		for (String name : new String[] { "cloud_collections", "cloud_downloads" }) {
			if (!data.root.has(name)) {
				data.root.add(name, new JsonArray());
			}
		}
		for (JsonElement e : data.array("cloud_files")) {
			JsonObject file = e.getAsJsonObject();
			if (file.has("content")) {
				data.files.put("clouddisk/" + Data.str(file, "id"),
						new Data.Stored(Data.str(file, "content").getBytes(StandardCharsets.UTF_8), "text/plain"));
			}
		}

		// if=getUploadedFileList / getCollectedFileList / getDownloadedFileList: userId, token,
		// type ("0" all, "1".."6" a category), authType. status 1 + GetFiles [{id, type (the
		// category's label), name, size, releaseTime | collectTime | downloadTime}], oldest first.
		final String[][] lists = { { "getUploadedFileList", "cloud_files", "releaseTime" },
				{ "getCollectedFileList", "cloud_collections", "collectTime" },
				{ "getDownloadedFileList", "cloud_downloads", "downloadTime" } };
		for (final String[] list : lists) {
			server.on(UploadCalls.FILE_HANDLER, list[0], req -> {
				if (data.session(req.get("userId"), req.get("token")) == null) {
					return Data.json("status", 0, "msg", "登录已过期，请重新登录");
				}
				JsonArray files = new JsonArray();
				for (JsonElement e : data.array(list[1])) {
					JsonObject entry = e.getAsJsonObject();
					JsonObject file = entry.has("fileId") ? data.find("cloud_files", "id", Data.str(entry, "fileId")) : entry;
					int kind = kind(Data.str(file, "name"));
					if (Data.str(entry, "userId").equals(req.get("userId"))
							&& (req.get("type").equals("0") || req.get("type").equals(String.valueOf(kind)))) {
						files.add(Data.obj("id", Data.str(file, "id"), "type", LABELS[kind], "name", Data.str(file, "name"),
								"size", size(Data.integer(file, "size")), list[2], Data.str(entry, list[2])));
					}
				}
				return Data.json("status", 1, "msg", "ok", "GetFiles", files);
			});
		}

		// if=collect / deleteCollectedFile / deleteUploadedFile / download: userId, token, fileId,
		// authType, on one of the user's files. status 1 + msg, or status 0 + the reason; download
		// answers the file's link alone (<base url>/clouddisk/<id>/<name>) and lists it as downloaded.
		for (final String action : new String[] { "collect", "deleteCollectedFile", "deleteUploadedFile", "download" }) {
			server.on(UploadCalls.FILE_HANDLER, action, req -> {
				if (data.session(req.get("userId"), req.get("token")) == null) {
					return Data.json("status", 0, "msg", "登录已过期，请重新登录");
				}
				JsonObject file = data.find("cloud_files", "id", req.get("fileId"));
				if (file == null || !Data.str(file, "userId").equals(req.get("userId"))) {
					return Data.json("status", 0, "msg", "文件不存在");
				}
				JsonObject collected = mine(data, "cloud_collections", req);
				if (action.equals("collect")) {
					if (collected != null) {
						return Data.json("status", 0, "msg", "已经收藏过了");
					}
					data.array("cloud_collections").add(Data.obj("userId", req.get("userId"), "fileId", req.get("fileId"),
							"collectTime", Data.now()));
					return Data.json("status", 1, "msg", "收藏成功");
				}
				if (action.equals("deleteCollectedFile")) {
					if (collected == null) {
						return Data.json("status", 0, "msg", "没有收藏过");
					}
					data.array("cloud_collections").remove(collected);
					return Data.json("status", 1, "msg", "已取消收藏");
				}
				String path = "clouddisk/" + req.get("fileId");
				String named = path + "/" + Data.str(file, "name");
				data.array("cloud_downloads").remove(mine(data, "cloud_downloads", req));
				if (action.equals("download")) {
					data.array("cloud_downloads").add(Data.obj("userId", req.get("userId"), "fileId", req.get("fileId"),
							"downloadTime", Data.now()));
					if (data.files.containsKey(path)) {
						data.files.put(named, data.files.get(path));
					}
					return server.baseUrl() + "/" + path + "/"
							+ URLEncoder.encode(Data.str(file, "name"), "UTF-8").replace("+", "%20");
				}
				data.array("cloud_collections").remove(collected);
				data.array("cloud_files").remove(file);
				data.files.remove(path);
				data.files.remove(named);
				return Data.json("status", 1, "msg", "删除成功");
			});
		}
	}

	/** The user's entry of the request's file in cloud_collections or cloud_downloads, or null. */
	private static JsonObject mine(Data data, String array, CampusServer.Request req) {
		for (JsonElement e : data.array(array)) {
			JsonObject entry = e.getAsJsonObject();
			if (Data.str(entry, "userId").equals(req.get("userId")) && Data.str(entry, "fileId").equals(req.get("fileId"))) {
				return entry;
			}
		}
		return null;
	}

	/** The category of a file name: 1 to 5 by its extension, 6 for any other. */
	private static int kind(String name) {
		name = name.toLowerCase(Locale.ROOT);
		for (int i = 1; i < EXTENSIONS.length; i++) {
			for (String extension : EXTENSIONS[i]) {
				if (name.endsWith(extension)) {
					return i;
				}
			}
		}
		return 6;
	}

	/** A size in bytes as shown: B, KB or MB. */
	private static String size(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		return bytes < 1024 * 1024 ? String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0)
				: String.format(Locale.ROOT, "%.1fMB", bytes / (1024.0 * 1024));
	}
}
