/*
 * Stand-in for Baidu's location SDK (a device): told of each fix the LocationClient makes.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
