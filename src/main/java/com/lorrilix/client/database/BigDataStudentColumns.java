/*
 * Names the bigdatastudent table and its columns, each value prefixed with bigdata_student_, and
 * _ID comes from BaseColumns. These strings are the SQL column names themselves. Changing one
 * changes what any table creation or query built from these constants reads and writes, so stored
 * data under the old name would no longer be found.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

/* 大数据学生表
 */
public class BigDataStudentColumns implements BaseColumns {
    public static final String TABLE_NAME = "bigdatastudent";

    public static final String BIGDATA_STUDENT_NO = "bigdata_student_no";
    //用户ID
    public static final String BIGDATA_STUDENT_USERID = "bigdata_student_userid";


    //真实姓名
    public static final String BIGDATA_STUDENT_REALNAME = "bigdata_student_realname";
    public static final String BIGDATA_STUDENT_STUNO = "bigdata_student_stuno";

    //头像
    public static final String BIGDATA_STUDENT_AVATAR = "bigdata_student_avatar";
    //性别
    public static final String BIGDATA_STUDENT_SEX = "bigdata_student_sex";
    //机构的用户ID
    public static final String BIGDATA_STUDENT_SCHOOLUSERID = "bigdata_student_schooluserid";
    //民族
    public static final String BIGDATA_STUDENT_NATION = "bigdata_student_nation";
    //手机号码
    public static final String BIGDATA_STUDENT_PHONE = "bigdata_student_phone";
    public static final String BIGDATA_STUDENT_SORTLETTER = "bigdata_student_sortletter";
    //当前状态
    public static final String BIGDATA_STUDENT_STATUS = "bigdata_student_status";


}
