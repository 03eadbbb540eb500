/*
 * Holds the user's chat, notification, alarm and translation settings. The constructor loads them
 * from the "SettingData" preferences file, the setters change them in memory, and SaveSettingData
 * rewrites the file and then applies the push settings through JPush. logoff only resets the
 * fields, so a save must follow for the reset to reach storage. Two parallel arrays map a language
 * position to its request code and display name.
 */
package com.lorrilix.client.data;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

public class SettingData {
	
	/**
	 * The arrays are parallel: index 2, for example, gives "en" in this one and "English" in the
	 * next.
	 */
	public final static String translateLanguageGETArray[] = new String[]{"zh-CN","ru","en","ja"};
	public final static String translateLanguageNameArray[] = new String[]{"中文","русский","English","日本語"};
	
	private Context mcontext;
	private int chatBackId;
	private String chatBackUri;
	private String soundUri;
	private boolean isNewInforNotice;          //是否全部通知
	private boolean isClassAlarmOn;            //打开上课闹铃
	private boolean isScheduleAlarmOn;         //打开日程闹铃
	private boolean isSoundOn;
	private boolean isVibrationOn;
	private boolean isHanset;
	private boolean isEnterToSend;
	private long isUpdateAddressBookTime;     //更新通讯录时间
	private long isUpdateVersion;
	/**
	 * Not loaded or saved, so every new instance starts at "zh-CN", while translateLanguageNumber
	 * is persisted.
	 */
	private String translateLanguage = "zh-CN";
	private int translateLanguageNumber = 0;
	private String lastServiceId;

	
	public SettingData(Context mcontext) {
		SharedPreferences sp = mcontext.getSharedPreferences("SettingData",
				Context.MODE_APPEND);
		chatBackUri = sp.getString("chatBackUri", "");
		chatBackId = sp.getInt("chatBackId", 0);
		soundUri = sp.getString("soundUri", "");
		// A missing key defaults to true for notices, alarms, sound, vibration and enter-to-send,
		// and to false for isHanset.
		isNewInforNotice = sp.getBoolean("isNewInforNotice", true);
		isClassAlarmOn = sp.getBoolean("isClassAlarmOn", true);               //课程默认为打开
		isScheduleAlarmOn = sp.getBoolean("isScheduleAlarmOn", true);   //日程默认为打开
		isSoundOn = sp.getBoolean("isSoundOn", true);
		isVibrationOn = sp.getBoolean("isVibrationOn", true);
		isHanset = sp.getBoolean("isHanset", false);
		isEnterToSend = sp.getBoolean("isEnterToSend", true);
		isUpdateAddressBookTime = sp.getLong("isUpdateAddressBookTime", 0);
		isUpdateVersion = sp.getLong("isUpdateVersion",0);
		translateLanguageNumber = sp.getInt("translateLanguageNumber", 0);
		lastServiceId=sp.getString("lastServiceId","");
		this.mcontext = mcontext;
	}


	public int getChatBackId() {
		return chatBackId;
	}


	public void setChatBackId(int chatBackId) {
		this.chatBackId = chatBackId;
	}


	public String getChatBackUri() {
		return chatBackUri;
	}


	public void setChatBackUri(String chatBackUri) {
		this.chatBackUri = chatBackUri;
	}
	
	
	public String getSoundUri() {
		return soundUri;
	}


	public void setSoundUri(String soundUri) {
		this.soundUri = soundUri;
	}

	
	public boolean isNewInforNotice() {
		return isNewInforNotice;
	}


	public void setNewInforNotice(boolean isNewInforNotice) {
		this.isNewInforNotice = isNewInforNotice;
	}

	
	public boolean isSoundOn() {
		return isSoundOn;
	}


	public void setSoundOn(boolean isSoundOn) {
		this.isSoundOn = isSoundOn;
	}


	public boolean isVibrationOn() {
		return isVibrationOn;
	}


	public void setVibrationOn(boolean isVibrationOn) {
		this.isVibrationOn = isVibrationOn;
	}
	

	public boolean isHanset() {
		return isHanset;
	}


	public void setHanset(boolean isHanset) {
		this.isHanset = isHanset;
	}


	public boolean isEnterToSend() {
		return isEnterToSend;
	}


	public void setEnterToSend(boolean isEnterToSend) {
		this.isEnterToSend = isEnterToSend;
	}


	public Context getMcontext() {
		return mcontext;
	}


	public void setMcontext(Context mcontext) {
		this.mcontext = mcontext;
	}


	public long getIsUpdateAddressBookTime() {
		return isUpdateAddressBookTime;
	}


	public void setIsUpdateAddressBookTime(long isUpdateAddressBookTime) {
		this.isUpdateAddressBookTime = isUpdateAddressBookTime;
	}
	
	
	public long getIsUpdateVersion() {
		return isUpdateVersion;
	}


	public void setIsUpdateVersion(long isUpdateVersion) {
		this.isUpdateVersion = isUpdateVersion;
	}

	public String getTranslateLanguage() {
		return translateLanguage;
	}
	
	public void setTranslateLanguage(String translateLanguage) {
		this.translateLanguage = translateLanguage;
	}
	
	public int getTranslateLanguageNumber() {
		return translateLanguageNumber;
	}
	
	public void setTranslateLanguageNumber(int translateLanguageNumber) {
		this.translateLanguageNumber = translateLanguageNumber;
	}
	
	
	public boolean isClassAlarmOn() {
		return isClassAlarmOn;
	}


	public void setClassAlarmOn(boolean isClassAlarmOn) {
		this.isClassAlarmOn = isClassAlarmOn;
	}


	public boolean isScheduleAlarmOn() {
		return isScheduleAlarmOn;
	}


	public void setScheduleAlarmOn(boolean isScheduleAlarmOn) {
		this.isScheduleAlarmOn = isScheduleAlarmOn;
	}


	public String getLastServiceId() {
		return lastServiceId;
	}


	public void setLastServiceId(String lastServiceId) {
		this.lastServiceId = lastServiceId;
	}


	/**
	 * Changes fields only, not the preferences file; isHanset becomes true here although loading
	 * defaults it to false, and isUpdateVersion and translateLanguage keep their values.
	 */
	public void logoff() {
		chatBackUri = null;
		chatBackId = 0;
		soundUri = null;
		isNewInforNotice = true;
		isClassAlarmOn = true;
		isScheduleAlarmOn = true;
		isSoundOn = true;
		isVibrationOn = true;
		isHanset = true;
		isEnterToSend = true;
		isUpdateAddressBookTime = 0;
		translateLanguageNumber = 0;

        lastServiceId="";
	}
	
	public void SaveSettingData() {
		
		SharedPreferences sp = mcontext.getSharedPreferences("SettingData", Context.MODE_APPEND);
		// Clearing before rewriting removes any key that is not put below.
		sp.edit().clear().commit();
		SharedPreferences.Editor spEd = sp.edit();
		spEd.putString("chatBackUri", chatBackUri);
		spEd.putInt("chatBackId", chatBackId);
		spEd.putString("soundUri", soundUri);
		spEd.putBoolean("isNewInforNotice", isNewInforNotice);

		spEd.putBoolean("isClassAlarmOn", isClassAlarmOn);
		spEd.putBoolean("isScheduleAlarmOn", isScheduleAlarmOn);
		spEd.putBoolean("isSoundOn", isSoundOn);
		spEd.putBoolean("isVibrationOn", isVibrationOn);
		spEd.putBoolean("isHanset", isHanset);
		spEd.putBoolean("isEnterToSend", isEnterToSend);
		spEd.putLong("isUpdateAddressBookTime", isUpdateAddressBookTime);
		spEd.putLong("isUpdateVersion", isUpdateVersion);
		spEd.putInt("translateLanguageNumber", translateLanguageNumber);
		spEd.putString("lastServiceId",lastServiceId);
		spEd.commit();

		//如果没有打开全部消息通知，则停止消息通知接受
		setAlarmParams(new Notification());
	}

	/*
	 * 根据设置中用户的选择，决定是否打开全部消息通知，是否开启声音，震动等
	 */
	private void setAlarmParams(Notification notification) {
		// 当有新消息提醒的时候声音赋值，音频管理对象
		AudioManager volMgr = (AudioManager) mcontext.getSystemService(Context.AUDIO_SERVICE);
		// Ringer mode sets the notification: silent clears sound and vibration, vibrate drops
		// sound and adds DEFAULT_VIBRATE, and normal adds sound and vibration only where the user
		// enabled them; any other mode leaves it unchanged.
		switch (volMgr.getRingerMode()) {
		// 静音模式
		case AudioManager.RINGER_MODE_SILENT:
			notification.sound = null;
			notification.vibrate = null;
			break;
		// 只震动
		case AudioManager.RINGER_MODE_VIBRATE:
			notification.sound = null;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			break;
		// 响铃 | 震动
		case AudioManager.RINGER_MODE_NORMAL:
			if (isSoundOn()) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (isVibrationOn()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			break;
		default:
			break;
		}

		// Runs on every save: with notices on, JPush is initialised and resumed and builder 1 is
		// registered with vibrate-only defaults; with notices off, push is stopped.
		if (isNewInforNotice()) {
			JPushInterface.setDebugMode(true);
			JPushInterface.init(mcontext); 			// 初始化激光推送消息
			JPushInterface.resumePush(mcontext);// 激活JPush
			BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(mcontext);
			builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
			JPushInterface.setPushNotificationBuilder(1, builder);
		} else {   //暂停发送消息
			JPushInterface.stopPush(mcontext);
		}
	}

}
