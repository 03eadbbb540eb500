/*
 * Runs the app's entry screen. On creation it checks whether a user is already registered on this
 * device. If so, it shows a launch splash that checks for a newer app version; if not, it builds
 * the login form. Login runs on a background thread through AnalyzeNetData (login, push
 * registration, profile fetch, latest notice, term dates) and reports back by posting message
 * codes to the handler. On the main thread the handler dismisses the progress dialog, re-enables
 * the sign button, and then either shows an error dialog or starts the chat service and the main
 * tab screen. SchoolID, schoolName, flag and initialNoticeContent are shared between the UI
 * callbacks, the worker threads and the handler, and school selection comes back through
 * onActivityResult.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lorrilix.client.chat.XMPPConnectionService;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SettingData;
import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.face.FaceConversionUtil;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.LogInOutUtils;
import com.lorrilix.client.utils.NetworkControl;
import com.lorrilix.client3_0.data.NoticeContentItem;
import com.lorrilix.client3_0.data.VersionManager;
import com.lorrilix.client3_0.registration.InviteVerify;
import com.lorrilix.client3_0.registration.TeacherRegister;
import com.lorrilix.view.ActionSheet;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

public class LoginActivity extends FragmentActivity implements ActionSheet.ActionSheetListener{
	private String straction = "Login";
	private Button SignButton;
	private String strname, strpass;
	private List<NameValuePair> params;
	private String result;
	private String TAG = "TEST";
	/**
	 * User is loaded from the stored user data; AnotherUser is replaced by the freshly logged-in
	 * user when its ID differs from the stored one, and is what the data clear and initialize
	 * helpers receive.
	 */
	private UserInforData User;
	private UserInforData AnotherUser;
	/**
	 * Set to true once a school has been picked in the school picker; LoginCreate reads it to
	 * choose between the school-mode inputs and the plain ID inputs.
	 */
	private boolean LoginOfSelect = false;
	/**
	 * Tracks which of the two login tabs is active; both tab click handlers act only when
	 * switching tabs, so tapping the already active tab does nothing.
	 */
	private boolean isChooseUserid = true;
	private EditText username;
	private EditText password;
	private TextView registerButton;

	private TextView userIdLogin;
	private TextView SelectSchoolBtn;
	TextView versionTev;
	
	/**
	 * Message codes that the worker threads post to handler; each one selects a case in
	 * handleMessage.
	 */
	private final int LOGIN_IN_SUCCESS = 1;
	private final int LOGIN_IN_ERROR = 0;
	private final int PUSH_REG_ERROR = 3;
	private final int GET_MYINFOR_ERROR = 4;
	private final int GET_FRIENDLIST_ERROR = 5;
	private final int UPDATE_APP = 6;
	private final int ENTER_APP = 7;
	private final int RESET_PASS = 8;
	private final int CANNOT_RESET_PASS = 9;

	/**
	 * Request code for the school picker; onActivityResult also requires
	 * LoginSelectSchoolActivity.SELECT_SCHOOL as the result code.
	 */
	private final int SELECT_SCHOOL = 111;
	/**
	 * Written by the login thread: null on success, otherwise the text returned by net.Login,
	 * which the LOGIN_IN_ERROR case shows as the dialog message.
	 */
	private String flag;

	// 进度条
	private CustomProgressDialog cProgressDialog;
	// 现在学校、SchoolID以及schoolName
	TextView schoolTev;
	/**
	 * An empty SchoolID means login by user ID without a school; the value is passed as the first
	 * argument to net.Login.
	 */
	String SchoolID = "";
	String schoolName = "";

	private ProgressTask progressTask;
	private RelativeLayout stuSChoolLayout;
	// 忘记密码
	TextView forgetPassTev;

	/**
	 * Set by the login thread to the first notice returned from the server, then read by the
	 * handler on success to seed the local notice store.
	 */
	NoticeContentItem initialNoticeContent = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Emoji data is parsed off the main thread so that building the screen is not delayed by
		// it.
		new Thread(new Runnable() {   //子线程加载表情
               @Override
               public void run() {
            	   FaceConversionUtil.getInstace().ParseData(LoginActivity.this);
               }
       }).start();
		
		MobclickAgent.updateOnlineConfig(this);
		User = new UserInforData(LoginActivity.this);
		AnotherUser = new UserInforData(LoginActivity.this);

		// The version fields read here are used later by LoginCreate and IndexCreate; if the
		// package lookup fails they keep their defaults of 0 and null.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
			packageNames = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// A registered user goes straight to the splash and version check, and everyone else gets
		// the login form.
		if(User.isIsreg()){
			IndexCreate();
		}else{
			LoginCreate();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about resume here and about pause in onPause, so the two calls stay paired
		// with the activity lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * 创建在线登录界面
	 */
	private void LoginCreate(){
		// Stores the running version so that IndexCreate on a later launch has a stored code to
		// compare against.
		VersionManager vm = new VersionManager(LoginActivity.this);
		vm.setVersion(versionName, versionCode);
		
		((MyApplication) getApplicationContext()).setAliasAndTags("");
		
		setContentView(R.layout.activity_login);

		SignButton = (Button) findViewById(R.id.signin_button);
		// 选择学校
		SelectSchoolBtn = (TextView) findViewById(R.id.selectSchool_Btn);

		registerButton = (TextView) findViewById(R.id.register_view);
		userIdLogin = (TextView) findViewById(R.id.userIdLogin);

		username = (EditText) findViewById(R.id.stuIDEdit);
		password = (EditText) findViewById(R.id.passEdit);

		// 显示学校简名
		schoolTev = (TextView) findViewById(R.id.SchoolTev);

		forgetPassTev = (TextView) findViewById(R.id.ForgetPass_Tev);
		// 选完学校之后的那个layout
		stuSChoolLayout = (RelativeLayout) findViewById(R.id.stuSChoolLayout);

		// Shows the school row and school-mode inputs when a school is already chosen, and the
		// plain ID inputs otherwise.
		if (LoginOfSelect) {
			// 显示学校简名
			stuSChoolLayout.setVisibility(android.view.View.VISIBLE);
			schoolTev.setText(schoolName);
			// 输入文本框

			findViewById(R.id.SchoolPutin).setVisibility(
					android.view.View.VISIBLE);
			findViewById(R.id.Schoolnormal).setVisibility(
					android.view.View.GONE);
		} else {
			stuSChoolLayout.setVisibility(android.view.View.GONE);
			// 输入文本框
			findViewById(R.id.SchoolPutin).setVisibility(android.view.View.GONE);
			findViewById(R.id.Schoolnormal).setVisibility(
					android.view.View.VISIBLE);
		}
		
		// Reloads the stored user; login() compares the server's user ID against this instance to
		// decide whether local data must be reset.
		User = new UserInforData(LoginActivity.this);
		// The button is disabled before login starts so that it cannot start a second login
		// thread; every handler message re-enables it.
		SignButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SignButton.setBackgroundResource(R.drawable.roundbutton_grey);
				SignButton.setEnabled(false);
				login();
			}
		});
		// The keyboard's action key on the password field starts the same login path, and
		// returning true consumes the action.
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				SignButton.setBackgroundResource(R.drawable.roundbutton_grey);
				SignButton.setEnabled(false);
				login();
				return true;
			}
			
		});

		// 用户ID登录（未选择学校）
		userIdLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching back to ID login clears SchoolID and schoolName, so the next login
				// sends an empty school.
				if(!isChooseUserid){
					isChooseUserid = true;
					stuSChoolLayout.setVisibility(android.view.View.GONE);
					// 输入文本框
					findViewById(R.id.SchoolPutin).setVisibility(android.view.View.GONE);
					findViewById(R.id.Schoolnormal).setVisibility(android.view.View.VISIBLE);
					username.setHint(getString(R.string.login_id_hint));
					// 按学校登录的标志
					LoginOfSelect = false;
					SchoolID = "";
					schoolName = "";
					
					userIdLogin.setBackgroundResource(R.drawable.login_white_background);
					userIdLogin.setTextColor(Color.argb(255, 47, 203, 252));
					SelectSchoolBtn.setBackgroundResource(R.drawable.login_blue_background);
					SelectSchoolBtn.setTextColor(Color.argb(255, 255, 255, 255));
				}
			}

			
		});
		// /------ 选择学校
		SelectSchoolBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to school login clears the typed ID and opens the picker at once; the
				// chosen school arrives in onActivityResult.
				if(isChooseUserid){
					isChooseUserid = false;
					// 点击“选择学校”按钮进行页面的切换
					stuSChoolLayout.setVisibility(android.view.View.VISIBLE);
					username.setHint(getString(R.string.login_student_id_hint));
					// 输入文本框
					findViewById(R.id.SchoolPutin).setVisibility(android.view.View.VISIBLE);
					findViewById(R.id.Schoolnormal).setVisibility(android.view.View.GONE);
					username.setText("");
					
					// 以下是页面的跳转
					Intent it = new Intent(LoginActivity.this, LoginSelectSchoolActivity.class);
					startActivityForResult(it, SELECT_SCHOOL);
					userIdLogin.setBackgroundResource(R.drawable.login_blue_background);
					userIdLogin.setTextColor(Color.argb(255, 255, 255, 255));
					SelectSchoolBtn.setBackgroundResource(R.drawable.login_white_background);
					SelectSchoolBtn.setTextColor(Color.argb(255, 47, 203, 252));
				}
			}
		});

		// Tapping the school row reopens the picker so the user can change the chosen school.
		stuSChoolLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(LoginActivity.this, LoginSelectSchoolActivity.class);
				startActivityForResult(it, SELECT_SCHOOL);
			}
		});

		// ---------- 忘记密码--------
		forgetPassTev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(LoginActivity.this, LoginResetPasswordActivity.class);
				startActivity(it);

			}
		});

		// Swaps the empty-state and typed-state icons around the ID field according to whether the
		// text is empty; the password watcher below does the same for its field.
		username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					findViewById(R.id.stuIDnormal).setVisibility(
							android.view.View.VISIBLE);
					findViewById(R.id.stuIDPutin).setVisibility(
							android.view.View.GONE);
				} else {
					findViewById(R.id.stuIDPutin).setVisibility(
							android.view.View.VISIBLE);
					findViewById(R.id.stuIDnormal).setVisibility(
							android.view.View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					findViewById(R.id.passNormal).setVisibility(
							android.view.View.VISIBLE);
					findViewById(R.id.passPutin).setVisibility(
							android.view.View.GONE);
				} else {
					findViewById(R.id.passPutin).setVisibility(
							android.view.View.VISIBLE);
					findViewById(R.id.passNormal).setVisibility(
							android.view.View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action sheet style theme is applied before the sheet is built; button index
				// 0 (teacher) and index 1 (invite code) are handled in onOtherButtonClick.
				setTheme(R.style.ActionSheetStyleIOS7);
				showActionSheet();
			}
			
			public void showActionSheet() {
	            ActionSheet.createBuilder(LoginActivity.this, getSupportFragmentManager())
	                    .setCancelButtonTitle("取消")
	                    .setOtherButtonTitles("我是老师，我要注册", "我是学生，我有邀请码")
	                    .setCancelableOnTouchOutside(true).setListener(LoginActivity.this).show();
	        }
		});
		
	}
	
	/**
	 * 验证登录
	 */
	private void login(){
			// The dialog can be cancelled by the user, but cancelling does not stop the worker
			// thread; the handler dismisses the dialog only if it is still showing.
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(getString(R.string.login_prograss));
			cProgressDialog.setCancelable(true);
			cProgressDialog.show();
			// Input is read on the main thread before the worker starts, so the thread only uses
			// these strings and never touches the views.
			strname = username.getText().toString();
			strpass = password.getText().toString();
			new Thread() {
				public void run() {
					AnalyzeNetData net = new AnalyzeNetData(LoginActivity.this);
					flag = net.Login(SchoolID, strname, strpass, "");
					// A null result from net.Login means the credentials were accepted.
					if (flag == null) {
						// When a different user logs in than the one stored, local data is cleared
						// and initialized for the new user before any of their data is saved.
						if(!net.User.getUserID().equals(User.getUserID())){
							AnotherUser = net.User;
							LogInOutUtils.clearAllDataAndInitialInformationData(LoginActivity.this, AnotherUser, true);
						}
						String key = net.User.getUserID();
						((MyApplication) getApplicationContext()).setAliasAndTags(key);
						// Each step stops the thread with its own message code on failure; push
						// registration must succeed before the profile fetch, and user data is
						// saved only after both have succeeded.
						boolean isok = net.PushRegister();
						if(!isok){
							handler.sendEmptyMessage(PUSH_REG_ERROR);
							return;
						}
						isok = net.GetMyInfo();
						if(!isok){
							handler.sendEmptyMessage(GET_MYINFOR_ERROR);
							return;
						}
						net.User.SaveUserData();
						
						// 获取最新通知
						String listType = "0";
						String lastNoticeId = null;
						String lastNoticeTime = null;
						String topn = "1";
						NetResultData noticeData = net.GetNoticeList(listType, "", topn,
								lastNoticeId, "1", lastNoticeTime);
						if (noticeData != null && noticeData.getCode() == 1
								&& noticeData.getDataObject() != null) {
							List<NoticeContentItem> listnew = new ArrayList<NoticeContentItem>();
							listnew = (ArrayList<NoticeContentItem>)noticeData.getDataObject();
							if(listnew != null && listnew.size() > 0 ){
								initialNoticeContent = new NoticeContentItem();
								initialNoticeContent = listnew.get(0);
							}
						}
						// Term dates for today are loaded before success is signalled, so the main
						// screen starts after they are fetched.
						TermsDate mTermsDate = new TermsDate(LoginActivity.this);
						mTermsDate.GetSchoolAll(new Date());
						handler.sendEmptyMessage(LOGIN_IN_SUCCESS);
					} else {
						handler.sendEmptyMessage(LOGIN_IN_ERROR);
					}
				}
			}.start();
	}
	
	/**
	 * 创建启动画面并更新版本
	 */
	private void IndexCreate(){
		// Applies the stored user's ID as the push alias before the splash is shown.
		String key = new UserInforData(LoginActivity.this).getUserID();
		((MyApplication) getApplicationContext()).setAliasAndTags(key);
		setContentView(R.layout.launch_layout);
		
		versionTev = (TextView)findViewById(R.id.versionText);
		versionTev.setText("圈圈校园，一所不一样的大学");
		
		VersionManager vm = new VersionManager(LoginActivity.this);
		// The stored code differs from the running one on the first launch of a new version. The
		// new version is recorded, and if the previously stored code was below 28 the token is
		// cleared, the items with app type flags 106, 102 and 103 are deleted, and the information
		// data is rebuilt. For example, stored 27 with running 30 triggers the cleanup, while
		// stored 28 only updates the version.
		if(vm.getVersionCode() != versionCode){
			int flag = vm.getVersionCode();
			vm.setVersion(versionName, versionCode);
			if(flag < 28){
				User.setUsertoken("");
				User.SaveUserData();
				InformationManager im = new InformationManager(LoginActivity.this);
				List<InformationItem> organList = im.findInformationByAppTypeFlag(106);
				for (int i = 0; organList != null && i < organList.size(); i++) {
					im.DeleteInformationbyID(organList.get(i).getId());
				}
				List<InformationItem> newsList = im.findInformationByAppTypeFlag(102);
				for (int i = 0; newsList != null && i < newsList.size(); i++) {
					im.DeleteInformationbyID(newsList.get(i).getId());
				}
				List<InformationItem> activityList = im.findInformationByAppTypeFlag(103);
				for (int i = 0; activityList != null && i < activityList.size(); i++) {
					im.DeleteInformationbyID(activityList.get(i).getId());
				}
				
				// AnotherUser here is still the instance built from stored data in onCreate.
				LogInOutUtils.initialInformationData(this, AnotherUser);
			}
		}
		
		new NetworkControl();
		SettingData setting = new SettingData(LoginActivity.this);
		// Records the current time as the moment of the last update check.
		long thisTime = new Date().getTime();
		setting.setIsUpdateVersion(thisTime);
		setting.SaveSettingData();
		new Thread() {
			public void run() {
				try {
					AnalyzeNetData net = new AnalyzeNetData(LoginActivity.this);
					int version;
					PackageManager pm = getPackageManager();
					PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
					version = pi.versionCode;
					// A server version above the installed versionCode posts UPDATE_APP. Otherwise
					// the thread waits 2 seconds so the splash stays visible, then posts
					// ENTER_APP. If the package lookup throws, no message is posted and the splash
					// stays on screen.
					if (net.getversion() > version) {
						Message msg = new Message();
						msg.what = UPDATE_APP;
						handler.sendMessage(msg);
					} else {
						try {
							Thread.sleep(2000);
						} catch (Exception e) {
						}
						Message msg = new Message();
						msg.what = ENTER_APP;
						handler.sendMessage(msg);
					}
					
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
		}.start();
	}
	/**
	 * 设备信息采集
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = tm.getDeviceId();

			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	// 获取app版本号
	int versionCode;
	private String versionName;
	private String packageNames;

	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the main thread even though the messages come from worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first clears the progress dialog and restores the sign button,
			// whatever its outcome.
			if(cProgressDialog != null && cProgressDialog.isShowing()){
				cProgressDialog.dismiss();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
			if (SignButton != null){
				SignButton
						.setBackgroundResource(R.drawable.roundbutton_blue);
				SignButton.setEnabled(true);
			}
			switch (msg.what) {
			case LOGIN_IN_SUCCESS:
				InformationManager informationManager = new InformationManager(LoginActivity.this);
				// Seeds the store only when there are no items for app 3 yet, using the notice
				// fetched during login; the new item is created with app 3, so later logins find
				// it.
				List<InformationItem> noticeList = informationManager.findInformationByApp(3);
				if(noticeList == null && initialNoticeContent != null &&
							initialNoticeContent.getTime() != null &&
							!initialNoticeContent.getTime().equals("")){
					InformationItem infor_initial_notice = new InformationItem();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					java.util.Date date=new java.util.Date();
					// The notice time is parsed as yyyy-MM-dd HH:mm:ss; if parsing fails, date
					// keeps the current time set just above.
					try {
						date = sdf.parse(initialNoticeContent.getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
			
					infor_initial_notice.setTime(date);
					infor_initial_notice.setMessage(initialNoticeContent.getContent());
					infor_initial_notice.setTitle("通知");
					infor_initial_notice.setStatus(0);
					infor_initial_notice.setApp(3);
					infor_initial_notice.setSubtype(initialNoticeContent.getSubtype());
					infor_initial_notice.setBody(initialNoticeContent.getUrl());
					informationManager.createInformation(infor_initial_notice);
				}
				
				Toast.makeText(getApplicationContext(), getString(R.string.login_suc),  Toast.LENGTH_SHORT).show();
				// There is no break here: success falls through into ENTER_APP, so a login also
				// starts the chat service and opens the main screen.
				MobclickAgent.onEvent(LoginActivity.this, "LoginActivity", "登录成功");
				// 登录成功后继续进入主界面
			case ENTER_APP:
				// One Intent is reused: it first targets the chat service and is then retargeted
				// by setClass to TabMainActivity; finish removes the login screen from the back
				// stack.
				Intent it = new Intent();
				it = new Intent(LoginActivity.this, XMPPConnectionService.class);
				startService(it);
				
				it.setClass(LoginActivity.this, TabMainActivity.class);
				startActivity(it);
				finish();
				break;
			case LOGIN_IN_ERROR:
				MobclickAgent.onEvent(LoginActivity.this, "LoginActivity", "登录失败");
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(
						getString(R.string.yes),(DialogInterface.OnClickListener)null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				// Shows the text returned by net.Login, stored in flag by the worker thread.
				builder.setMessage(flag);
				// The dialog is shown only while the activity is not finishing, because a dialog
				// needs a live window.
				if (!isFinishing()) {
					builder.show();
				}
				break;
			case PUSH_REG_ERROR:
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(
						getString(R.string.yes),(DialogInterface.OnClickListener)null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(getString(R.string.login_push_error));
				if (!isFinishing()) {
					builder.show();
				}
				break;
			case GET_MYINFOR_ERROR:
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(
						getString(R.string.yes),(DialogInterface.OnClickListener)null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(getString(R.string.login_getmyinfor_error));
				if (!isFinishing()) {
					builder.show();
				}
				break;
			case GET_FRIENDLIST_ERROR:
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(
						getString(R.string.yes),(DialogInterface.OnClickListener)null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(getString(R.string.login_getfriend_error));
				if (!isFinishing()) {
					builder.show();
				}
				break;
			// Confirming the update dialog forces an update through Umeng, and cancelling it
			// closes this activity.
			case UPDATE_APP:
				MobclickAgent.onEvent(LoginActivity.this, "LoginActivity", "升级");
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(
						getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								UmengUpdateAgent.forceUpdate(LoginActivity.this);
							}
						});
				builder.setNeutralButton(getString(R.string.cancle), 
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(getString(R.string.login_verson_error));
				if (!isFinishing()) {
					builder.show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are accepted only for the school picker request with its matching result code;
		// the extras provide the school ID and display name, and school mode is switched on.
		if (requestCode == SELECT_SCHOOL && resultCode == LoginSelectSchoolActivity.SELECT_SCHOOL) {
			Bundle bundle = data.getExtras();
			SchoolID = bundle.getString("schoolID");
			schoolName = bundle.getString("schoolName");
			LoginOfSelect = true;
			schoolTev.setText(schoolName);
		}
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the activity is destroyed so that it is not left
		// attached to a destroyed window.
		if(cProgressDialog != null && cProgressDialog.isShowing()){
			cProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The indexes follow the order of the button titles given in showActionSheet: 0 opens
		// teacher registration and 1 opens invite code verification.
		switch (index) {	
			case 0:
				startActivity(new Intent(LoginActivity.this, TeacherRegister.class));
				break;
			case 1:
				startActivity(new Intent(LoginActivity.this, InviteVerify.class));
				break;
	        default:
	        	break;
		}
	}

}
