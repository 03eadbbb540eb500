/*
 * Lets the user set study-room filters (teaching week, weekday, class-period range and a keyword)
 * in a collapsible panel, then loads matching rooms in the background and shows them in a
 * pull-to-refresh list. The filter fields are written by the dialogs and wheel pickers.
 * GetStudyRoomDataTask reads them on a worker thread and replaces studyRoomList with the result.
 * It then posts a code to handler, which either refreshes the adapter or shows an error dialog.
 * While the activity is resumed, a broadcast receiver patches the favourite, praise and step
 * counts of rooms already in the list.
 */
package com.lorrilix.querystudyroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.R;
import com.lorrilix.client.data.ClassSyllabusUnitDate;
import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.utils.AnalyzeStudyRoomData;
import com.lorrilix.view.ArrayWheelAdapter;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.OnWheelChangedListener;
import com.lorrilix.view.OnWheelScrollListener;
import com.lorrilix.view.WheelView;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChooseStudyRoomActivity extends Activity {
	
	/**
	 * Pull-to-refresh wrapper around listView; pulling down reloads page 0 and pulling up requests
	 * the next page.
	 */
	private PullToRefreshListView StudyRoomList;
	private ListView listView;
	/**
	 * Message codes that GetStudyRoomDataTask posts to handler: NET_ERROR and ERROR_MESSAGE show a
	 * dialog, RESET_DATA rebinds the adapter.
	 */
	private final int NET_ERROR = 0;
	private final int RESET_DATA = 1;
	private final int ERROR_MESSAGE=2;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Records which pull started the current load, so onPostExecute ends the matching refresh
	 * animation.
	 */
	private boolean PullIsDown = true;
	private CustomProgressDialog cProgressDialog;

	private StudyRoomListAdapter adapter;
	public static String StudyRoomResult = "";
	/**
	 * Shared between the UI thread and GetStudyRoomDataTask, which replaces the whole reference;
	 * null after a load signals a failed request.
	 */
	private List<StudyRoomData> studyRoomList = new ArrayList<StudyRoomData>();
	
	// 上方控件所在的总布局
	private LinearLayout searchViewLayout;
	// 筛选的条件总布局
	private LinearLayout ChooseConditionLayout;
	// 显示筛选结果的内容：筛选自习室
	private TextView ScreenClassText;
	
	// 显示筛选条件（具体内容为哪个周、哪节课那种文字）
	private TextView ScreenClassConditionText;
	private TextView ShowCollageView;
	private TextView ChooseCollageView;
	private TextView ChooseTimeView;
	
	private RelativeLayout CollageLayout;
	private RelativeLayout ChooseTimeLayout;
	private LinearLayout layout_to_listView;
	private Button NoButton;
	private Button YesButton;
	private EditText NameEdit;
	private RelativeLayout OtherLayout;

	/**
	 * -1 means the time dialog's wheels have never reported a value; YesButton refuses to search
	 * while either is -1. endTime first holds a period count from the wheels and is turned into
	 * the last period number by the time dialog's confirm button.
	 */
	private int dayOfWeek = -1, classTime = -1;
	/**
	 * 1-based teaching week picked in the week dialog; 0 means no week chosen.
	 */
	private int week = 0;
	private int endTime;
	/**
	 * Zero-based result page: reset to 0 on pull-down and incremented on pull-up.
	 */
	private int page = 0;
	/**
	 * pickerScrolled is true while a wheel is being dragged, so onChanged skips updates until
	 * onScrollingFinished sets the values once.
	 */
	boolean pickerChanged = false;
	boolean pickerScrolled = false;
	private String KeyWord = "";

	private TermsDate termsDate;
	
	private TextView title_text;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_study_room_layout);

		StudyRoomList = (PullToRefreshListView) findViewById(R.id.StudyRoomList);
		searchViewLayout = (LinearLayout) findViewById(R.id.searchViewLayout);
		ChooseConditionLayout = (LinearLayout) findViewById(R.id.ChooseConditionLayout);

		ScreenClassText = (TextView) searchViewLayout
				.findViewById(R.id.ScreenClassText);
		ScreenClassConditionText = (TextView) searchViewLayout
				.findViewById(R.id.ScreenClassConditionText);

		ShowCollageView = (TextView) ChooseConditionLayout
				.findViewById(R.id.ShowCollageView);
		ChooseCollageView = (TextView) ChooseConditionLayout
				.findViewById(R.id.ChooseCollageView);
		ChooseTimeView = (TextView) ChooseConditionLayout
				.findViewById(R.id.ChooseTimeView);

		CollageLayout = (RelativeLayout) ChooseConditionLayout
				.findViewById(R.id.CollageLayout);
		ChooseTimeLayout = (RelativeLayout) ChooseConditionLayout
				.findViewById(R.id.ChooseTimeLayout);
		NoButton = (Button) ChooseConditionLayout
				.findViewById(R.id.NoButton);
		YesButton = (Button) ChooseConditionLayout
				.findViewById(R.id.YesButton);
		layout_to_listView=(LinearLayout) findViewById(R.id.layout_to_listView);
		NameEdit=(EditText)ChooseConditionLayout.findViewById(R.id.NameEdit);
		OtherLayout=(RelativeLayout)ChooseConditionLayout.findViewById(R.id.OtherLayout);
		// 初始化titlebar
		this.initTitle();
		
		// Both pull-up and scroll-to-bottom loading are enabled, so reaching the list end also
		// triggers onPullUpToRefresh.
		StudyRoomList.setPullLoadEnabled(true);
		StudyRoomList.setScrollLoadEnabled(true);
		StudyRoomList
				.setOnRefreshListener(new mPullListViewOnRefreshListener());
		listView = StudyRoomList.getRefreshableView();
		listView.setDivider(null);
		listView.setOnItemClickListener(new ItemListener());
		adapter = new StudyRoomListAdapter(this, studyRoomList);
		listView.setAdapter(adapter);

		// Shown by YesButton before a search and dismissed first thing in handler, whatever the
		// result code.
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage("正在获取列表，请稍后……");
		cProgressDialog.setCancelable(true);

		termsDate = new TermsDate(this);

		initUI();

	}

	private void initUI() {
		// 设置上方筛选结果栏中第一个内容：筛选自习室
		ScreenClassText.setText("筛选自习室");
		// 设置筛选时显示内容：WeekLayout中内容
		ShowCollageView.setText("教学周");
		NameEdit.setHint("请输入查询关键字");
		// 设置筛选时显示内容：CollageLayout中内容
		ChooseCollageView.setText("无");

		// One label per teaching week, 第1周 up to the count GetTeachWeek returns for the term end;
		// the array is final so the dialog listener can index it.
		final String[] weeks = new String[termsDate.GetTeachWeek(termsDate
				.getEndTime())];
		for (int i = 0; i < termsDate.GetTeachWeek(termsDate.getEndTime()); i++) {
			weeks[i] = "第" + (i + 1) + "周";
		}

		// 给周的筛选布局添加点击事件
		CollageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ChooseStudyRoomActivity.this)
						.setTitle("请选择")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(weeks, 0,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										ChooseCollageView
												.setText(weeks[which]);
										// Dialog index 0 becomes week 1, keeping 0 free as the "no
										// week" value that YesButton rejects.
										week = which + 1;
										dialog.dismiss();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Cancelling clears any earlier week choice back to the
										// "无" label and week 0.
										ChooseCollageView.setText("无");
										week = 0;
										dialog.dismiss();
									}
								}).show();
			}
		});

		ChooseTimeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 获取要设置时间时所加载的布局文件
				View layout = getLayoutInflater().inflate(
						R.layout.class_create_class_classtime_dialog, null);
				new AlertDialog.Builder(ChooseStudyRoomActivity.this)
						.setTitle(getString(R.string.class_create_selecttime))
						.setView(layout)
						// 确定按钮
						.setPositiveButton(getString(R.string.yes),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// 三种情况：
										// 1、没有周和没有几节课,只设置星期；
										// 2、没有星期和没有课时,设置某几节课
										// 3、既有星期，又选择了课时，设置为星期几的上课时间

										if (dayOfWeek == 0 || classTime == 0
												|| endTime == 0) {
											if (dayOfWeek != 0) {
												// Weekday 7 is labelled 周日; 1 to 6 are shown as 周
												// followed by the digit.
												if (dayOfWeek == 7) {
													ChooseTimeView
															.setText("周日");
												} else {
													ChooseTimeView
															.setText("周"
																	+ dayOfWeek);
												}

											} else {
												if (classTime != 0
														&& endTime != 0) {
													// Converts the period count into the last period
													// number: classTime 3 with endTime 2 gives 第3节至第4节.
													endTime = classTime
															+ endTime - 1;
													ChooseTimeView
															.setText("第"
																	+ classTime
																	+ "节至第"
																	+ endTime
																	+ "节");
												} else {
													ChooseTimeView.setText("无");
												}
											}
										} else {
											endTime = classTime + endTime - 1;
											if (dayOfWeek == 7) {
												ChooseTimeView.setText("周日 "
														+ "第" + classTime
														+ "节至第" + endTime
														+ "节");
											} else {
												ChooseTimeView.setText("周"
														+ dayOfWeek + " "
														+ "第" + classTime
														+ "节至第" + endTime
														+ "节");
											}

										}

									}
								}).setNegativeButton(getString(R.string.cancle), null).show();

				// Wires the wheels into the freshly inflated layout after show(), so the pickers
				// start firing listeners once the dialog is visible.
				initClassTimeDialog(layout);// 设置时间布局，响应事件等
			}

		});

		// Tapping the summary bar toggles the filter panel between GONE and VISIBLE.
		searchViewLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ChooseConditionLayout.getVisibility() == View.GONE) {
					ChooseConditionLayout.setVisibility(View.VISIBLE);
				} else {
					ChooseConditionLayout.setVisibility(View.GONE);
				}

			}
		});

		NoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseConditionLayout.setVisibility(View.GONE);
			}
		});

		YesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A search needs a week plus weekday and start period values from the time wheels,
				// so the time dialog must have been used at least once.
				boolean IsNoCondition = false;
				if (week == 0) {
					IsNoCondition = true;
				}
				if (dayOfWeek == -1) {
					IsNoCondition = true;
				}
				if (classTime == -1) {
					IsNoCondition = true;
				}
				if (IsNoCondition==true) {
					Toast.makeText(getApplicationContext(),"请填写筛选条件", Toast.LENGTH_SHORT).show();
				}
				else
				{
					ChooseConditionLayout.setVisibility(View.GONE);
					layout_to_listView.setVisibility(View.VISIBLE);
					// Builds the condition line from the week label, then the time label and the
					// keyword, each appended after a space.
					String name = null;

					if (week != 0) {
						name = ChooseCollageView.getText().toString();
					}
					if (ChooseTimeView.getText().toString() != "不限"
							&& ChooseTimeView.getText().toString() != null) {
						name += " "
								+ ChooseTimeView.getText().toString();
					}
					// The keyword is stored in KeyWord before the task starts, because
					// doInBackground reads the field rather than the EditText.
					KeyWord=NameEdit.getText().toString();
					if(KeyWord!=null)
					{
						name += " "
								+ KeyWord;
					}

					ScreenClassConditionText.setText("条件：" + name);
					// The progress dialog is cancelable, so the user can dismiss it while the
					// request runs; handler only dismisses it if still showing.
					cProgressDialog.show();
					// 开始向服务器请求数据
					new GetStudyRoomDataTask().execute();
				}
				

			}

		});

		// 布局外（其他地方）点击消除选择布局。
		OtherLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseConditionLayout.setVisibility(View.GONE);
			}
		});

	}

	/*
	 * 初始化时间筛选对话框中的上课时间信息
	 */
	private void initClassTimeDialog(View layout) {
		// All three wheels come from the inflated time dialog layout. The weekday and period
		// wheels share one changing listener and one scrolling listener, which write dayOfWeek,
		// classTime and endTime straight into the activity fields.
		LinearLayout layout1 = (LinearLayout) layout
				.findViewById(R.id.class_week_picker_layout);
		final WheelView dayInWeekPicker = (WheelView) layout
				.findViewById(R.id.day_in_week_picker);
		final WheelView classStartPicker = (WheelView) layout
				.findViewById(R.id.start_class_quarter_picker);
		final WheelView classEndPicker = (WheelView) layout
				.findViewById(R.id.end_class_quarter_picker);

		// 初始化
		ClassSyllabusUnitDate Unit = new ClassSyllabusUnitDate(this);
		dayInWeekPicker.setVisibleItems(5);
		classStartPicker.setVisibleItems(5);
		classEndPicker.setVisibleItems(5);
		dayInWeekPicker.setAdapter(new ArrayWheelAdapter<String>(
				Unit.weekArray));
		classStartPicker.setAdapter(new ArrayWheelAdapter<String>(
				Unit.timetArray));
		classEndPicker.setAdapter(new ArrayWheelAdapter<String>(
				Unit.timetArray));
		// 如果中间变化就实时更新
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Takes wheel values only when no drag is in progress, mapping each zero-based
				// index to a 1-based value; start index 2 with end index 3 gives classTime 3 and
				// endTime 3.
				if (!pickerScrolled) {
					pickerChanged = true;
					dayOfWeek = dayInWeekPicker.getCurrentItem() + 1;
					classTime = classStartPicker.getCurrentItem() + 1;
					endTime = classEndPicker.getCurrentItem()
							- classStartPicker.getCurrentItem() + 2;
					pickerChanged = false;
				}
			}
		};
		dayInWeekPicker.addChangingListener(wheelListener);
		classStartPicker.addChangingListener(wheelListener);
		classEndPicker.addChangingListener(wheelListener);

		// 如果滚轮滚动
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				pickerScrolled = true;

			}

			public void onScrollingFinished(WheelView wheel) {

				// On scroll end, an end period above the start is pulled back to the start so the
				// range is never inverted. The values are then taken from the raw indices; start
				// index 2 with end index 3 gives classTime 2 and endTime 2.
				pickerScrolled = false;
				pickerChanged = true;
				if (classEndPicker.getCurrentItem() < classStartPicker
						.getCurrentItem()) {
					classEndPicker.setCurrentItem(classStartPicker
							.getCurrentItem());
				}
				dayOfWeek = dayInWeekPicker.getCurrentItem();
				classTime = classStartPicker.getCurrentItem();
				endTime = classEndPicker.getCurrentItem()
						- classStartPicker.getCurrentItem() + 1;
				pickerChanged = false;
			}
		};
		dayInWeekPicker.addScrollingListener(scrollListener);
		classStartPicker.addScrollingListener(scrollListener);
		classEndPicker.addScrollingListener(scrollListener);

		// Resets every wheel to its first entry each time the dialog opens, since a new layout is
		// inflated on every click.
		dayInWeekPicker.setCurrentItem(0);
		classStartPicker.setCurrentItem(0);
		classEndPicker.setCurrentItem(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered only while the activity is in the foreground and unregistered
		// in onPause, so count updates sent while it is paused are not applied.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quanquan.updateStudtRoomData");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 注销广播接收器
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; the catch keeps onPause from crashing in that case.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras carry the room id, an action type ("fav", "up" or "down") and version, where
			// 1 sets the mark and 0 clears it; other version values change nothing.
			if (intent.getAction().equals("com.quanquan.updateStudtRoomData")) {
				Bundle bundle = intent.getExtras();
				int studyRoomId = bundle.getInt("studyroomid");
				String type = bundle.getString("type");
				int vs = bundle.getInt("version");
				int i;
				if (studyRoomList == null) {
					return;
				}
				// Linear search by room id; if the loop runs to the end, i equals size and the
				// room is not in the current list, so only the adapter refresh happens.
				for (i = 0; i < studyRoomList.size(); i++) {
					if (studyRoomId == studyRoomList.get(i).getStudyId()) {
						break;
					}
				}
				if (i != studyRoomList.size()) {

					if (type.equals("fav")) {
						// Counts are stored as strings, so each update parses, adjusts by one and
						// writes the number back with the matching flag.
						int collectnum = Integer.parseInt(studyRoomList.get(i)
								.getCollectNumber());
						if (vs == 0) {
							studyRoomList.get(i).setCollectNumber(
									String.valueOf(collectnum - 1));
							studyRoomList.get(i).setCollect(0);
						} else {
							if (vs == 1) {
								studyRoomList.get(i).setCollectNumber(
										String.valueOf(collectnum + 1));
								studyRoomList.get(i).setCollect(1);
							}
						}
					} else {
						if (type.equals("up")) {
							int PraiseNum = Integer.parseInt(studyRoomList.get(
									i).getPraiseNumber());
							if (vs == 0) {
								studyRoomList.get(i).setPraiseNumber(
										String.valueOf(PraiseNum - 1));
								studyRoomList.get(i).setPraise(0);
							}

							else {
								if (vs == 1) {
									studyRoomList.get(i).setPraiseNumber(
											String.valueOf(PraiseNum + 1));
									studyRoomList.get(i).setPraise(1);
									// Praising and stepping exclude each other: a new praise
									// withdraws an existing step. With praise "5" and step "2"
									// marked, version 1 gives praise "6" and step "1".
									if (studyRoomList.get(i).isStep() == 1) {
										int stepNum = Integer
												.parseInt(studyRoomList.get(i)
														.getStepNumber());
										studyRoomList.get(i).setStepNumber(
												String.valueOf(stepNum - 1));
										studyRoomList.get(i).setStep(0);
									}
								}

							}
						} else if (type.equals("down")) {
							int stepNum = Integer.parseInt(studyRoomList
									.get(i).getStepNumber());
							if (vs == 0) {
								studyRoomList.get(i).setStepNumber(
										String.valueOf(stepNum - 1));
								studyRoomList.get(i).setStep(0);
							} else {
								if (vs == 1) {
									studyRoomList.get(i).setStepNumber(
											String.valueOf(stepNum + 1));
									studyRoomList.get(i).setStep(1);
									// The mirror case: a new step withdraws an existing praise and
									// lowers its count by one.
									if (studyRoomList.get(i).isPraise() == 1) {
										int PraiseNum = Integer
												.parseInt(studyRoomList.get(i)
														.getPraiseNumber());
										studyRoomList.get(i).setPraiseNumber(
												String.valueOf(PraiseNum - 1));
										studyRoomList.get(i).setPraise(0);
									}

								}
							}
						}
					}

				}
				// Rebinds the list and redraws, so the changed counts and flags appear without
				// reloading from the server.
				adapter.setChoiceList(studyRoomList);
				adapter.notifyDataSetChanged();
			}
		}
	};

	// 处理获取数据后发送的消息
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the UI thread, so the dialog and adapter can be touched here even though the
			// request ran in the background.
			if(cProgressDialog.isShowing()){
				cProgressDialog.dismiss();
			}
			switch (msg.what) {

			case NET_ERROR:
				android.app.AlertDialog.Builder builder = new  
	            AlertDialog.Builder(ChooseStudyRoomActivity.this);  
	            builder.setTitle("提示");  
	            builder.setPositiveButton("确定", null);  
	            builder.setIcon(android.R.drawable.ic_dialog_info);  
	            builder.setMessage("网络连接故障，请稍候");
	            // Showing a dialog after the activity has started finishing would fail to attach
	            // to its window, so the alert is skipped then.
	            if(!isFinishing()){
	            	builder.show();  
	            }
				break;

			case RESET_DATA:
				// studyRoomList now refers to the list the task just loaded, so the adapter must
				// be pointed at it again before redrawing.
				adapter.setChoiceList(studyRoomList);
				adapter.notifyDataSetChanged();
				break;
			case ERROR_MESSAGE:
				android.app.AlertDialog.Builder mbuilder = new  
	            AlertDialog.Builder(ChooseStudyRoomActivity.this);  
	            mbuilder.setTitle("提示");  
	            mbuilder.setPositiveButton("确定", null);  
	            mbuilder.setIcon(android.R.drawable.ic_dialog_info);  
	            // AnalyzeStudyRoomData leaves the server's message in StudyRoomListActivity's
	            // StudyRoomResult; without one the generic network message is used.
	            if(StudyRoomListActivity.StudyRoomResult!=null&&!StudyRoomListActivity.StudyRoomResult.equals(""))
	            {
	            	mbuilder.setMessage(StudyRoomListActivity.StudyRoomResult);
	            }
	            else
	            {
	            	mbuilder.setMessage("网络连接故障，请稍候");
	            }
	            if(!isFinishing()){
	            mbuilder.show();  
	            }
	            break;
			}

		}
	};

	private void initTitle() {
		title_text = (TextView) findViewById(R.id.title_text);
		// 回退按钮
		ImageButton title_bt_back = (ImageButton) findViewById(R.id.title_bt_back);
		title_bt_back.setVisibility(ImageButton.VISIBLE);
		title_bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish(); // 点击回退按钮则该activity销毁
			}
		});

		title_text.setText("查询自习室");
	}

	private class mPullListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down starts over from page 0 and turns scroll loading back on for the fresh
			// result.
			PullIsDown = true;
			page = 0;
			StudyRoomList.setScrollLoadEnabled(true);
			new GetStudyRoomDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = false;
			// A pull-up asks for the next page; the task replaces studyRoomList with that page's
			// rows.
			page += 1;
			new GetStudyRoomDataTask().execute();

		}
	};

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		StudyRoomList.setLastUpdatedLabel(text);
	}

	/**
	 * A time of 0 gives an empty label; any other millisecond value is formatted as month-day
	 * hour:minute, such as 03-07 14:05.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	private class GetStudyRoomDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			AnalyzeStudyRoomData net = new AnalyzeStudyRoomData(
					ChooseStudyRoomActivity.this);
			// Runs on a worker thread and reads the current week, dayOfWeek, classTime, KeyWord
			// and page fields; the returned list or null replaces studyRoomList.
			studyRoomList = net.GetStudyRoomList(week, dayOfWeek,
					classTime, KeyWord, page);

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Runs on the UI thread: more data is always marked as available, then the result code
			// goes to handler. The refresh animation that PullIsDown names is ended, and the
			// update label is stamped.
			StudyRoomList.setHasMoreData(true);
			if (studyRoomList != null) {
				handler.sendEmptyMessage(RESET_DATA);

			} else {

				handler.sendEmptyMessage(ERROR_MESSAGE);
			}
			if (PullIsDown) {
				StudyRoomList.onPullDownRefreshComplete();
			} else {
				StudyRoomList.onPullUpRefreshComplete();
			}
			setLastUpdateTime();
		}
	};

	private class ItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

		}
	}

}
