/*
 * Shows a pull-to-refresh list of campus news for a column ID, a channel ID or neither, and tracks
 * which items the user has read. onCreateView first fills the list from the file cache, then
 * starts GetNewsListnew on a plain thread to fetch the first page. That thread reports back
 * through handler messages, which swap in the fetched list. Pull-down and scroll-to-bottom start
 * GetDataTask, which either reloads the first page or appends the next page after LastNewsID. Both
 * workers share NewsArray, LastNewsID, PullIsDown and the net helper, and GetDataTask relies on
 * net having been created by GetNewsListnew.
 */
package com.lorrilix.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorrilix.client.utils.ConfigCache;
import com.lorrilix.view.popmenu;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UniversityNewsListFragment extends Fragment {

    private String text = "";
  
	/**
	 * Paging cursor: the ID of the last loaded item, sent as the start point for the next page.
	 * "0" is the same value the first-page requests pass.
	 */
	private String LastNewsID = "0";//新闻列表最后一条新闻的ID号
	
	private ImageView NewsTypeMenuIcon;//校园新闻子项目选择列表
	private popmenu pop;
	
	final int SUBSCRIBE_NEWS = 1;//request code
	
	private static int SUBSCRIBE_REQUEST = 1, SUBSCRIBE_RESULT = 2;
	
	/**
	 * A first or refreshed page asks for at most 20 items, and each load-more asks for 10. For
	 * example, 20 items plus two appends of 10 gives 40.
	 */
	final String FIRST_PAGE = "20", NEXT_PAGE = "10";//服务器返回最大新闻条数，分页加载新闻
	
	private TextView titleText;//标题文字
	private LinearLayout titleCenterLayout;//标题栏中部的容器
	private ProgressDialog progressDialog;//进度条
	
	private Button SubscribeColBtn;//专栏订阅按钮
	private ArrayList<NewsColChnItem> ColArray;
	
	private ImageView backButton;//返回按钮
	
	private String colID = "", chnID = "";//专栏名称ID，频道名称ID
	private int intColID = -1;//记录选择的专栏
	
	private final int NET_ERROR = 0;//网络出错
	private final int GETNEWSLIST_SUCCESS = 2;//获取新闻列表请求成功
	private final int NO_NEWS = 3;//服务器上没有新闻
	private final int GET_COL_ERROR = 4;//查询不到与频道有关的专栏
	private final int NO_COL = 5;//此频道下没有对应的专栏
	private final int GET_COL_SUCCESS = 6;//获取频道专栏列表请求成功
	
	/**
	 * Set by the refresh listener just before each GetDataTask starts. Read again in both
	 * doInBackground and onPostExecute, so it picks the branch and the completion call.
	 */
	private boolean PullIsDown = true;// 判断下拉还是上拉
	
	private boolean isNoData = true;//判断是否有新闻数据
	
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");// 设置显示格式
	
	/**
	 * The list the adapter shows. It is replaced rather than mutated by every loader, except for
	 * the copy made before appending.
	 */
	private List<UniversityNewsItem> NewsArray = new ArrayList<UniversityNewsItem>();//新闻列表
	/**
	 * Written by the GetNewsListnew thread and read by the handler after a success message.
	 */
	private List<UniversityNewsItem> TempArray = new ArrayList<UniversityNewsItem>();//临时存储新闻列表
	private List<NewsColChnItem> colList = new ArrayList<NewsColChnItem>();
	
	public boolean isFirstNetError = true;//判断是否第一次网络出错
	
	public ConfigCache cache;//文件缓存
	
	/**
	 * Created only in GetNewsListnew.run. GetDataTask uses it without creating its own.
	 */
	private AnalyzeNetData net;
	
	private ListView listView;// 新闻列表视图
	private LayoutInflater mInflator;
	private UniversityNewsAdapter adapter = null;// 校园资讯适配器
	private PullToRefreshListView mPullListView;
	private int page;
	private Context mContext;
	private UserInforData User;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {// 初始化各个对象
		Bundle b = this.getArguments();
		// A missing argument keeps the current ID (initially ""). onCreateView reads the arguments
		// again, overriding values from setCol or setChn only where an argument is present.
		colID = b != null ? b.getString("colID", colID) : colID;// 专栏id
		chnID = b != null ? b.getString("chnID", chnID) : chnID;// 板块id
		
		cache = new ConfigCache(getActivity());// 提供没有网络时的数据保障
		User = new UserInforData(getActivity());
		mContext = getActivity();
		mInflator = LayoutInflater.from(mContext);
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The setters take effect only if onCreateView finds no matching argument. A later refresh
	 * passes the values current at that time into GetDataTask.
	 */
	public void setCol(String colID){
		this.colID = colID;
	}
	
	public void setChn(String chnID){
		this.chnID = chnID;
	}
	
	public void setColAndChn(String colID, String chnID){
		this.colID = colID;
		this.chnID = chnID;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Reset on every view creation. The NET_ERROR case reads this flag.
		isFirstNetError = true;
		
		// Arguments win over setCol/setChn here; a missing key keeps the current value.
		Bundle b = this.getArguments();
		colID = b != null ? b.getString("colID", colID) : colID;// 专栏id
		chnID = b != null ? b.getString("chnID", chnID) : chnID;// 板块id
		
		View rootView = inflater.inflate(
				R.layout.university_news_list_fragment_layout, null);
		mContext = rootView.getContext();
		// 新闻列表
		mPullListView = (PullToRefreshListView) rootView
				.findViewById(R.id.news_list);
		// Loading more is triggered by scrolling to the bottom rather than by a pull-up gesture.
		// Both routes end in onPullUpToRefresh.
		mPullListView.setPullLoadEnabled(false);// 关闭上拉加载
		mPullListView.setScrollLoadEnabled(true);// 滚动到底部时加载
		listView = mPullListView.getRefreshableView();
		
		adapter = new UniversityNewsAdapter(mContext, NewsArray);
		listView.setAdapter(adapter);//校园资讯前台界面
		// 响应 item click
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Builds an implicit intent with action and category "lorrilix", limited to this
				// app's package. The news body link is the data, and the item and user details go
				// in as extras.
				Intent mIntent = new Intent();
				mIntent.setAction("lorrilix");
				mIntent.addCategory(Intent.CATEGORY_DEFAULT);
				mIntent.addCategory("lorrilix");
				mIntent.setPackage(mContext.getPackageName());
				mIntent.setData(Uri.parse(NewsArray.get(position).getNewsBodyLink()));
				mIntent.putExtra("imagepath", NewsArray.get(position).getImage());
				mIntent.putExtra("title", NewsArray.get(position).getTitle());
				mIntent.putExtra("token", User.getUsertoken());
				mIntent.putExtra("userid", User.getUserID());
				mIntent.putExtra("newsid", NewsArray.get(position).getNewsId());
				mIntent.putExtra("IsCol", NewsArray.get(position).getIsCol());
				MobclickAgent.onEvent(mContext, "UniversityNewsListFragment", "转至新闻详情（来自新闻列表）");
				
				// The item is marked read before the detail screen opens, and the adapter is
				// notified so the list can redraw with that state.
				saveReadState(NewsArray.get(position).getNewsId());
				adapter.notifyDataSetChanged();
				startActivity(mIntent);
			}
		});
		
		// Fills the list from the file cache before any network result, with the column taking
		// precedence over the channel. For column "-1", the collected-news cache is used if it
		// holds text. Otherwise the lookup falls back to the per-column key. If nothing usable is
		// cached, NewsArray keeps its current contents.
		if (colID != null && !colID.equals("")) {
			if (colID.equals("-1")
					&& cache
							.ReadJsonFile("http://quanquan6.com/admin/api/News.ashx"
									+ "COLLECTNEWS") != null&&!cache
							.ReadJsonFile("http://quanquan6.com/admin/api/News.ashx"
									+ "COLLECTNEWS").equals("")) {
				NewsArray = cache.JsonToUniversityNewsList(cache
						.ReadJsonFile("http://quanquan6.com/admin/api/News.ashx"
								+ "COLLECTNEWS"));
			} else if (cache.ReadJsonFile("http://quanquan6.com/admin/api/News.ashx" + "COL="
					+ colID) != null&&!cache.ReadJsonFile("http://quanquan6.com/admin/api/News.ashx" + "COL="
					+ colID).equals("")) {
				NewsArray = cache.JsonToUniversityNewsList(cache
						.ReadJsonFile("http://quanquan6.com/admin/api/News.ashx" + "COL=" + colID));// 转化成list保存数据
			}
			
		} else if (chnID != null && !chnID.equals("")) {
			if (cache.ReadJsonFile("http://quanquan6.com/admin/api/News.ashx" + "CHN=" + chnID) != null&&!cache.ReadJsonFile("http://quanquan6.com/admin/api/News.ashx" + "CHN=" + chnID).equals("")) {
				NewsArray = cache.JsonToUniversityNewsList(cache
						.ReadJsonFile("http://quanquan6.com/admin/api/News.ashx" + "CHN="
								+ chnID));
			}
		} else {
			// With neither ID set, the all-news cache entry is converted without the null or empty
			// check used above.
			NewsArray = cache.JsonToUniversityNewsList(cache
					.ReadJsonFile("http://quanquan6.com/admin/api/News.ashx" + "ALLNEWS"));
		}
		
		mPullListView
				.setOnRefreshListener(new mPullListViewOnRefreshListener());
		
		// The cached list is handed to the adapter at once. The thread's result later replaces it
		// through the handler.
		setLastUpdateTime();
		new GetNewsListnew().start();//获取网络数据
		adapter.setNewsArray(NewsArray);// 刷新界面
		adapter.notifyDataSetChanged();
		
		return rootView;
	}
	
	private void setLastUpdateTime() {// 设置下拉框最后一次更新的日期
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	/**
	 * Formats as month-day hour:minute, and a time of 0 gives an empty label.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
	/**
	 * Created on the thread that builds the fragment, so its cases run on that thread and can
	 * update views and the adapter. Every message first dismisses the progress dialog if it is
	 * showing.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
			
			switch(msg.what){
			case NET_ERROR:
				if(isFirstNetError){
					
				}
				break;
				
			case GETNEWSLIST_SUCCESS://获取新闻列表请求成功
				
				// The adapter now shares this list with TempArray. Later load-more appends go into
				// a copy of it.
				NewsArray = TempArray;
				adapter.setNewsArray(NewsArray);
				adapter.notifyDataSetInvalidated();
				// The thread sends this message only when TempArray has at least one item, so the
				// last index is never -1 here.
				LastNewsID = NewsArray.get(NewsArray.size()-1).getNewsId();
				break;
			
			case NO_NEWS://服务器端此频道无新闻
				Toast.makeText(
						mContext.getApplicationContext(),
						mContext.getString(R.string.news_nothis),
						Toast.LENGTH_LONG).show();
				break;
				
			case GET_COL_ERROR://切换频道取专栏失败
				Toast.makeText(
						mContext.getApplicationContext(),
						mContext.getString(R.string.news_nocul),
						Toast.LENGTH_LONG).show();
				
				break;
			case NO_COL://切换频道没有专栏
				Toast.makeText(
						mContext.getApplicationContext(),
						mContext.getString(R.string.news_other),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Both directions start a new GetDataTask with the fragment's current column and channel IDs.
	 * Only the PullIsDown flag tells the task which kind of load it is.
	 */
	private class mPullListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;
			new GetDataTask(colID, chnID).execute();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = false;
			new GetDataTask(colID, chnID).execute();

		}

	}
	
	/**
	 * Fetches the first page off the main thread. It reports exactly one message: NET_ERROR for
	 * null, NO_NEWS for an empty list, or GETNEWSLIST_SUCCESS.
	 */
	private class GetNewsListnew extends Thread{
		public void run(){
			net = new AnalyzeNetData(mContext);
			
			// The column takes precedence over the channel, matching the cache lookup. Column "-1"
			// selects the collected-news list, which starts from "" instead of "0".
			if (colID != null && !colID.equals("")) {// 判断专栏是否可用
				if (colID.equals("-1")){
					TempArray = net.GetCollectNewsList("", FIRST_PAGE);
				}else{
					TempArray = net.GetNewsByCol(colID, "0",FIRST_PAGE);
				}
			} else {
				if (chnID != null && !chnID.equals("")) {// 判断板块是否可用
					TempArray = net.GetNewsByChn(chnID, "0",FIRST_PAGE);
				} else {
					TempArray = net.GetAllNewsList("0",FIRST_PAGE);
				}
			}
			
			if(TempArray == null){//网络出错
				handler.sendEmptyMessage(NET_ERROR);
			}else{
				if(TempArray.size() == 0){//没有新闻数据
					handler.sendEmptyMessage(NO_NEWS);
					
				}else{//获取数据成功
					handler.sendEmptyMessage(GETNEWSLIST_SUCCESS);
					
				}
			}
		}
	}
	
	public final class NewsLayoutItem {//新闻列表项内容
		public ImageView image;
		public TextView title;
		public TextView time;
		public TextView readNum;
		public TextView chnteTextView;
	}
	
	/**
	 * Read flags live in their own preferences file, keyed by news ID. An ID that was never saved
	 * reads as false.
	 */
	public boolean isRead(String newsId) {// 判断是否读过新闻
		SharedPreferences sp = mContext.getSharedPreferences("NewsReadIDDataPreference", Context.MODE_APPEND);
		boolean isReaded = sp.getBoolean(newsId, false);

		return isReaded;
	}
	
	/**
	 * The flag is written with commit, so it is stored before the detail activity starts.
	 */
	public void saveReadState(String newsId) {//保存新闻已阅读状态
		SharedPreferences sp = mContext.getSharedPreferences("NewsReadIDDataPreference", Context.MODE_APPEND);
		SharedPreferences.Editor spEd = sp.edit();
		spEd.putBoolean(newsId, true);
		spEd.commit();
	}
	
	/**
	 * The background step only fetches and updates the shared NewsArray and LastNewsID fields.
	 * onPostExecute then hands the list to the adapter and ends the refresh animation.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {// 异步加载数据类

		boolean hasMoreData = true;
		String colID, chnID;

		public GetDataTask(String colID, String chnID) {
			this.colID = colID;
			this.chnID = chnID;
		}

		@Override
		protected String[] doInBackground(Void... params) {// 后台异步

			List<UniversityNewsItem> Tmp_list = new ArrayList<UniversityNewsItem>();

			// A pull-down resets hasMoreData and, on a non-empty result, replaces the whole list.
			// A null or empty result leaves the old list shown.
			if (PullIsDown) {
				hasMoreData = true;

				// Unlike the cache lookup and the first-load thread, this order checks the channel
				// before the column. When both are set, the channel feed is used.
				if (colID.equals("") && chnID.equals("")) {// 是否是未分类
					Tmp_list = net.GetAllNewsList("0", FIRST_PAGE);

				} else if (!chnID.equals("")) {// 从板块中获取数据
					Tmp_list = net.GetNewsByChn(chnID, "0", FIRST_PAGE);

				} else if (!colID.equals("")) {// 从已定专栏中获取数据
					if (!colID.equals("-1")) {
						Tmp_list = net.GetNewsByCol(colID, "0", FIRST_PAGE);
					} else {
						Tmp_list = net.GetCollectNewsList("", FIRST_PAGE);
					}

				} else {// 默认获取未分类数据
					Tmp_list = net.GetAllNewsList("0", FIRST_PAGE);
				}
				if (Tmp_list != null && Tmp_list.size() > 0) {
					NewsArray = Tmp_list;

					// LastNewsID moves only when the list has two or more items. A one-item result
					// leaves the previous cursor.
					if (NewsArray.size() > 1) {
						LastNewsID = NewsArray.get(NewsArray.size() - 1)
								.getNewsId();
					}
				}
			} else { // 上拉加载更多
				if (colID.equals("") && chnID.equals("")) {
					Tmp_list = net.GetAllNewsList(LastNewsID, NEXT_PAGE);

				} else if (!chnID.equals("")) {
					Tmp_list = net.GetNewsByChn(chnID, LastNewsID, NEXT_PAGE);

				} else if (!colID.equals("")) {
					// The collected list is paged by the time of its last item instead of by ID.
					// When the list is empty, column "-1" falls through to GetNewsByCol with
					// LastNewsID.
					if (colID.equals("-1") && NewsArray.size() != 0) { 
						String LastNewsDate = NewsArray.get(NewsArray.size() - 1).getNewsTime();
						Tmp_list = net.GetCollectNewsList(LastNewsDate, NEXT_PAGE);
					} else {//普通专栏
						Tmp_list = net.GetNewsByCol(colID, LastNewsID, NEXT_PAGE);
					}

				} else {
					Tmp_list = net.GetAllNewsList(LastNewsID, NEXT_PAGE);

				}
				if (Tmp_list != null && Tmp_list.size() != 0) {
					// Load-more appends to a copy of the current list. Pull-down replaces it.
					NewsArray = new ArrayList<UniversityNewsItem>(NewsArray);
					NewsArray.addAll(Tmp_list);
					if (NewsArray.size() > 1) {
						LastNewsID = NewsArray.get(NewsArray.size() - 1).getNewsId();
					}
				}

				// A null or empty page turns off further loading until the next pull-down sets
				// hasMoreData back to true.
				if (Tmp_list == null || Tmp_list.size() == 0) {
					hasMoreData = false;
				}
			}
			return null;

		}

		@Override
		protected void onPostExecute(String[] result) {
			// Call onRefreshComplete when the list has been refreshed.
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
}
