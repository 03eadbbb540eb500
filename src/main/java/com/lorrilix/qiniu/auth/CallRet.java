/*
 * Base upload callback: subclasses must handle success and failure, while init, progress and pause
 * are empty hooks they may override.
 */
package com.lorrilix.qiniu.auth;

import com.lorrilix.qiniu.utils.IOnProcess;

/**
 * 文件上传回调，反馈上传是否成功
 *
 */
public abstract class CallRet implements IOnProcess {

    public abstract void onSuccess(byte[] ret) ;
    public abstract void onFailure(Exception ex) ;
    public void onInit(int id) {
    }
    public void onProcess(long current, long total) {

    }
    public void onPause(Object info) {

    }
}
