/*
 * Shows a pull-to-refresh list of associations from the server, which can be searched by keyword
 * and is paged by the ID of a loaded item. onCreate wires up the list and starts the first
 * GetAssociationAsyncTask under a progress dialog. It also hooks up the back button and the search
 * box. Each request comes from the first load, Enter in the search box, a pull down or a pull up,
 * and each one first sets the shared fields PullIsDown, limit, associaID and keywords. A new task
 * then reads those fields in the background and merges its result into array on the UI thread.
 * Tapping a row opens AssociationDetailsActivity with that row's ID.
 */
package com.lorrilix.client;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.AssociationListItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AssociationNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AssociationHallActivity extends BaseActivity {
	
	public static final int GOTO_FILTER = 442;
	
	/**
	 * True when the next result replaces the list (first load, Enter, pull down) and false when it
	 * is appended (pull up); onPostExecute reads it to choose both the merge and which refresh
	 * indicator to end.
	 */
	private boolean PullIsDown = true;
	private PullToRefreshListView mPullListView;
	private ListView listView;
	private AssociationListAdapter adapter;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private TextView titleTextView;
	private CustomProgressDialog cProgressDialog;
	/**
	 * The activity's own list; the adapter works on a copy made by SetArray, so after any change
	 * here SetArray and notifyDataSetChanged must run before list positions match again.
	 */
	private List<AssociationListItem> array = new ArrayList<AssociationListItem>();
	
	/**
	 * These three are read by the background task when it runs; an empty associaID means start
	 * from the top, otherwise the page is asked for relative to that ID.
	 */
	int limit = 20;
	String associaID = "";
	String keywords = "";
	
	private final int TOGO_PUBLISH = 440;
	
	private UserInforData user;
	private EditText searchEditText;
	private SearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.association_hall_layout);

		// 获取控件
		mPullListView = (PullToRefreshListView) findViewById(R.id.list);
		// 设置上拉不滑屏
		mPullListView.setPullLoadEnabled(false);
		// 滚动到底部时自动加载
		mPullListView.setScrollLoadEnabled(true);

		// 挂接Listview
		listView = mPullListView.getRefreshableView();

		// 下拉刷新事件监听
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());

		// 设置刷新时间
		setLastUpdateTime();

		adapter = new AssociationListAdapter(AssociationHallActivity.this, array);
		listView.setAdapter(adapter);
		
		// 社团项点击事件监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(AssociationHallActivity.this, AssociationDetailsActivity.class); 
				// Reads the activity's list rather than the adapter's copy; both hold the same
				// items in the same order because every successful load ends in SetArray.
				intent.putExtra("aaid", array.get(position).getID());
				startActivity(intent);
					
			}
		});
		
		// 联网获取社团信息
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.show();
		// The first load runs with the field defaults: empty keywords, empty cursor, 20 items,
		// replace mode.
		new GetAssociationAsyncTask().execute();

		titleTextView = (TextView) findViewById(R.id.title_text);

		titleTextView.setText("社团");

		// 返回
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		searchEditText = (EditText)findViewById(R.id.search_edit);
		
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// Reacts only to the key-down of Enter, so one press sends one request; resetting
				// the cursor and page size makes the search result start a fresh list. Returning
				// false leaves the key event to the other handlers.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){

					associaID = ""; 
					limit = 20;
					PullIsDown = true;
						
					new GetAssociationAsyncTask().execute();
					cProgressDialog.show();
									
				}
				return false;
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
							
				// Only keeps keywords in step with the box; nothing is sent until Enter or a
				// pull-down refresh, which then use this value.
				keywords = searchEditText.getText().toString();
				
			}

            
       });
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 异步请求社团信息
	 * */
	private class GetAssociationAsyncTask extends AsyncTask<Void, Void, String[]> {

		private List<AssociationListItem> tmp = new ArrayList<AssociationListItem>();
		
		@Override
		protected String[] doInBackground(Void... params) {
			
			AssociationNetData net = new AssociationNetData(AssociationHallActivity.this);
			
			// The list travels in tmp, not in the return value; a null tmp marks a failed request.
			tmp = net.GetOrganassnHall("", "", keywords, limit, associaID);
			
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			
			if (cProgressDialog!=null&&cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			
			// On null the old list stays on screen and a toast reports the error; the refresh
			// indicator is still closed below.
			if (tmp != null) {
				if (PullIsDown) {				
					array = tmp;				
					mPullListView.setHasMoreData(true);
				} else {
					array.addAll(tmp);
					// An empty appended page is the only signal that the end was reached; a
					// replace turns loading more back on.
					if (tmp.size() == 0) {
						mPullListView.setHasMoreData(false);
					}
				}
				if(tmp.size()>0){
					// Sets the cursor from the merged list; after a replace that returned 20 items
					// this is index 19, the last row.
					associaID = array.get(tmp.size()-1).getID();
				}
				adapter.SetArray(array);
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(AssociationHallActivity.this,getString(R.string.amusement_subscribe_getcolerror), Toast.LENGTH_LONG).show();
			}
			
			// Ends the indicator for the direction that started this request and leaves the other
			// one alone.
			if (PullIsDown) {
				mPullListView.onPullDownRefreshComplete();
			} else {
				mPullListView.onPullUpRefreshComplete();
			}
			setLastUpdateTime();
		}
	}

	/**
	 * 下拉刷新、上拉刷新监听器
	 * */
	private class mPullListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;
			associaID = ""; //拉下刷新 上拉前重置associaID
			limit = 20; //查询20条数据
			new GetAssociationAsyncTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: with 20 rows shown, the cursor becomes row 19's ID and the request asks for
			// 5 more.
			limit = 5; //查询5条数据
			PullIsDown = false;
			if (array.size() > 0) {
				associaID = array.get(array.size() - 1).getID();//查询返回的最后一条数据的ID，查询下一个数据集
			}
			new GetAssociationAsyncTask().execute();
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label; otherwise month-day hour:minute, with no year.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
	/**
	 * 撤销Activity时关闭联网ProgressDialog
	 * */
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving its window when the activity ends during
		// a load.
		if (cProgressDialog != null && cProgressDialog.isShowing()) {
			cProgressDialog.dismiss();
		}
		super.onDestroy();
	}
}
