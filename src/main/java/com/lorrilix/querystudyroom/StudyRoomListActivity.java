/*
 * Shows a pull-to-refresh list of study rooms, either the rooms for a given week, weekday and
 * class time or the user's collected rooms, as chosen by the intent extras read in onCreate. Each
 * load runs GetStudyRoomDataTask, which replaces studyRoomList off the main thread and then posts
 * to handler. The handler closes the progress dialog and either rebinds the adapter or shows an
 * error dialog. Pulling down reloads page 1 and pulling up asks for the next page. While the
 * activity is resumed, a broadcast receiver applies collect, praise and step changes to the
 * matching item and refreshes the list.
 */
package com.lorrilix.querystudyroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.utils.AnalyzeStudyRoomData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StudyRoomListActivity extends Activity {

	private PullToRefreshListView StudyRoomList; // 布局中的listView
	private ListView listView; // 显示自习室的listView
	private TextView TopText; // 收藏数据提示
	private StudyRoomListAdapter adapter; // listView的适配器
	private CustomProgressDialog cProgressDialog; // 正在获取列表时的对话框
	private TextView title_text;
	/**
	 * This is public and static, so it outlives any one activity instance. The ERROR_MESSAGE case
	 * shows it as the dialog text when it is non-null and non-empty, and shows a generic network
	 * message otherwise.
	 */
	public static String StudyRoomResult = "";
	private final int NET_ERROR = 0; // 网络连接错误
	private final int RESET_DATA = 1; // 重新加载数据到listview中
	private final int ERROR_MESSAGE = 2;
	private int flag = 0; // 标志位，0表示正常自习列表，1表示自习室收藏列表
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * True when the running load came from a pull-down or from the first load in onCreate, so that
	 * onPostExecute ends the matching refresh state.
	 */
	private boolean PullIsDown = false;
	/**
	 * week, dayOfWeek and classTime come from the intent extras and are passed to
	 * GetStudyRoomList; only week is used for the collection list.
	 */
	private int week;
	private int dayOfWeek;
	private int classTime;

	/**
	 * Each load in doInBackground replaces this list rather than appending to it. It starts empty
	 * so the adapter has something to bind before the first load returns.
	 */
	private List<StudyRoomData> studyRoomList = new ArrayList<StudyRoomData>();
	/**
	 * Page number sent with the normal list query; it is reset to 1 on pull-down and raised by one
	 * on pull-up.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.study_room_list_layout);

		TopText = (TextView) findViewById(R.id.TopText);
		StudyRoomList = (PullToRefreshListView) findViewById(R.id.StudyRoomList);

		// Without extras, flag and the filters all stay 0, so the normal list is requested with
		// zero filters.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			flag = bundle.getInt("study_room_type");
			dayOfWeek = bundle.getInt("dayOfWeek");
			classTime = bundle.getInt("classtime");
			week = bundle.getInt("techweek");
		}

		// initTitle reads flag, so the extras must be read before this call.
		initTitle();
		StudyRoomList.setPullLoadEnabled(true);
		StudyRoomList.setScrollLoadEnabled(true);
		StudyRoomList.setOnRefreshListener(new mPullListViewOnRefreshListener());
		listView = StudyRoomList.getRefreshableView();
		listView.setDivider(null);
		listView.setOnItemClickListener(new ItemListener());

		adapter = new StudyRoomListAdapter(this, studyRoomList);
		listView.setAdapter(adapter);

		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage("正在获取列表，请稍后……");
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		// The first load counts as a pull-down, so onPostExecute completes the pull-down state.
		PullIsDown = true;
		new GetStudyRoomDataTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The receiver is registered here and unregistered in onPause, so changes are only applied
		// while the activity is in the foreground.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quanquan.updateStudtRoomData");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; catching it keeps onPause from failing.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 同步收藏、点赞、踩的变化到列表中
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.quanquan.updateStudtRoomData")
					&& studyRoomList != null) {
				Bundle bundle = intent.getExtras();
				int id = bundle.getInt("studyroomid");
				String type = bundle.getString("type");
				int vs = bundle.getInt("version");
				// Linear search for the item with the broadcast id. If none matches, i ends equal
				// to the size and no item changes, though the adapter is still refreshed.
				int i;
				for (i = 0; i < studyRoomList.size(); i++)
					if (id == studyRoomList.get(i).getStudyId())
						break;
				if (i != studyRoomList.size()) {
					// version 1 turns the mark on and adds one to the count, and version 0 turns
					// it off and subtracts one; any other value changes nothing. The stored counts
					// must be numeric strings, or parseInt throws.
					if (type.equals("fav")) {
						int a = Integer.parseInt(studyRoomList.get(i)
								.getCollectNumber());
						if (vs == 0) {
							studyRoomList.get(i).setCollectNumber(
									String.valueOf(a - 1));
							studyRoomList.get(i).setCollect(0);
						} else if (vs == 1) {
							studyRoomList.get(i).setCollectNumber(
									String.valueOf(a + 1));
							studyRoomList.get(i).setCollect(1);
						}
					} else if (type.equals("up")) {
						int a = Integer.parseInt(studyRoomList.get(i)
								.getPraiseNumber());
						if (vs == 0) {
							studyRoomList.get(i).setPraiseNumber(
									String.valueOf(a - 1));
							studyRoomList.get(i).setPraise(0);
						} else if (vs == 1) {
							studyRoomList.get(i).setPraiseNumber(
									String.valueOf(a + 1));
							studyRoomList.get(i).setPraise(1);
							// Praise and step exclude each other, so turning praise on clears an
							// existing step. For example, with praise "5", step "3" and step set,
							// an "up" with version 1 gives praise "6", step "2" and step cleared.
							if (studyRoomList.get(i).isStep() == 1) {
								int b = Integer.parseInt(studyRoomList.get(i)
										.getStepNumber());
								studyRoomList.get(i).setStepNumber(
										String.valueOf(b - 1));
								studyRoomList.get(i).setStep(0);
							}
						}
					} else if (type.equals("down")) {
						int a = Integer.parseInt(studyRoomList.get(i)
								.getStepNumber());
						if (vs == 0) {
							studyRoomList.get(i).setStepNumber(
									String.valueOf(a - 1));
							studyRoomList.get(i).setStep(0);
						} else if (vs == 1) {
							studyRoomList.get(i).setStepNumber(
									String.valueOf(a + 1));
							studyRoomList.get(i).setStep(1);
							// Mirrors the "up" case: turning step on clears an existing praise and
							// takes one off its count.
							if (studyRoomList.get(i).isPraise() == 1) {
								int b = Integer.parseInt(studyRoomList.get(i)
										.getPraiseNumber());
								studyRoomList.get(i).setPraiseNumber(
										String.valueOf(b - 1));
								studyRoomList.get(i).setPraise(0);
							}
						}
					}
				}
				adapter.setChoiceList(studyRoomList);
				adapter.notifyDataSetChanged();
			}
		}

	};

	// 处理加载数据信息
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Every message, errors included, closes the loading dialog first.
			if (cProgressDialog.isShowing())
				cProgressDialog.dismiss();
			switch (msg.what) {
			case NET_ERROR:
				// 网络连接错误
				AlertDialog.Builder builder = new AlertDialog.Builder(
						StudyRoomListActivity.this);
				builder.setTitle("提示");
				builder.setPositiveButton("确定", null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("网络连接故障，请稍候");
				// Android rejects a dialog on an activity that is going away, so no dialog is
				// shown once it is finishing.
				if (!StudyRoomListActivity.this.isFinishing()) {
					builder.show();
				}
				break;
			// 重新加载数据到listview中
			case RESET_DATA:
				adapter.setChoiceList(studyRoomList);
				adapter.notifyDataSetChanged();
				break;
			case ERROR_MESSAGE:
				AlertDialog.Builder mbuilder = new AlertDialog.Builder(
						StudyRoomListActivity.this);
				mbuilder.setTitle("提示");
				mbuilder.setPositiveButton("确定", null);
				mbuilder.setIcon(android.R.drawable.ic_dialog_info);
				if (StudyRoomResult != null && !StudyRoomResult.equals(""))
					mbuilder.setMessage(StudyRoomResult);
				else
					mbuilder.setMessage("网络连接故障，请稍候");
				if (!StudyRoomListActivity.this.isFinishing()) {
					mbuilder.show();
				}
				break;
			default:
				break;
			}
		}
	};

	// 异步处理加载自习室列表和自习室收藏列表
	private class GetStudyRoomDataTask extends
			AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Runs on a background thread. The result goes into studyRoomList, which onPostExecute
			// reads on the main thread. A flag other than 0 or 1 leaves the list as it was.
			AnalyzeStudyRoomData net = new AnalyzeStudyRoomData(
					StudyRoomListActivity.this);
			if (flag == 0) {
				studyRoomList = net.GetStudyRoomList(week, dayOfWeek, classTime,
						"", page);
			} else if (flag == 1) {
				studyRoomList = net.GetCollectList(week);
			}
			// Nothing is returned, because the result travels through the studyRoomList field.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);

			// More data is re-enabled after every load, whatever the load returned.
			StudyRoomList.setHasMoreData(true);
			// A null list from the loader counts as a failure and leads to the error dialog.
			if (studyRoomList != null) {
				handler.sendEmptyMessage(RESET_DATA);
			} else {
				handler.sendEmptyMessage(ERROR_MESSAGE);
			}
			// Call onRefreshComplete when the list has been refreshed.
			if (PullIsDown)
				StudyRoomList.onPullDownRefreshComplete();
			else
				StudyRoomList.onPullUpRefreshComplete();
			setLastUpdateTime();
		}

	}

	private void initTitle() {
		title_text = (TextView) findViewById(R.id.title_text);
		ImageButton title_bt_back = (ImageButton) findViewById(R.id.title_bt_back);
		title_bt_back.setVisibility(View.VISIBLE);
		title_bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				StudyRoomListActivity.this.finish();
			}
		});
		if (flag == 0) {
			TopText.setVisibility(View.GONE);
			title_text.setText("自习室列表");
		} else if (flag == 1) {
			TopText.setVisibility(View.VISIBLE);
			title_text.setText("我的收藏");
		}
	}

	// 设置listview的最后更新时间
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		StudyRoomList.setLastUpdatedLabel(text);
	}

	/**
	 * A time of 0 gives an empty string; any other time is formatted with the month-day
	 * hour:minute pattern in mDateFormat.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	// 事件监听
	private class mPullListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {

		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新数据
			PullIsDown = true;
			page = 1;
			StudyRoomList.setScrollLoadEnabled(true);
			new GetStudyRoomDataTask().execute();
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载更多
			PullIsDown = false;
			// The page is raised before the task starts, so the task reads the new value.
			page++;
			new GetStudyRoomDataTask().execute();
		}
	}

	// 列表项点击不做处理
	private class ItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}

	}

}
