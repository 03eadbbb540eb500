/*
 * Stand-in for the campus server (not the real server): file storage in place of the qiniu
 * upload host and its token calls. The friendship API's token service hands out upload tokens and
 * download links; the upload (a multipart POST to "/" naming no call: token, key (optional),
 * x:a, file) stores the file under its key and its qiniu-style hash, and CampusServer answers a
 * GET of either with the bytes. The cloud disk's upload (fileHandler.ashx, if=upload) takes a file
 * in chunks and keeps it among the user's uploaded files.
 */
package com.lorrilix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class UploadCalls {

	static final String TOKEN_API = "/friendship/APIToken.ashx";
	static final String FILE_HANDLER = "/ashx/fileHandler.ashx";
	/** Qiniu hashes a file in blocks of 4 MB. */
	private static final int BLOCK = 4 * 1024 * 1024;

	private UploadCalls() {
	}

	static void register(final CampusServer server, final Data data) {

		// method=GetUpToken, or GetUpHeadPicToken for avatars and photos (APIToken.ashx): userID,
		// token. Code "0" + Result, a new upload token.
		CampusServer.Call issue = req -> {
			if (data.session(req.get("userID"), req.get("token")) == null) {
				return Data.json("Code", "1", "Result", "登录已过期，请重新登录");
			}
			String upToken = "up" + Data.newToken();
			data.root.getAsJsonObject("uptokens").addProperty(upToken, req.get("userID"));
			return Data.json("Code", "0", "Result", upToken);
		};
		server.on(TOKEN_API, "GetUpToken", issue);
		server.on(TOKEN_API, "GetUpHeadPicToken", issue);

		// method=GetDownloadToken (APIToken.ashx): userID, token, key, expires. Code "0" + Result
		// and Thumb, the link of the stored file on this server (<base url>/<key>).
		server.on(TOKEN_API, "GetDownloadToken", req -> {
			if (data.session(req.get("userID"), req.get("token")) == null) {
				return Data.json("Code", "1", "Result", "登录已过期，请重新登录");
			}
			if (req.get("key").length() == 0) {
				return Data.json("Code", "1", "Result", "缺少key");
			}
			String link = server.baseUrl() + "/" + req.get("key");
			return Data.json("Code", "0", "Result", link, "Thumb", link);
		});

		// The upload: token (from GetUpToken), key (absent or empty = the hash), file. {"hash", "key"};
		// HTTP 401 {"error"} for an unknown token, 400 without a file.
		server.onUpload(req -> {
			if (!data.root.getAsJsonObject("uptokens").has(req.get("token"))) {
				req.status = 401;
				return Data.json("error", "bad token");
			}
			CampusServer.Part file = req.files.get("file");
			if (file == null) {
				req.status = 400;
				return Data.json("error", "file is empty");
			}
			String hash = hash(file.bytes);
			String key = req.get("key").length() > 0 ? req.get("key") : hash;
			Data.Stored stored = new Data.Stored(file.bytes, file.contentType);
			data.files.put(key, stored);
			data.files.put(hash, stored);
			return Data.json("hash", hash, "key", key);
		});

		// if=upload (fileHandler.ashx, multipart): userId, token, chunk (from 0), chunks, name,
		// authType, file (this chunk's bytes). status 1 + msg. When the last chunk has come, the
		// file joins the user's uploaded files (cloud_files {id, userId, name, size, releaseTime})
		// and is served at <base url>/clouddisk/<id>.
		final Map<String, ByteArrayOutputStream> partial = new HashMap<String, ByteArrayOutputStream>();
		server.on(FILE_HANDLER, "upload", req -> {
			if (data.session(req.get("userId"), req.get("token")) == null) {
				return Data.json("status", 0, "msg", "登录已过期，请重新登录");
			}
			CampusServer.Part file = req.files.get("file");
			if (file == null || req.get("name").length() == 0) {
				return Data.json("status", 0, "msg", "文件为空");
			}
			String upload = req.get("userId") + "/" + req.get("name");
			if (req.get("chunk").equals("0")) {
				partial.put(upload, new ByteArrayOutputStream());
			}
			ByteArrayOutputStream bytes = partial.get(upload);
			if (bytes == null) {
				return Data.json("status", 0, "msg", "上传中断，请重新上传");
			}
			bytes.write(file.bytes);
			if (Integer.parseInt(req.get("chunk")) + 1 < Integer.parseInt(req.get("chunks"))) {
				return Data.json("status", 1, "msg", "ok");
			}
			partial.remove(upload);
			JsonArray files = data.array("cloud_files");
			long last = 0;
			for (JsonElement e : files) {
				last = Math.max(last, Long.parseLong(Data.str(e.getAsJsonObject(), "id")));
			}
			String id = String.valueOf(last + 1);
			files.add(Data.obj("id", id, "userId", req.get("userId"), "name", req.get("name"),
					"size", bytes.size(), "releaseTime", Data.now()));
			data.files.put("clouddisk/" + id, new Data.Stored(bytes.toByteArray(), "application/octet-stream"));
			return Data.json("status", 1, "msg", "上传成功");
		});
	}

	/**
	 * Qiniu's hash of a file: URL-safe Base64 of 0x16 + SHA-1 of the bytes (up to one block), or
	 * of 0x96 + SHA-1 of the blocks' SHA-1s.
	 */
	static String hash(byte[] bytes) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bytes.length <= BLOCK) {
			out.write(0x16);
			out.write(MessageDigest.getInstance("SHA-1").digest(bytes));
		} else {
			MessageDigest all = MessageDigest.getInstance("SHA-1");
			for (int at = 0; at < bytes.length; at += BLOCK) {
				MessageDigest block = MessageDigest.getInstance("SHA-1");
				block.update(bytes, at, Math.min(BLOCK, bytes.length - at));
				all.update(block.digest());
			}
			out.write(0x96);
			out.write(all.digest());
		}
		return Base64.getUrlEncoder().encodeToString(out.toByteArray());
	}
}
