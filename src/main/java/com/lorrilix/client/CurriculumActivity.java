/*
 * Shows the student's timetable for one teaching week and lets the user switch weeks, add classes,
 * browse class lists or share the timetable. onCreate reads the term dates, works out the current
 * week in GetThisWeek, builds the scrollable week bar and draws the schedule with getClassData,
 * which reloads classes from the local ClassManager into the ScheduleView. The fields week,
 * weekOfThisDay and classList are shared by the week bar, the schedule and the share menu, so
 * every week change goes through getClassData and then initWeekBar. On first use a background
 * thread downloads the user's classes. A school-calendar request also reports back. Both send
 * message codes to the handler, which closes the progress dialog and then refreshes or shows a
 * notice.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.data.ClassInfo;
import com.lorrilix.client.data.GuideData;
import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.database.TermsItem;
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client.utils.ClassNetDate;
import com.lorrilix.client.utils.DayOfWeek;
import com.lorrilix.client3_0.ContactsShareListActivity;
import com.lorrilix.view.CustomHorizontalScrollView;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.lorrilix.view.ScheduleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 显示课程表的主界面。
 */
public class CurriculumActivity extends BaseActivity
{
    private ImageView MenuButton, backButton;
    private LinearLayout mLinearLayout;
    private LinearLayout WeekBarLayout;
    private ImageView LastWeek, NextWeek;
    private RelativeLayout ShowWeekBar;
    private RelativeLayout UpDownBar;
    private TextView backToThisWeek;
    private ImageView curriculum_nextweek_down;
    private ImageView curriculum_nextweek_up;
    private Context mContext;
    private TextView ThisWeek, ShowYearView;
    private ScheduleView scheduleView;
    private RelativeLayout addclass, importclass;
    /**
     * The week shown on screen; zero or below means all classes are listed instead of one week's.
     */
    private int week;
    /**
     * The real teaching week of today, kept apart from week so the bar can mark it and "back to
     * this week" can return to it; it can be negative or zero.
     */
    private int weekOfThisDay = 0;
    /**
     * Used for today's week and the school-calendar request, while mTermsDate supplies the term
     * name, the week count and the calendar ID.
     */
    TermsDate termsDate;
    private TermsDate mTermsDate;
    List<TermsItem> mtermDateses;
    private ProgressTask progressTask;
    private CustomProgressDialog cProgressDialog;
    /**
     * True while a progress dialog is up, so onCreate and GetThisWeek never open a second one; the
     * handler clears it on dismiss.
     */
    private boolean isprograss = false;
    private boolean isShowing = false;
    private int WeekListMaxNumber = 17;
    /**
     * Whether the week bar is expanded; both UpDownBar and ShowWeekBar flip it together with the
     * arrow icons.
     */
    private boolean isShowWeekBar = false;
    private TextView titleText;
    /**
     * The classes last loaded by getClassData, read by the share menu item.
     */
    private List<ClassInfo> classList;
    private CustomHorizontalScrollView mHorizontalScrollView;

    /**
     * Request code for the add-class screen, also handled as a handler message that recomputes the
     * week and reloads.
     */
    public final static int GOTO_CLASS_PUBLISH = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        setContentView(R.layout.activity_curriculum_layout);
        mContext = CurriculumActivity.this;
        mTermsDate = new TermsDate(mContext);

        importclass = (RelativeLayout) findViewById(R.id.ImportClass);

        addclass = (RelativeLayout) findViewById(R.id.ChooseClass);
        ShowYearView = (TextView) findViewById(R.id.ShowYearView);
        ShowWeekBar = (RelativeLayout) findViewById(R.id.ShowWeekBar);
        UpDownBar = (RelativeLayout) findViewById(R.id.UpDownBar);
        backToThisWeek = (TextView) findViewById(R.id.backToThisWeek);
        curriculum_nextweek_down = (ImageView) findViewById(R.id.curriculum_nextweek_down);
        curriculum_nextweek_up = (ImageView) findViewById(R.id.curriculum_nextweek_up);
        WeekBarLayout = (LinearLayout) findViewById(R.id.WeekBarLayout);
        MenuButton = (ImageView) findViewById(R.id.MenuButton);

        // initTitle sets the term name first, so the holiday label that GetThisWeek may write to
        // ShowYearView replaces it; GetThisWeek must also run before initWeekBar, which highlights
        // week and weekOfThisDay.
        initTitle();
        GetThisWeek();
        mHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.hsv_view);
        mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
        initWeekBar();
        UpDownBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isShowWeekBar) {
                    isShowWeekBar = true;
                    curriculum_nextweek_down.setVisibility(View.GONE);
                    curriculum_nextweek_up.setVisibility(View.VISIBLE);
                    WeekBarLayout.setVisibility(View.VISIBLE);
                }else {
                    isShowWeekBar = false;
                    curriculum_nextweek_down.setVisibility(View.VISIBLE);
                    curriculum_nextweek_up.setVisibility(View.GONE);
                    WeekBarLayout.setVisibility(View.GONE);
                }
            }
        });

        termsDate = new TermsDate(this);
        ThisWeek = (TextView) findViewById(R.id.curriculum_week);
        scheduleView = (ScheduleView) findViewById(R.id.scheduleView);

        // Tapping an empty slot opens the class editor with its weekday, period and the week on
        // screen.
        scheduleView.setOnClassTimeClickListener(new ScheduleView.OnClassTimeClickListener() {
			@Override
			public void onClick(int dayOfWeek, int classTime) {
			    MobclickAgent.onEvent(mContext, "CurriculumFragment", "点击课表中的加号");
				Intent it = new Intent(CurriculumActivity.this, ClassMainActivity.class);
                it.putExtra("dayOfWeek", dayOfWeek);
                it.putExtra("classtime", classTime);
                it.putExtra("techweek", week);
				startActivity(it);
			}
		});
        //判断是否是第一次加载课程
        GuideData guideData = new GuideData(this);
        // Classes are fetched from the network until a no-class or success reply saves the
        // first-load flag; an error reply saves nothing, so the next launch fetches again.
        if (!guideData.isCurriCulumFirst()) {
            // If GetThisWeek already opened the calendar dialog, that dialog stays and the handler
            // closes it on the first message.
            if (!isprograss) {
                isprograss = true;
                cProgressDialog = CustomProgressDialog.createDialog(this);
                cProgressDialog.setMessage(getString(R.string.curriculum_reading));
                cProgressDialog.setCancelable(true);
                cProgressDialog.show();
            }
            GetMyclass();
        }
        // Local data is drawn at once, without waiting for the network fetch.
        getClassData();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quanquan.SwitchStatus");
        intentFilter.addAction("com.quanquan.UpdateClass");
        // Both actions make the receiver reload classes; onDestroy unregisters it.
        registerReceiver(receiver, intentFilter);
    }

    private void initWeekBar() {
        // Each touch restarts the scroll view's scroll-stop check; returning false lets the scroll
        // view still handle the touch.
        mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHorizontalScrollView.startScrollerTask();
                return false;
            }
        });
        mHorizontalScrollView.setOnScrollStopListner(new CustomHorizontalScrollView.OnScrollStopListner() {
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

        // Cleared first because every week click calls this again to move the highlights.
        mLinearLayout.removeAllViews();
        // One 50dp cell per teaching week, from 1 to the week of the term's end date; if that is
        // below 1 no cells are made and the settings inside the loop are not applied.
        for (int i = 1; i <= mTermsDate.GetTeachWeek(mTermsDate.getEndTime()); i++) {
            RelativeLayout layout = new RelativeLayout(mContext);
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            view.setText(String.valueOf(i));

            // The chosen week takes precedence over today's week; for week 3 and weekOfThisDay 5,
            // cell 3 gets week_choose, cell 5 this_week_choose and the back label shows.
            if (i == week) {
                view.setTextColor(Color.WHITE);
                view.setBackgroundResource(R.drawable.week_choose);
            } else if (i == weekOfThisDay) {
                view.setTextColor(Color.WHITE);
                view.setBackgroundResource(R.drawable.this_week_choose);
            } else {
                view.setTextColor(Color.argb(255,128,128,128));
            }

            // Neither this check nor the ShowWeekBar listener depends on i, so every pass sets the
            // same value.
            if (week != weekOfThisDay) {
                backToThisWeek.setVisibility(View.VISIBLE);
            }else {
                backToThisWeek.setVisibility(View.GONE);
            }

            ShowWeekBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps back to today's week, toggles the bar like UpDownBar does, then
                    // rebuilds the cells.
                    week = weekOfThisDay;
                    getClassData();
                    if(!isShowWeekBar) {
                        isShowWeekBar = true;
                        curriculum_nextweek_down.setVisibility(View.GONE);
                        curriculum_nextweek_up.setVisibility(View.VISIBLE);
                        WeekBarLayout.setVisibility(View.VISIBLE);
                    }else {
                        isShowWeekBar = false;
                        curriculum_nextweek_down.setVisibility(View.VISIBLE);
                        curriculum_nextweek_up.setVisibility(View.GONE);
                        WeekBarLayout.setVisibility(View.GONE);
                    }
                    initWeekBar();
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(view, params);
            mLinearLayout.addView(layout, ImageProcess.dip2px(mContext, 50), ImageProcess.dip2px(mContext, 50));
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set below holds the week number of the tapped cell, boxed as an
                    // Integer.
                    week = (int)v.getTag();
                    getClassData();
                    initWeekBar();
                }
            });
            layout.setTag(i);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered, so the failure is only
            // logged.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    //初始化按钮栏
    private void initTitle()
    {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("课程表");
        // An empty term name leaves the year label blank.
        if (mTermsDate.getName().equals("")) {
            ShowYearView.setText("");
        } else {
            String termName = mTermsDate.getName();
            ShowYearView.setText(termName);
        }
        ImageButton backButton = (ImageButton) findViewById(R.id.BackButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(mContext, v);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.add_class_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.add_class:
                                Intent intent = new Intent(mContext,ClassMainActivity.class);
                                // Started for a result so onActivityResult reloads the schedule
                                // when the editor returns.
                                CurriculumActivity.this.startActivityForResult(intent, GOTO_CLASS_PUBLISH);
                                break;
                            case R.id.selected_class:
                                intent = new Intent(mContext,ClassListActivity.class);
                                startActivity(intent);
                                break;
                            case R.id.inner_share:
                                String content = "";
                                for (int i = 0; i < classList.size(); i++) {
                                    content = content + "," + classList.get(i).getId();
                                }

                                UserInforData User = new UserInforData(mContext);
                                // The share link carries the user ID and the current term's
                                // calendar ID and is handed to the contacts share screen with a
                                // title, summary and icon.
                                String url = "quanquan://classTableShare?shareID=" + User.getUserID() + "&calendarID=" + mTermsDate.getID();
                                intent = new Intent(mContext, ContactsShareListActivity.class);
                                intent.putExtra("title","课程分享");
                                intent.putExtra("summary","这是我分享给您的课表！点击即可导入");
                                intent.putExtra("url",url);
                                intent.putExtra("thumb_url","http://assets.example/images/curriculum_share_icon.png");
                                startActivity(intent);
                        }
                        // Returning false does not mark the item click as handled.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Milliseconds between the two dates divided by 86,400,000 and truncated toward zero, so 36
     * hours gives 1 and an earlier bdate gives a negative count; a count outside int range makes
     * parseInt throw NumberFormatException.
     */
    public static int daysBetween(Date smdate,Date bdate) //计算两日期之间的天数
    {
        long time1 = smdate.getTime();
        long time2 = bdate.getTime();
        long between_days=(time2-time1)/(1000*3600*24);
        return Integer.parseInt(String.valueOf(between_days));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result code reloads the schedule; other request codes are ignored.
        switch (requestCode)
        {
            case GOTO_CLASS_PUBLISH:
                getClassData();
                break;
        }
    }



    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions reload the schedule from the local database.
            if (action.equals("com.quanquan.SwitchStatus") || action.equals("com.quanquan.UpdateClass"))
            {
                getClassData();
            }
        }
    };

    private final int ERROR = 0;
    private final int SECCUSS = 1;
    /**
     * Message codes sent by GetMyclass according to the sign of the download result.
     */
    private final int GET_MYCLASS_SUCCESS = 5;
    private final int GET_MYCLASS_NOCLASS = 3;
    private final int GET_MYCLASS_ERROR = 4;
    /**
     * Makes sure GetThisWeek requests the school calendar at most once per activity instance.
     */
    boolean fristflag = true;  //is get school Calender first

    private void getClassData() {
        ClassManager dataMag = new ClassManager(this);
        // Any week from 1 up loads that week's classes; zero or a negative week loads every class.
        if (week > 0) {
            ThisWeek.setText(this.getString(R.string.schoolcalendar_week_start) + week + this.getString(R.string.schoolcalendar_week_end));
            classList = dataMag.GetClassInfoByWeek(week);
        } else {
            ThisWeek.setText(getString(R.string.curriculum_allclass));
            classList = dataMag.getAllClassInfo();
        }
        //如果设置为本周
        if (week == weekOfThisDay) {
            ThisWeek.setText("本周");
            // For today's week, today's classes are moved to the end in their old order: with [A
            // Mon, B Wed, C Mon] on a Monday, A moves to give [B, C, A], then C moves to give [B,
            // A, C].
            int j = classList.size();
            for (int i = 0; i < j; i++) {
                // Each class on today's weekday is appended to the end and then removed from its
                // old index. The next class has moved into index i, so i steps back; j counts the
                // classes not yet looked at, so the loop never reaches the moved copies.
                if (classList.get(i).getWeekday() == DayOfWeek.DayOfWeek[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)]) {
                    classList.add(classList.get(i));
                    classList.remove(i--);
                    j--;
                }
            }
            // The true flag tells the view that the list is for the current week.
            scheduleView.setClassList(classList, true);
        } else {
            scheduleView.setClassList(classList, false);
        }
    }

    private void GetThisWeek() {
        Date now = new Date();
        termsDate = new TermsDate(this);

        // weekOfThisDay keeps the raw value, while week is set to 1 for display when today falls
        // before the term.
        week = termsDate.GetTeachWeek(now);
        weekOfThisDay = week;
        if (week < 0) {
            week = 1;
            // Shows a non-cancelable dialog and asks TermsDate for the school calendar, passing
            // this activity's handler for the reply.
            if (!isprograss && fristflag) //第一次
            {
                isprograss = true;
                fristflag = false; //设置指针 为不是第一次
                cProgressDialog = CustomProgressDialog.createDialog(this);
                cProgressDialog.setMessage(getString(R.string.curriculum_readingdays));
                cProgressDialog.setCancelable(false);
                cProgressDialog.show();
                termsDate.GetSchoolCalender(handler, now);   //get school Calender
            }
        } else if (week == 0) {
            // Date.getMonth is zero-based, so months 6 to 10 (July to November) show the summer
            // holiday label and all other months the winter one.
            if (now.getMonth() > 5 && now.getMonth() < 11) // today is isSummer
            {
                ShowYearView.setText(getString(R.string.class_summerholiday));
            } else {
                ShowYearView.setText(getString(R.string.class_winterholiday));
            }
        }

    }

    //get classinfo from net
    public void GetMyclass() {
        // The download blocks, so it runs off the UI thread and reports only through handler
        // messages.
        new Thread() {
            @Override
            public void run() {

                ClassNetDate classNet = new ClassNetDate(CurriculumActivity.this);    //	class operation
                // Zero means no classes were found, a positive count means success and a negative
                // value means failure.
                int result = classNet.GetMyClass();
                if (result == 0) {
                    handler.sendEmptyMessage(GET_MYCLASS_NOCLASS);

                } else if (result > 0) {
                    handler.sendEmptyMessage(GET_MYCLASS_SUCCESS);
                } else if (result < 0) {
                    handler.sendEmptyMessage(GET_MYCLASS_ERROR);

                }

            }
        }.start();
    }

    /**
     * Created on the UI thread during construction, so the messages from the worker thread are
     * handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first closes any progress dialog and clears isprograss; a failure to
            // dismiss is swallowed so the message is still handled.
            try {
                if (cProgressDialog != null && cProgressDialog.isShowing()) {
                    cProgressDialog.dismiss();
                    isprograss = false;
                }
            } catch (Exception e) {

            }

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            switch (msg.what) {
                case GET_MYCLASS_NOCLASS: //没有搜索到自己的课表

                    // Offers the class-recommendation guide when the user has no classes;
                    // isFinishing guards against showing a window on a closing activity.
                    CurriculumGuideDialog menuWindow = new CurriculumGuideDialog(CurriculumActivity.this,0);
                    if (!isFinishing()) {
                       menuWindow.showAtLocation(titleText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    GuideData guideDataflag = new GuideData(CurriculumActivity.this);
                    // Saving the flag stops later launches from downloading again.
                    guideDataflag.setCurriCulumFirst(true);
                    guideDataflag.SaveSettingData();

                    break;
                case GET_MYCLASS_ERROR:
                    builder.setTitle(getString(R.string.notice));
                    builder.setPositiveButton(getString(R.string.yes), null);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setMessage(getString(R.string.curriculum_getclass_error));
                    if (!isFinishing()) {
                        builder.show();
                    }
                    break;
                case GET_MYCLASS_SUCCESS: //从缓存中 启动 查询课表

                    // The downloaded classes are read back from the local store before the flag is
                    // saved.
                    getClassData();
                    GuideData guideData = new GuideData(CurriculumActivity.this);
                    guideData.setCurriCulumFirst(true);
                    guideData.SaveSettingData();
                    break;

                case 110: //获取开学日期错误
                    builder.setTitle(getString(R.string.notice));
                    builder.setPositiveButton(getString(R.string.yes), null);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setMessage(getString(R.string.curriculum_marchdays_error));
                    if (!isFinishing()) {
                        builder.show();
                    }
                    // Week 0 makes getClassData list all classes and show the all-classes title.
                    week=0;
                    getClassData();
                    break;

                case GOTO_CLASS_PUBLISH:
                    // Recomputes today's week, then reloads the schedule for it.
                    GetThisWeek();
                    getClassData();
                    break;
            }
        }
    };

    /**
     * Full-screen popup drawn over a dark translucent backdrop that links to the class
     * recommendation screen.
     */
    public class CurriculumGuideDialog extends PopupWindow {
        private GridView grid;
        /**
         * Shadows the activity's constant of the same name, so this popup's request code is 0.
         */
        private final int GOTO_CLASS_PUBLISH = 0;
        private Context mContext;
        private List<ClassInfo> MultyClassList = new ArrayList<ClassInfo>();
        private ArrayList<String> item;

        public CurriculumGuideDialog(Context mcontext,int flag) {
            super(mcontext);
            mContext = mcontext;
            MultyClassList=MultyClassList;
            View view = null;
            // Flags 0, 2, 3 and 4 inflate the same guide layout; flag 1 inflates nothing.
            switch (flag)
            {
                case 0:
                    view = LayoutInflater.from(mContext).inflate(R.layout.class_recommend_guide_layout, null);
                    setContentView(view);
                    break;
                case 1:
                    break;
                case 2:
                    view = LayoutInflater.from(mContext).inflate(R.layout.class_recommend_guide_layout, null);
                    setContentView(view);
                    break;
                case 3:
                    view = LayoutInflater.from(mContext).inflate(R.layout.class_recommend_guide_layout, null);
                    setContentView(view);
                    break;
                case 4:
                    view = LayoutInflater.from(mContext).inflate(R.layout.class_recommend_guide_layout, null);
                    setContentView(view);
                    break;
            }

            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            // ARGB color with alpha 0xb0 (176 of 255) over black, dimming the screen behind the
            // guide.
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            setBackgroundDrawable(dw);
            setFocusable(true);
            // With a background set and outside touches allowed, a tap outside the content closes
            // the popup.
            setOutsideTouchable(true);
            // Applies the size, focus and touch settings to the popup.
            update();
            TextView btn = (TextView)view.findViewById(R.id.recommend_btn);
             btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, ClassRecommdActivity.class);
                    // Calls the outer activity's startActivityForResult with code 0, which
                    // onActivityResult does not match, so returning from the recommendation screen
                    // causes no reload there.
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
}
