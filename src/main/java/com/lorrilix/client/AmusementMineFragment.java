/*
 * Shows the user's name, status and avatar above three tabbed pull-to-refresh lists of activities,
 * each list backed by one list inside the shared AmusementMineData. onCreateView wires each list
 * view with its adapter, refresh listener and click listener, all under one type code, then starts
 * a 20-item load for every type behind a progress dialog. Each load runs GetAllAmusementAsyncTask,
 * which reads a paging cursor from the shared data in the background and merges the fetched page
 * into it on the UI thread before refreshing that type's adapter. Item clicks read the same shared
 * lists by position and open a web activity for the chosen item.
 */
package com.lorrilix.client;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.AmusementMineData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AmusementNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AmusementMineFragment extends Fragment {

	private PullToRefreshListView mPullListView1,mPullListView2,mPullListView3;
	private ListView list1, list2,list3;
	/**
	 * Shared by all three lists: whichever pull started last sets it, and every finishing task
	 * reads it to choose which completion call it sends to all three list views.
	 */
	private boolean PullIsDown = true;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private AmusementAdapter adapter1,adapter2,adapter3;
	
	/**
	 * Holds the three lists that the adapters and click handlers read; they change only in
	 * onPostExecute, after which the matching adapter is given its list again through SetArray.
	 */
	private AmusementMineData MineAmusements = new AmusementMineData();
	
	/**
	 * Created and shown in onCreateView; the first load that finishes with "ok" dismisses it, and
	 * onDestroy dismisses it if it is still up.
	 */
	private CustomProgressDialog cProgressDialog =null;

	TabHost tabHost;
	TabFragment.TabManager mTabManager;
	private UserInforData User;
	
	 TextView NameTev,StatusTev;
	 ImageView headImageView;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout mview = (RelativeLayout) inflater.inflate(
				R.layout.amusement_mine_layout, container, false);

		// 初始化用户数据
		User = new UserInforData(getActivity());

		// 获取控件
		NameTev = (TextView) mview.findViewById(R.id.ownerName);
		NameTev.setText(User.getUserRealName());
		StatusTev = (TextView) mview.findViewById(R.id.ownerSchool);
		StatusTev.setText(User.getUserStatus());

		headImageView = (ImageView) mview.findViewById(R.id.head_image);
		// The avatar is loaded only for a non-empty URL; otherwise the layout's own image stays in
		// place.
		if(!User.getUserImageUrl().equals("")){
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The default head drawable is shown while loading, for an empty URI and on failure;
			// the bitmap is cached in memory and on disk and drawn with corners rounded to a
			// radius of 200.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_userhead_image)
					.showImageForEmptyUri(R.drawable.default_userhead_image)
					.showImageOnFail(R.drawable.default_userhead_image)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(200)).build();
			imageLoader.displayImage(User.getUserImageUrl(), headImageView,
					options);
		}
		
		tabHost = (TabHost) mview.findViewById(R.id.myTabHost);
		tabHost.setup();
		// Only the first indicator is built with flag true, because the first tab is selected at
		// start; this matches the colours tabChangeListener applies later.
		tabHost.addTab(tabHost.newTabSpec("tab1")
				.setIndicator(getTabItemView(getString(R.string.amusement_mine_follow),true))
				.setContent(R.id.list1));
		tabHost.addTab(tabHost.newTabSpec("tab2")
				.setIndicator(getTabItemView(getString(R.string.amusement_mine_attend),false))
				.setContent(R.id.list2));
		tabHost.addTab(tabHost.newTabSpec("tab3")
				.setIndicator(getTabItemView(getString(R.string.amusement_mine_public),false))
				.setContent(R.id.list3));
		tabHost.setOnTabChangedListener(tabChangeListener);
		
		
		// Each list gets the type code of its tab: list1 under the follow tab is 2, list2 under
		// the attend tab is 1 and list3 under the publish tab is 0. Its refresh listener, its
		// click listener and the adapter that GetAllAmusementAsyncTask updates must all use that
		// same code.
		mPullListView1 = (PullToRefreshListView) mview.findViewById(R.id.list1);
		mPullListView1.setPullLoadEnabled(false);
		mPullListView1.setScrollLoadEnabled(true);
		list1 = mPullListView1.getRefreshableView();
		mPullListView1.setOnRefreshListener(new mPullListViewOnRefreshListener(2));
		
		adapter1 = new AmusementAdapter(getActivity(),
				MineAmusements.getConcernList(), false);
		list1.setAdapter(adapter1);
		list1.setDivider(null);
		list1.setOnItemClickListener(new itemclicklistener(2));
		
		mPullListView2 = (PullToRefreshListView) mview.findViewById(R.id.list2);
		mPullListView2.setPullLoadEnabled(false);
		mPullListView2.setScrollLoadEnabled(true);
		list2 = mPullListView2.getRefreshableView();
		mPullListView2.setOnRefreshListener(new mPullListViewOnRefreshListener(1));
		
		adapter2 = new AmusementAdapter(getActivity(),
				MineAmusements.getAttendList(), false);
		list2.setAdapter(adapter2);
		list2.setDivider(null);
		list2.setOnItemClickListener(new itemclicklistener(1));
		
		mPullListView3 = (PullToRefreshListView) mview.findViewById(R.id.list3);
		mPullListView3.setPullLoadEnabled(false);
		mPullListView3.setScrollLoadEnabled(true);
		list3 = mPullListView3.getRefreshableView();
		mPullListView3.setOnRefreshListener(new mPullListViewOnRefreshListener(0));
		
		adapter3 = new AmusementAdapter(getActivity(),
				MineAmusements.getPublishList(), true);
		list3.setAdapter(adapter3);
		list3.setDivider(null);
		list3.setOnItemClickListener(new itemclicklistener(0));
		
		// All three lists get the same label, taken from the current time.
		setLastUpdateTime();
		
		cProgressDialog = CustomProgressDialog.createDialog(getActivity()); //控件显示
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.show();
		
		//加载网络数据
		new GetAllAmusementAsyncTask(0,"20").execute();
		new GetAllAmusementAsyncTask(1,"20").execute();
		new GetAllAmusementAsyncTask(2,"20").execute();
		
		
		//发布活动按钮
		ImageView AddImg = (ImageView) mview.findViewById(R.id.title_bt_add);
		AddImg.setVisibility(View.VISIBLE);
		AddImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records an analytics event before opening the publish screen.
				MobclickAgent.onEvent(getActivity(), "MyActicity", "发布活动");
				Intent it = new Intent(getActivity(),
						AmusementPublishFirst.class);
				startActivity(it);
			}
		});
		
		// 返回按钮
		ImageView backButton = (ImageView) mview.findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the host activity also tears down this fragment.
				getActivity().finish();
			}
		});

		return mview;
	}
	
	/**
	 * Builds a tab indicator from the tab item layout. flag picks the selected colours (blue text
	 * and underline, alpha 150) or the unselected grey ones.
	 */
	private View getTabItemView(String tabText,boolean flag) {
		View view = View.inflate(getActivity(),  
                R.layout.amusement_mine_tabitem, null); 
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(tabText);
		View underline = view.findViewById(R.id.view);
		if(flag){		
			textView.setTextColor(Color.argb(150, 0, 160, 233));
			underline.setBackgroundColor(Color.argb(150, 0, 160, 233));
		}
		else{
			textView.setTextColor(Color.argb(150, 160, 160, 160));
			underline.setBackgroundColor(Color.argb(150, 160, 160, 160));
		}
		return view;
	}
	
	//tab切换设置
	private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener()
	{
	          @Override
	          public void onTabChanged(String tabId) 
	          {
	        	  // Every indicator is repainted, not just the old and new tabs, so exactly one
	        	  // tab shows the selected colours after each change.
	        	  for (int i=0;i<tabHost.getTabWidget().getChildCount();i++)  
	              {  
	                  View tabView = tabHost.getTabWidget().getChildAt(i);
	                  TextView textView=(TextView)tabView.findViewById(R.id.textview);
	                  View underline = tabView.findViewById(R.id.view);
	                 
	                  if(tabHost.getCurrentTab() == i)
	                  {
	                	  textView.setTextColor(Color.argb(150, 0, 160, 233));
	                	  underline.setBackgroundColor(Color.argb(150, 0, 160, 233));
	                  }
	                  else {
	                	  textView.setTextColor(Color.argb(150, 160, 160, 160));
	                	  underline.setBackgroundColor(Color.argb(150, 160, 160, 160));
					}
	              } 
	          }
	};
	
	// 设置list中显示的刷新时间
	private void setLastUpdateTime() {
		// The label uses the "MM-dd HH:mm" pattern, so it shows only month, day, hour and minute.
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView1.setLastUpdatedLabel(text);
		mPullListView2.setLastUpdatedLabel(text);
		mPullListView3.setLastUpdatedLabel(text);
	}
	
	private String formatDateTime(long time) {
		// A zero time gives an empty label instead of a formatted epoch.
		if (0L == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	
	private class mPullListViewOnRefreshListener implements
	PullToRefreshBase.OnRefreshListener<ListView> {
		//按顺序三个list 0 发布 1 参与  2 关注
		int type = 0;
		
		public mPullListViewOnRefreshListener(int type){
			this.type = type;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {

			// A pull-down sets down, so the task sends an empty cursor, asks for 20 items and, if
			// the page has rows, replaces this type's list.
			PullIsDown = true;
			GetAllAmusementAsyncTask task = new GetAllAmusementAsyncTask(type,"20");
			task.down = true;
			task.execute();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {

			// A pull-up keeps down false, so the task pages on from the last held item's ID and
			// asks for 5 more, which onPostExecute appends.
			PullIsDown = false;
			new GetAllAmusementAsyncTask(type,"5").execute();
		}
	}
	
	/**
	 * 异步获取我的活动数据
	 */
	private class GetAllAmusementAsyncTask extends
				AsyncTask<Void, Void, String> {
		int type = 0;
		String limit="";
		/**
		 * The page returned by GetPersonalActivity; it is set in doInBackground and read only in
		 * onPostExecute.
		 */
		AmusementMineData fetched;
		// Set for a pull-down, which asks from the start and replaces the type's list.
		boolean down;

		public GetAllAmusementAsyncTask(int type,String limit) {
			this.type = type;
			this.limit = limit;
		}

		@Override
		protected String doInBackground(Void... params) {
			// The result stays null when the fragment is no longer attached, and onPostExecute
			// then changes nothing.
			String result = null;
			if (getActivity() != null) {
				
				AmusementNetData net = new AmusementNetData(getActivity());
				// The cursor is the ID of the last item already held for this type, or empty for a
				// pull-down or when that list has nothing yet.
				String aaID = "";
				if(!down && type == 0 && MineAmusements.getPublishList().size()>0){
					aaID = MineAmusements.getPublishList().get(MineAmusements.getPublishList().size()-1).getAcID();
				}
				if(!down && type == 1 && MineAmusements.getAttendList().size()>0){
					aaID = MineAmusements.getAttendList().get(MineAmusements.getAttendList().size()-1).getAcID();
				}
				if(!down && type == 2 && MineAmusements.getConcernList().size()>0){
					aaID = MineAmusements.getConcernList().get(MineAmusements.getConcernList().size()-1).getAcID();
				}
				
				// The page is fetched into its own object: the shown lists change only on the UI
				// thread, in onPostExecute.
				fetched = net.GetPersonalActivity(type,limit,aaID,new AmusementMineData());
				result = "ok";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only "ok" from doInBackground reaches this block, which is also the only case where
			// fetched has been set.
			if ("ok".equals(result)) {

				if (cProgressDialog != null && cProgressDialog.isShowing()) {
					cProgressDialog.dismiss();
				}
				
				// A pull-down's page replaces the rows held for its type; an empty or failed page
				// (result 0) keeps them.
				if (down && fetched.getHttpResult() > 0) {
					(type == 0 ? MineAmusements.getPublishList() : type == 1 ? MineAmusements.getAttendList()
							: MineAmusements.getConcernList()).clear();
				}
				// All three lists of the page are appended, not only this type's, although the
				// clear above touches only this type's list.
				MineAmusements.getPublishList().addAll(fetched.getPublishList());
				MineAmusements.getAttendList().addAll(fetched.getAttendList());
				MineAmusements.getConcernList().addAll(fetched.getConcernList());
				MineAmusements.setHttpResult(fetched.getHttpResult());
				// A negative result shows the error toast and leaves every adapter as it was. Zero
				// or more rebinds only this type's adapter; for example, type 1 refreshes
				// adapter2, which sits under the attend tab.
				if(MineAmusements.getHttpResult() >= 0){
					if(type ==0){
						adapter3.SetArray(MineAmusements.getPublishList());
						adapter3.notifyDataSetChanged();
					}else if (type ==1) {
						adapter2.SetArray(MineAmusements.getAttendList());
						adapter2.notifyDataSetChanged();
					}else if (type ==2) {
						adapter1.SetArray(MineAmusements.getConcernList());
						adapter1.notifyDataSetChanged();
					}
				}else{
					Toast.makeText(getActivity(),
							getString(R.string.amusement_subscribe_getcolerror),
							Toast.LENGTH_LONG).show();
				}
				// The completion call goes to all three list views, whichever one triggered the
				// load, and follows the direction of the most recent pull.
				if (PullIsDown) {
					mPullListView1.onPullDownRefreshComplete();
					mPullListView2.onPullDownRefreshComplete();
					mPullListView3.onPullDownRefreshComplete();
				} else {
					mPullListView1.onPullUpRefreshComplete();
					mPullListView2.onPullUpRefreshComplete();
					mPullListView3.onPullUpRefreshComplete();
				}

			}
		}

	}
	
	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog from staying attached to a window that is being torn
		// down.
		if(cProgressDialog !=null && cProgressDialog.isShowing()){
			cProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	private class itemclicklistener implements AdapterView.OnItemClickListener{
		
		int type = 0;

		public itemclicklistener(int type) {
			this.type = type;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Records an analytics event for each item click before the detail screen opens.
			MobclickAgent.onEvent(getActivity(), "ApplicationFragment", "学生大数据");
			Intent intent;
			intent = new Intent(getActivity(),
					AmusementWebActivity.class);

			// position indexes straight into this type's list in the shared data, so the list must
			// still match the rows the adapter shows.
			if (type == 0) {
				intent.putExtra("url", MineAmusements.getPublishList()
						.get(position).getAcDetailurl());
				intent.putExtra("title", MineAmusements.getPublishList()
						.get(position).getAcName());
				// The extra keys are spelled as they stand ("isCeator", "aaid"), and
				// AmusementWebActivity has to read the same keys.
				intent.putExtra("isCeator", MineAmusements.getPublishList().get(position).isCreater());
				intent.putExtra("aaid", MineAmusements.getPublishList()
						.get(position).getAcID());
			} else if (type == 1) {
				intent.putExtra("url", MineAmusements.getAttendList()
						.get(position).getAcDetailurl());
				intent.putExtra("title", MineAmusements.getAttendList()
						.get(position).getAcName());
				intent.putExtra("isCeator", MineAmusements.getAttendList().get(position).isCreater());
				intent.putExtra("aaid", MineAmusements.getAttendList()
						.get(position).getAcID());

			} else if (type == 2) {
				intent.putExtra("url", MineAmusements.getConcernList()
						.get(position).getAcDetailurl());
				intent.putExtra("title", MineAmusements.getConcernList()
						.get(position).getAcName());
				intent.putExtra("isCeator", MineAmusements.getConcernList().get(position).isCreater());
				intent.putExtra("aaid", MineAmusements.getConcernList()
						.get(position).getAcID());

			}
			startActivity(intent);
		}
	}

}
