/*
 * Reads the bundled "prov_city" asset as one JSON object, and extracts the extension from a file
 * name.
 */
package com.lorrilix.client.tools;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherTools {
	public static JSONObject GetCityJson(Context context) {
		JSONObject jsonObject = null;
		AssetManager am = context.getAssets();
		StringBuilder responseStrBuilder = new StringBuilder();
		InputStream is;
		try {
			is = am.open("prov_city");
			BufferedReader streamReader = new BufferedReader(
					new InputStreamReader(is, "UTF-8"));
			String inputStr;
			while ((inputStr = streamReader.readLine()) != null)
				responseStrBuilder.append(inputStr);
			// Lines are joined without newlines before parsing; any read or parse failure leaves
			// the result null.
			jsonObject = new JSONObject(responseStrBuilder.toString());
			streamReader.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 获取文件类型
	 */
	public static String GetFileType(String filename) {
		int Length = filename.length();
		while (Length >= 1) {
			if (filename.substring(Length - 1, Length).equals(".")) {
				break;
			} else {
				Length--;
			}
		}
		// Length stops just after the last '.', so "a.tar.gz" gives "gz"; with no dot it reaches 0
		// and the whole name is returned.
		return filename.substring(Length);
	}
}
