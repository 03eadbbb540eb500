/*
 * Stand-in for Baidu's location SDK (a device): the options of a LocationClient. Only the scan
 * span changes what the stand-in does; the others are kept as given.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType = "";
	/** Milliseconds between fixes; 0 reports once per request. */
	int scanSpan;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
