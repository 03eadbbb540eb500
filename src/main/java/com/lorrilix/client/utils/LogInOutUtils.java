/*
 * Signs the user out, wipes local state, and seeds the local information list after a login.
 * Logout marks the user unregistered and starts push unregistration on a background thread. It
 * then saves the logged-off user, clears preferences and stops the chat service. clearAllData goes
 * further and empties every local database table before clearing preferences.
 * clearAllDataAndInitialInformationData follows that wipe with initialInformationData, so the
 * emptied stores receive the welcome and authentication notices. The isFromLoginActivity flag
 * decides whether the role-type and re-register preferences survive.
 */
package com.lorrilix.client.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorrilix.client.MyApplication;
import com.lorrilix.client.chat.XMPPConnectionService;
import com.lorrilix.client.data.GuideData;
import com.lorrilix.client.data.SettingData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.AddContactsManager;
import com.lorrilix.client.database.BigDataStudentManager;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.CircleManager;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.database.ContactsManager;
import com.lorrilix.client.database.GroupManager;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.database.MobileContactManager;
import com.lorrilix.client.database.NoticeDataManager;
import com.lorrilix.client.database.PushDataManager;
import com.lorrilix.client.database.ScheduleManager;
import com.lorrilix.client.database.TermsManager;
import com.lorrilix.client.database.YearHolidaysManager;
import com.lorrilix.client.preferences.ApplicationHidePreferences;
import com.lorrilix.client.preferences.ReRegistrerPreferences;

import java.util.Date;
import java.util.List;

public class LogInOutUtils {
    public static void Logout(final Context mContext) {
        final UserInforData User = new UserInforData(mContext);
        final AnalyzeNetData net = new AnalyzeNetData(mContext);

        User.setIsreg(false);
        // The unregister call runs on its own thread and nothing waits for it, so Logout goes on
        // clearing local data while the request may still be in flight.
        new Thread(new Runnable() {
            @Override
            public void run() {
                net.PushUnRegister();
            }
        }).start();

        User.logoff();
        // Saving straight after logoff writes the logged-off state before the preferences are
        // cleared.
        User.SaveUserData();

        clearAllPreferenceData(mContext, false);

        Intent intent = new Intent(mContext, XMPPConnectionService.class);
        mContext.stopService(intent);

        ((MyApplication) mContext.getApplicationContext()).setAliasAndTags("");
    }

    public static void clearAllDataAndInitialInformationData(final Context mContext,
                                                             final UserInforData AnotherUser, boolean isFromLoginActivity) {
        // The wipe runs first, so the notices are written after the stored data has been cleared
        // rather than before.
        clearAllData(mContext, isFromLoginActivity);

        initialInformationData(mContext, AnotherUser);

    }

    /**
     * Adds notice rows for the given user, all stamped with one shared time. A welcome row (app
     * 31, subtype 1) is added only when none is found, and authentication rows are chosen by the
     * user's unauthed flags. Only the welcome row is guarded, so calling this twice without a wipe
     * adds the authentication rows again.
     */
    public static void initialInformationData(final Context mContext,
                                              final UserInforData AnotherUser) {
        InformationItem infor_auth_item;
        InformationItem infor_welcom_item;
        InformationManager informationManager = new InformationManager(mContext);
        Date nowTime = new Date();

        ApplicationHidePreferences hidePreferences = new ApplicationHidePreferences(mContext);
        hidePreferences.getAppHideSet(AnotherUser.getUidRoleidType());

        // 判断数据库中是否已有欢迎信息。
        List<InformationItem> welcomeList = informationManager.findInformationBySubType(31, 1);
        // The welcome row is created only when the lookup returns null.
        if (welcomeList == null) {//数据库中不存在欢迎信息。
            infor_welcom_item = new InformationItem();
            infor_welcom_item.setTime(nowTime);
            infor_welcom_item.setMessage("示例校园介绍，点击查看");
            infor_welcom_item.setTitle("示例校园团队");
            infor_welcom_item.setStatus(1);
            infor_welcom_item.setApp(31);
            infor_welcom_item.setSubtype(1);
            infor_welcom_item.setBody("http://www.ringapp.example/admin/intro3.0/intro_mobile.html");
            informationManager.createInformation(infor_welcom_item);
        }

        // An instructor flag of 1 adds a notice under app 28 with type flag 28.
        if (AnotherUser.getUnauthedInstructor() == 1) {
            infor_auth_item = new InformationItem();
            infor_auth_item.setTime(nowTime);
            infor_auth_item.setMessage("认证辅导员，使用办公功能");
            infor_auth_item.setTitle("资格认证");
            infor_auth_item.setStatus(1);
            infor_auth_item.setApp(28);
            infor_auth_item.setAppTypeFlag(28);
            infor_auth_item.setSubtype(1);
            informationManager.createInformation(infor_auth_item);

        }

        // Student flag 2 adds subtype 2 and flag 1 adds subtype 3. Flag 0 adds subtype 2 only when
        // a re-register invite code is stored, and any other value adds nothing. All three use app
        // 30.
        if (AnotherUser.getUnauthedStudent() == 2) {
            infor_auth_item = new InformationItem();
            infor_auth_item.setTime(nowTime);
            infor_auth_item.setMessage("你的认证资料有误，请重新填写！");
            infor_auth_item.setTitle("认证通知");
            infor_auth_item.setStatus(1);
            infor_auth_item.setApp(30);
            infor_auth_item.setAppTypeFlag(30);
            infor_auth_item.setSubtype(2);
            informationManager.createInformation(infor_auth_item);
        } else if (AnotherUser.getUnauthedStudent() == 1) {
            infor_auth_item = new InformationItem();
            infor_auth_item.setTime(nowTime);
            infor_auth_item.setMessage("请等待您的辅导员审核您的信息！");
            infor_auth_item.setTitle("认证通知");
            infor_auth_item.setStatus(1);
            infor_auth_item.setApp(30);
            infor_auth_item.setAppTypeFlag(30);
            infor_auth_item.setSubtype(3);
            informationManager.createInformation(infor_auth_item);
        } else if (AnotherUser.getUnauthedStudent() == 0) {
            ReRegistrerPreferences reRegisterPre = new ReRegistrerPreferences(mContext);
            if (reRegisterPre.getInviteCode() != null) {
                infor_auth_item = new InformationItem();
                infor_auth_item.setTime(nowTime);
                infor_auth_item.setMessage("请选择您所在的新机构！");
                infor_auth_item.setTitle("认证通知");
                infor_auth_item.setStatus(1);
                infor_auth_item.setApp(30);
                infor_auth_item.setAppTypeFlag(30);
                infor_auth_item.setSubtype(2);
                informationManager.createInformation(infor_auth_item);
            }
        }
    }

    /**
     * Clears the settings and the named preference files with commit, which writes synchronously,
     * so the cleared state is on disk when this returns.
     */
    public static void clearAllPreferenceData(Context mContext, boolean isFromLoginActivity) {
        SettingData settingData = new SettingData(mContext);
        settingData.logoff();
        settingData.SaveSettingData();

        SharedPreferences sp = mContext.getSharedPreferences("NewsReadIDDataPreference", Context.MODE_APPEND);
        sp.edit().clear().commit();
        SharedPreferences times = mContext.getSharedPreferences("VerifiedTimeData", Context.MODE_APPEND);
        times.edit().clear().commit();

        SharedPreferences nSp = mContext.getSharedPreferences("quanquan_3_0RedDot", Context.MODE_APPEND);
        nSp.edit().clear().commit();

        // When the call comes from the login screen, the role-type and re-register files are kept.
        // Every other caller, including Logout, which passes false, clears them too.
        if (!isFromLoginActivity) {
            SharedPreferences infoSp = mContext.getSharedPreferences("quanquan_3_0RoleType", Context.MODE_APPEND);
            infoSp.edit().clear().commit();
            SharedPreferences schoolSp = mContext.getSharedPreferences("re_register_preference", Context.MODE_APPEND);
            schoolSp.edit().clear().commit();
        }

        SharedPreferences logSp = mContext.getSharedPreferences("LoginDataStatusPreference", Context.MODE_APPEND);
        logSp.edit().clear().commit();
    }

    /**
     * Empties every local store created below and then the preferences. The user object is logged
     * off at the start and again at the end before saving, so the saved user data is the
     * logged-off state.
     */
    public static void clearAllData(Context mContext, boolean isFromLoginActivity) {
        //初始化数据对象
        UserInforData User = new UserInforData(mContext);
        User.logoff();
        Intent intent_xmpp = new Intent();
        intent_xmpp = new Intent(mContext, XMPPConnectionService.class);
        // The chat service is stopped before any table is cleared.
        mContext.stopService(intent_xmpp);
        //数据库操作类
        ChatMessageManager cm = new ChatMessageManager(mContext);
        AddContactsManager am = new AddContactsManager(mContext);
        ContactsManager com = new ContactsManager(mContext);
        GroupManager gm = new GroupManager(mContext);
        InformationManager im = new InformationManager(mContext);
        ClassManager classm = new ClassManager(mContext);
        TermsManager tm = new TermsManager(mContext);
        MobileContactManager mm = new MobileContactManager(mContext);
        CircleManager cim = new CircleManager(mContext);
        YearHolidaysManager ym = new YearHolidaysManager(mContext);
        ScheduleManager sm = new ScheduleManager(mContext);
        BigDataStudentManager bdsm = new BigDataStudentManager(mContext);
        GuideData guideData = new GuideData(mContext);
        guideData.logoff();
        //清除数据
        cm.ClearData();//清空数据
        am.ClearData();
        com.ClearData();
        gm.ClearData();
        im.ClearData();
        classm.ClearData();
        tm.ClearData();
        mm.ClearData();
        cim.ClearData();
        ym.ClearData();
        sm.ClearData();//课程表
        bdsm.ClearData();//自建学生表
        sm = new ScheduleManager(mContext);
        sm.ClearData();//课程表

        ClassManager cmm = new ClassManager(mContext);
        cmm.ClearData();//班级表

        NoticeDataManager manager_NoticeData = new NoticeDataManager(mContext);
        manager_NoticeData.ClearData();//通知表

        PushDataManager pm = new PushDataManager(mContext);
        pm.ClearData();//清空数据

        // Preferences are cleared only after the tables, with the caller's flag passed through
        // unchanged.
        clearAllPreferenceData(mContext, isFromLoginActivity);
        User.logoff();
        User.SaveUserData();
    }
}
