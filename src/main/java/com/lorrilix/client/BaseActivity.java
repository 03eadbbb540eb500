package com.lorrilix.client;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;

import java.util.List;

/**
 * Base of the app's plain screens. It sets no content, so subclasses may still call
 * requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends Activity {

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Whether the app's process is the foreground one (a screen's timer stops polling when not).
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses != null) {
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(getPackageName())
						&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}
}
