package com.lorrilix.qiniu.utils;

/**
 * 取消上传文件接口
 *
 */
public interface ICancel {

    /*
     * mayInterruptIfRunning – true if the thread executing this task should be interrupted;
     * otherwise, in-progress tasks are allowed to complete.
     * */
    boolean cancel(boolean mayInterruptIfRunning);

}
