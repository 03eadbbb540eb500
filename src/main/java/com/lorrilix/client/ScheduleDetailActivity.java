/*
 * Shows one schedule entry read-only and offers edit and delete through a popup menu in the title
 * bar. onCreate shows the intent's time, address and event. When an _ID is given and
 * ScheduleManager finds that row, it replaces them with the stored values. Edit starts
 * ScheduleAddActivity for a result with the father flag and the current values, and
 * onActivityResult refreshes the fields only when that screen returns EDITSUCCESS. Delete removes
 * the row by _ID and closes the screen if it succeeds.
 */
package com.lorrilix.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.database.ScheduleItem;
import com.lorrilix.client.database.ScheduleManager;
import com.lorrilix.view.DateTimePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleDetailActivity extends BaseActivity {

	/** 日历控件 */
	private DateTimePickerDialog dateTimePicker;
	/**
	 * HH gives hours 00 to 23, unlike the kk pattern used by the add screen.
	 */
	public static SimpleDateFormat df = new SimpleDateFormat("yyyy-M-dd HH:mm");
	
	private  Boolean from=false;
	
	private int year, monthOfYear, dayOfMonth, hourOfDay, minute;

	/** 日程的编辑界面的控件 */
	private TextView scheduleAddressTv, scheduleContentTv, scheduleTimeTv,titleTextView;
	private LinearLayout timeLayout;
	private ImageView backButton,titleMenuBtn;

	private Calendar calendar = Calendar.getInstance();
	
	private String sScheduleEvent="",sScheduleAddress="",sScheduleTime="";
	private Date scheduleDate=new Date();
	/**
	 * Stays 0 when there are no extras and becomes -1 when the extras lack _ID; it serves as the
	 * row key for both edit and delete.
	 */
	private long _ID=0;
	
	private static final int EDITSCHEDULE = 1, EDITSUCCESS = 2, EDITFAILED = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_schedule);
		titleTextView=(TextView)findViewById(R.id.title_text);
		titleTextView.setText(getString(R.string.schedule_detail_title));
		
		ImageView back_btn = (ImageView)this.findViewById(R.id.title_bt_back);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {			
				ScheduleDetailActivity.this.finish();
			}
		});
		
		scheduleTimeTv = (TextView) findViewById(R.id.schedule_time_edit);
		timeLayout= (LinearLayout)findViewById(R.id.schedule_time_layout);
		// Placeholder of the current time, kept only if no extras arrive.
		scheduleTimeTv.setText(df.format(calendar.getTime()));
		scheduleAddressTv = (TextView) findViewById(R.id.schedule_address_edit);
		scheduleContentTv = (TextView) findViewById(R.id.schedule_content_edit);
		
		Bundle bundle=getIntent().getExtras();
		if (bundle!=null) {
			// A missing time key reads as 0 milliseconds.
			scheduleDate.setTime(bundle.getLong("time"));
			sScheduleTime=df.format(scheduleDate);
			sScheduleAddress=bundle.getString("address");
			sScheduleEvent=bundle.getString("event");
			_ID=bundle.getLong("_ID", -1);
			if(_ID!=-1){
				ScheduleManager mScheduleManager=new ScheduleManager(this);
				ScheduleItem scheduleItem=new ScheduleItem();
				// A null result keeps the values taken from the intent.
				scheduleItem=mScheduleManager.findSchedule(_ID);
				if(scheduleItem!=null){
					scheduleDate=scheduleItem.getTime();
					sScheduleTime=df.format(scheduleDate);
					sScheduleAddress=scheduleItem.getAddress();
					sScheduleEvent=scheduleItem.getContent();
				}				
			}
			scheduleTimeTv.setText(sScheduleTime);
			scheduleAddressTv.setText(sScheduleAddress);
			scheduleContentTv.setText(sScheduleEvent);
		}
		
		titleMenuBtn= (ImageView) this.findViewById(R.id.title_menu);
		titleMenuBtn.setVisibility(View.VISIBLE);
		titleMenuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(ScheduleDetailActivity.this,
						v);
				MenuInflater inflater = popupMenu.getMenuInflater();
				inflater.inflate(R.menu.schedule_detail_titlemenu,
						popupMenu.getMenu());
				popupMenu
						.setOnMenuItemClickListener(new OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
								case R.id.schedule_detail_edit:
									Intent intent = new Intent(
											ScheduleDetailActivity.this,
											ScheduleAddActivity.class);
									MobclickAgent.onEvent(ScheduleDetailActivity.this, "ScheduleDetailActivity","菜单-编辑日程");
									// A later put under the same key replaces this one, so
									// ScheduleAddActivity's getLong reads the long value below.
									intent.putExtra("time", scheduleDate);
									// true keeps the add screen from loading the item, holdtime
									// and holdplace extras.
									intent.putExtra("father",   true);
									intent.putExtra("time",
											scheduleDate.getTime());
									intent.putExtra("event", sScheduleEvent);
									intent.putExtra("address", sScheduleAddress);
									intent.putExtra("_ID", _ID);
									// Request code 1 is matched in onActivityResult to recognise
									// this edit's reply.
									startActivityForResult(intent,
											EDITSCHEDULE);
									break;
								
								case R.id.schedule_detail_delete:
									MobclickAgent.onEvent(ScheduleDetailActivity.this, "ScheduleDetailActivity","菜单-删除日程");
									ScheduleManager mscheduleManager=new ScheduleManager(ScheduleDetailActivity.this);
									// On failure the screen stays open so the user can retry.
									if(mscheduleManager.delete(_ID)){
										Toast.makeText(ScheduleDetailActivity.this,
												"删除成功", Toast.LENGTH_LONG).show();
										ScheduleDetailActivity.this.finish();
										// Still runs after finish(), because finish only requests
										// closing and does not end this method.
										MobclickAgent.onEvent(ScheduleDetailActivity.this, "ScheduleAddActivity","日程总数："+mscheduleManager.getSumSchedule());
									}else{
										Toast.makeText(ScheduleDetailActivity.this,
												"删除失败,请稍后重试", Toast.LENGTH_LONG).show();
									}
									;
									break;

								default:
									break;
								}
								// Returning false reports the click as not consumed.
								return false;
							}
						});
				popupMenu.show();
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as leaving the add screen by its back button without a result,
		// leaves the fields unchanged.
		if(requestCode == EDITSCHEDULE && resultCode == EDITSUCCESS){
		Bundle bundle = data.getExtras();
		scheduleDate.setTime(bundle.getLong("time"));
		sScheduleTime=df.format(scheduleDate);
		sScheduleAddress=bundle.getString("address");
		sScheduleEvent=bundle.getString("event");
		
		scheduleTimeTv.setText(sScheduleTime);
		scheduleAddressTv.setText(sScheduleAddress);
		scheduleContentTv.setText(sScheduleEvent);
		}
	}
}
