/*
 * Names the information table and its columns; DbHelper builds its create and alter statements
 * from these strings.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

/**
 *         列名
 */
public class InformationColumns implements BaseColumns {

    public final static String TABLE_NAME = "information";
    public final static String title = "infor_title"; // 信息标题
    public final static String time = "infor_time"; // 信息时间
    public final static String message = "infor_message"; // 信息描述
    public final static String type = "infor_type"; // 组织ID
    public final static String imageurl = "infor_image"; // 图片地址
    public final static String status = "infor_status"; // 是否已读
    public final static String body = "infor_body"; // 信息内容
    public final static String App = "app"; // 哪个应用传来
    public final static String TOP = "top"; // 是否固定
    public final static String PushId = "pushid"; // 推送ID
    /**
     * After the version 1 upgrade this holds the app code a row first carried, such as 105, while
     * app holds the coarser mapped value.
     */
    public final static String FLAG_APP_TYPE = "apptypeflag"; // 来源

    public final static String FLAG_GROUP = "groupflag";
    public final static String ExtraString = "extrastring";

    /**
     * Added in DbHelper's shared upgrade tail with default -1.
     */
    public final static String SUB_TYPE = "subtype"; //系统推送消息type
    public final static String FROM = "fromstring";  //系统消息From
    public final static String ITEM_ID = "itemId"; //条目id

}
