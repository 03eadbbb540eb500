/*
 * Sets up process-wide services when the app starts: the app-guide name set, the screen-unlock
 * reminder receiver, JPush notifications according to saved settings, and Universal Image Loader
 * with a disk cache. After a settings change, updateAppData re-reads SettingData to rebuild the
 * notification style and to stop or resume push. setAliasAndTags binds the push alias to a user
 * ID. Other components reach the shared guide-name set and the collection map through the getters,
 * which return the live objects.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorrilix.client.data.ApplicationItem;
import com.lorrilix.client.data.SettingData;
import com.lorrilix.client.receiver.ClassAndScheduleReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 模块名称： 在Application阶段初始化推送和图片缓存的参数
 * 模块描述： 推送与图片缓存
 * 
 */
public class MyApplication extends Application
{

    private static final String TAG = "JPush";
    private BasicPushNotificationBuilder builder;
    private String chatBackUriString = null; // 聊天背景URI
    private String soundUriString = null; // 铃声URI
    /**
     * Points at the ImageLoader singleton, so it is the same instance that is configured in
     * onCreate.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private Map<String, String> collectionNewsMap;
    private ArrayList<Map<String, String>> collectionNewsList;
    /**
     * Union of the administrator and default English name arrays. A name present in both is stored
     * once.
     */
    private HashSet<String> appGuideEnglishNameSet = new HashSet<String>();

    @Override
    public void onCreate()
    {
        super.onCreate();

        for (int i = 0; i < ApplicationItem.ADMINISTRATOR_ENGLISH_ARRAY.length; i++)
        {
            appGuideEnglishNameSet.add(ApplicationItem.ADMINISTRATOR_ENGLISH_ARRAY[i]);
        }
        for (int i = 0; i < ApplicationItem.DEFAULT_ENGLISH_ARRAY.length; i++)
        {
            appGuideEnglishNameSet.add(ApplicationItem.DEFAULT_ENGLISH_ARRAY[i]);
        }
        collectionNewsList = new ArrayList<Map<String, String>>();
        collectionNewsMap = new HashMap<String, String>();
        SettingData settingData = new SettingData(getApplicationContext());
        // Unlocking the screen re-arms the class and schedule reminders; since Android 8 that
        // broadcast only reaches receivers registered while the app runs.
        registerReceiver(new ClassAndScheduleReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));

        // Push starts only when new-message notices are enabled. Otherwise it is stopped, so that
        // setting also governs the JPush service state from launch onward.
        if (settingData.isNewInforNotice())
        {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
            JPushInterface.resumePush(this);
            /**
             * 下面来自定义通知栏（Notification）
             * （1）首先，初始化 BasicPushNotificationBuilder 的对象
             * （2）设置通知的默认提醒方式
             */
            builder = new BasicPushNotificationBuilder(this);
            // A notification builder with only vibration is registered under id 1. updateAppData
            // later replaces it under the same id according to the sound and vibration settings.
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE; // 设置为震动
            // 让该自定义样式生效，替换默认通知栏样式
            JPushInterface.setPushNotificationBuilder(1, builder);
            setPushTime();
        }
        else
        {
            JPushInterface.stopPush(this.getApplicationContext());
        }

        File cacheDir;
        // Uses a folder on external storage when it is mounted, and the app's internal cache
        // directory otherwise. The folder is created if it is absent before the disk cache uses
        // it.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
            cacheDir = new File(Environment.getExternalStorageDirectory(),
                    "lorrilix/Cache/image");
        else
            cacheDir = getCacheDir();
        	if (!cacheDir.exists())
            cacheDir.mkdirs();
        
        // Five loader threads at NORM_PRIORITY - 1 (that is, 4), one size per image in memory, a
        // frequency-limited memory cache capped at 2 * 1000 * 1000 = 2,000,000, and an unbounded
        // disk cache in cacheDir.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1000 * 1000))
                .discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        ImageLoader.getInstance().init(config);

        // A second init call on the same ImageLoader singleton, this time with the library's
        // default configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault
                (this));
    }
    /**
    * @function setPushTime  构造一周七天的推送日期集合
    */    
    private void setPushTime() {
		Set<Integer> days = new HashSet<Integer>();
    	// 设置7天都发送
        days.add(1);
        days.add(2);
        days.add(3);
        days.add(4);
        days.add(5);
        days.add(6);
        days.add(7);

    }
    /**
     * Returns the live set rather than a copy, so changes by callers are seen everywhere in the
     * app.
     */
    public HashSet<String> getAppGuideEnglishNameSet()
    {
        return appGuideEnglishNameSet;
    }

    public Map<String, String> getCollectionNewsMap()
    {
        return collectionNewsMap;
    }

    public void setCollectionNewsMap(Map<String, String> collectionNewsMap)
    {
        this.collectionNewsMap = collectionNewsMap;
    }

    /**
     * 设置别名
     * 
     * @param UserID
     */
    public void setAliasAndTags(String UserID)
    {
        // Registers UserID as this device's JPush alias. The callback body is empty, so the
        // outcome of the registration is not acted on.
        JPushInterface.setAlias(this, UserID,
                new TagAliasCallback()
                {
            @Override
            public void gotResult(int code, String alias, Set<String> tags)
            {
            }
                });
    }

    /**
     * 在更新设置之后调用本方法来更新app中的一些数据，比如是否推送新消息，以及相关的参数
     * (1)开启推送时，恢复推送；
     * (2)关闭推送时，停止推送
     * 通知的默认提醒方式：
     *        震动和声音都打开     3 
     *        仅开启震动           2
     *        仅开启声音           1
     *        都未开启             4
     */

    @SuppressLint("InlinedApi")
	public void updateAppData()
    {
        // A fresh SettingData is read on each call, so values saved just before this method runs
        // take effect.
        SettingData settingData = new SettingData(getApplicationContext());
        builder = new BasicPushNotificationBuilder(getApplicationContext());
        if (settingData.isSoundOn() && settingData.isVibrationOn())
        {
            // DEFAULT_SOUND | DEFAULT_VIBRATE is 1 | 2 = 3, which matches the "both on" value in
            // the table above.
            builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE; // 设置为铃声与震动都要

        }
        else if (settingData.isSoundOn())
        {
            builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声
            if (soundUriString!=null)
            {
            	
            }
        }
        else if (settingData.isVibrationOn())
        {
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE; // 设置为震动
        }
        else
        {
            // With both sound and vibration off, the notification falls back to the light
            // indicator only.
            builder.notificationDefaults = Notification.DEFAULT_LIGHTS; // 设置为呼吸灯
        }

        if (!settingData.isNewInforNotice())
        {
            // 关闭极光推送
            JPushInterface.stopPush(getApplicationContext());
        }
        else
        {
            JPushInterface.resumePush(getApplicationContext());
            // Resuming push here pairs with the stopPush branch, so toggling the setting switches
            // the service on and off at runtime.
            setPushTime();
        }
        // 让该自定义样式生效，替换默认通知栏样式
        JPushInterface.setPushNotificationBuilder(1, builder);
        chatBackUriString = settingData.getChatBackUri();
        // Caches the chosen chat background and ringtone URIs in fields for later use.
        soundUriString = settingData.getSoundUri();
    }
}
