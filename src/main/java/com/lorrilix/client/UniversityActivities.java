/*
 * Shows a screen of activities in three tabs (left, middle and right), each backed by its own
 * list: a general list fetched with UO_ID, a follow list and a participation list. onCreate wires
 * the views and starts the general tab's one-shot loading thread. Each loading thread fills its
 * list and posts a code to handler, which binds that list to the shared adapter on the UI thread
 * and records its last ID as a paging cursor. Pull-to-refresh runs GetDataTask, which reloads the
 * first 20 rows or appends the next 5 after the cursor for the selected tab, then rebinds.
 * activitiesTypeFlag names the selected tab and steers handler, GetDataTask and item clicks.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.ActivitiesItem;
import com.lorrilix.client.data.NewsColChnItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.popmenu;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UniversityActivities extends BaseActivity {

	/**
	 * Sent as the second argument of every general-list request, both for the first page and for
	 * later pages.
	 */
	private String UO_ID = "2";
	private boolean PullIsDown = true;
	private final String PAGE_NEWS_NUM = "5";
	/**
	 * Row count asked for on a first load or a pull-down reload; nextpage is the count for each
	 * pull-up page after the cursor. Example: a reload gives up to 20 rows, and two pull-ups then
	 * make at most 30.
	 */
	private final String page = "20";
	private final String nextpage = "5";

	/**
	 * Message codes posted to handler; each loading thread sends one of NET_ERROR, NO_ACTIVITIES
	 * or its own success code.
	 */
	private final int NET_ERROR = 0;
	private final int GETALLACTIVITIESLIST_SUCCESS = 1;
	private final int GETPARTICIPATIONACTIVITIESLIST_SUCCESS = 2;
	private final int GETFOLLOWACTIVITIES_SUCCESS = 3;
	private final int NO_ACTIVITIES = 4;
	private final int GET_COL_ERROR = 5;
	private final int NO_COL = 6;
	private final int GET_COL_SUCCESS = 7;

	/**
	 * 1 is the left tab (general list), 2 the middle tab (follow list), 3 the right tab
	 * (participation list); read by handler, GetDataTask and the item click listener.
	 */
	private int activitiesTypeFlag = 1;
	/**
	 * Whether each tab's loading thread has been started. A Thread may be started only once, so
	 * these flags keep each tab to a single start; the general flag begins true because onCreate
	 * starts that thread itself.
	 */
	private boolean isGetNewAc = true;
	private boolean isGetParticipationAc = false;
	private boolean isGetFolloeAc = false;

	/**
	 * Paging cursors holding the ID of the last row of each list, sent as the starting point of
	 * the next pull-up page; first loads and reloads send "0" instead.
	 */
	private String LastNewActivityID = "0";
	private String LastParticipationActivityID = "0";
	private String LastFollowActivityID = "0";

	private ProgressDialog progressDialog;
	private AnalyzeNetData net;
	UserInforData User;
	private PullToRefreshListView mPullListView;
	private ImageView backButton;
	private Button publishActivitiesBtn;
	private Button buttonLeft, buttonMiddle, buttonRight;
	private ListView listView;
	private TextView titleText;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * List last picked by the item listener or GetDataTask, and the list first handed to the
	 * adapter.
	 */
	private List<ActivitiesItem> activities_array = new ArrayList<ActivitiesItem>();
	/**
	 * Stays empty; bound when a load finds no rows so the screen clears.
	 */
	private List<ActivitiesItem> activities_array_empty = new ArrayList<ActivitiesItem>();
	private List<ActivitiesItem> ac_array_new = new ArrayList<ActivitiesItem>();
	private List<ActivitiesItem> ac_array_participation = new ArrayList<ActivitiesItem>();
	private List<ActivitiesItem> ac_array_follow = new ArrayList<ActivitiesItem>();
	/**
	 * Holds a fresh result in GetDataTask until it is known not to be null.
	 */
	private List<ActivitiesItem> ac_array_temp;

	private UniversityActivitiesAdapter adapter;
	private popmenu pop;
	private ArrayList<NewsColChnItem> ColArray;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.university_activities_layout);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("活动大厅");
		publishActivitiesBtn = (Button) findViewById(R.id.title_bt);
		backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility( View.VISIBLE );
        backButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		publishActivitiesBtn.setText("发起活动");
		publishActivitiesBtn.setVisibility( View.VISIBLE );
		publishActivitiesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(UniversityActivities.this, UniversityActivitiesPublishActivity.class);
				startActivity(intent);
			}
		});
		mPullListView = (PullToRefreshListView) findViewById(R.id.activities_list);
		// Pull-up loading comes from scrolling to the end of the list rather than from a pull
		// gesture.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		listView = mPullListView.getRefreshableView();

		// The adapter keeps the list reference it is given; setActivitiesArray swaps it when the
		// tab or the data changes.
		adapter = new UniversityActivitiesAdapter(UniversityActivities.this,
				activities_array);
		listView.setAdapter(adapter);
		
		User = new UserInforData(this);
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent= new Intent();
				intent.setAction("lorrilix");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addCategory("lorrilix");
				// Picks the selected tab's list so that position indexes the same rows the adapter
				// is showing.
				switch(activitiesTypeFlag)
				{
					case 1:
						activities_array = ac_array_new;
						break;
					case 2:
						activities_array = ac_array_follow;
						break;
					case 3:
						activities_array = ac_array_participation;
						break;
					default:
						break;
				}
				// Opens the detail URL through the implicit "lorrilix" action and category.
				// Whichever activity declares that filter handles it, and the "title" extra labels
				// the page.
				intent.setData(Uri.parse(activities_array.get(position)
						.getDetailsUrl()));
				intent.putExtra("title", "活动详情");
				startActivity(intent);
			}
		});
		
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());
		setLastUpdateTime();

		// Modal, non-cancelable dialog that stays up until handler receives the first message from
		// a loading thread.
		progressDialog = ProgressDialog.show(UniversityActivities.this, "提示",
				"正在读取活动列表，请稍候", true, false);
		GetActivitiesListNew.start();
		
		buttonLeft = (Button) findViewById(R.id.button_left);
		buttonMiddle = (Button) findViewById(R.id.button_middle);
		buttonRight = (Button) findViewById(R.id.button_right);
		// The left tab starts out selected (white text on blue); the other two keep their layout
		// look.
		buttonLeft.setTextColor(Color.WHITE);
		buttonLeft.setBackground( getResources().getDrawable(
                R.drawable.button_left_blue) );
		buttonLeft.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				buttonLeft.setTextColor(Color.WHITE);
				buttonLeft.setBackground( getResources().getDrawable(
		                R.drawable.button_left_blue) );
				buttonMiddle.setTextColor(0xff4fc1e9);
				buttonMiddle.setBackground( getResources().getDrawable(
		                R.drawable.button_middle_white) );
				buttonRight.setTextColor(0xff4fc1e9);
				buttonRight.setBackground( getResources().getDrawable(
		                R.drawable.button_right_white) );
				// Switching tabs either starts that tab's one-shot loading thread or, once it has
				// run, rebinds the list already held.
				activitiesTypeFlag = 1;
				if( !isGetNewAc )
				{
					GetActivitiesListNew.start();
					isGetNewAc = true;
				}
				else
				{
					adapter.setActivitiesArray(ac_array_new);
					adapter.notifyDataSetInvalidated();
				}
			}
		});

		buttonMiddle.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				buttonLeft.setTextColor(0xff4fc1e9);
				buttonLeft.setBackground( getResources().getDrawable(
		                R.drawable.button_left_white) );
				buttonMiddle.setTextColor(Color.WHITE);
				buttonMiddle.setBackground( getResources().getDrawable(
		                R.drawable.button_middle_blue) );
				buttonRight.setTextColor(0xff4fc1e9);
				buttonRight.setBackground( getResources().getDrawable(
		                R.drawable.button_right_white) );
				activitiesTypeFlag = 2;
				if( !isGetFolloeAc)
				{
					GetActivitiesListFollow.start();
					isGetFolloeAc = true;
				}
				else
				{
					adapter.setActivitiesArray(ac_array_follow);
					adapter.notifyDataSetInvalidated();
				}
			}
		});

		buttonRight.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				buttonLeft.setTextColor(0xff4fc1e9);
				buttonLeft.setBackground( getResources().getDrawable(
		                R.drawable.button_left_white) );
				buttonMiddle.setTextColor(0xff4fc1e9);
				buttonMiddle.setBackground( getResources().getDrawable(
		                R.drawable.button_middle_white) );
				buttonRight.setTextColor(Color.WHITE);
				buttonRight.setBackground( getResources().getDrawable(
		                R.drawable.button_right_blue) );
				activitiesTypeFlag = 3;
				if( !isGetParticipationAc )
				{
					GetActivitiesListParticipation.start();
					isGetParticipationAc = true;
				}
				else
				{
					adapter.setActivitiesArray(ac_array_participation);
					adapter.notifyDataSetInvalidated();
				}
			}
		});
	}

	/**
	 * Loads the general list's first page off the UI thread and reports to handler: null means a
	 * network failure, an empty list means no activities. It also creates the AnalyzeNetData
	 * instance that GetDataTask later calls.
	 */
	private Thread GetActivitiesListNew = new Thread() {
		@Override
		public void run() {
			net = new AnalyzeNetData(UniversityActivities.this);
			ac_array_new = net.GetAllActivitiesList("0", UO_ID, page);
			if (ac_array_new == null)
				handler.sendEmptyMessage(NET_ERROR);
			else if (ac_array_new.size() == 0)
				handler.sendEmptyMessage(NO_ACTIVITIES);
			else
				handler.sendEmptyMessage(GETALLACTIVITIESLIST_SUCCESS);
		}
	};

	/**
	 * Same pattern for the participation list (tab 3), whose request takes no UO_ID.
	 */
	private Thread GetActivitiesListParticipation = new Thread() {
		@Override
		public void run() {
			net = new AnalyzeNetData(UniversityActivities.this);
			ac_array_participation = net.GetActivitiesParticipation("0", page);
			if (ac_array_participation == null)
				handler.sendEmptyMessage(NET_ERROR);
			else if (ac_array_participation.size() == 0)
				handler.sendEmptyMessage(NO_ACTIVITIES);
			else
				handler.sendEmptyMessage(GETPARTICIPATIONACTIVITIESLIST_SUCCESS);
		}
	};

	/**
	 * Same pattern for the follow list (tab 2).
	 */
	private Thread GetActivitiesListFollow = new Thread() {
		@Override
		public void run() {
			net = new AnalyzeNetData(UniversityActivities.this);
			ac_array_follow = net.GetActivitiesFollow("0", page);
			if (ac_array_follow == null)
				handler.sendEmptyMessage(NET_ERROR);
			else if (ac_array_follow.size() == 0)
				handler.sendEmptyMessage(NO_ACTIVITIES);
			else
				handler.sendEmptyMessage(GETFOLLOWACTIVITIES_SUCCESS);
		}
	};

	/**
	 * Created with the activity on the UI thread, so messages are handled there; every message
	 * first closes the loading dialog if it is still up.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			switch (msg.what) {
			case NET_ERROR:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UniversityActivities.this);
				builder.setTitle("提示");
				builder.setPositiveButton("确定", null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("网络连接故障，请稍候");
				// The failure may come after the user has left the screen; no dialog is shown then.
				if (!isFinishing()) builder.show();
				break;
			case GETALLACTIVITIESLIST_SUCCESS:
				// A tab's first page is shown only while that tab is still the one selected.
				if (activitiesTypeFlag == 1) {
					adapter.setActivitiesArray(ac_array_new);
					adapter.notifyDataSetChanged();
				}
				// The cursor is recorded even when another tab is selected, so a later pull-up on
				// this tab continues after its last row. The list is non-empty here because the
				// thread sends the success code only when size > 0.
				LastNewActivityID = ac_array_new.get(ac_array_new.size() - 1)
						.getActivitiesID();
				break;
			case GETPARTICIPATIONACTIVITIESLIST_SUCCESS:
				if (activitiesTypeFlag == 3) {
					adapter.setActivitiesArray(ac_array_participation);
					adapter.notifyDataSetChanged();
				}
				LastParticipationActivityID = ac_array_participation.get(
						ac_array_participation.size() - 1).getActivitiesID();
				break;
			case GETFOLLOWACTIVITIES_SUCCESS:
				if (activitiesTypeFlag == 2) {
					adapter.setActivitiesArray(ac_array_follow);
					adapter.notifyDataSetChanged();
				}
				LastFollowActivityID = ac_array_follow.get(
						ac_array_follow.size() - 1).getActivitiesID();
				break;
			case NO_ACTIVITIES:
				Toast.makeText(getApplicationContext(),
						"暂无该类别活动", Toast.LENGTH_LONG)
						.show();
				// Clears the screen, whatever tab is selected.
				adapter.setActivitiesArray(activities_array_empty);
				adapter.notifyDataSetChanged();
				break;
			case GET_COL_ERROR:
				Toast.makeText(getApplicationContext(),
						"活动列表获取失败", Toast.LENGTH_LONG)
						.show();
				break;
			case NO_COL:
				Toast.makeText(getApplicationContext(),
						"暂无其他类别活动", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Both gestures run GetDataTask, and PullIsDown tells it which gesture started it.
	 */
	private class mPullListViewOnRefreshListener implements
			OnRefreshListener<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = false;
			new GetDataTask().execute();
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Pull down reloads the first page, pull up appends the next page
			if (PullIsDown) {
				switch (activitiesTypeFlag) {
				case 1:
					// A reload restarts from "0", replaces the tab's list and resets its cursor. A
					// failed reload (null) keeps the list, and an empty list keeps the cursor.
					ac_array_temp = net.GetAllActivitiesList("0", UO_ID, page);
					if (ac_array_temp != null)
						ac_array_new = ac_array_temp;
					if (ac_array_new != null && ac_array_new.size() > 0)
						LastNewActivityID = ac_array_new.get(
								ac_array_new.size() - 1).getActivitiesID();
					activities_array = ac_array_new;
					break;
				// Same reload steps for the follow list and its cursor.
				case 2:
					ac_array_temp = net.GetActivitiesFollow("0", page);
					if (ac_array_temp != null)
						ac_array_follow = ac_array_temp;
					if (ac_array_follow != null && ac_array_follow.size() > 0)
						LastFollowActivityID = ac_array_follow.get(
								ac_array_follow.size() - 1).getActivitiesID();
					activities_array = ac_array_follow;
					break;
				// Same reload steps for the participation list and its cursor.
				case 3:
					ac_array_temp = net.GetActivitiesParticipation(
							"0", page);
					if (ac_array_temp != null)
						ac_array_participation = ac_array_temp;
					if (ac_array_participation != null && ac_array_participation.size() > 0)
						LastParticipationActivityID = ac_array_participation.get(
								ac_array_participation.size() - 1)
								.getActivitiesID();
					activities_array = ac_array_participation;
					break;
				default:
					break;
				}
			} else {
				switch (activitiesTypeFlag) {
				case 1:
					// Puts the tab's rows ahead of the next page after its last ID in a new list, so
					// the list the adapter shows is not changed here (a failed load, null, adds
					// nothing), then moves the cursor to the new last item, if there is one.
					ac_array_temp = net.GetAllActivitiesList(
							LastNewActivityID, UO_ID, nextpage);
					// Example: with 20 rows held and 5 fetched, the new list has the 20 old rows
					// followed by 5 new ones, and the cursor moves to row 25's ID.
					if (ac_array_temp != null) {
						if (ac_array_new != null)
							ac_array_temp.addAll(0, ac_array_new);
						ac_array_new = ac_array_temp;
					}
					if (ac_array_new != null && ac_array_new.size() > 0)
						LastNewActivityID = ac_array_new.get(
								ac_array_new.size() - 1).getActivitiesID();
					activities_array = ac_array_new;
					break;
				// Same append steps for the follow list and its cursor.
				case 2:
					ac_array_temp = net.GetActivitiesFollow(
							LastFollowActivityID, nextpage);
					if (ac_array_temp != null) {
						if (ac_array_follow != null)
							ac_array_temp.addAll(0, ac_array_follow);
						ac_array_follow = ac_array_temp;
					}
					if (ac_array_follow != null && ac_array_follow.size() > 0)
						LastFollowActivityID = ac_array_follow.get(
								ac_array_follow.size() - 1).getActivitiesID();
					activities_array = ac_array_follow;
					break;
				// Same append steps for the participation list and its cursor.
				case 3:
					ac_array_temp = net.GetActivitiesParticipation(
							LastParticipationActivityID, nextpage);
					if (ac_array_temp != null) {
						if (ac_array_participation != null)
							ac_array_temp.addAll(0, ac_array_participation);
						ac_array_participation = ac_array_temp;
					}
					if (ac_array_participation != null && ac_array_participation.size() > 0)
						LastParticipationActivityID = ac_array_participation.get(
								ac_array_participation.size() - 1)
								.getActivitiesID();
					activities_array = ac_array_participation;
					break;
				default:
					break;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Rebinds whichever list the switch picked, unless no load of that tab has worked
			// yet. setHasMoreData(true) keeps scroll loading active after every load.
			if (activities_array != null)
				adapter.setActivitiesArray(activities_array);
			adapter.notifyDataSetChanged();
			mPullListView.setHasMoreData(true);
			// Ends the indicator of whichever gesture started this task.
			if (PullIsDown)
				mPullListView.onPullDownRefreshComplete();
			else
				mPullListView.onPullUpRefreshComplete();
			setLastUpdateTime();

			super.onPostExecute(result);
		}
	}

	/**
	 * Puts the current time, as month-day hour:minute, on the pull indicator's last-updated label.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Returns an empty string for a time of 0; otherwise formats with mDateFormat, so 14:05 on
	 * March 3 becomes "03-03 14:05".
	 */
	private String formatDateTime(long time) {
		if (0 == time)
			return "";
		return mDateFormat.format(new Date(time));
	}
}
