package com.lorrilix.client;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lorrilix.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "quanquan6";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "3.5";
}
