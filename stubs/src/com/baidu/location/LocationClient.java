/*
 * Stand-in for Baidu's location SDK (a device). It reports the location given in the system
 * property "lorrilix.location" ("latitude,longitude") as a GPS fix, or a fix of type TypeNone when
 * the setting is absent or unreadable. Reports reach the listeners on the main thread, once per
 * requestLocation and then every scan span while the client is started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.removeCallbacks(report);
		handler.post(report);
		return 0;
	}

	/** The fix from the setting. */
	static BDLocation locate() {
		String setting = System.getProperty("lorrilix.location");
		if (setting != null) {
			String[] parts = setting.split(",");
			try {
				return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(parts[0].trim()),
						Double.parseDouble(parts[1].trim()));
			} catch (RuntimeException e) {
				// unreadable: no fix
			}
		}
		return new BDLocation(BDLocation.TypeNone, 0, 0);
	}
}
