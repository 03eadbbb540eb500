/*
 * Stand-in for umeng's update service: there is no store to download a new version from, so a
 * forced update only says so in the log.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void forceUpdate(Context context) {
		Log.i("UmengUpdateAgent", "forceUpdate: no update service here");
	}
}
