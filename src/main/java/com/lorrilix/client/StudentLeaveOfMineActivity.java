/*
 * Shows the signed-in user's leave requests, or, when the launching intent carries isteacher = 1,
 * the requests waiting for this teacher's approval. GetAmusementAsyncTask fetches rows off the
 * main thread and reads the shared fields limit, aaID and PullIsDown, so the pull listener and
 * onActivityResult set these fields before starting a task. A pull-down or a return from the
 * detail screen reloads the first 20 rows, while loading more asks for 5 rows after the id of the
 * last row shown. AskLeaveListAdapter renders leaveList, and tapping a row opens that request's
 * detail screen.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.database.StudentAskForLeaveListItem;
import com.lorrilix.client.tools.DateConversion;
import com.lorrilix.client.utils.AnalyzeClassData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class StudentLeaveOfMineActivity extends BaseActivity{

	//下拉
	private PullToRefreshListView mPullListView;
	private ListView listView;
	//上次更新时间
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private CustomProgressDialog cProgressDialog;
	private View show_none_layout;
	private TextView show_none_textview;
	/**
	 * True when the running load replaces the list from the start and false when it appends the
	 * next page; onPostExecute uses it to choose between replacing and appending, and to pick
	 * which refresh-complete call to make.
	 */
	private boolean PullIsDown = true;

	
	private AskLeaveListAdapter adapter;
	private List<StudentAskForLeaveListItem> leaveList = new ArrayList<StudentAskForLeaveListItem>();
	/**
	 * Page size sent to the server: 20 for a fresh load and 5 for each further page.
	 */
	private int limit = 20;
	/**
	 * Id of the row after which the next page starts; empty means start from the first row.
	 */
	private String aaID = "";
	/**
	 * 1 when the screen was opened for a teacher and 0 otherwise; it chooses the title, the empty
	 * text, the list filter sent to the server and which name each row shows.
	 */
	private int isTeacher = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_student_leave_mine);
		
		// getExtras returns null when the intent carries no extras, and isTeacher then keeps its
		// default of 0.
		Bundle b = this.getIntent().getExtras();
		if(b!=null){
			isTeacher = b.getInt("isteacher");
		}
		
		show_none_layout = findViewById(R.id.show_none_layout);
		show_none_textview = (TextView) findViewById(R.id.show_none_textview);
		if(isTeacher == 1){
			show_none_textview.setText("您的待审批请假列表为空！");
		}
		else{
			show_none_textview.setText("您的请假列表为空！");
		}
		
		initTitle();
		
		//获取PullToRefreshListView
        mPullListView = (PullToRefreshListView) findViewById(R.id.Leave_list);
        //取消上拉
        mPullListView.setPullLoadEnabled(false);
        // Scroll loading stays on so more rows can be requested after the first page.
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());
        //获取ListView
        listView = mPullListView.getRefreshableView();
        
        
        adapter = new AskLeaveListAdapter(StudentLeaveOfMineActivity.this,leaveList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(StudentLeaveOfMineActivity.this, StudentAskForLeaveSchoolActivity.class);
				intent.putExtra("state", "1");
				// ha_type "0" sends the leave-school string as type and "1" the leave-activity
				// string; any other value, or null, sends no type extra.
				if(leaveList.get(position).getHa_type() != null && leaveList.get(position).getHa_type().equals("0"))
					intent.putExtra("type", getString(R.string.lorrilix_leaveschool));
				else if(leaveList.get(position).getHa_type() != null 
						&& leaveList.get(position).getHa_type().equals("1"))
					intent.putExtra("type", getString(R.string.lorrilix_leaveactivity));
				intent.putExtra("isteacher", isTeacher);
				intent.putExtra("ha_id", leaveList.get(position).getHa_id());
				// Request code 8; onActivityResult reloads the list when the opened screen
				// finishes with result code 8.
				startActivityForResult(intent, 8);
					
			}
		});
        
        setLastUpdateTime();
        
        // The dialog stays up until the first load's onPostExecute dismisses it.
        cProgressDialog = CustomProgressDialog.createDialog(this);  
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show(); 
		
		new GetAmusementAsyncTask().execute();
        
       
	}
	
	public void initTitle(){
		TextView title = (TextView) findViewById(R.id.title_text);
		if(isTeacher == 0)
			title.setText(getString(R.string.student_leave_mine));
		else
			title.setText("学生请假");
		ImageView backbutton = (ImageView) findViewById(R.id.title_bt_back);
		backbutton.setVisibility(View.VISIBLE);	
		backbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
	}
	
	private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }
	
	private String formatDateTime(long time) {
        // A zero time yields an empty label instead of the epoch.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time)); 
    }
	private class mPullListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        	PullIsDown = true;
        	aaID = "";
			limit = 20;
    		new GetAmusementAsyncTask().execute();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        	// Asks for 5 rows after the last row now shown; for example, with 20 rows loaded, aaID
        	// becomes the ha_id of row 20.
        	limit = 5;
        	PullIsDown = false;
        	// With an empty list, aaID keeps its previous value.
        	if(leaveList.size()>0)
        		aaID = leaveList.get(leaveList.size()-1).getHa_id();
            new GetAmusementAsyncTask().execute();
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 8 from a finished child screen reloads the first 20 rows behind the progress
		// dialog.
		if(resultCode == 8){
			PullIsDown = true;
			cProgressDialog.show();
			aaID = "";
			limit = 20;
			new GetAmusementAsyncTask().execute();
		}
		
	}
    
    private class GetAmusementAsyncTask extends AsyncTask<Void, Void, String[]> {
    	/**
    	 * Filled in doInBackground and read in onPostExecute; a null result from the server call
    	 * is reported as a network error.
    	 */
    	private List<StudentAskForLeaveListItem> tmp = new ArrayList<StudentAskForLeaveListItem>();
    	
		@Override
		protected String[] doInBackground(Void... params) {
			// 从服务器获取请假列表
			AnalyzeClassData net = new AnalyzeClassData(StudentLeaveOfMineActivity.this);
			// Students pass "1" and teachers pass "0" as the third argument, so each sees its own
			// list.
			if(isTeacher==0)
				tmp = net.GetStudentAskForLeaveList(String.valueOf(limit), aaID, "1");
			else
				tmp = net.GetStudentAskForLeaveList(String.valueOf(limit), aaID, "0");
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			if(cProgressDialog != null && cProgressDialog.isShowing()){
				cProgressDialog.dismiss();
			}
			if(tmp!=null){
				if(PullIsDown){
					// A fresh load replaces the list object and re-enables loading more; the
					// adapter is pointed at the new list further down.
					leaveList = tmp;
					mPullListView.setHasMoreData(true);
				}
				else{
					leaveList.addAll(tmp);
					// An empty further page turns off loading more.
					if(tmp.size()==0)
						mPullListView.setHasMoreData(false);
				}
				
				if(tmp.size()>0){
					show_none_layout.setVisibility(View.GONE);
					aaID = leaveList.get(tmp.size()-1).getHa_id();
				}
				else {
					// An empty result shows the empty layout and a toast only on a fresh load; an
					// empty further page leaves the rows already shown.
					if(PullIsDown){
						if(isTeacher==0){
							show_none_layout.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(), "您的请假列表为空", Toast.LENGTH_SHORT).show();
						} else{
							show_none_layout.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(), "您的待审批列表为空", Toast.LENGTH_SHORT).show();
						}
					}
						
				}
				adapter.setLeaveArray(leaveList);
				adapter.notifyDataSetChanged();
			}
			else{
				Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			// The refresh-complete call matches the direction of this load, and it runs even when
			// the fetch failed.
			if(PullIsDown){
				mPullListView.onPullDownRefreshComplete();
			}else{
				mPullListView.onPullUpRefreshComplete();
			}
			setLastUpdateTime();
		}
    }
    
    @SuppressLint("InflateParams")
	public class AskLeaveListAdapter extends BaseAdapter{

		private List<StudentAskForLeaveListItem> leaveArray = new ArrayList<StudentAskForLeaveListItem>();

		public AskLeaveListAdapter(Context context,List<StudentAskForLeaveListItem> list){
			leaveArray = list;
		}

		public void setLeaveArray(List<StudentAskForLeaveListItem> list){
			leaveArray=list;
		}
		
		@Override
		public int getCount() {
			return leaveArray.size();
		}

		@Override
		public Object getItem(int position) {
			return leaveArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LeaveLayoutItem mAnalyzeClassItem;
			if(convertView == null){
				mAnalyzeClassItem = new LeaveLayoutItem();
				convertView = getLayoutInflater().inflate(R.layout.student_leave_ofmine_item, null);
				mAnalyzeClassItem.typeView 		= (TextView) convertView.findViewById(R.id.AskLeaveType);
				mAnalyzeClassItem.reasonView 	= (TextView) convertView.findViewById(R.id.AskLeaveReason);
				mAnalyzeClassItem.timeView 		= (TextView) convertView.findViewById(R.id.AskLeaveTime);
				mAnalyzeClassItem.resultView 	= (TextView) convertView.findViewById(R.id.AskLeaveResult);
				mAnalyzeClassItem.nameView 		= (TextView) convertView.findViewById(R.id.NameView);
				convertView.setTag(mAnalyzeClassItem);
			}else{
				mAnalyzeClassItem = (LeaveLayoutItem) convertView.getTag();
			}

			String type 	= leaveArray.get(position).getHa_typestr();
			String reason 	= leaveArray.get(position).getHa_title();
			// Titles longer than 12 characters are cut to 10 characters plus an ellipsis: a
			// 15-character title shows its first 10 characters and "……", while 11- or 12-character
			// titles are shown whole.
			if(reason.length() > 12)
				reason = reason.substring(0, 10) + "……";
			// kk gives the hour as 1 to 24.
			SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-M-d kk:mm");
			String time 	= DateConversion.getDateToString(leaveArray.get(position).getHa_time(),mDateFormat);
			String result	= leaveArray.get(position).getHa_stateid();
			String name		= "";
			// Students see who checks their request, and teachers see who applied.
			if(isTeacher==0)
				name   =  leaveArray.get(position).getHa_checkor();
			else
				name   =  leaveArray.get(position).getHa_applicant();

			mAnalyzeClassItem.typeView.setText(type);
			mAnalyzeClassItem.reasonView.setText(reason);
			mAnalyzeClassItem.timeView.setText(time);
			mAnalyzeClassItem.resultView.setText(leaveArray.get(position).getHa_state());
			mAnalyzeClassItem.nameView.setText(name);
			// State ids 1, 2, 4 and 5 draw the state text in grey; any other id, including null,
			// draws it in green.
			if(result != null&&(result.equals("1")||result.equals("2")||result.equals("4")||result.equals("5")) )
				mAnalyzeClassItem.resultView.setTextColor(Color.parseColor("#b5b5b6"));
			else
				mAnalyzeClassItem.resultView.setTextColor(Color.parseColor("#008800"));
			return convertView;
		}
		
		/**
		 * View holder stored as the row tag, so recycled rows skip findViewById.
		 */
		public final class LeaveLayoutItem{
			public TextView typeView;
			public TextView reasonView;
			public TextView timeView;
			public TextView resultView;
			public TextView nameView;
		}

	}
}
