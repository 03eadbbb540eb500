/*
 * Shows the class timetable for one teaching week and lets the user pick another week from a
 * horizontal strip. onCreateView finds the views, works out today's teaching week, builds the
 * strip and loads classes from the local store. While the saved guide flag is false, it also
 * fetches the user's classes on a background thread, which reports back through the handler. The
 * fields week, weekOfThisDay, classList, isprograss and cProgressDialog are shared by the click
 * listeners, the handler and getClassData. getClassData is the single reload path used after every
 * change.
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
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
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
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client.utils.ClassNetDate;
import com.lorrilix.client.utils.DayOfWeek;
import com.lorrilix.client3_0.ContactsShareListActivity;
import com.lorrilix.view.CustomHorizontalScrollView;
import com.lorrilix.view.CustomHorizontalScrollView.OnScrollStopListner;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.lorrilix.view.ScheduleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CurriculumFragment extends Fragment
{
    /**
     * Serves as the request code for the add-class menu item, so onActivityResult reloads the
     * list. It is also a handler message code that recomputes the week before reloading.
     */
    public static final int GOTO_CLASS_PUBLISH = 112;
    private Context mContext;
    private TextView titleText;
    private TextView ShowYearView;
    private RelativeLayout importclass;
    private RelativeLayout addclass;
    private ImageView addClassBtn;
    private ImageView backButton;
    private ImageView MenuButton;
    private RelativeLayout ShowWeekBar;
    private LinearLayout WeekBarLayout;
    private TextView backToThisWeek;
    private RelativeLayout UpDownBar;
    private ImageView curriculum_nextweek_down;
    private ImageView curriculum_nextweek_up;
    private CustomHorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    /**
     * week is the week shown; getClassData treats any value of 0 or less as "all classes".
     * weekOfThisDay keeps today's raw week from GetThisWeek, even when it is negative.
     */
    private int week,weekOfThisDay=0;
    private TextView ThisWeek;
    TermsDate termsDate;
    /**
     * Set while a progress dialog is open, so a second load does not open another one; the handler
     * clears it when it dismisses the dialog.
     */
    private boolean isprograss=false;
    private boolean isShowing=false;
    private ScheduleView scheduleView;
    private List<ClassInfo> classList;
    private ProgressTask progressTask;
    private CustomProgressDialog cProgressDialog;
    private int WeekListMaxNumber=17;
    /**
     * Tracks whether the week strip is expanded; UpDownBar and ShowWeekBar both flip it together
     * with the arrow images.
     */
    private boolean isShowWeekBar=false;

	/**
	 * Both actions trigger the same local reload; onCreateView registers this receiver on the
	 * activity and onDestroy unregisters it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.quanquan.SwitchStatus")) {
				getClassData();
			}
			else if(action.equals("com.quanquan.UpdateClass"))
			{
				getClassData();
			}
		}
	};

    private final int ERROR = 0;
    private final int SECCUSS = 1;

    /**
     * GetMyclass maps the sign of ClassNetDate.GetMyClass onto these codes: a result of 0 maps to
     * NOCLASS, a positive result to SUCCESS and a negative one to ERROR.
     */
    private final int GET_MYCLASS_SUCCESS = 5;
    private final int GET_MYCLASS_NOCLASS = 3;
    private final int GET_MYCLASS_ERROR = 4;

    /**
     * Receives the result codes from the GetMyclass thread and is also passed to
     * TermsDate.GetSchoolCalender, so any UI work for those results happens here.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            // A message that comes after the fragment has left its activity is dropped. Every
            // other message first closes any open progress dialog and clears isprograss. This lets
            // a later load show a new dialog.
            if (getActivity() == null) return;
            try
            {
                if (cProgressDialog != null && cProgressDialog.isShowing())
                {
                    cProgressDialog.dismiss();
                    isprograss=false;
                }
            } 
            catch (Exception e)
            {
            }
            // Built for every message but shown only by the notice cases, 110 and
            // GET_MYCLASS_ERROR.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            switch (msg.what)
            {
                case GOTO_CLASS_PUBLISH:
                {
                    // The week is recomputed first, so getClassData filters by the fresh value.
                    GetThisWeek();
                    getClassData();
                }
                    break;
                case 110:
                {              	
                    builder.setTitle(getString(R.string.notice));
                    builder.setPositiveButton(getString(R.string.yes), null);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setMessage(getString(R.string.curriculum_marchdays_error));
                    builder.show();
                    // Resets week to 0, so the reload below lists all classes instead of a single
                    // week.
                    week=0;
                    getClassData();
                }
                	break;
                case GET_MYCLASS_NOCLASS:
                {           	
                	// The guide popup is anchored to the title view, which is the only view passed
                	// here.
                	CurriculumGuideDialog menuWindow = new CurriculumGuideDialog(getActivity(), 0);
                	menuWindow.showAtLocation(titleText, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                    
                    // Saving the flag as true makes later onCreateView calls skip the progress
                    // dialog and GetMyclass. The error case leaves the flag unset, so the fetch is
                    // tried again next time.
                    GuideData guideDataflag=new GuideData(getActivity());
                    guideDataflag.setCurriCulumFirst(true);
                    guideDataflag.SaveSettingData();
                }
                    break;
                case GET_MYCLASS_ERROR:
                {   
                    builder.setTitle(getString(R.string.notice));
                    builder.setPositiveButton(getString(R.string.yes), null);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setMessage(getString(R.string.curriculum_getclass_error));
                    builder.show();
                }
                    break;
                case GET_MYCLASS_SUCCESS:
                {
                 	getClassData();
                	GuideData guideData=new GuideData(getActivity());
                    guideData.setCurriCulumFirst(true);              
                    guideData.SaveSettingData(); 
                }
                    break;

                default:
                    break;
            }
        }

        ;
    };
    private TermsDate mTermsDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        RelativeLayout mview = (RelativeLayout) inflater.inflate(R.layout.activity_curriculum_layout, container, false);
        mContext = getActivity();
        // Must be created before initTitle and initWeekBar, which both read the term name and end
        // date from it.
        mTermsDate=new TermsDate(mContext);
        // 初始化界面控件
        importclass=(RelativeLayout)mview.findViewById(R.id.ImportClass);
        addclass=(RelativeLayout)mview.findViewById(R.id.ChooseClass);
        ShowYearView=(TextView)mview.findViewById(R.id.ShowYearView);
        ShowWeekBar=(RelativeLayout)mview.findViewById(R.id.ShowWeekBar);
        UpDownBar=(RelativeLayout)mview.findViewById(R.id.UpDownBar);
        backToThisWeek=(TextView)mview.findViewById(R.id.backToThisWeek);
        curriculum_nextweek_down=(ImageView) mview.findViewById(R.id.curriculum_nextweek_down);
        curriculum_nextweek_up=(ImageView) mview.findViewById(R.id.curriculum_nextweek_up);
        WeekBarLayout=(LinearLayout) mview.findViewById(R.id.WeekBarLayout);
        MenuButton=(ImageView) mview.findViewById(R.id.MenuButton);
        // Runs after ShowYearView and MenuButton are looked up, because it fills the one and wires
        // the other.
        initTitle(mview);
        // Must run before initWeekBar so the strip highlights the right weeks. Running after
        // initTitle also lets a holiday label replace the term name.
        GetThisWeek();
        mHorizontalScrollView=(CustomHorizontalScrollView) mview.findViewById(R.id.hsv_view);
        mLinearLayout=(LinearLayout) mview.findViewById(R.id.hsv_content);
        // Depends on the scroll view and its content layout found on the two lines above.
        initWeekBar();
        
        // Toggles the strip open or closed without changing the selected week.
        UpDownBar.setOnClickListener(new OnClickListener()
		{				
			@Override
			public void onClick(View v) {
				if(!isShowWeekBar)
				{
					isShowWeekBar=true;
					curriculum_nextweek_down.setVisibility(View.GONE);
					curriculum_nextweek_up.setVisibility(View.VISIBLE);
					WeekBarLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					isShowWeekBar=false;
					curriculum_nextweek_down.setVisibility(View.VISIBLE);
					curriculum_nextweek_up.setVisibility(View.GONE);
					WeekBarLayout.setVisibility(View.GONE);
				}		
			}
		});


        // 初始化课表控件
        termsDate=new TermsDate(getActivity());
        ThisWeek=(TextView)mview.findViewById(R.id.curriculum_week);

        scheduleView = (ScheduleView) mview.findViewById(R.id.scheduleView);
        // A tap on a timetable cell opens ClassMainActivity with that day, that period and the
        // week currently shown.
        scheduleView.setOnClassTimeClickListener(new ScheduleView.OnClassTimeClickListener()
        {
            @Override
            public void onClick(int dayOfWeek, int classTime)
            {
            	MobclickAgent.onEvent(mContext,"CurriculumFragment","点击课表中的加号");
                Intent it = new Intent(getActivity(), ClassMainActivity.class);
                it.putExtra("dayOfWeek", dayOfWeek);
                it.putExtra("classtime", classTime);
                // 把这一周的周数传过去
                it.putExtra("techweek", week);
                startActivity(it);
            }
        });

        // The local list is still shown at once by getClassData below; a successful fetch then
        // reloads it through the handler.
        GuideData guideData=new GuideData(getActivity());
        if(!guideData.isCurriCulumFirst())
        {
            // GetThisWeek may already have opened its calendar dialog; in that case no second
            // dialog is shown.
            if (!isprograss)
            {
                isprograss = true;
                cProgressDialog = CustomProgressDialog.createDialog(getActivity());
                cProgressDialog.setMessage(getString(R.string.curriculum_reading));
                cProgressDialog.setCancelable(true);
                cProgressDialog.show();
            }
            GetMyclass();
        }
        getClassData();
        
        // 注册广播消息，有新课程时更新
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quanquan.SwitchStatus");
		intentFilter.addAction("com.quanquan.UpdateClass");
		getActivity().registerReceiver(receiver,intentFilter);

        return mview;
    }

    private void initWeekBar()
    {
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls normally
        // while the stop-detection task runs.
        mHorizontalScrollView.setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mHorizontalScrollView.startScrollerTask();
                return false;
            }
        });

        mHorizontalScrollView.setOnScrollStopListner(new OnScrollStopListner()
        {

            @Override
            public void onScrollToRightEdge()
            {

            }

            @Override
            public void onScrollToMiddle()
            {
            }

            @Override
            public void onScrollToLeftEdge()
            {

            }

            @Override
            public void onScrollStoped()
            {
            }
        });
        // initWeekBar is called again after every selection, so the old cells are cleared to avoid
        // duplicates.
        mLinearLayout.removeAllViews();

        // There is one cell per week, from 1 to the teaching week of the term's end date. The
        // bound is re-read on every pass, and if it is 0 or below no cells are built.
        for (int i = 1; i <= mTermsDate.GetTeachWeek(mTermsDate.getEndTime()); i++)
        {
            RelativeLayout layout = new RelativeLayout(mContext);
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            view.setText(String.valueOf(i));
            // The selected week's style wins over today's, so when both are the same week only
            // week_choose is applied.
            if (i == week)
            {
                view.setTextColor(Color.WHITE);
                view.setBackgroundResource(R.drawable.week_choose);
            } else if (i == weekOfThisDay)
            {
                view.setTextColor(Color.WHITE);
                view.setBackgroundResource(R.drawable.this_week_choose);
            } else
            {
                view.setTextColor(Color.argb(255, 128, 128, 128));
            }
            // The result does not depend on i: "back to this week" shows only while the selected
            // week differs from today's. If the loop never runs, the visibility is left unchanged.
            if(week!=weekOfThisDay)
            {
            	backToThisWeek.setVisibility(View.VISIBLE);
            }
            else
            {
            	backToThisWeek.setVisibility(View.GONE);
            }
            
            // Jumps back to today's week, reloads, toggles the strip, then rebuilds it so the
            // highlight moves.
            ShowWeekBar.setOnClickListener(new OnClickListener()
    		{				
    			@Override
    			public void onClick(View v) {
    				week=weekOfThisDay;
    				getClassData();
    				if(!isShowWeekBar)
    				{
    					isShowWeekBar=true;
    					curriculum_nextweek_down.setVisibility(View.GONE);
    					curriculum_nextweek_up.setVisibility(View.VISIBLE);
    					WeekBarLayout.setVisibility(View.VISIBLE);
    				}
    				else
    				{
    					isShowWeekBar=false;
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
            // Each cell is a 50 dp square, converted to pixels for the current screen density.
            mLinearLayout.addView(layout,ImageProcess.dip2px(mContext, 50),ImageProcess.dip2px(mContext, 50));
            layout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads the week number stored by setTag below; that tag is set before any
                    // click can arrive.
                    week = (Integer) v.getTag();
                    getClassData();
                    initWeekBar();
                }
            });
            layout.setTag(i);
        }
    }


    @Override
    public void onDestroy() {
    	// getActivity() can be null by now, or the receiver may not be registered; either
    	// exception is caught, so super.onDestroy still runs.
    	try {
    	getActivity().unregisterReceiver(receiver);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	super.onDestroy();
    }

    private void initTitle(View mView)
    {
        titleText = (TextView) mView.findViewById(R.id.title_text);
        titleText.setText("课程表");

        if (mTermsDate.getName().equals(""))
        {
            ShowYearView.setText("");
        } 
        else
        {
            String termName = mTermsDate.getName();
            ShowYearView.setText(termName);
        }
        // Builds a fresh popup menu on each tap from add_class_menu, with add, list and share
        // actions.
        MenuButton.setOnClickListener(new OnClickListener()
		{				
			@Override
			public void onClick(View v) {
		     	PopupMenu popupMenu = new PopupMenu(mContext,v);
		       	MenuInflater inflater=popupMenu.getMenuInflater();
		       	inflater.inflate(R.menu.add_class_menu, popupMenu.getMenu());//获取菜单项进行构建
		       	popupMenu.setOnMenuItemClickListener(new OnMenuItemClickListener() 
		       	{
		       		@Override
		       		public boolean onMenuItemClick(MenuItem item) {
		       			switch (item.getItemId()) 
		       			{
		       				case R.id.add_class:
		       					{
		    	                    Intent intent = new Intent(mContext, ClassMainActivity.class);
		    	                    // Started for a result with GOTO_CLASS_PUBLISH, so returning
		    	                    // from it reloads the timetable.
		    	                    startActivityForResult(intent, GOTO_CLASS_PUBLISH);
		       					}
		       					break;
		       				case R.id.selected_class:
		    				{
		    					Intent intent = new Intent(mContext, ClassListActivity.class);
		    					startActivity(intent);
		    				}
		    				break;
		    				case R.id.inner_share:
		    				{                      
		    					String content="";
		    					for (int i = 0; i < classList.size(); i++)
		    					{
		    						content+=","+classList.get(i).getId();
		    					}

		    					UserInforData User=new UserInforData(mContext);
		    					// The share link carries the current user's ID and the current
		    					// term's ID as query parameters.
		    					String url =  "quanquan://classTableShare?shareID="+User.getUserID()+"&calendarID="+mTermsDate.getID();
		    					Intent intent=new Intent(mContext,ContactsShareListActivity.class); 					
		    					intent.putExtra("title", "课程分享");
		    					intent.putExtra("summary", "这是我分享给您的课表！点击即可导入");
		    					intent.putExtra("url", url);
		    					 intent.putExtra("thumb_url", "http://www.sample-campus.example/images/curriculum_share_icon.jpg");
		    					startActivity(intent);
		    				}
		    				break;
		    			default:
		    				break;
		    		}
		    		return false;
		       		}
		       	});
		       	popupMenu.show();   
			}
		});
    }

    /**
     * Subtracts the two millisecond times and divides by 86,400,000, truncating toward zero. For
     * example, 36 hours apart gives 1, and a bdate before smdate gives a negative count. A count
     * outside the int range makes parseInt throw NumberFormatException.
     */
    public static int daysBetween(Date smdate, Date bdate)
    {
        long time1 = smdate.getTime();
        long time2 = bdate.getTime();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * resultCode is not checked, so a cancelled add screen still causes a reload. Requests started
     * with other codes, such as the guide popup's 0, are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)

        {
            case GOTO_CLASS_PUBLISH:
                getClassData();
                break;
            default:
                break;
        }
    }

    /**
     * Always rebuilds classList from ClassManager, either filtered by week or all classes. It then
     * hands the list to scheduleView, with true only when the shown week is today's week.
     */
    private void getClassData()
    {
        ClassManager dataMag = new ClassManager(getActivity());

        if (week > 0)
        {
            ThisWeek.setText(getString(R.string.schoolcalendar_week_start) + week + getString(R.string.schoolcalendar_week_end));

            classList = dataMag.GetClassInfoByWeek(week);
        }
        else
        {
            ThisWeek.setText(getString(R.string.curriculum_allclass));
            classList = dataMag.getAllClassInfo();
        }
        // When both week and weekOfThisDay are 0, this branch also runs, so the "all classes"
        // label is replaced by "本周".
        if(week==weekOfThisDay)
        {
        	ThisWeek.setText("本周");
        	// 把今天的课程移到列表末尾
            for (int i = 0, n = classList.size(); i < n; i++)
            {
                // Calendar's DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is used as an
                // index into DayOfWeek.DayOfWeek. Example: with [A(today), B, C(today), D] the
                // loop ends with [B, D, A, C].
                if (classList.get(i).getWeekday() == DayOfWeek.DayOfWeek[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)])
                {
                    // The class is appended before it is removed so it can still be read at index
                    // i. Add plus remove leaves the list size unchanged. The next class has moved
                    // into index i, so i steps back; n counts the classes not yet looked at, so
                    // the loop stops before the moved ones and today's classes keep their order.
                    classList.add(classList.get(i));
                    classList.remove(i--);
                    n--;
                }
            }
            scheduleView.setClassList(classList,true);
        }
        else
        {
        	 scheduleView.setClassList(classList,false);
        }
    }

    /**
     * 看现在于周几
     */
    private void GetThisWeek()
    {
        Date now = new Date();
        // Replaces the TermsDate from onCreateView, so each call reads the term calendar afresh.
        termsDate=new TermsDate(getActivity());
        week=termsDate.GetTeachWeek(now);
        weekOfThisDay= week;
        // A negative week falls back to week 1 for display, while weekOfThisDay keeps the negative
        // value.
        if(week<0)
        {
        	week=1;
        	// fristflag limits the calendar request to once per fragment instance, even though the
        	// handler calls this method again. The dialog cannot be cancelled and is closed by the
        	// handler.
        	if (!isprograss&&fristflag)
        	{
                isprograss = true;
                fristflag=false;
                cProgressDialog = CustomProgressDialog.createDialog(getActivity());
                cProgressDialog.setMessage(getString(R.string.curriculum_readingdays));
                cProgressDialog.setCancelable(false);
                cProgressDialog.show();
                termsDate.GetSchoolCalender(handler,now);
        	}
        }
        else if(week==0)
        {
        	//判断月份，做一些假期提示
        	if(now.getMonth()>5&&now.getMonth()<11)
        	{
        		ShowYearView.setText(getString(R.string.class_summerholiday));
        	}
        	else
        	{
        		ShowYearView.setText(getString(R.string.class_winterholiday));
        	}
        }
 
    }

    /**
     * Cleared the first time GetThisWeek starts the school calendar request.
     */
    boolean fristflag=true;

    /**
     * Runs the network call off the UI thread and posts only a result code; all UI updates happen
     * in the handler.
     */
    public void GetMyclass()
    {
        new Thread()
        {
            public void run()
            {
                ClassNetDate classNet = new ClassNetDate(getActivity());
                int result = classNet.GetMyClass();
                if (result == 0)
                {
                    handler.sendEmptyMessage(GET_MYCLASS_NOCLASS);
                }
                else if (result > 0)
                {
                    handler.sendEmptyMessage(GET_MYCLASS_SUCCESS);
                }
                else if (result < 0)
                {
                    handler.sendEmptyMessage(GET_MYCLASS_ERROR);
                }
            }
        }.start();

    }
    
    /**
     * A full-screen popup with a translucent background. It opens the class recommendation screen
     * from its button and closes itself.
     */
    public class CurriculumGuideDialog extends PopupWindow
    {
		/**
		 * Shadows the fragment's constant, so the recommend button starts its activity with
		 * request code 0, which onActivityResult ignores.
		 */
		private final int GOTO_CLASS_PUBLISH = 0;
		private Context mContext;
		private GridView grid;
		private List<ClassInfo> MultyClassList = new ArrayList<ClassInfo>();
    	
    	private ArrayList<String> item;
		public CurriculumGuideDialog(Context mcontext,int flag)
		{
			super(mcontext);
			mContext = mcontext;
			this.MultyClassList = MultyClassList;
			View view = null;
			// Only flags 0, 2, 3 and 4 inflate a content view; the button lookup below needs one.
			switch(flag)
			{
			case 0:
				{
	        		view = LayoutInflater.from(mContext).inflate(
	        				R.layout.class_recommend_guide_layout, null);
	        		this.setContentView(view);
				}
				break;
			case 2:
			{
	        	view = LayoutInflater.from(mContext).inflate(
	    				R.layout.class_recommend_guide_layout, null);
				this.setContentView(view);
			}
				break;
			case 3:
			{
	        	view = LayoutInflater.from(mContext).inflate(
	    				R.layout.class_recommend_guide_layout, null);
				this.setContentView(view);
			}
				break;
			case 4:
			{
	        	view = LayoutInflater.from(mContext).inflate(
	    				R.layout.class_recommend_guide_layout, null);
				this.setContentView(view);
			}
				break;	
			default:
				break;
			}
			
			// 设置弹出窗口的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置弹出窗口的高
			this.setHeight(LayoutParams.MATCH_PARENT);
			// 设置弹出窗口可获得焦点
			this.setFocusable(true);
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			// 设置弹出窗口的背景
			this.setBackgroundDrawable(dw);
			this.setFocusable(true);
			// With the background drawable set above, a touch outside the content closes the
			// popup.
			this.setOutsideTouchable(true);
			//刷新状态
			this.update();
			((TextView)view.findViewById(R.id.recommend_btn)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		                // startActivityForResult here belongs to the enclosing fragment, because
		                // this is an inner class.
		                Intent it = new Intent(mContext, ClassRecommdActivity.class);
		                startActivityForResult(it,GOTO_CLASS_PUBLISH);
		                dismiss();
				}
			});
        }
		
		 /**
		  * Only delegates to PopupWindow.dismiss.
		  */
		 @Override
		public void dismiss() {
			super.dismiss();
		}
    }
}
