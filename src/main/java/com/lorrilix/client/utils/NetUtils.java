package com.lorrilix.client.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends the app's form posts and gets to the server. Every call returns the reply's body, or null
 * when the request fails. The system property "lorrilix.server" (e.g. http://127.0.0.1:8080),
 * when set, points every host at that base, keeping the path and query.
 */
public class NetUtils {

	private static final int TIMEOUT = 15000;

	/**
	 * Points the url at the base in "lorrilix.server" when that is set.
	 */
	public static String rewrite(String url) {
		String base = System.getProperty("lorrilix.server");
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		start = start < 0 ? 0 : start + 3;
		int path = url.indexOf('/', start);
		int query = url.indexOf('?', start);
		if (path < 0 || (query >= 0 && query < path)) {
			path = query;
		}
		String rest = path < 0 ? "" : url.substring(path);
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + rest;
	}

	public static String httpPostUtil(Context context, String url, List<NameValuePair> params) {
		StringBuilder form = new StringBuilder();
		try {
			if (params != null) {
				for (NameValuePair pair : params) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
			}
			return request(url, form.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The same form post, for the calls that name the form's content type.
	 */
	public String httpPostUtilContentType(Context context, String url, List<NameValuePair> params) {
		return httpPostUtil(context, url, params);
	}

	public static String httpGetUtil(Context context, String url) {
		try {
			return request(url, null);
		} catch (IOException e) {
			return null;
		}
	}

	private static String request(String url, byte[] form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(rewrite(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
