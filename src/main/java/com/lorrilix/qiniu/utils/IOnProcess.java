/*
 * Callback contract for reporting upload progress as current and total values, and for reporting
 * failure.
 */
package com.lorrilix.qiniu.utils;

/**
 * 上传文件进度条接口
 *
 */
public interface IOnProcess {

    void onProcess(long current, long total);//当前上传文件进度

    void onFailure(Exception ex);//上传失败错误提示

}
