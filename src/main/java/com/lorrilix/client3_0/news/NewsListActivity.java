/*
 * Shows a paged news list that can be filtered by one news subtype, built on the shared list
 * screen of CommonListActivity. Each resume runs GetTypes, which fetches the type tree, keeps an
 * "all" entry plus the subtypes flagged selected, and wires the title bar to a popmenu of them.
 * Picking a subtype stores its id in sub_id. GetData then sends sub_id with last_newsid and topn
 * to AnalyzeNewsData.GetNewsList. Rows are drawn by NewsListAdapter and open NewsWebActivity when
 * tapped.
 */
package com.lorrilix.client3_0.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client3_0.CommonListActivity;
import com.lorrilix.client3_0.data.NewsItem;
import com.lorrilix.client3_0.data.NewsSubtypeItem;
import com.lorrilix.client3_0.data.NewsTypeItem;
import com.lorrilix.client3_0.utils.AnalyzeNewsData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.popmenu;

import java.util.ArrayList;

/**
 * 资讯列表界面
 * 
 */
public class NewsListActivity extends CommonListActivity<NewsItem>{
	
	/**
	 * Passed as the last argument to setImageJump for both right-hand title buttons.
	 */
	public final static int SUNSCRIBE_COLUMN=1;
	
	private String sub_id = "";
	/**
	 * Paging cursor: an empty value means fetch from the newest item, otherwise it holds the id of
	 * the last loaded item.
	 */
	private String last_newsid = "";
	private int topn = 20;
	private UserInforData user;

	// 弹出的type菜单
	private popmenu pop;
	
	protected CustomProgressDialog progressDialog;

	/**
	 * Index into typeList of the popup entry last picked. It stays -1 until the user picks one and
	 * is handed to popmenu.setPosition.
	 */
	private int choosePosi = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();

		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage(getString(R.string.progress));
		progressDialog.setCancelable(true);
		// 正在加载UI框
		cProgressDialog.show();
	}
	public void onResume()
	{	
		super.onResume();
		// Shown on every resume because GetTypes runs again each time; its onPostExecute dismisses
		// it.
		progressDialog.show();
		
		// 加载子项数据
		new GetTypes().execute();	
	}

	public void initTitle() {
		// 初始化标题
		((ImageView) findViewById(R.id.title_text_icon_right))
				.setVisibility(View.VISIBLE);
		
		setTitle(getString(R.string.lorrilix_information));
		
		setImageJump(R.id.title_image_right, R.drawable.icon_setting,
				NewsSubscribeActivity.class,SUNSCRIBE_COLUMN);

		// The user loaded here decides the second title button: only a user type of "0" gets the
		// one that opens NewsReleaseActivity.
		user = new UserInforData(this);
		// 判断当前用户是否是管理员
		if (user.getUserType().equals("0")) {
			setImageJump(R.id.title_image_right_second, R.drawable.title_add,
					NewsReleaseActivity.class,SUNSCRIBE_COLUMN);
		}
		// 不显示条目之间的分隔符
		listView.setDivider(null);
		
		// 当数据为空时的提示
		showNoneText.setText("还没有资讯内容，点击右上角可以订阅更多栏目");
	}

	protected void ClickListItem(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, NewsWebActivity.class);
		intent.putExtra("title", list.get(position).getTitle());
		intent.putExtra("url", list.get(position).getUrl());
		intent.putExtra("itemid", list.get(position).getId());
		startActivity(intent);
	}

	/**
	 * Worked paging: with 20 items loaded and a pull-up, last_newsid becomes the id of item 19,
	 * and the next topn (20) items after it are requested. A pull-down or an empty list sends ""
	 * to start again from the newest.
	 */
	@Override
	public void GetData() {

		// 判断是否是从最新获取数据
		if (PullIsDown)
			this.last_newsid = "";
		else if (this.list.size() > 0)
			this.last_newsid = list.get(list.size() - 1).getId();
		else
			this.last_newsid = "";

		AnalyzeNewsData net = new AnalyzeNewsData(this);

		resultData = net.GetNewsList(sub_id, last_newsid, topn);

	}

	@Override
	public void SetCommonAdapter() {
		CommonListAdapter = new NewsListAdapter(this, list);
	}

	private NetResultData typeNetData;
	private ArrayList<NewsSubtypeItem> typeList;
	// 弹出列表栏目类型项点击事件类
	public class popmenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// choosePosi is kept so the next popup opens with this entry marked. sub_id is set
			// before the reload because GetData passes it to GetNewsList. Position 0 is the "all"
			// entry with an empty id, which clears the filter.
			choosePosi = position;
			// 获取子项id
			sub_id = typeList.get(position).getSubtypeId();

			// 标题栏赋值
			TextView miniTitle = (TextView) findViewById(R.id.mini_title_text);
			miniTitle.setText(typeList.get(position).getSubtypeName());
			miniTitle.setVisibility(View.VISIBLE);

			// 重新刷新数据
			CommonGetNetData();

			pop.dismiss();
		}
	}
	
	public class GetTypes extends AsyncTask<Void, Void, String[]>
	{
		@Override
		protected String[] doInBackground(Void... params) {
			
			// 分析获取种类数据
			AnalyzeNewsData net = new AnalyzeNewsData(NewsListActivity.this);

			// Writes the shared typeNetData field, which onPostExecute reads on the UI thread
			// after this returns. The null return value is never used.
			typeNetData = net.GetNewsTypeList();
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			
			// 获取数据更新UI
			
			if (progressDialog != null && progressDialog.isShowing()
					&& !isFinishing())
				progressDialog.dismiss();
			
			if (typeNetData == null) {
				Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else if (typeNetData.getCode() == 1) {
				@SuppressWarnings("unchecked")
				// 成功获取数据
				ArrayList<NewsTypeItem> groupList = (ArrayList<NewsTypeItem>) typeNetData
						.getDataObject();

				// 判断类型子项筛选
				typeList = new ArrayList<NewsSubtypeItem>();
				
				// Added first on every rebuild, so index 0 with an empty subtype id always means
				// no subtype filter.
				NewsSubtypeItem AllNews=new NewsSubtypeItem();
				AllNews.setSubtypeName("全部资讯");
				AllNews.setSubtypeId("");
				typeList.add(AllNews);

				// 去除非选中项
				for (int i = 0; i < groupList.size(); i++) {
					// Flattens the groups into one list, keeping only subtypes whose selected flag
					// is 1, in group order and then subtype order.
					for (int j = 0; j < groupList.get(i).getSubList().size(); j++) {
						if (groupList.get(i).getSubList().get(j).getSelected() == 1)
							typeList.add(groupList.get(i).getSubList().get(j));
					}
				}

				// 按类型重新加载数据
				findViewById(R.id.title_with_minilayout).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 弹出子项选择框
								ArrayList<String> listdata = new ArrayList<String>();

								// Names are gathered from the current typeList on each tap, and a
								// new popmenu is built each time. The popup therefore shows the
								// list as rebuilt on the most recent resume.
								for (int i = 0; i < typeList.size(); i++) {
									listdata.add(typeList.get(i)
											.getSubtypeName());
								}
								
								// 实例化popupwindow
								pop = new popmenu(NewsListActivity.this, listdata);

								pop.setPosition(choosePosi);
								
								// 设置点击事件
								pop.setOnItemClickListener(new popmenuItemClickListener());

								pop.showAsDropDown((ImageView) findViewById(R.id.title_image_left));
							}

						});
			} else {
				if (typeNetData != null && typeNetData.getMessage() != null
						&& !typeNetData.getMessage().equals("")) {
					Toast.makeText(getApplicationContext(),
							typeNetData.getMessage(), Toast.LENGTH_SHORT).show();
				}	
			}
		}
	}
	
}
