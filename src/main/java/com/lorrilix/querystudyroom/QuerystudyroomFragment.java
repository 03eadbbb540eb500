/*
 * Shows recommended study rooms week by week. onCreateView finds the views, works out today's
 * teaching week, builds a scrollable bar of week numbers and starts GetStudyRoomList, which fills
 * the shared StudyRoomList for `week` in the background and gives it to StudyRoomView. Picking a
 * cell in the bar or the back-to-this-week bar changes `week`, reloads the list and rebuilds the
 * bar. The handler takes numbered messages, first closes any progress dialog, then shows an error,
 * the guide popup or recomputes the week. GetThisWeek must run before initWeekBar, because the
 * bar's highlighting compares each cell with week and weekOfThisDay.
 */
package com.lorrilix.querystudyroom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.ClassRecommdActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.ClassInfo;
import com.lorrilix.client.data.GuideData;
import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.database.TermsItem;
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client.utils.AnalyzeStudyRoomData;
import com.lorrilix.client.utils.DayOfWeek;
import com.lorrilix.view.CustomHorizontalScrollView;
import com.lorrilix.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QuerystudyroomFragment extends Fragment {

	private CustomProgressDialog cProgressDialog;
	private ImageView MenuButton;
	private TermsDate mTermsDate;
	List<TermsItem> mtermDateses;
	private TextView ShowYearView;
	private TextView ThisWeek;
	private RelativeLayout ShowWeekBar;
	private RelativeLayout UpDownBar;
	private LinearLayout WeekBarLayout;

	private ImageView curriculum_nextweek_up;
	private ImageView curriculum_nextweek_down;
	/**
	 * Week being shown; set by GetThisWeek, changed by bar clicks, and passed as "techweek" to the
	 * list activity.
	 */
	private int week;
	/**
	 * Today's teaching week from GetThisWeek; it stays fixed when week changes, so the bar can
	 * still mark it and offer a way back.
	 */
	private int weekOfThisDay = 0;
	private Context mContext;
	/**
	 * True while GetThisWeek's calendar dialog is up; the handler clears it when it closes that
	 * dialog.
	 */
	private boolean isprograss = false;
	private android.os.Handler handler;
	private final int GET_MYCLASS_NOCLASS = 3;
	private final int GET_MYCLASS_ERROR = 4;
	private final int GET_MYCLASS_SUCCESS = 5;// 获取课程表成功
	private final int NET_ERROR = 6; // 获取推荐自习室失败
	private List<StudyRoomInfo> StudyRoomList;
	private StudyRoomView studyRoomView;
	private CustomHorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private TextView titleText;
	private TextView backToThisWeek; //本周按钮

	public QuerystudyroomFragment() {
		// Every message first tries to close the current progress dialog, and exceptions from that
		// are ignored, so the reply is acted on even if closing fails.
		handler = new android.os.Handler() {
			public void handleMessage(Message msg) {
				try {
					if ((cProgressDialog != null)
							&& (cProgressDialog.isShowing())) {
						cProgressDialog.dismiss();
						isprograss = false;
					}
				} catch (Exception e) {
				}
				// A message that comes after the fragment has left its activity is dropped.
				if (getActivity() == null) return;
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				switch (msg.what) {
				case NET_ERROR:
					Toast.makeText(mContext, "获取推荐自习室失败", Toast.LENGTH_SHORT)
							.show();
					break;
				// Reloads the list and saves true for the curriculum-first setting.
				case GET_MYCLASS_SUCCESS:
					new GetStudyRoomList().execute();
					GuideData guideData = new GuideData(getActivity());
					guideData.setCurriCulumFirst(true);
					guideData.SaveSettingData();
					break;
				case GET_MYCLASS_ERROR:
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(getString(R.string.curriculum_getclass_error));
					builder.show();
					break;
				case GET_MYCLASS_NOCLASS:// 课表为空
					CurriculumGuideDialog menuWindow = new CurriculumGuideDialog(
							getActivity(), 0);
					menuWindow.showAtLocation(titleText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					GuideData guideDataflag = new GuideData(getActivity());
					guideDataflag.setCurriCulumFirst(true);
					guideDataflag.SaveSettingData();
					break;
				// Shows the calendar error and sets week to 0 without reloading the list.
				case 110:
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(getString(R.string.curriculum_marchdays_error));
					builder.show();
					week = 0;
					break;
				case 112: // 重新计算本周并刷新列表
					// If the week is still negative, fristflag keeps GetThisWeek from asking for
					// the calendar a second time, so week just stays 1.
					GetThisWeek();
					new GetStudyRoomList().execute();
					break;
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		RelativeLayout mview = (RelativeLayout) inflater.inflate(
				R.layout.activity_studyroom_layout, container, false);

		mTermsDate = new TermsDate(mContext);
		ShowYearView = (TextView) mview.findViewById(R.id.ShowYearView);
		ShowWeekBar = (RelativeLayout) mview.findViewById(R.id.ShowWeekBar);
		UpDownBar = (RelativeLayout) mview.findViewById(R.id.UpDownBar);
		backToThisWeek = (TextView) mview.findViewById(R.id.backToThisWeek);
		curriculum_nextweek_down = (ImageView) mview
				.findViewById(R.id.curriculum_nextweek_down);
		curriculum_nextweek_up = (ImageView) mview
				.findViewById(R.id.curriculum_nextweek_up);
		WeekBarLayout = (LinearLayout) mview.findViewById(R.id.WeekBarLayout);
		MenuButton = (ImageView) mview.findViewById(R.id.MenuButton);
		ThisWeek = (TextView) mview.findViewById(R.id.curriculum_week);
		studyRoomView = (StudyRoomView) mview.findViewById(R.id.scheduleView);
		mHorizontalScrollView = (CustomHorizontalScrollView) mview
				.findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) mview.findViewById(R.id.hsv_content);
		initTitle(mview);
		// Must come before initWeekBar, which reads week and weekOfThisDay to colour the cells.
		GetThisWeek();
		initWeekBar();
		UpDownBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Which arrow is visible tells whether the bar is collapsed; each tap swaps both
				// arrows and shows or hides the bar.
				if (curriculum_nextweek_down.getVisibility() == View.VISIBLE) {
					curriculum_nextweek_down.setVisibility(View.GONE);
					curriculum_nextweek_up.setVisibility(View.VISIBLE);
					WeekBarLayout.setVisibility(View.VISIBLE);
				} else {
					curriculum_nextweek_down.setVisibility(View.VISIBLE);
					curriculum_nextweek_up.setVisibility(View.GONE);
					WeekBarLayout.setVisibility(View.GONE);

				}
			}
		});
		studyRoomView.setOnClassTimeClickListener(new StudyRoomView.OnStudyTimeClickListener() {

			@Override
			public void onClick(int dayOfWeek, int classtime) {
				MobclickAgent.onEvent(mContext, "CurriculumFragment", "点击课表中的加号");
				// Opens the room list for the tapped day and period in the shown week; type 0
				// here, while the favourites menu entry sends 1.
				Intent it = new Intent(getActivity(), StudyRoomListActivity.class);
				it.putExtra("dayOfWeek", dayOfWeek);
				it.putExtra("classtime", classtime);
				it.putExtra("techweek", week);
				it.putExtra("study_room_type", 0);
				startActivity(it);
			}

		});
		// Starts with an empty list so the view draws nothing until the task finishes.
		StudyRoomList = new ArrayList<StudyRoomInfo>();
		studyRoomView.setClassList(StudyRoomList, false);
		// While GetThisWeek's calendar dialog is up it stays cProgressDialog, so that it is the one
		// dismissed later.
		if (!isprograss) {
			cProgressDialog = CustomProgressDialog.createDialog(mContext);
			cProgressDialog.setMessage("正在获取列表，请稍后……");
			cProgressDialog.setCancelable(true);
			cProgressDialog.show();
		}
		new GetStudyRoomList().execute();
		return mview;
	}

	/**
	 * 初始化周数控制条，并且设置点击事件
	 */
	private void initWeekBar() {
		// Each touch starts the scroll view's scroll-stop check; returning false leaves the touch
		// unconsumed so the view still scrolls.
		mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mHorizontalScrollView.startScrollerTask();
				return false;
			}
		});

		mHorizontalScrollView
				.setOnScrollStopListner(new CustomHorizontalScrollView.OnScrollStopListner() {

					@Override
					public void onScrollToRightEdge() {
					}

					@Override
					public void onScrollToMiddle() {
					}

					@Override
					public void onScrollToLeftEdge() {
					}

					@Override
					public void onScrollStoped() {
					}
				});

		// Old cells are cleared because this method runs again after each week change to redraw
		// the highlight.
		mLinearLayout.removeAllViews();
		// One cell per teaching week up to the term's end date; if that is 0 or less, no cells are
		// added and backToThisWeek keeps its earlier visibility.
		int teachWeek = mTermsDate.GetTeachWeek(mTermsDate.getEndTime());
		for (int i = 1; i <= teachWeek; i++) {
			RelativeLayout layout = new RelativeLayout(mContext);
			final TextView view = new TextView(mContext);
			view.setGravity(Gravity.CENTER);
			String item = String.valueOf(i);
			view.setText(item);
			// The shown week wins over today's week, so with week = weekOfThisDay = 3, cell 3 uses
			// week_choose.
			if (i == week) {
				view.setTextColor(Color.WHITE);
				view.setBackgroundResource(R.drawable.week_choose);
			} else if (i == weekOfThisDay) {
				view.setTextColor(Color.WHITE);
				view.setBackgroundResource(R.drawable.this_week_choose);
			} else {
				view.setTextColor(Color.argb(0xFF, 0x80, 0x80, 0x80));
			}

			// The condition does not depend on i, so every pass sets the same visibility and
			// listener.
			if (week != weekOfThisDay) { //当选择为本周的时候不显示
				backToThisWeek.setVisibility(View.VISIBLE);
				ShowWeekBar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Goes back to today's week, reloads and redraws the bar.
						week = weekOfThisDay;
						cProgressDialog.show();
						new GetStudyRoomList().execute();
						initWeekBar();
					}
				});
				
			}else{
				backToThisWeek.setVisibility(View.GONE);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			// Each cell is a 50 by 50 dp square.
			mLinearLayout.addView(layout, ImageProcess
					.dip2px(mContext, 50), ImageProcess
					.dip2px(mContext, 50));
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is set below, right after the listener and before any click can
					// happen, so it holds this cell's week number as an Integer.
					week = (Integer) v.getTag(); 
					new GetStudyRoomList().execute();
					initWeekBar();
				}
			});
			layout.setTag(i);
		}
	}

	private void initTitle(View mView) {
		titleText = (TextView) mView.findViewById(R.id.title_text);
		titleText.setText("自习室");
		if (mTermsDate.getName().equals("")) {
			ShowYearView.setText("");
		} else {
			// For a name like "2014-2015学年第一期", this gives "2014-2015年秋", and the branch below
			// cuts it to "2014年秋"; the spring form "2014-2015年春" becomes "2015年春".
			String termName = mTermsDate.getName()
					.replace("学", "")
					.replace("第一期", "秋")
					.replace("第二期", "春");
			// Names shorter than the fixed indices make substring throw.
			if (termName.contains("秋")) {
				String str1 = termName.substring(0, 4);
				String str2 = termName.substring(9, termName.length());
				termName = str1 + str2;
			} else if (termName.contains("春")) {
				termName = termName.substring(5, termName.length());
			}
			ShowYearView.setText(termName);
		}

		MenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(mContext, v);
				MenuInflater inflater = popupMenu.getMenuInflater();
				inflater.inflate(R.menu.add_study_room_menu,
						popupMenu.getMenu());
				popupMenu
						.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
								case R.id.SeekStudyRoom:
									Intent intent = new Intent(mContext,
											ChooseStudyRoomActivity.class);
									startActivity(intent);
									break;
								case R.id.MyCollection:
									Intent it = new Intent(mContext,StudyRoomListActivity.class);
									it.putExtra("study_room_type", 1);
									it.putExtra("techweek", week);
									startActivity(it);
									break;
								}
								// Returning false does not consume the menu click.
								return false;
							}
						});

				popupMenu.show();
			}
		});
	}

	/** 课表为空时的引导弹窗 **/
	public class CurriculumGuideDialog extends PopupWindow {
		private Context mContext;
		private final int GOTO_CLASS_PUBLISH = 0;
		private List<ClassInfo> MultyClassList = new ArrayList<ClassInfo>();

		public CurriculumGuideDialog(Context mcontext, int flag) {
			super(mcontext);
			mContext = mcontext;
			MultyClassList = MultyClassList;
			View view = null;
			// Flags 0, 2, 3 and 4 all inflate the same layout; only 0 is passed in this class.
			switch (flag) {
			case 0:
				view = LayoutInflater.from(mContext).inflate(
						R.layout.class_recommend_guide_layout, null);
				setContentView(view);
				break;
			case 2:
				view = LayoutInflater.from(mContext).inflate(
						R.layout.class_recommend_guide_layout, null);
				setContentView(view);
				break;
			case 3:
				view = LayoutInflater.from(mContext).inflate(
						R.layout.class_recommend_guide_layout, null);
				setContentView(view);
				break;
			case 4:
				view = LayoutInflater.from(mContext).inflate(
						R.layout.class_recommend_guide_layout, null);
				setContentView(view);
				break;
			}

			this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			this.setFocusable(true);
			// ARGB black with alpha 0xb0, about 69% opaque.
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			this.setBackgroundDrawable(dw);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();

			TextView recommendMyClassbBtn = (TextView) view
					.findViewById(R.id.recommend_btn);

			recommendMyClassbBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, ClassRecommdActivity.class);
					// Uses request code 0 from this popup's own GOTO_CLASS_PUBLISH, not the outer
					// class's constant of the same name, which is 112.
					startActivityForResult(it, GOTO_CLASS_PUBLISH);
					dismiss();
				}
			});

		}

		@Override
		public void dismiss() {
			super.dismiss();
		}
	}

	/** ======================== 内部类 GetStudyRoomList ======================== **/
	public class GetStudyRoomList extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			AnalyzeStudyRoomData net = new AnalyzeStudyRoomData(mContext);
			// Writes the shared field from the background thread and returns null, so
			// onPostExecute reads the field, not its argument.
			StudyRoomList = net.GetRecommendRoomList(week);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// cProgressDialog has already been created by onCreateView or GetThisWeek before any
			// execute.
			if (cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			if (StudyRoomList != null) {
				// Only the current week's list is reordered, and true is passed to the view.
				if (week == weekOfThisDay) {
					ThisWeek.setText("本周");
					// An entry with today's weekday is appended, then removed from slot i. For
					// [A(today), B], i=0 gives [B, A]; at i=1 A is re-appended in place, and the
					// loop ends at size 2.
					for (int i = 0; i < StudyRoomList.size(); i++) {
						if (StudyRoomList.get(i).getWeekday() == DayOfWeek.DayOfWeek[Calendar
								.getInstance().get(Calendar.DAY_OF_WEEK)]) {
							StudyRoomList.add(StudyRoomList.get(i));
							StudyRoomList.remove(i);
						}
					}
					studyRoomView.setClassList(StudyRoomList, true);
				} else {
					studyRoomView.setClassList(StudyRoomList, false);
				}
			} else {
				// A null list means loading failed, so an empty list is shown and NET_ERROR leads
				// to a toast.
				StudyRoomList = new ArrayList<StudyRoomInfo>();
				studyRoomView.setClassList(StudyRoomList, false);
				handler.sendEmptyMessage(NET_ERROR);
			}
		}
	}

	/**
	 * Lets GetThisWeek ask for the school calendar only once per fragment instance.
	 */
	boolean fristflag = true;

	@Override
	public void onStart() {
		super.onStart();
		// REFRESH_FLAG is static, so setting it to 1 anywhere causes one reload on the next start;
		// it is then cleared.
		if (REFRESH_FLAG == 1) {
			cProgressDialog.show();
			new GetStudyRoomList().execute();
			REFRESH_FLAG = 0;
		}
	}

	/**
	 * Whole days from smdate to bdate, cut toward zero; negative if bdate is earlier.
	 */
	public static int daysBetween(Date smdate, Date bdate) {
		long time1 = smdate.getTime();
		long time2 = bdate.getTime();
		// For two dates 172,800,000 ms apart: 172800000 / 86400000 = 2.
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		// Going through a String makes values outside int range throw NumberFormatException.
		return Integer.parseInt(String.valueOf(between_days));
	}

	private void GetThisWeek() {
		Date now = new Date();
		mTermsDate = new TermsDate(getActivity());
		week = mTermsDate.GetTeachWeek(now);
		weekOfThisDay = week;
		// A negative week makes this method ask for the school calendar; 0 shows a holiday label
		// instead.
		if (week < 0) {
			// Shows week 1 while the calendar loads; weekOfThisDay stays negative.
			week = 1;
			if (!isprograss && fristflag) {
				isprograss = true;
				fristflag = false;
				cProgressDialog = CustomProgressDialog
						.createDialog(getActivity());
				cProgressDialog.setMessage(getString(R.string.curriculum_readingdays));
				cProgressDialog.setCancelable(false);
				cProgressDialog.show();
				mTermsDate.GetSchoolCalender(handler, now);
				return;
			}
		} else if (week == 0) {
			// getMonth is zero-based, so 6 to 10 means July through November, which get the summer
			// label; other months get the winter label.
			if (now.getMonth() > 05 && now.getMonth() < 11) {
				ShowYearView.setText(getString(R.string.class_summerholiday));
			} else {
				ShowYearView.setText(getString(R.string.class_winterholiday));
			}
		}
	}

	/**
	 * Same value as the handler's case 112.
	 */
	public static final int GOTO_CLASS_PUBLISH = 112;
	/**
	 * Shared by all instances; read and cleared in onStart.
	 */
	public static int REFRESH_FLAG = 0;

}
