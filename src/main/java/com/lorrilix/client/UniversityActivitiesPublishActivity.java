/*
 * Lets a user publish an activity from a form with a name, a place and a start time. Tapping
 * publish checks the fields, shows a blocking progress dialog and starts a worker thread that
 * sends the data, with a default end two hours after the stored calendar time. The worker parses
 * the JSON reply into shared fields and posts one of three result codes to the handler. The
 * handler runs on the main thread, dismisses the progress dialog and shows the outcome; on
 * success, confirming opens the activities list and closes this screen.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.DateTimePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversityActivitiesPublishActivity extends BaseActivity{

	private UserInforData User;
	/**
	 * Set to the current moment in onCreate and again on each tap of the time row; the publish
	 * handler derives the default end time from it.
	 */
	private Calendar calendar;
	private int hourOfDay;
	private int minute;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	
	private TextView titleText;		//标题
	private ImageView backButton;	//返回图标
	private EditText activitiesName;	//活动名称
	private EditText activitiesAddress;		//活动地点
	private TextView dateTimeTextView;
	private LinearLayout timeLayout;	//活动开始时间
	
	private Button publishButton;				//活动发布
	
	private ProgressDialog progressDialog;		//进度窗口的对话框
	private AnalyzeNetData net;					// 网络访问和数据解析类
	private String resultJsonString;			//从网络获取到的Json字符串
	private String resultUrlString;				//从Json中取出来的URL地址
	private String resultErrorString;			//从Json中取出来的错误信息
	
	/**
	 * Sent as msg.what from the worker to the handler; -1 covers both a null reply and any parse
	 * or other exception.
	 */
	final int PUBLISH_NULL_RESULT = -1;		//空的返回结果
	final int PUBLISH_FAILED = 0;		//活动发布失败
	final int PUBLISH_SUCCESS = 1;		//活动发布成功
	
	//对应editText取出来用
	private String sActivitiesName;
	private String sActivitiesAddress;
	private String sActivitiesBeginTime;
	private String sActivitiesEndTime;
	private String[] sActivitiesEndTimeArray = null;
	private SimpleDateFormat dateAndTimeSf = null;
	
	private Date beginDate = new Date();
	private Date endDate = new Date();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish_activities);
		
		User = new UserInforData(this);
		
		calendar = Calendar.getInstance();
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("发布活动");
		backButton = (ImageView)findViewById(R.id.title_bt_back);	
		backButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//控件初始化
		activitiesName = (EditText) findViewById(R.id.activityNameInput);
		activitiesAddress = (EditText)findViewById(R.id.activityPlaceInput);
		dateTimeTextView = (TextView)findViewById(R.id.dateTimeTextView);
		timeLayout = (LinearLayout)findViewById(R.id.timeLayout);
		Date date = new Date();   
		// kk is the 1–24 hour field and month and day are unpadded, so the label reads like
		// "2024.3.7 09:05", and 24:00 is shown where HH would show 00:00.
		dateAndTimeSf  = new SimpleDateFormat("yyyy.M.d kk:mm");
		dateTimeTextView.setText(dateAndTimeSf.format(date));

		// 时间选择标签设置点击事件
		timeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshed so the picker opens at the current time; the text view is handed to
				// the picker, and the begin time is later read back from that view's text.
				calendar = Calendar.getInstance();
				hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
				minute = calendar.get(Calendar.MINUTE);
				year = calendar.get(Calendar.YEAR);
				monthOfYear = calendar.get(Calendar.MONTH);
				dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
				DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
						UniversityActivitiesPublishActivity.this);
				dateTimePicKDialog.dateTimePicKDialog(dateTimeTextView,
						calendar, 0, 1, null, null, null);
			}
		});

		
		publishButton = (Button) findViewById(R.id.publish_button);
		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Copied into fields before the worker starts, because the thread reads these
				// fields rather than the views.
				sActivitiesName = activitiesName.getText().toString();
				sActivitiesAddress = activitiesAddress.getText().toString();
				sActivitiesBeginTime = dateTimeTextView.getText().toString();
				//活动默认的结束时间
				Calendar end = (Calendar) calendar.clone();
				end.add(Calendar.HOUR, 2);
				
				endDate = end.getTime();
				sActivitiesEndTime = dateAndTimeSf.format(endDate);
				
				// Only when all three strings are non-empty does publishing start; the branches
				// below then report the first missing field in the order name, then place.
				if ((sActivitiesName != null)&&(sActivitiesAddress != null)&&(sActivitiesBeginTime != null)&&(!sActivitiesName.equals(""))&&(!sActivitiesAddress.equals(""))&&(!sActivitiesBeginTime.equals(""))) {
					// Indeterminate and not cancelable, so the form stays blocked until the
					// handler dismisses it.
					progressDialog = ProgressDialog.show(UniversityActivitiesPublishActivity.this, "提示", "正在发布活动，请稍候",true,false);
					PublishActivitiesThread publishThread = new PublishActivitiesThread();
					publishThread.start();
				}
				else if ((sActivitiesName == null) || (sActivitiesName.equals(""))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UniversityActivitiesPublishActivity.this);
					builder.setTitle("提示");
					builder.setPositiveButton("确定", null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("活动名称不可为空");
					builder.show();
				} 
				else if((sActivitiesAddress == null) || (sActivitiesAddress.equals(""))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UniversityActivitiesPublishActivity.this);
					builder.setTitle("提示");
					builder.setPositiveButton("确定", null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("活动地点不可为空");
					builder.show();
				} 
				else if((!sActivitiesBeginTime.equals(""))){
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UniversityActivitiesPublishActivity.this);
					builder.setTitle("提示");
					builder.setPositiveButton("确定", null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("活动开始时间不可为空");
					builder.show();
					}
			}
		});
	}
	
	/**
	 * Runs the network call off the main thread; results travel through resultUrlString and
	 * resultErrorString, which are written before the matching message is sent so the handler
	 * reads them afterwards.
	 */
	private class PublishActivitiesThread extends Thread {
		@Override
		public void run() {
			net = new AnalyzeNetData(UniversityActivitiesPublishActivity.this);
			resultJsonString = net.PublishActivities(sActivitiesName, sActivitiesAddress, sActivitiesBeginTime, sActivitiesEndTime, "0", "20") ;
			if (resultJsonString == null) {
				//返回空结果
				handler.sendEmptyMessage(PUBLISH_NULL_RESULT);     
			}
			else {
				try {
					//解析返回的Json字符串，取出Url
					JSONObject oj = new JSONObject(resultJsonString);
					// optString returns an empty string for a missing key, so a reply without
					// "result" takes the failure branch and shows an empty message.
					if(oj.optString("result").equals("ok")){
				    	resultUrlString = oj.optString("Ac_Details_Url");
				    	handler.sendEmptyMessage(PUBLISH_SUCCESS);
				    }
				    else{
				    	resultErrorString = oj.optString("result");
				    	handler.sendEmptyMessage(PUBLISH_FAILED);
				    }
				}
				catch(JSONException e){
					// A malformed reply is reported the same way as a null one.
					e.printStackTrace();
					handler.sendEmptyMessage(PUBLISH_NULL_RESULT);
				}
				catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(PUBLISH_NULL_RESULT);
				}
			}
		}
	}
	
	//用于对控件的一些操作
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//将进度对话框取消
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case PUBLISH_FAILED:  	//失败
				AlertDialog.Builder failedBuilder = new AlertDialog.Builder(UniversityActivitiesPublishActivity.this);
				failedBuilder.setTitle("提示");
				failedBuilder.setPositiveButton("确定", null);
				failedBuilder.setIcon(android.R.drawable.ic_dialog_info);
				failedBuilder.setMessage(resultErrorString);
				failedBuilder.show();
				break;
			case PUBLISH_SUCCESS:		//成功
				AlertDialog.Builder successBuilder = new AlertDialog.Builder(UniversityActivitiesPublishActivity.this);
				successBuilder.setTitle("提示");
				successBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {		//当点击确定时，进入活动页面
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming logs an analytics event, opens the activities list and
						// finishes this screen, so Back does not return to the filled-in form.
						Intent it = new Intent(UniversityActivitiesPublishActivity.this, UniversityActivities.class);
						
						MobclickAgent.onEvent(UniversityActivitiesPublishActivity.this, "UniversityActivitiesPublishActivity", "活动");
						startActivity(it);
						finish();
					}
				});
				successBuilder.setIcon(android.R.drawable.ic_dialog_info);
				successBuilder.setMessage("活动发布成功");
				successBuilder.show();
				break;
			case PUBLISH_NULL_RESULT:		//空结果
				AlertDialog.Builder nullBuilder = new AlertDialog.Builder(UniversityActivitiesPublishActivity.this);
				nullBuilder.setTitle("提示");
				nullBuilder.setPositiveButton("确定", null);
				nullBuilder.setIcon(android.R.drawable.ic_dialog_info);
				nullBuilder.setMessage("活动发布失败");
				nullBuilder.show();
				break;
			}
		};
	};
}
