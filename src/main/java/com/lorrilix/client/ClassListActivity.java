/*
 * Shows a pull-to-refresh list of class items fetched through ClassNetDate. The list is filtered
 * by a search key, a selection mode and optional day and period values taken from the launching
 * Intent's extras. Every reload goes through GetDataTask. A caller sets PullIsDown (true restarts
 * at page 1, false appends the next page), usually shows cProgressDialog, then executes the task.
 * The background step replaces or extends the list fields, and onPostExecute hands ClassList to
 * the adapter and ends the refresh indicator. The fields key, selected, dayOfWeek, classTime and
 * page are shared state read by the task, so they must be set before execute is called.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.receiver.AlarmFunctionTool;
import com.lorrilix.client.utils.ClassNetDate;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.popmenu;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassListActivity extends BaseActivity{
	private PullToRefreshListView mPullListView;
	/**
	 * Request codes for startActivityForResult; onActivityResult reloads the first page for either
	 * one.
	 */
	private final int GOTO_CLASSCREATEACTIVITY = 0;
	private final int GOTO_CLASSDETAILS = 1;
	//课程列表
	private ListView mlListView;
	private ClassListAdapter adapter;
	private TextView selectTimeTev;
	private EditText searchEditText;
	private ImageView ClassTypeMenuIcon;
	private LinearLayout titleCenterLayout;
	private popmenu pop;
	/**
	 * True makes the next GetDataTask fetch page 1 and replace the list; false makes it fetch
	 * page+1 and append. onPostExecute also reads it to pick which refresh indicator to end.
	 */
	private boolean PullIsDown = true;
	/**
	 * Last page loaded: reset to 1 on refresh, incremented on load-more, and decremented again
	 * when that fetch returns null.
	 */
	private int page;
	private final String FIRST_PAGESIZE = "10";
	private final String NEXT_PAGESIZE = "10";
	/**
	 * ClassList is what the adapter shows. The other three cache one list per selection mode,
	 * keyed by the value of selected: 0 for ClassNotSelectedList, 1 for ClassSelectedList, 2 for
	 * ClassAllList.
	 */
	List<ClassItem> ClassList = new ArrayList<ClassItem>();
	List<ClassItem> ClassAllList=new ArrayList<ClassItem>();
	List<ClassItem> ClassSelectedList=new ArrayList<ClassItem>();
	List<ClassItem> ClassNotSelectedList=new ArrayList<ClassItem>();
    /**
     * Search text sent with every request; it changes only when Enter is pressed in the search
     * box.
     */
    private String key = "";
    /**
     * Selection mode passed to GetClassList and used to choose which cached list is replaced or
     * extended. It starts at 1, and the popup menu sets 2, 1 or 0 for positions 0, 1 and 2.
     */
    private int selected = 1;
	
	private CustomProgressDialog cProgressDialog;
	/**
	 * Time filters from the extras, where 0 means no filter. dayOfWeek and classTime are sent as
	 * strings with each request.
	 */
	private int dayOfWeek = 0;
	private int classTime = 0;
	private int teachweek = 0;
	private EditText seachEdt;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choosen_class_layout);
       
        mPullListView = (PullToRefreshListView) findViewById(R.id.class_list);  
        
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        
        mlListView = mPullListView.getRefreshableView();
        mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());
        
        adapter = new ClassListAdapter(this, ClassList);
        mlListView.setAdapter(adapter);
        mlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent it = new Intent(ClassListActivity.this,
                        ClassDetailActivity.class);
                // ClassList is the list the adapter was last given, so the clicked position
                // matches the row shown. putExtra with an object needs ClassItem to be
                // Serializable or Parcelable.
                it.putExtra("class", ClassList.get(position));
                startActivityForResult(it, GOTO_CLASSDETAILS);
                MobclickAgent.onEvent(ClassListActivity.this, "ClassListActivity", "点击列表查看课程详情");
               
            }
            
        });
        
        Bundle bundle = getIntent().getExtras();
        selectTimeTev=(TextView)findViewById(R.id.search_time_tev);
        // Tapping the time label asks for confirmation, then drops the time filter and reloads.
        selectTimeTev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ClassListActivity.this);
				builder.setTitle(getString(R.string.notice));
				builder.setNegativeButton(getString(R.string.cancle), null)
					.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {		
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Zeroing the filters and forcing PullIsDown makes the reload
								// fetch page 1 with no time limit.
								selectTimeTev.setVisibility(View.GONE);
								dayOfWeek = 0;
								classTime = 0;
								teachweek = 0;
								PullIsDown = true;
								
								cProgressDialog = CustomProgressDialog.createDialog(ClassListActivity.this);
								cProgressDialog.setMessage(getString(R.string.progress));
								cProgressDialog.setCancelable(true);
								cProgressDialog.show();
								new GetDataTask().execute();
							}
					});
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("确认去掉时间筛选条件");
				builder.show();
			
			}
		});
        // getInt returns 0 for a missing key, which the check below treats as no filter. The keys
        // read are "dayOfWeek", "classtime" and "techweek".
        if(bundle!=null)
        {
			dayOfWeek=bundle.getInt("dayOfWeek");
			classTime=bundle.getInt("classtime");
			teachweek=bundle.getInt("techweek");
			// The label shows only when both values are non-zero. For example, dayOfWeek 3 and
			// classTime 2 produce the week-end string + "3 " + the week-start string + "2" + the
			// class-end string.
			if(dayOfWeek!=0&&classTime!=0)
			{
				selectTimeTev.setVisibility(View.VISIBLE);
				selectTimeTev.setText(getString(R.string.schoolcalendar_week_end)+dayOfWeek+" "+
						getString(R.string.schoolcalendar_week_start)+classTime+getString(R.string.schoolcalendar_class_end));
		    }		
		}
        else
        {
        	selectTimeTev.setVisibility(View.GONE);
        }
        
        seachEdt=(EditText)findViewById(R.id.search_edit);
        seachEdt.setOnKeyListener(new View.OnKeyListener() {
			
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the Enter key-down starts a search, so the key-up does not send a second
				// request. Returning false lets the EditText still handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					PullIsDown = true;
                    key = seachEdt.getText().toString();
                    
                    cProgressDialog = CustomProgressDialog.createDialog(ClassListActivity.this);
                    cProgressDialog.setMessage(getString(R.string.progress));
                    cProgressDialog.setCancelable(true);
                    cProgressDialog.show();
                    new GetDataTask().execute();
                    MobclickAgent.onEvent(ClassListActivity.this, "ClassListActivity", "搜索课程");
                }
				return false;
			}
		});
        // Initial load uses the defaults: key "", selected 1 and the time filters from the extras.
        cProgressDialog = CustomProgressDialog.createDialog(ClassListActivity.this);
        cProgressDialog.setMessage(getString(R.string.progress));
        cProgressDialog.setCancelable(true);
        cProgressDialog.show();
        new GetDataTask().execute();
        initTitle();
    }
    
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the Activity is destroyed.
        if (cProgressDialog != null && cProgressDialog.isShowing())
        {
            cProgressDialog.dismiss();
        }
        super.onDestroy();
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // Both request codes fall through to the same reload; resultCode is not checked and no
            // progress dialog is shown.
            case GOTO_CLASSCREATEACTIVITY:
            case GOTO_CLASSDETAILS:
                PullIsDown = true;
                new GetDataTask().execute();
        }
    }
    
    private void initTitle()
    {
        TextView title = (TextView)findViewById(R.id.title_text);
        title.setText("已选课程");
        ImageButton back_btn = (ImageButton)findViewById(R.id.title_bt_back);
        back_btn.setVisibility(View.VISIBLE);
        // The back button sends the class alarm broadcast before finishing, so reminders reflect
        // any classes changed here.
        back_btn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
              //调用课程提醒
    			AlarmFunctionTool tool=new AlarmFunctionTool(ClassListActivity.this);
    			tool.sendClassAlarmBroadcast();
                ClassListActivity.this.finish();
            }
        });
        

    }
    
    /**
     * 异步访问网络获取课程列表
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]>
    {
        @Override
        protected String[] doInBackground(Void... params)
        {
            // 调用网络取回课程列表

            if (PullIsDown) {
                // 下拉刷新
                page = 1;
                ClassNetDate net = new ClassNetDate(ClassListActivity.this);
                // First-page fetch. If it returns null, every list field is left as it was, and
                // the screen keeps its previous rows.
                List<ClassItem> tmp=net.GetClassList(key,
                        String.valueOf(page), FIRST_PAGESIZE, selected,
                        String.valueOf(dayOfWeek), String.valueOf(classTime),
                        "0");
               
                if(tmp!=null)
                {
					// On refresh, the mode's cache and ClassList point to the same new list until
					// the next append.
					switch (selected) {
					case 0:ClassNotSelectedList=tmp;
						break;
					case 1:ClassSelectedList=tmp;
						break;
					case 2:ClassAllList=tmp;
						break;
					default:
						break;
					}
					ClassList=tmp;
				}
            } else {
                // 加载更多
                page++;
                ClassNetDate net = new ClassNetDate(ClassListActivity.this);
                List<ClassItem> tmp=net.GetClassList(key,
                        String.valueOf(page), NEXT_PAGESIZE, selected,
                        String.valueOf(dayOfWeek), String.valueOf(classTime),
                        "0");
                // A failed load-more rolls page back so the next scroll retries it. For example,
                // page goes 2 → 3, the fetch fails, and page returns to 2.
                if(tmp==null)
                {
                    page--;
                }
                if(tmp!=null)
                {
					switch (selected) {
					// The cache is copied before addAll, so the list the adapter currently holds
					// is not mutated on this background thread. The adapter only sees the longer
					// list when onPostExecute calls SetClassList. For example, 10 cached rows plus
					// 10 fetched give a new list of 20.
					case 0:ClassNotSelectedList=new ArrayList<ClassItem>(ClassNotSelectedList);
						ClassNotSelectedList.addAll(tmp);
						ClassList=ClassNotSelectedList;
						break;
					case 1:ClassSelectedList=new ArrayList<ClassItem>(ClassSelectedList);
						ClassSelectedList.addAll(tmp);
						ClassList=ClassSelectedList;
						break;
					case 2:ClassAllList=new ArrayList<ClassItem>(ClassAllList);
						ClassAllList.addAll(tmp);
						ClassList=ClassAllList;
						break;
					default:
						break;
					}
				}
            }

            // Results reach the UI thread through the fields, not through the return value.
            return null;
        }
       
        @Override
        protected void onPostExecute(String[] result)
        {
            
            // 结束对话框
            if (cProgressDialog != null && cProgressDialog.isShowing())
            {
                cProgressDialog.dismiss();
            }
            // The new list is swapped in on the UI thread, then the adapter is notified.
            adapter.SetClassList(ClassList);
            adapter.notifyDataSetChanged();
            // Always reports more data, so scrolling can keep requesting pages even after an empty
            // or failed fetch.
            mPullListView.setHasMoreData(true);
            if (PullIsDown) {
                // 结束刷新
            	 mPullListView.onPullDownRefreshComplete();
            } else {
                // 结束加载更多数据
            	mPullListView.onPullUpRefreshComplete();
            }
            setLastUpdateTime();
            super.onPostExecute(result);
        }
    }
    
    private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
    /**
     * Label format is month-day hour:minute; formatDateTime returns "" for a time of 0.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	
	
	/**
	 * Popup menu handler: maps the clicked position to a selection mode and forces a page-1
	 * reload. An unknown position leaves selected unchanged but still reloads.
	 */
	public class popmenuItemClickListener implements AdapterView.OnItemClickListener
	{
	    private Context mcontext;
	    
	    public popmenuItemClickListener(Context context)
	    {
	        mcontext=context;
	    }
	    
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
		{
		    String text;
		    text=getString(R.string.class_type_all);
			
		
			PullIsDown=true;
			switch (position) 
			{
			case 0:
				text = getString(R.string.class_type_all);
				MobclickAgent.onEvent(ClassListActivity.this, "ClassListActivity", "选课类型-全部课程");
				selected=2;
				break;
			case 1:
				text = getString(R.string.class_type_selected);
				MobclickAgent.onEvent(ClassListActivity.this, "ClassListActivity", "选课类型-已选课程");
				selected = 1;
				break;
			case 2:
				text = getString(R.string.class_type_not_selected);
				MobclickAgent.onEvent(ClassListActivity.this, "ClassListActivity", "选课类型-未选课程");
				selected = 0;
				break;
			default:
				break;
			}
			pop.dismiss();
			//更新课程列表
			  cProgressDialog = CustomProgressDialog.createDialog(ClassListActivity.this);
		      cProgressDialog.setMessage(getString(R.string.progress));
		      cProgressDialog.setCancelable(true);
		      cProgressDialog.show();
		      new GetDataTask().execute();
		}
	
	}
	
	
	/**
	 * A pull-down reloads page 1; a pull-up appends the next page. Neither shows the progress
	 * dialog, because the list's own indicator is used.
	 */
	private class mPullListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
	{
		 @Override
         public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		 {
			 	PullIsDown=true;
             // 下拉刷新
             new GetDataTask().execute();
         }

         @Override
         public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
         {
        	 PullIsDown=false;
             // 加载更多
             new GetDataTask().execute();
         }
	}
	
	
}
