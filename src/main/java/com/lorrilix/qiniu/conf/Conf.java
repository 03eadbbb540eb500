/*
 * Holds the upload host address and user-agent string as shared constants.
 */
package com.lorrilix.qiniu.conf;

/**
 * 上传域名、用户代理
 *
 */
public class Conf {

    public static final String UP_HOST = "http://up.qiniu.com";
    public static final String USER_AGENT = "qiniu android-sdk v6.0.0";
}
