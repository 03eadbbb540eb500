/*
 * Stand-in for the JPush SDK's notification style: it only holds the defaults the app sets.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
