/*
 * Carries optional upload settings: MIME type, a CRC32 value, extra string parameters and a CRC
 * check mode.
 */
package com.lorrilix.qiniu.io;

import java.util.HashMap;

/**
 * 设置额外的参数
 */
public class PutExtra {
    /**
     * CRC校验信息
     */
    public static final int UNUSE_CRC32 = 0;//不校验
    public static final int AUTO_CRC32 = 1;//自动校验
    public static final int SPECIFY_CRC32 = 2;//特定校验

    public String mimeType; //mime类型
    public long crc32;  //CRC校验
    public HashMap<String, String> params;//参数集合
    public int checkCrc;//校验标记

    /**
     * The parameter map starts empty and never null, and the CRC mode starts at UNUSE_CRC32.
     */
    public PutExtra() {
        params = new HashMap<String, String>();
        checkCrc = UNUSE_CRC32;
    }
}
