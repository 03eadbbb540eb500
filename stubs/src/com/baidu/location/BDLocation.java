/*
 * Stand-in for Baidu's location SDK (a device): one location fix, as LocationClient reports it.
 */
package com.baidu.location;

public class BDLocation {

	/** No fix could be had (no location is set). */
	public static final int TypeNone = 0;
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	public static final int TypeCacheLocation = 3;

	private final int locType;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
