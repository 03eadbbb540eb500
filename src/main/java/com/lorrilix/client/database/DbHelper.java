/*
 * Creates and migrates the app's local SQLite database through Android's SQLiteOpenHelper. A fresh
 * install runs onCreate, which executes every create statement at the current schema. An existing
 * database with a lower stored version runs onUpgrade instead. Its switch on the old version falls
 * through from that version's step to each later one. Unless the version 1 step returns early, it
 * then runs a shared tail that adds three information columns and the push and notice tables. The
 * information and groups statements are built from InformationColumns and GroupColumns, so those
 * names and these statements must agree.
 */
package com.lorrilix.client.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrilix.client.utils.ClassNetDate;
import com.lorrilix.client.utils.SqliteUtil;

import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Kept from the constructor because two upgrade steps need a Context: the version 1 step
     * builds an InformationManager with it, and the version 4 step hands it to ClassNetDate on a
     * background thread.
     */
    private Context mCtx = null;

    private static final String DATABASE_NAME = "QuanquanDatabase.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes
     * onUpgrade run once with the stored value as oldVersion, so each bump needs a matching case
     * in the switch below.
     */
    private static final int DATABASE_VERSION = 8;

    // constant for table creation
    private static final String TABLE_CREATE_INFORMATION = "create table if not exists "
            + InformationColumns.TABLE_NAME + " ( " + InformationColumns._ID
            + " integer primary key autoincrement, "
            + InformationColumns.title + " text not null, "
            + InformationColumns.time + " integer not null, "
            + InformationColumns.message + " text not null, "
            + InformationColumns.type + " text, "
            + InformationColumns.imageurl + " text, "
            + InformationColumns.status + " integer default 0, "
            + InformationColumns.body + " text not null, "
            + InformationColumns.App + " integer, "
            + InformationColumns.TOP + " integer, "
            + InformationColumns.PushId + " text, "
            + InformationColumns.FLAG_APP_TYPE + " integer not null default 0, "
            + InformationColumns.FLAG_GROUP + " integer not null default 1, "
            + InformationColumns.ExtraString + " text, "
            + InformationColumns.SUB_TYPE + " integer not null default -1, "
            + InformationColumns.FROM + " text, "
            + InformationColumns.ITEM_ID + " text  "
            + ");";

    /**
     * contact_id is unique, so a second insert with the same id fails at the database; flag
     * defaults to 1, the same default the version 6 upgrade gives when it adds the column.
     */
    private static final String TABLE_CREATE_CONTACTS = "create table if not exists contacts ( _id integer primary key autoincrement, contact_id text not null unique, name text not null, english_name text not null, head_image text not null, note text, isactivity integer not null default 0, details text, flag integer not null default 1 );";

    /**
     * The groups table that GroupManager works on; group_id and owner_id default to 0 when a row
     * omits them.
     */
    private static final String TABLE_CREATE_GROUP = "create table if not exists "
            + GroupColumns.TABLE_NAME + " ( " + GroupColumns._ID
            + " integer primary key autoincrement, " + GroupColumns.GroupID + " integer not null default 0, "
            + GroupColumns.ownerID + " integer not null default 0, " + GroupColumns.GroupName
            + " text not null, " + GroupColumns.AddTime + " integer not null, "
            + GroupColumns.Details + " text" + ");";

    private static final String TABLE_CREATE_CHATMSG = "create table if not exists chatmessage ( _id integer primary key autoincrement, chat_id text not null, sender text not null, time integer not null, type text not null, status integer not null default 0, content text not null, key text, chattype integer not null default 0, extra text);";

    /**
     * The creator column appears here and is also added by the version 2 upgrade step, so both
     * paths end with it.
     */
    private static final String TABLE_CREATE_CLASS = "create table if not exists class ( _id integer primary key autoincrement, classid text not null unique,classname text not null,creator text,teacher text not null,attendnubmer integer not null default 0,status integer not null default 0, type text,university text,academy text,credit text,isshare text,gread integer default 1,period text,quanquanid text,details text);";

    private static final String TABLE_CREATE_CLASSTIME = "create table if not exists classtimeandloc ( _id integer primary key autoincrement, classid text not null,week text not null,days integer not null default 0,start integer not null default 0,lenth integer not null default 0, location text);";

    private static final String TABLE_CREATE_TERM = "create table if not exists terms ( _id integer primary key autoincrement, termid text not null unique,endtime integer not null,starttime integer not null,lasttermtime integer ,nexttermtime integer ,schoolevent text  ,classtimetable text  ,termname text);";

    private static final String TABLE_CREATE_MOBILEPHONE = "create table if not exists mobilecontact ( _id integer primary key autoincrement, activitiesName text,mobileid text not null,phone text,details text);";

    private static final String TABLE_CREATE_AddCONTACTS = "create table if not exists addcontacts ( _id integer primary key autoincrement, contactid text not null unique, name text not null, headimage text not null, addtime integer not null, isadd integer not null default 0, details text);";

    /**
     * The bulletin, source, remind, logo, theme and last update columns are also added one by one
     * in the version 3 upgrade step.
     */
    private static final String TABLE_CREATE_CIRCLE = "create table if not exists circle(_id integer primary key autoincrement, circle_id text not null unique, circle_avatar text, circle_name text not null, circle_owner text not null, circle_type integer, create_time double, circle_bulletin text, circle_source text, circle_remind text, circle_logo text, circle_theme text, last_update_time text, UNIQUE(circle_id));";
    /**
     * The unique index on the circle and user pair makes a second row for the same member in the
     * same circle fail; it names circle_member, so it has to run after that table exists.
     */
    private static final String INDEX_CREATE_CIRCLE_MEMBER = "create unique index if not exists index_circle_member on circle_member(circle_id, user_id);";
    private static final String TABLE_CREATE_CIRCLE_MEMBER = "create table if not exists circle_member(_id integer primary key autoincrement, avatar text, circle_id text not null, circle_name text, extend text, nickname text not null, user_id text not null );";

    private static final String TABLE_CREATE_YEARHOLIDAYS = "create table if not exists yearholidays(_id integer primary key autoincrement, year integer not null, events text );";
        private static final String TABLE_CREATE_SCHEDULE = "create table if not exists schedule(_id integer primary key autoincrement, time integer , address text ,content text );";

    /**
     * Also executed by the version 5 upgrade step; "if not exists" lets the same statement serve
     * both paths.
     */
    private static final String TABLE_CREATE_BIGDATA_STUDENTS = "create table if not exists bigdatastudent(_id integer primary key autoincrement, bigdata_student_userid text not null unique, bigdata_student_no text, bigdata_student_schooluserid text, bigdata_student_realname text, bigdata_student_avatar text, bigdata_student_stuno text, bigdata_student_sex integer, bigdata_student_phone text, bigdata_student_nation text, bigdata_student_status text, bigdata_student_sortletter text);";

    /**
     * The push and notice tables are created here for new installs and in the shared tail of
     * onUpgrade for upgraded ones.
     */
    private static final String TABLE_CREATE_PUSHDATA = "create table if not exists pushdata(_id integer primary key autoincrement, pushdata_affairid text, pushdata_pushid text, pushdata_itemid text, pushdata_content text, pushdata_time text, pushdata_from text, pushdata_url text, pushdata_src integer, pushdata_subtype integer, pushdata_title text);";

    private static final String TABLE_CREATE_NOTICEDATA = "create table if not exists noticedata(_id integer primary key autoincrement, noticedata_title text, noticedata_content text, noticedata_time text, noticedata_subtype integer, noticedata_itemid text, noticedata_from text, noticedata_url text, outorin integer, confirmornot integer, isCollection integer, noticedata_readnum integer, noticedata_unreadnum integer, noticedata_all integer, noticedata_kindid text, noticedata_kindtext text);";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mCtx = context;
    }

    // create all necessary tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // execute all sql commands
        db.execSQL(TABLE_CREATE_INFORMATION);
        db.execSQL(TABLE_CREATE_CONTACTS);
        db.execSQL(TABLE_CREATE_GROUP);
        db.execSQL(TABLE_CREATE_CHATMSG);
        db.execSQL(TABLE_CREATE_CLASS);
        db.execSQL(TABLE_CREATE_CLASSTIME);
        db.execSQL(TABLE_CREATE_TERM);
        db.execSQL(TABLE_CREATE_MOBILEPHONE);
        db.execSQL(TABLE_CREATE_AddCONTACTS);
        db.execSQL(TABLE_CREATE_CIRCLE);
        db.execSQL(TABLE_CREATE_CIRCLE_MEMBER);
        db.execSQL(INDEX_CREATE_CIRCLE_MEMBER);
        db.execSQL(TABLE_CREATE_YEARHOLIDAYS);
        db.execSQL(TABLE_CREATE_SCHEDULE);
        db.execSQL(TABLE_CREATE_BIGDATA_STUDENTS);
        db.execSQL(TABLE_CREATE_PUSHDATA);
        db.execSQL(TABLE_CREATE_NOTICEDATA);

    }

    /**
     * The switch cases have no break, so a database at version 2, for example, runs the class
     * creator step, the version 3 circle and chat columns, the version 4 class refresh, the
     * version 5 table and the version 6 flag check. It then leaves the switch at case 7 and runs
     * the tail. An old version outside 1 to 7 hits default and returns with nothing changed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Built before the switch but used only by the version 1 step; the defaults 0 and 1 fill
        // the new columns on rows that already exist.
        String AddAppTypeToInformation = "alter table "
                + InformationColumns.TABLE_NAME + " add "
                + InformationColumns.FLAG_APP_TYPE + " integer not null default 0;";

        String AddGroupToInformation = "alter table "
                + InformationColumns.TABLE_NAME + " add "
                + InformationColumns.FLAG_GROUP + " integer not null default 1;";
        String AddClassCreatorToInformation;
        switch (oldVersion) {
            case 1:
                db.execSQL(AddAppTypeToInformation);
                db.execSQL(AddGroupToInformation);

                // Reads every information row with all columns, after the two columns above exist,
                // so the loop below can remap each one.
                Cursor cursor = db.query(InformationColumns.TABLE_NAME,
                        null, null, null, null, null, null);
                InformationManager inforMgr = new InformationManager(mCtx);
                List<InformationItem> inforList = inforMgr
                        .cursorToInformationItem(cursor);

                if (inforList == null) {
                    return;
                }
                // Moves the old combined code from app into the new apptypeflag column and sets
                // app to a coarser value: a row with app 105 becomes app 9 with flag 105, and app
                // 50 or 51 both become app 3 with the original code kept as the flag.
                for (int i = 0; i < inforList.size(); ++i) {
                    switch (inforList.get(i).getApp()) {
                        case 50:
                            inforList.get(i).setApp(3);
                            inforList.get(i).setAppTypeFlag(50);
                            break;
                        case 51:
                            inforList.get(i).setApp(3);
                            inforList.get(i).setAppTypeFlag(51);
                            break;
                        case 102:
                            inforList.get(i).setApp(1);
                            inforList.get(i).setAppTypeFlag(102);
                            break;
                        case 103:
                            inforList.get(i).setApp(15);
                            inforList.get(i).setAppTypeFlag(103);
                            break;
                        case 105:
                            inforList.get(i).setApp(9);
                            inforList.get(i).setAppTypeFlag(105);
                            break;

                        // Any other app value is left as it was and gets flag 0.
                        default:
                            inforList.get(i).setAppTypeFlag(0);
                            break;
                    }
                    // Writes the whole item back, matched by its _id; the values come from
                    // InformationManager.getArgsFromInformation.
                    db.update(InformationColumns.TABLE_NAME,
                            inforMgr.getArgsFromInformation(inforList.get(i)),
                            InformationColumns._ID + " = "
                                    + inforList.get(i).getId(), null);
                }
                inforMgr.CombineLastInfo();
                // falls through: adds the class creator column
            case 2:
                AddClassCreatorToInformation = "alter table class add creator text;";
                db.execSQL(AddClassCreatorToInformation);
            case 3:
                String AddCircleCreatorBulletin = "alter table circle add circle_bulletin text;";
                db.execSQL(AddCircleCreatorBulletin);

                String AddCircleCreatorSource = "alter table circle add circle_source text;";
                db.execSQL(AddCircleCreatorSource);

                String AddCircleCreatorRemind = "alter table circle add circle_remind text;";
                db.execSQL(AddCircleCreatorRemind);

                String AddCircleCreatorLogo = "alter table circle add circle_logo text;";
                db.execSQL(AddCircleCreatorLogo);

                String AddCircleCreatorTheme = "alter table circle add circle_theme text;";
                db.execSQL(AddCircleCreatorTheme);

                String AddCircleCreatorLastUpdateTime = "alter table circle add last_update_time text;";
                db.execSQL(AddCircleCreatorLastUpdateTime);

                String AddChatTypeService = "alter table chatmessage add chattype integer not null default 0; ";
                db.execSQL(AddChatTypeService);
            case 4:
                // The class refresh runs on a new thread that is started and not joined, so
                // onUpgrade carries on to later steps without waiting for it.
                new Thread() {
                    @Override
                    public void run() {
                        ClassNetDate classNet = new ClassNetDate(mCtx);
                        classNet.GetMyClass();
                    }
                }.start();
            case 5:
                db.execSQL(TABLE_CREATE_BIGDATA_STUDENTS);
            case 6:
                // Adding a column that already exists raises an SQLite error, so flag is added
                // only when contacts lacks it; a table made by the current TABLE_CREATE_CONTACTS
                // already has it.
                if (SqliteUtil.checkColumnExist1(db, "contacts", "flag") == false) {
                    String addFlagToContact = "alter table contacts add flag integer not null default 1; ";
                    db.execSQL(addFlagToContact);
                }
            case 7:
                // Leaves the switch normally so the tail below runs; cases 2 to 6 fall through to
                // here.
                break;
            default:
                // Returning here skips the tail, so an unknown old version gets no changes at all.
                return;
        }

        // The three alters below have no existence check, so they rely on the information table
        // not yet having subtype, fromstring or itemId; rows that exist when subtype is added get
        // -1.
        String AddSubTypeToInformation = "alter table "
                + InformationColumns.TABLE_NAME + " add "
                + InformationColumns.SUB_TYPE + " integer not null default -1;";
        db.execSQL(AddSubTypeToInformation);

        String AddFromToInformation = "alter table "
                + InformationColumns.TABLE_NAME + " add "
                + InformationColumns.FROM + " text;";
        db.execSQL(AddFromToInformation);

        String AddItemIdToInformation = "alter table "
                + InformationColumns.TABLE_NAME + " add "
                + InformationColumns.ITEM_ID + " text;";
        db.execSQL(AddItemIdToInformation);

        // Both tables use "if not exists", so these statements change nothing where the tables are
        // already there.
        db.execSQL(TABLE_CREATE_PUSHDATA);

        db.execSQL(TABLE_CREATE_NOTICEDATA);

    }
}
