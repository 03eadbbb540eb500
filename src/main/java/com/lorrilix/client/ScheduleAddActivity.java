/*
 * Creates a new schedule entry or updates an existing one from a form holding a time, an address
 * and content. onCreate fills the form from the launching intent. It uses the stored time, event
 * and address when an _ID is passed, or item, hold time and hold place when the father flag is
 * false. Tapping the time row opens a date-time picker. Tapping save checks that time and content
 * are filled, parses the time text back into scheduleCalendar and writes through ScheduleManager.
 * On success it returns the saved values with result code EDITSUCCESS, sends the alarm broadcast
 * and finishes.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.database.ScheduleItem;
import com.lorrilix.client.database.ScheduleManager;
import com.lorrilix.client.receiver.AlarmFunctionTool;
import com.lorrilix.view.DateTimePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleAddActivity extends BaseActivity {

	/** 日程的编辑界面的控件 */
	private EditText  scheduleAddressEv, scheduleContentEv;
	private TextView scheduleTimeTv,titleTextView;
	private LinearLayout timeLayout;
	private Button saveButton;
	private ImageView backButton;

	/** 日历控件 */
	private DateTimePickerDialog dateTimePicker;
	/**
	 * Display and parse pattern for the time row; kk counts hours 1 to 24, so midnight shows as
	 * 24:00. The save handler parses the row's text with this same pattern.
	 */
	public static SimpleDateFormat df = new SimpleDateFormat("yyyy-M-dd kk:mm");
	/**
	 * Output pattern for a hold time: month and day without padding, hours 00 to 23.
	 */
	public static SimpleDateFormat edf = new SimpleDateFormat("yyyy-M-d HH:mm");
	/**
	 * Input pattern for the holdtime extra, seconds included.
	 */
	public static SimpleDateFormat ht= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final int ERROR = 0, SECCUSS = 1;

	private int year, monthOfYear, dayOfMonth, hourOfDay, minute,plus;
	private String item,holdTime,holdPlace;
	private Boolean from=false;

	/**
	 * Time being edited; the picker replaces this object, and at save time the parsed time text
	 * overrides it.
	 */
	private Calendar scheduleCalendar = Calendar.getInstance();
	private String sScheduleEvent = "",sScheduleAddress = "",sScheduleTime = "";
	private Date scheduleDate = new Date();
	/**
	 * -1 means adding; only a value above 0 makes save update that row instead of creating one.
	 */
	private long _ID = -1;

	private static final int EDITSUCCESS = 2, EDITFAILED = 3;

	private ProgressDialog progressDialog;
	String result = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_schedule);
		scheduleAddressEv  = (EditText) findViewById(R.id.schedule_address_edit);
		scheduleContentEv = (EditText) findViewById(R.id.schedule_content_edit);
		scheduleTimeTv = (TextView) findViewById(R.id.schedule_time_edit);
		timeLayout = (LinearLayout) findViewById(R.id.schedule_time_layout);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			from = bundle.getBoolean("father");
			_ID = bundle.getLong("_ID", -1);
		}

		// Defaults the time row to now, so a plain add starts at the current minute.
		scheduleTimeTv.setText(df.format(scheduleCalendar.getTime()));

		/* 如果是修改日程，那么就设置其初始数据 */
		if(_ID != -1){
			// Reached only when _ID was read, so bundle is non-null here; the time extra is epoch
			// milliseconds.
			scheduleDate.setTime(bundle.getLong("time"));
			sScheduleTime=df.format(scheduleDate);
			sScheduleEvent=bundle.getString("event");
			sScheduleAddress=bundle.getString("address");;
			scheduleCalendar.setTime(scheduleDate);
			scheduleTimeTv.setText(sScheduleTime);
			scheduleAddressEv.setText(sScheduleAddress);
			scheduleContentEv.setText(sScheduleEvent);
		}

		// A caller without the father flag supplies item data; these values overwrite anything
		// loaded above, and null extras leave the fields empty.
		if (from==false && bundle != null) {
			item= bundle.getString("item");
			holdTime=bundle.getString("holdtime");
			holdPlace=bundle.getString("holdplace");
			if(holdTime!=null){
				try {
					Date temp=new Date();
					// Example: a hold time with month 03 and day 05 comes out of edf as 3-5, with
					// hour and minute kept at two digits. On a parse failure the time row keeps
					// the current time set above.
					temp=ht.parse(holdTime);
					String result=edf.format(temp);
					scheduleTimeTv.setText(result);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			scheduleContentEv.setText(item);
			scheduleAddressEv.setText(holdPlace);
		}
		titleTextView=(TextView)findViewById(R.id.title_text);
		if(_ID != -1){
			titleTextView.setText(getString(R.string.schedule_edit_title));
		}else{
			titleTextView.setText(getString(R.string.schedule_add_title));
		}
		ImageView back_btn = (ImageView)this.findViewById(R.id.title_bt_back);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ScheduleAddActivity.this.finish();
			}
		});

		timeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the picker a fresh current-time calendar rather than the one being edited,
				// and keeps whatever calendar it returns.
				scheduleCalendar = Calendar.getInstance();
				DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(ScheduleAddActivity.this);
				scheduleCalendar = dateTimePickerDialog.dateTimePicKDialog(scheduleTimeTv, scheduleCalendar, 0, 2, null, null, null);
			}
		});

		saveButton = (Button) this.findViewById(R.id.title_bt);
		saveButton.setText(getString(R.string.schedule_add_save));
		saveButton.setVisibility(View.VISIBLE);

		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Address is optional; only an empty time or empty content blocks saving.
				if (scheduleTimeTv.getText().toString().equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleAddActivity.this);
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(getString(R.string.schedule_add_edittime));
					builder.show();
				} else if (scheduleContentEv.getText().toString().equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleAddActivity.this);
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(getString(R.string.schedule_add_editcontent));
					builder.show();
				} else {
					ScheduleItem schedule = new ScheduleItem();
					try {
						// If the text does not parse, scheduleCalendar keeps its previous value,
						// either the picker's result or the loaded time.
						Date date = df.parse(scheduleTimeTv.getText().toString());
						scheduleCalendar.setTime(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					schedule.setTime(scheduleCalendar.getTime());
					schedule.setAddress(scheduleAddressEv.getText().toString());
					schedule.setContent(scheduleContentEv.getText().toString());

					ScheduleManager mscheduleManager = new ScheduleManager(ScheduleAddActivity.this);
					long CreateResult = 0;
					int UpdateResult = 0;
					// Ids of 0 or below, including -1, create a new row; a positive result from
					// either call counts as success.
					if(_ID>0){
						//修改日程
						UpdateResult = mscheduleManager.UpdateSchedule(schedule,_ID);
					}else{
					 //新建日程
						CreateResult = mscheduleManager.createSchedule(schedule);
					}

					String Success = "", Fail = "";
					if (UpdateResult>0 || CreateResult>0) {
						if(UpdateResult>0){
							 Success = getString(R.string.edit_success);
							 Fail =getString(R.string.add_error);
						}else{
							 Success = getString(R.string.add_success);
							 Fail =getString(R.string.edit_error);
						}
						Toast.makeText(getApplicationContext(), Success, Toast.LENGTH_LONG).show();
						// Clears the form before leaving so no stale values remain visible.
						scheduleTimeTv.setText("");
						scheduleAddressEv.setText("");
						scheduleContentEv.setText("");
						Intent data = new Intent();
						// Sent as epoch milliseconds under the same keys the detail screen reads
						// in its onActivityResult.
						data.putExtra("time", schedule.getTime().getTime());
						data.putExtra("address", schedule.getAddress());
						data.putExtra("event", schedule.getContent());
						// Code 2 matches the EDITSUCCESS value the detail screen checks for.
						ScheduleAddActivity.this.setResult(EDITSUCCESS, data);
						//开启服务，如果有设置闹钟则设置闹钟
						AlarmFunctionTool tool=new AlarmFunctionTool(ScheduleAddActivity.this);
						// Sent after the write so that any alarm is set from the stored schedules.
						tool.sendScheduleAlarmBroadcast();
						MobclickAgent.onEvent(ScheduleAddActivity.this, "ScheduleAddActivity","日程总数："+mscheduleManager.getSumSchedule());
						ScheduleAddActivity.this.finish();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleAddActivity.this);
						builder.setTitle(getString(R.string.notice));
						builder.setPositiveButton(getString(R.string.yes), null);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						// Picks the message by mode: the edit error when updating and the add
						// error when creating.
						Fail = getString(_ID > 0 ? R.string.edit_error : R.string.add_error);
						builder.setMessage(Fail);
						builder.show();
					}
				}
			}
		});
	}
}
