/*
 * Shows a pull-to-refresh list of university news, filtered by a column the user can pick from a
 * popup under the title. On create, and again after the subscribe screen returns, a progress
 * dialog is shown and two threads start: one fetches the first 20 unfiltered items and one fetches
 * the column list. Both threads report through integer codes sent to the handler, which updates
 * the adapter, closes dialogs and shows errors on the UI thread. Pull-down reloads the first page
 * for the current column or channel, and scroll or pull-up loading appends 5 items after
 * LastNewsID. NewsArray, LastNewsID, net, colID and chnID are shared by the threads, the AsyncTask
 * and the UI code.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.NewsColChnItem;
import com.lorrilix.client.data.UniversityNewsItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.popmenu;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UniversityNewsActivity extends BaseActivity {
	/**
	 * View and state fields; NewsArray is always replaced with a new list reference rather than
	 * edited in place, and the adapter is pointed at the new list afterwards.
	 */
	private ImageView NewsTypeMenuIcon;
	private ImageView backButton;
	private LinearLayout titleCenterLayout;
	private Button SubscribeColBtn;
	private PullToRefreshListView mPullListView;
	// ListView
	private ListView listView;
	private UniversityNewsAdapter adapter;
	private UserInforData User;
	private ProgressDialog progressDialog;
	private TextView titleText;
	/**
	 * Id of the last loaded item, used as the paging cursor for "load more"; "0" asks the server
	 * for the first page.
	 */
	private String LastNewsID="0";
	final int SUBSCRIBE_NEWS = 1;
	/**
	 * Page sizes sent to the server as strings: 20 for a fresh page, 5 for each further page.
	 */
	final String FIRST_PAGE="20";
	final String NEXT_PAGE="5";
	private String colID="";
	private String chnID="";

	/**
	 * Message codes that the fetch threads send to the handler.
	 */
	private  final int NET_ERROR=0;
	private  final int GETNEWSLIST_SUCCESS=2;
	private  final int NO_NEWS=3;
	private  final int GET_COL_ERROR=4;
	private  final int NO_COL=5;
	private  final int GET_COL_SUCCESS=6;
	
	
	private CustomProgressDialog cProgressDialog;

	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.university_news_layout);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.news_title));
		
		NewsTypeMenuIcon = (ImageView) findViewById(R.id.icon_news_type_menu);
		NewsTypeMenuIcon.setVisibility(View.VISIBLE);
		backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);

	
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleCenterLayout = (LinearLayout)findViewById(R.id.title_center_layout);

		SubscribeColBtn = (Button) findViewById(R.id.title_bt);
		SubscribeColBtn.setText(getString(R.string.news_subscribe));
		SubscribeColBtn.setVisibility(View.VISIBLE);
		SubscribeColBtn.setOnClickListener(new Button.OnClickListener() {
			// 打开新闻订阅界面

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UniversityNewsActivity.this,
						UniversityNewsSubscribeGridActivity.class);
				MobclickAgent.onEvent(UniversityNewsActivity.this, "UniversityNewsActivity", "右上角新闻订阅");
				startActivityForResult(intent, SUBSCRIBE_NEWS);

			}
		});

		mPullListView = (PullToRefreshListView) findViewById(R.id.news_list);
		// Pull-up loading stays off until a column is chosen; until then, more items load only
		// when the list is scrolled to its end.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		listView = mPullListView.getRefreshableView();
		adapter = new UniversityNewsAdapter(this,NewsArray);

		listView.setAdapter(adapter);
		User = new UserInforData(this);
		// listview监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, final long id) {
				// Opens the detail screen inside this app only; the row position indexes NewsArray
				// directly, since the adapter's getItem always returns null.
				Intent intent = new Intent();
				
				intent.setAction("lorrilix");
				intent.setPackage(getPackageName());
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addCategory("lorrilix");
				intent.setData(Uri.parse(NewsArray.get(position).getNewsBodyLink()));
				intent.putExtra("title", NewsArray.get(position).getTitle());
				intent.putExtra("token", User.getUsertoken());
				intent.putExtra("userid", User.getUserID());
				MobclickAgent.onEvent(UniversityNewsActivity.this, "UniversityNewsActivity", "新闻详情");
				
				startActivity(intent);
			}
		});
		// Sets the update label to the current time before any data has loaded.
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());
		setLastUpdateTime();

		//连接网络初始化界面
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(this.getString(R.string.progress));
		cProgressDialog.show();
	
		//读取新闻列表和栏目
		new GetNewsListnew().start();
		new GetNewsCol().start();
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code, including cancel, triggers the reload. It fetches the unfiltered list,
		// and colID keeps its last value, so later pull refreshes still use the chosen column.
		switch (requestCode) {
			case SUBSCRIBE_NEWS:  //返回刷新数据
				cProgressDialog = CustomProgressDialog.createDialog(this);
				cProgressDialog.setMessage(this.getString(R.string.progress));
				cProgressDialog.show();
				//返回刷新订阅界面
				new GetNewsListnew().start();
				new GetNewsCol().start();
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label instead of the epoch date.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * Field initializers run before onCreate, so this formatter is ready even though it is
	 * declared below its first use.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm"); // 设置日期的上拉基本格式
	private class mPullListViewOnRefreshListener
			implements
			com.lorrilix.view.pullrefresh.PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// PullIsDown tells the task, which runs later, whether to replace the list or append
			// to it; onPostExecute reads it again to decide which refresh animation to end.
			PullIsDown=true;

			new GetDataTask(colID,chnID).execute();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			PullIsDown=false;
			new GetDataTask(colID,chnID).execute();
		}

	}

	private boolean PullIsDown = true;


	private AnalyzeNetData net;
	private List<UniversityNewsItem> NewsArray = new ArrayList<UniversityNewsItem>();
	/**
	 * Fetches one page off the UI thread and applies it in onPostExecute. The channel id takes
	 * priority over the column id, and with both empty the unfiltered list is used.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		boolean hasMoreData = true;

		String colID, chnID;

		/**
		 * The ids are copied when the task is created, so a column change made while it runs does
		 * not affect this request.
		 */
		public GetDataTask(String colID, String chnID) {
			this.colID = colID;
			this.chnID = chnID;
		}

		@Override
		protected String[] doInBackground(Void... params) {

			List<UniversityNewsItem> tmp = new ArrayList<UniversityNewsItem>();
			if (PullIsDown) {
				hasMoreData = true;
				if (colID.equals("") && chnID.equals("")) {

					tmp = net.GetAllNewsList("0", FIRST_PAGE);
		
				} else if (!chnID.equals("")) {
					tmp = net.GetNewsByChn(chnID, "0", FIRST_PAGE);
				} else if (!colID.equals("")) {
					tmp = net.GetNewsByCol(colID, "0", FIRST_PAGE);
				}
				// A null or empty first page leaves the current list and cursor unchanged.
				if (tmp != null && tmp.size() > 0) {

					NewsArray = tmp;
					LastNewsID = NewsArray.get(NewsArray.size() - 1).getNewsId();
				}

			} else {

				if (colID.equals("") && chnID.equals("")) {

					tmp = net.GetAllNewsList(LastNewsID, NEXT_PAGE);

				} else if (!chnID.equals("")) {
					tmp = net.GetNewsByChn(chnID, LastNewsID, NEXT_PAGE);
				} else if (!colID.equals("")) {
					tmp = net.GetNewsByCol(colID, LastNewsID, NEXT_PAGE);
				}


				if (tmp != null && tmp.size() != 0) {
					// Builds a copy before appending, so the list the adapter currently holds is
					// not changed from this background thread; the adapter only sees the result in
					// onPostExecute. For example, a 20-item list plus a 5-item page becomes 25
					// items, and LastNewsID becomes the id of the 25th.
					NewsArray = new ArrayList<UniversityNewsItem>(NewsArray);
					NewsArray.addAll(tmp);
					LastNewsID = NewsArray.get(NewsArray.size() - 1)
							.getNewsId();
				}

				// Only an empty, non-null page marks the end of the data; a null result, such as a
				// failed request, leaves hasMoreData true so loading can be retried.
				if (tmp != null && tmp.size() == 0) {
					hasMoreData = false;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (PullIsDown) {
				mPullListView.onPullDownRefreshComplete();
			} else {
				mPullListView.onPullUpRefreshComplete();
			}
			adapter.setNewsArray(NewsArray);
			adapter.notifyDataSetChanged();
			mPullListView.setHasMoreData(hasMoreData);
			setLastUpdateTime();

			super.onPostExecute(result);
		}
	}

	
	// 获取新闻列表线程
	private class GetNewsListnew extends Thread {
		public void run() {
			net = new AnalyzeNetData(UniversityNewsActivity.this);
			// Always asks for the unfiltered first page, starting at cursor "0".
			List<UniversityNewsItem> list = net.GetAllNewsList("0", FIRST_PAGE);
			if (list != null) {
				// On failure (null), the previous list is kept and NET_ERROR is reported.
				NewsArray = list;
			}
			if (list == null) {
				handler.sendEmptyMessage(NET_ERROR);

			} else {
				if (NewsArray.size() == 0) {
					handler.sendEmptyMessage(NO_NEWS);
				} else {
					handler.sendEmptyMessage(GETNEWSLIST_SUCCESS);

				}

			}
		}
	};

	// 获取新闻栏目列表
	private class GetNewsCol extends Thread {
		public void run() {
			// Each fetch thread creates its own AnalyzeNetData and stores it in the shared net
			// field, which GetDataTask then uses.
			net = new AnalyzeNetData(UniversityNewsActivity.this);
			ColArray = net.GetNewsColChn();
			if (ColArray == null) {
				handler.sendEmptyMessage(GET_COL_ERROR);

			} else if (ColArray.size() == 0) {
				handler.sendEmptyMessage(NO_COL);
			}

			else {

				handler.sendEmptyMessage(GET_COL_SUCCESS);
			}
		}
	}

	private ArrayList<NewsColChnItem> ColArray;
	private popmenu pop;

	// 关闭加载框：打开界面时的和切换栏目时的
	private void dismissProgressDialog() {
		// Closes both kinds of loading dialog: the one shown on open or reload, and the one shown
		// when a column is picked.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (cProgressDialog != null && cProgressDialog.isShowing()) {
			cProgressDialog.dismiss();
		}
	}

	/**
	 * Created with the activity on the main thread, so all view changes from the fetch threads
	 * happen here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NET_ERROR:
				dismissProgressDialog();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UniversityNewsActivity.this);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(getString(R.string.net_error));
				builder.show();
				break;

			case GETNEWSLIST_SUCCESS:
				dismissProgressDialog();
				adapter.setNewsArray(NewsArray);
				// GETNEWSLIST_SUCCESS is only sent for a non-empty list, so reading the last
				// element to reset the cursor is safe.
				adapter.notifyDataSetInvalidated();
				LastNewsID = NewsArray.get(NewsArray.size() - 1).getNewsId();
				
				break;
			case NO_NEWS:
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.news_nocol), Toast.LENGTH_LONG)
						.show();

				break;

			case GET_COL_ERROR:
				Toast.makeText(getApplicationContext(),
						getString(R.string.news_nocul), Toast.LENGTH_LONG)
						.show();
				break;
			case NO_COL:
				Toast.makeText(getApplicationContext(),
						getString(R.string.news_other), Toast.LENGTH_LONG)
						.show();
				break;

			case GET_COL_SUCCESS:
				// The column menu becomes clickable only after columns have loaded. Item names are
				// read from ColArray at click time, so menu position i matches ColArray index i.
				titleCenterLayout.setOnClickListener(new View.OnClickListener() {
					//点击title中央layout时弹出栏目选择菜单
					@Override
					public void onClick(View arg0) {
						
							ArrayList<String> items = new ArrayList<String>();
							for (int i = 0; i < ColArray.size(); i++) {
								items.add(ColArray.get(i).getName());
							}
							
								
							pop = new popmenu(UniversityNewsActivity.this, items);
							pop.setOnItemClickListener(new popmenuItemClickListener(UniversityNewsActivity.this));
							pop.showAsDropDown((LinearLayout) findViewById(R.id.title));

					}
						
					
				});
				break;
			}
		}

	};

	public class popmenuItemClickListener implements
			AdapterView.OnItemClickListener {
		private Context mcontext;
		private boolean isturn;
		/**
		 * Holds the chosen position so the fetch thread started below can read it; the constructor
		 * argument is not stored.
		 */
		private int i;

		public popmenuItemClickListener(Context conetex) {

		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				final int position, long arg3) {
			MobclickAgent.onEvent(UniversityNewsActivity.this, "UniversityNewsActivity", "上方筛选tab");
			i = position;
			pop.dismiss();
			// Empties the list on screen right away, before the new column's items arrive.
			NewsArray = new ArrayList<UniversityNewsItem>();
			adapter.setNewsArray(NewsArray);
			adapter.notifyDataSetChanged();
			
			colID = ColArray.get(i).getId();
			// The dialog is indeterminate and cannot be cancelled; it closes when the thread below
			// posts NET_ERROR, NO_NEWS or GETNEWSLIST_SUCCESS.
			progressDialog = ProgressDialog.show(
					UniversityNewsActivity.this,
					getString(R.string.notice), getString(R.string.news_prograss), true,
					false);
			TextView title = (TextView) findViewById(R.id.title_text);
			title.setText(ColArray.get(i).getName());
			// Resets the end-of-data flag and enables pull-up loading, so paging restarts for the
			// new column.
			mPullListView.setHasMoreData(true);
			mPullListView.setPullLoadEnabled(true);
			Thread thread = new Thread() {
				
				public void run() {
					net = new AnalyzeNetData(UniversityNewsActivity.this);
					// Requests the first page of the chosen column and reports through the same
					// codes as the initial load.
					List<UniversityNewsItem> list = net.GetNewsByCol(ColArray.get(i).getId(), "0",
							FIRST_PAGE);
					if (list != null) {
						NewsArray = list;
					}

					if (list == null) {
						handler.sendEmptyMessage(NET_ERROR);

					} else {
						if (NewsArray.size() == 0) {
							handler.sendEmptyMessage(NO_NEWS);
						} else {
							handler.sendEmptyMessage(GETNEWSLIST_SUCCESS);

						}

					}
				}
			};
			thread.start();
		}
	}
}
