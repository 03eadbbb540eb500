/*
 * Shows a pull-to-refresh list of activities fetched from the network, narrowed by a drop-down
 * title menu, a separate filter screen and a search box. Every load runs through
 * GetAmusementAsyncTask. It reads the fragment's shared query fields on a background thread, then
 * on the main thread either replaces the list or appends to it, depending on PullIsDown. Callers
 * must set PullIsDown, aaID and limit before starting the task: a fresh load clears aaID and asks
 * for 20 items, while scrolling to the end asks for 5 more after the last shown id. Tapping a row
 * opens its detail page, and returning from the publish screen reloads the list.
 */
package com.lorrilix.client;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.AmusementItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AmusementNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.popmenu;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 玩乐大厅
 * */
public class AmusementHallFragment extends Fragment {
	/**
	 * Request code for the publish screen; onActivityResult reloads for it whatever the result
	 * code is.
	 */
	private final int TOGO_PUBLISH = 440;
	public static final int GOTO_FILTER = 442;
	private PullToRefreshListView mPullListView;
	private ListView listView;
	private AmusementAdapter adapter;
	
	private LinearLayout showNoneLayout;//暂无数据
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private TextView titleTextView;
	private popmenu pop;
	
	private CustomProgressDialog cProgressDialog;
	/**
	 * Backs the adapter; a fresh load swaps in a new list object, so the adapter must be handed
	 * the new reference each time.
	 */
	private List<AmusementItem> array = new ArrayList<AmusementItem>();//固定玩乐大厅的数据
	
	//下拉菜单数组
	String[] titleitem;
	private EditText searchEditText;
	/**
	 * Kept in step with the search box by the text watcher and sent with every query, not only
	 * searches.
	 */
	String keywords = "";//搜索内容
	/**
	 * Page size: 20 for a fresh load, 5 when paging on scroll.
	 */
	int limit = 20;
	
	private SearchView searchView;
	private UserInforData user;
	
	//菜单选择分类
	private int organizeroption = -1;
	/**
	 * Index the pop menu highlights when it is reopened.
	 */
	private int choosePosi = 0;
	//查找条件
	String schoolID = "";
	String collegeID = "";
	String dateoption = "";
	String typeID = "";
	/**
	 * Paging cursor: the id of the last loaded item, or empty to start from the top.
	 */
	String aaID = "";

	/**
	 * True means replace the list and finish the pull-down indicator; false means append and
	 * finish the pull-up one.
	 */
	private boolean PullIsDown = true;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		final LinearLayout mview = (LinearLayout) inflater.inflate(R.layout.amusement_hall_layout,container, false);
		showNoneLayout = (LinearLayout) mview.findViewById(R.id.show_none_layout);
		mPullListView = (PullToRefreshListView) mview.findViewById(R.id.list);
		mPullListView.setPullLoadEnabled(false);//不能上拉，只能上滑
		mPullListView.setScrollLoadEnabled(true);//上滑加载
		listView = mPullListView.getRefreshableView();//取得ListView视图,用来添加adapter
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());
		setLastUpdateTime();

		adapter = new AmusementAdapter(getActivity(), array,false);
		listView.setAdapter(adapter);
		listView.setDivider(null);//去掉item分隔线
		listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent=new Intent(getActivity(),AmusementWebActivity.class);
				// The row position indexes array directly, so array must match what the adapter
				// shows.
				intent.putExtra("url", array.get(position).getAcDetailurl());
				intent.putExtra("title", array.get(position).getAcName());
				intent.putExtra("isCeator", array.get(position).isCreater());
				intent.putExtra("aaid", array.get(position).getAcID());
				startActivity(intent);
			}					
		});
		
		cProgressDialog = CustomProgressDialog.createDialog(getActivity());
		cProgressDialog.setMessage(getString(R.string.progress));
		// Shown at once and dismissed by the first successful result of the load that onResume
		// starts.
		cProgressDialog.show();
		
		if (isAdded()) {
			titleitem = getResources().getStringArray(R.array.amusementtitle);
		}
		titleTextView = (TextView) mview.findViewById(R.id.title_text);
		titleTextView.setText(titleitem[0]);
		ImageView NewsTypeMenuIcon = (ImageView) mview.findViewById(R.id.icon_news_type_menu);
		NewsTypeMenuIcon.setVisibility(View.VISIBLE);
		LinearLayout titleCenterLayout = (LinearLayout) mview.findViewById(R.id.title_center_layout);
		titleCenterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//显示菜单
				MobclickAgent.onEvent(getActivity(), "InformationFragment", "点击消息分类");
				ArrayList<String> items = new ArrayList<String>();
				// Copied into a new ArrayList because popmenu takes a list, not the string array.
				for (int i = 0; i < titleitem.length; i++) {
					items.add(titleitem[i]);
				}
				pop = new popmenu(getActivity(), items);
				pop.setPosition(choosePosi);
				pop.setOnItemClickListener(new popmenuItemClickListener());
				LinearLayout Title = (LinearLayout) mview.findViewById(R.id.title);
				pop.showAsDropDown(Title);
				
			}
		});
				
		ImageView AddImg = (ImageView) mview.findViewById(R.id.title_bt_add);
		AddImg.setVisibility(View.VISIBLE);
		AddImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "MyActicity", "发布活动");
				Intent it=new Intent(getActivity(),AmusementPublishFirst.class);
				startActivityForResult(it, TOGO_PUBLISH);
				
			}			
		});

		ImageView backButton = (ImageView) mview.findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		searchEditText = (EditText) mview.findViewById(R.id.search_edit);
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the key-down half of Enter, so one press starts one search;
				// returning false still lets the EditText handle the key.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					PullIsDown = true;
					aaID = "";
					limit=20;
					new GetAmusementAsyncTask().execute();
					cProgressDialog.show();
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {	
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Updates the query text on each edit, but nothing is fetched until Enter or the
				// next reload.
				keywords = searchEditText.getText().toString();															
			}
		});
		
		return mview;
	}
	
	@Override
	public void onDestroy(){
		// Dismissed here so the dialog is not left showing after the fragment is gone.
		if(cProgressDialog!=null && cProgressDialog.isShowing()){
			cProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
    public void onResume(){
	
		// Reloads from the top each time the fragment resumes, using whatever filters are
		// currently set.
		PullIsDown = true;
		aaID = "";
		limit = 20;
		new GetAmusementAsyncTask().execute();
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Filter fields are replaced only when the filter screen returns FILTER_RESULT; the title
		// switches to the fourth menu entry to mark filtered mode.
		if (requestCode == GOTO_FILTER && resultCode == AmusementFilterActivity.FILTER_RESULT) {
			organizeroption = data.getIntExtra("organization", 0);
			dateoption = data.getStringExtra("time");
			schoolID = data.getStringExtra("school");
			collegeID = data.getStringExtra("college");
			typeID = data.getStringExtra("type");
			PullIsDown = true;
			aaID = "";
			limit = 20;
			titleTextView.setText(titleitem[3]);
			new GetAmusementAsyncTask().execute();
			cProgressDialog.show();
		}
		// Any result from publishing, including cancel, triggers a fresh reload.
		if (requestCode == TOGO_PUBLISH) {
			PullIsDown = true;
			aaID = "";
			limit = 20;
			new GetAmusementAsyncTask().execute();
			cProgressDialog.show();
		}		
	}
	
	public class popmenuItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			choosePosi = position;
			searchEditText.setText("");
			keywords = "";
			// Position 3 opens the filter screen and defers loading to onActivityResult; any other
			// position clears the filter fields and uses the position as the organizer option.
			if (position == 3) {
				Intent it=new Intent(getActivity(),AmusementFilterActivity.class);
				startActivityForResult(it,GOTO_FILTER);				
			}else{
				dateoption = "";
				schoolID = "";
				collegeID = "";
				typeID = "";
				titleTextView.setText(titleitem[position]);
				organizeroption = position;
				cProgressDialog.show();
				PullIsDown = true;
				aaID = "";
				limit = 20;
				new GetAmusementAsyncTask().execute();
			}
			// Runs in both branches, so the menu closes whichever item was picked.
			pop.dismiss();
		}
	}

		private class GetAmusementAsyncTask extends AsyncTask<Void, Void, String> {
			/**
			 * Starts empty; the network call replaces it, and a null result is treated as a failed
			 * fetch.
			 */
			private List<AmusementItem> tmp = new ArrayList<AmusementItem>();

			@Override
			protected String doInBackground(Void... params) {
				String s = null;
				// When the fragment is detached this returns null, so onPostExecute does nothing
				// and any indicator or dialog stays as it was.
				if (getActivity() != null) {
					AmusementNetData net = new AmusementNetData(getActivity());
					tmp = net.GetActivityHall(organizeroption, schoolID,
							collegeID, keywords, dateoption, typeID, limit, aaID);
					s = "ok";
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				if ("ok".equals(result)) {
					if(cProgressDialog!=null && cProgressDialog.isShowing()){
						cProgressDialog.dismiss();
					}
					// Finishes whichever indicator started this load, matched through PullIsDown.
					if (PullIsDown) {
						mPullListView.onPullDownRefreshComplete();
					} else {
						mPullListView.onPullUpRefreshComplete();
					}

					if (tmp != null) {
						if (PullIsDown) {
							// A fresh load replaces the list and turns paging back on, since an
							// earlier empty page may have switched it off.
							array = tmp;
							mPullListView.setHasMoreData(true);
						} else {
							array.addAll(tmp);

							// An empty page while appending means the end was reached, so scroll
							// loading stops.
							if (tmp.size() == 0) {
								mPullListView.setHasMoreData(false);
							}
						}
						// The cursor is updated only when items arrived; onPullUpToRefresh
						// recomputes it from the list end anyway.
						if(tmp.size() > 0){
							aaID = array.get(tmp.size()-1).getAcID();
						}
						// Only an empty fresh load shows the placeholder; an empty appended page
						// keeps the existing list visible.
						if(PullIsDown && tmp.size()==0){
							mPullListView.setVisibility(View.GONE);
							showNoneLayout.setVisibility(View.VISIBLE);
						}else{
							mPullListView.setVisibility(View.VISIBLE);
							showNoneLayout.setVisibility(View.GONE);
						}
						// SetArray is needed because array may now be a different object from the
						// one the adapter was built with.
						adapter.SetArray(array);
						adapter.notifyDataSetChanged();
					} else {
						if (isAdded()) {
							Toast.makeText(getActivity(), getString(R.string.amusement_subscribe_getcolerror), Toast.LENGTH_LONG).show();
						}
					}
					// Refreshed after every result marked ok, including the null-list case that
					// shows the error toast.
					setLastUpdateTime();
				}
			}
		}


		private class mPullListViewOnRefreshListener implements OnRefreshListener<ListView> {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				PullIsDown = true;
				aaID = "";
				limit = 20;
				new GetAmusementAsyncTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, with 30 items shown, the next request asks for 5 items after the id
				// of item 30.
				limit=5;
				PullIsDown = false;
				if (array.size() > 0) {
					aaID = array.get(array.size()-1).getAcID();
				}
				new GetAmusementAsyncTask().execute();
			}
		}

		private void setLastUpdateTime() {
			String text = formatDateTime(System.currentTimeMillis());
			mPullListView.setLastUpdatedLabel(text);
		}

		private String formatDateTime(long time) {
			// A zero time gives an empty label; currentTimeMillis is never zero here, so the label
			// is always formatted.
			if (0 == time)
				return "";
			return mDateFormat.format(new Date(time));
		}
	}
