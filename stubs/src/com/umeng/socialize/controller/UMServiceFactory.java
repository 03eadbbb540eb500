/*
 * Stand-in for umeng social's service factory: it hands out the share controller below.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
