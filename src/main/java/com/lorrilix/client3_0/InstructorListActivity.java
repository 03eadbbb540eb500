/*
 * Shows a list of instructors fetched on a background thread, sorted by pinyin, with a letter side
 * bar and a search box. onCreate shows a blocking progress dialog and starts GetInstructors, which
 * stores the response in the shared resultData field and posts a status code to handler. The
 * handler dismisses the dialog and then either replaces teacherList and refreshes the adapter or
 * reports the error. filterData rebuilds the shown list from teacherList on each keystroke, and
 * the side bar and item clicks read positions and items back from the adapter.
 */
package com.lorrilix.client3_0;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.UserInforActivityNew;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SimpleUserInfoItem;
import com.lorrilix.client3_0.utils.AnalyzeInstructorData;
import com.lorrilix.sortlistview.CharacterParser;
import com.lorrilix.sortlistview.ClearEditText;
import com.lorrilix.sortlistview.SideBar;
import com.lorrilix.sortlistview.SimpleUserPinyinCompartor;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class InstructorListActivity extends BaseActivity {
	
	protected ListView listView;
	/**
	 * Holds the full unfiltered list; filterData always filters from it, and the handler replaces
	 * it when data arrives.
	 */
	protected ArrayList<SimpleUserInfoItem> teacherList;
	protected InstructorListAdapter sortAdapter;
	boolean hasMoreData = false;
	int pageIndex;
	String idString;

	private ClearEditText mClearEditText;// 根据拼音来搜索

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private SimpleUserPinyinCompartor pinyinComparator;// 排序方法

	// 右边字母行
	private SideBar sideBar;
	private TextView dialog;
	private PullToRefreshListView mPullListView;

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Written by the GetInstructors thread before it sends a message and read by handler on the
	 * main thread, so handleMessage sees the finished response.
	 */
	private NetResultData resultData;
	private AnalyzeInstructorData net;
	private ProgressDialog progressDialog;
	private Context mContext;
	private static final int NET_ERROR=0;
	private static final int GET_SUCCESS=1;
	private static final int GET_ERROR=2;
	private static final int NO_DATA=4;
	/**
	 * Every path ends with the progress dialog dismissed: failure codes before the switch, and
	 * GET_SUCCESS after the adapter is updated.
	 */
	private Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			if(msg.what!=GET_SUCCESS){
				if(progressDialog!=null&&progressDialog.isShowing())progressDialog.dismiss();
			}

			switch (msg.what) {

			case GET_SUCCESS:
				teacherList = (ArrayList<SimpleUserInfoItem>) resultData.getDataObject();
				// Sorts the new list in place before handing the same reference to the adapter, so
				// adapter positions and teacherList order match.
				Collections.sort(teacherList, pinyinComparator);
				sortAdapter.updateListView(teacherList);
				if(progressDialog!=null&&progressDialog.isShowing())progressDialog.dismiss();
				break;
			case NET_ERROR:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("网络连接错误，请检查您的网络设置后重试");
				// Skips the alert when the activity is finishing, because the builder is tied to
				// mContext.
				if (!InstructorListActivity.this.isFinishing())
					builder.show();
				break;
			case GET_ERROR:
				// Shows the server message carried in resultData for any code other than 1.
				Toast.makeText(mContext, resultData.getMessage(), Toast.LENGTH_LONG).show();
				break;
			
				
			case NO_DATA:
				Toast.makeText(mContext, "未检索到相关数据", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.big_data_student_list_activity);
		mContext = this;

		resultData = new NetResultData();
		teacherList = new ArrayList<SimpleUserInfoItem>();
		progressDialog = new ProgressDialog(mContext);
		initTitle();
		initViews();
	
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		// Shown before the thread starts, so the dialog already exists when any message arrives.
		progressDialog.show();
		new GetInstructors().start();
	}

	
	private class GetInstructors extends Thread {
		@Override
		public void run() {
			net = new AnalyzeInstructorData(mContext);
			resultData = net.GetInstructors();

			// A null result means no response and sends NET_ERROR. Code 1 with a non-empty list
			// sends GET_SUCCESS, code 1 with an empty list sends NO_DATA, and any other code sends
			// GET_ERROR.
			if (resultData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (resultData.getCode() == 1) {
					
					if (((ArrayList<SimpleUserInfoItem>)resultData.getDataObject()).size() > 0) {
						handler.sendEmptyMessage(GET_SUCCESS);
					} else {
						handler.sendEmptyMessage(NO_DATA);
					}

				} else {
					handler.sendEmptyMessage(GET_ERROR);
				}
			}
		}
	}
	
	
	
	
	public void initTitle() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("辅导员");
		ImageView titlebartext_left = (ImageView) findViewById(R.id.title_bt_back);
		titlebartext_left.setVisibility(View.VISIBLE);
		titlebartext_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InstructorListActivity.this.finish();
			}
		});

	}


	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog is not left showing over a destroyed activity.
		if(progressDialog!=null&&progressDialog.isShowing())progressDialog.dismiss();
		super.onDestroy();
	}

	
	private void initViews() {
	
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new SimpleUserPinyinCompartor();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = sortAdapter.getPositionForSection(s.charAt(0));
				// A value of -1 means no row starts with the touched letter, so the list does not
				// move.
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		mPullListView = (PullToRefreshListView) findViewById(R.id.studentListView);

		// Pull refresh, pull load and scroll load are all off, so the view acts as a plain list.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setPullRefreshEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setHasMoreData(hasMoreData);
		listView = mPullListView.getRefreshableView();


		//姓名列表单击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SimpleUserInfoItem classmate = (SimpleUserInfoItem) parent.getItemAtPosition(position);
				Intent intent = new Intent(InstructorListActivity.this, UserInforActivityNew.class);
				// The detail screen receives the tapped user's id under "ContactID" plus the
				// "ClassMateDetails" flag.
				intent.putExtra("ContactID", classmate.getUserId());
				intent.putExtra("flag", "ClassMateDetails");
				startActivity(intent);
			}
		});

		// 根据a-z进行排序源数据
		Collections.sort(teacherList, pinyinComparator);
		sortAdapter = new InstructorListAdapter(this, teacherList);
		listView.setAdapter(sortAdapter);


		// 根据输入框输入值的改变来过滤搜索
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// Zero is treated as unset and gives an empty string; any other time is printed in the
		// mDateFormat month-day hour:minute pattern.
		return (0L == time) ? "" : mDateFormat.format(new Date(time));
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		ArrayList<SimpleUserInfoItem> filterDateList = new ArrayList<SimpleUserInfoItem>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty query shows teacherList itself, not a copy, so the sort below reorders it
			// in place.
			filterDateList = teacherList;
		} else {
			filterDateList.clear();
			for (SimpleUserInfoItem sortModel : teacherList) {
				String name = sortModel.getRealname();
				// A row is kept when the query appears anywhere in the real name, or when
				// characterParser.getSelling of the name starts with it; startsWith is
				// case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}

			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		sortAdapter.updateListView(filterDateList);
	}

}
