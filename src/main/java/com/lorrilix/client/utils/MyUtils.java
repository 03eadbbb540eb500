package com.lorrilix.client.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Small app-wide helpers.
 */
public class MyUtils {

	/**
	 * The channel the app was published through: the manifest's UMENG_CHANNEL meta-data, "" when
	 * it has none.
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
				return info.metaData.getString("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
