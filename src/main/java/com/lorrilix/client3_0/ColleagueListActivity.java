/*
 * Shows the user's colleagues as an alphabetical list with a letter side bar and a search box, and
 * opens a profile when a row is tapped. onCreate builds the views over an empty list, shows a
 * non-cancelable progress dialog and starts the GetColleagues thread. That thread fetches the data
 * into resultData and posts one status code to handler. The handler runs on the main thread. It
 * dismisses the dialog and, on success, sorts the fetched list with the pinyin comparator and
 * hands it to the adapter. Typing in the search box filters that list by name substring or pinyin
 * prefix.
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
import com.lorrilix.client3_0.utils.AnalyzeColleagueData;
import com.lorrilix.sortlistview.CharacterParser;
import com.lorrilix.sortlistview.ClearEditText;
import com.lorrilix.sortlistview.SideBar;
import com.lorrilix.sortlistview.SimpleUserPinyinCompartor;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class ColleagueListActivity extends BaseActivity {

	/**
	 * These are the message codes GetColleagues posts to handler, one per fetch.
	 */
	private static final int NET_ERROR = 0;
	private static final int GET_SUCCESS = 1;
	private static final int GET_ERROR = 2;

	private static final int NO_DATA = 4;
	/**
	 * hasMoreData stays false, and initViews disables pull-to-refresh, pull-load and scroll-load,
	 * so the list loads only once.
	 */
	boolean hasMoreData = false;
	protected ListView listView;
	protected ArrayList<SimpleUserInfoItem> colleagueList;
	
    String idString;
    private ClearEditText mClearEditText;
	private SideBar sideBar;
	private TextView dialog;

	protected InstructorListAdapter sortAdapter;
	private PullToRefreshListView mPullListView;
	private CharacterParser characterParser;
	private SimpleUserPinyinCompartor pinyinComparator;
	private AnalyzeColleagueData net;
	int pageIndex;

	private Context mContext;
	private NetResultData resultData;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.big_data_student_list_activity);
		mContext = this;
		resultData = new NetResultData();
		colleagueList = new ArrayList<SimpleUserInfoItem>();
		progressDialog = new ProgressDialog(mContext);
		initTitle();
		initViews();

		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		GetColleagues getData = new GetColleagues();
		getData.start();
	}

	/**
	 * Runs the network request off the main thread. resultData is assigned before any message is
	 * sent, so the handler reads the result of this request.
	 */
	private class GetColleagues extends Thread
	{
		@Override
		public void run() {
			net=new AnalyzeColleagueData(mContext);
			resultData =net.GetColleagues();
			if(resultData==null)
			{
				handler.sendEmptyMessage(NET_ERROR);
			}
			else {
				// A code of 1 means the request succeeded, and the list size then picks the
				// outcome. For example, code 1 with an empty list posts NO_DATA and shows the "no
				// data" toast instead of updating the list. The cast assumes the data object is an
				// ArrayList of SimpleUserInfoItem.
				if(resultData.getCode() ==1)
				{
					if(((ArrayList<SimpleUserInfoItem>)resultData.getDataObject()).size()>0)
					{
						handler.sendEmptyMessage(GET_SUCCESS);
					}
					else
					{
						handler.sendEmptyMessage(NO_DATA);
					}
				}
				else {
					handler.sendEmptyMessage(GET_ERROR);
				}
			}
		}
	}

	public void initTitle() {
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText("同事");

		ImageView titleBack = (ImageView) findViewById(R.id.title_bt_back);
		titleBack.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ColleagueListActivity.this.finish();
			}
		});
	}

	/**
	 * A Handler created with no Looper argument binds to the thread that creates it, which is the
	 * main thread when the activity is constructed. That lets these cases touch views.
	 */
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg) {
			// Every outcome except success dismisses the dialog at once. On success it stays up
			// until the adapter has the sorted list.
			if(msg.what != GET_SUCCESS) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}
			switch (msg.what)
			{
				case NO_DATA:
					Toast.makeText(mContext, "未检索到相关数据", Toast.LENGTH_LONG).show();					
					break;
				case GET_SUCCESS:
					// This replaces the empty list created in onCreate. After this, filterData
					// works on the fetched colleagues.
					colleagueList = (ArrayList<SimpleUserInfoItem>) resultData.getDataObject();
					// 根据a-z进行排序源数据
					Collections.sort(colleagueList, pinyinComparator);
					sortAdapter.updateListView(colleagueList);

					if(progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					break;

				case NET_ERROR:
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(mContext.getString(R.string.notice));
					builder.setPositiveButton(mContext.getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("网络连接错误，请检查您的网络设置后重试");
					// The alert is skipped when the activity is already finishing, so no dialog is
					// shown over a window that is closing.
					if(!ColleagueListActivity.this.isFinishing())
						builder.show();
					break;
				case GET_ERROR:
					// On GET_ERROR, the server's own message text is what the user sees.
					Toast.makeText(mContext, resultData.getMessage(), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// The dialog is dismissed here so it does not outlive the activity's window, for example
		// when the user leaves before the fetch finishes.
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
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
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		mPullListView = (PullToRefreshListView) findViewById(R.id.studentListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setPullRefreshEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setHasMoreData(hasMoreData);

		listView = mPullListView.getRefreshableView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SimpleUserInfoItem itemData = (SimpleUserInfoItem) parent.getItemAtPosition(position);
				Intent intent = new Intent(ColleagueListActivity.this, UserInforActivityNew.class);
				// The tapped colleague's user ID goes out as "ContactID", with the
				// "ClassMateDetails" flag telling UserInforActivityNew how to show it.
				intent.putExtra("ContactID", itemData.getUserId());
				intent.putExtra("flag", "ClassMateDetails");
				startActivity(intent);
			}
		});

		// 根据a-z进行排序
		Collections.sort(colleagueList, pinyinComparator);
		// colleagueList is still empty at this point. The handler fills the adapter once the fetch
		// succeeds.
		sortAdapter = new InstructorListAdapter(this, colleagueList);
		listView.setAdapter(sortAdapter);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
		// A time of zero gives an empty label. Any other time is formatted as month-day
		// hour:minute.
		if (0 == time)
		{
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		ArrayList<SimpleUserInfoItem> filterDateList = new ArrayList<SimpleUserInfoItem>();

		// An empty query reuses colleagueList itself instead of copying it, so the sort below
		// reorders the master list in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = colleagueList;
		} else {
			filterDateList.clear();
			for (SimpleUserInfoItem sortModel : colleagueList) {
				String name = sortModel.getRealname();
				// A row matches when its real name contains the query as typed, or when the
				// CharacterParser spelling of the name starts with the query. For example, typing
				// "zh" keeps every name whose spelling begins with "zh".
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		sortAdapter.updateListView(filterDateList);
	}
}
