/*
 * Stand-in for the JPush SDK's JPushInterface (a push service with native libraries that can't run
 * here). It only lets the app's calls run: nothing is pushed, and an alias is reported as set.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void stopPush(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
	}

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, newAlias, new HashSet<String>());
		}
	}
}
