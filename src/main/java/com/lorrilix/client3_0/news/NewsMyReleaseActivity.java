/*
 * Lists the news the current user has released, paged through AnalyzeNewsData.GetAdminNewsList and
 * drawn with NewsListAdapter, with a fold-out panel for filtering by subtype. initView wires the
 * title bar and starts GetEditableSubNewsType. That worker thread fetches the editable subtypes
 * and posts GET_ITEM_SUCCESS to mHandler, which builds item with an "all" entry at index 0.
 * Tapping the title toggles the panel, and choosing an entry moves the selected mark, sets sub_id
 * and reloads from the newest item.
 */
package com.lorrilix.client3_0.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client3_0.CommonListActivity;
import com.lorrilix.client3_0.data.NewsItem;
import com.lorrilix.client3_0.data.NewsSubtypeItem;
import com.lorrilix.client3_0.utils.AnalyzeNewsData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NewsMyReleaseActivity extends CommonListActivity<NewsItem> {

	// activity状态标识
	public final static int RELEASE_NEWS = 4;
	/**
	 * Message code sent to mHandler once the subtype list has been fetched successfully.
	 */
	public final static int GET_ITEM_SUCCESS = 5;
	
	private TextView miniTitle;
	private ImageView title_icon_right;
	private RelativeLayout OtherLayout;
	private LinearLayout linearLayout;
	private ListView itemListView;
	/**
	 * Panel entries: index 0 is the "all" entry with an empty id, and the rest are the fetched
	 * subtypes in the order returned. Both ListAdapter and the panel's item click handler read
	 * this list.
	 */
	private ArrayList<BaseItem> item = new ArrayList<BaseItem>();
	private ListAdapter listAdapter;
	private  LinearLayout titleWithMinilayout;
	
	private String sub_id = "";
	private String last_newsid = "";
	private int topn = 20;
	
	private NetResultData myNetData = new NetResultData();
	/**
	 * Index of the entry currently marked selected. It starts at 0, so the "all" entry is marked
	 * when the list is first built.
	 */
	private int choosen=0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	public void initView(){
		
		titleWithMinilayout=(LinearLayout) findViewById(R.id.title_with_minilayout);
		itemListView=(ListView) findViewById(R.id.itemListView);
		OtherLayout=(RelativeLayout) findViewById(R.id.OtherLayout);
		linearLayout=(LinearLayout) findViewById(R.id.linearlayout);
		title_icon_right=(ImageView) findViewById(R.id.title_text_icon_right);
		showNoneText.setText("还没有发布过资讯，点击右上角按钮发布新资讯");
		setTitle("我发布的资讯");
		ImageView AddImageView=(ImageView) findViewById(R.id.title_image_right);
		AddImageView.setImageResource(R.drawable.title_add);
		AddImageView.setVisibility(View.VISIBLE);
		AddImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(NewsMyReleaseActivity.this, NewsReleaseActivity.class);
				MobclickAgent.onEvent(NewsMyReleaseActivity.this, "NewsMyReleaseActivity", "发资讯");
				startActivityForResult(intent, RELEASE_NEWS);
			}
		});
		miniTitle=(TextView) findViewById(R.id.mini_title_text);
		miniTitle.setText("全部资讯");
		miniTitle.setVisibility(View.VISIBLE);
		ImageView iconRight =(ImageView) findViewById(R.id.title_text_icon_right);
		iconRight.setVisibility(View.VISIBLE);
		
		titleWithMinilayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the visibility of itemListView decides the direction. When it is hidden,
				// the list, linearLayout and OtherLayout are shown together and the arrow icon
				// turns up; otherwise all three are hidden and the arrow turns down.
				if(itemListView.getVisibility()==View.GONE){
					itemListView.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					OtherLayout.setVisibility(View.VISIBLE);
					title_icon_right.setImageResource(R.drawable.icon_news_type_menu_up);
					
				}else {
					linearLayout.setVisibility(View.GONE);
					itemListView.setVisibility(View.GONE);
					OtherLayout.setVisibility(View.GONE);
					title_icon_right.setImageResource(R.drawable.icon_news_type_menu);
				}
			}
		});
		
		// Tapping OtherLayout closes the panel exactly as the hiding branch of the title toggle
		// does.
		OtherLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					linearLayout.setVisibility(View.GONE);
					itemListView.setVisibility(View.GONE);
					OtherLayout.setVisibility(View.GONE);
					title_icon_right.setImageResource(R.drawable.icon_news_type_menu);
			}
		});
		listAdapter=new ListAdapter(this);
		itemListView.setAdapter(listAdapter);
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The old entry is cleared before the new one is marked, so only one entry carries
				// "1". Tapping the current entry clears it and then sets it back to "1".
				item.get(choosen).setSelected("0");
				// 标记选中该项
				item.get(position).setSelected("1");
				choosen = position;
				listAdapter.notifyDataSetChanged();
				miniTitle.setText(item.get(position).getName());
				sub_id = item.get(position).getId();
				itemListView.setVisibility(View.GONE);
				linearLayout.setVisibility(View.GONE);
				OtherLayout.setVisibility(View.GONE);
				title_icon_right.setImageResource(R.drawable.icon_news_type_menu);
				// With PullIsDown set, GetData clears last_newsid, so the new subtype loads from
				// the newest item instead of appending after the old list.
				PullIsDown =true;
		  
				cProgressDialog.show();
				// 重新刷新数据
				new GetDataRunable().start();
			}
		});
		// Started only here, once per onCreate, so the subtype list is fetched and appended to
		// item once per activity instance.
		new GetEditableSubNewsType().start();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On gaining focus, the panel container is sized to half the screen height; for example, a
		// 1920 px screen gives 960 px.
		if (hasFocus) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			int mScreenHeight= outMetrics.heightPixels;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
			params.height = mScreenHeight / 2;
			linearLayout.setLayoutParams(params);

		}
	}
	
	// 列表项点击事件
	protected void ClickListItem(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, NewsWebActivity.class);
		intent.putExtra("title", list.get(position).getTitle());
		intent.putExtra("url", list.get(position).getUrl());
		intent.putExtra("itemid", list.get(position).getId());
		startActivity(intent);
	}

	/**
	 * Same paging as the public list, but through GetAdminNewsList. With 20 items loaded, a
	 * pull-up asks for the 20 after the last item's id.
	 */
	@Override
	public void GetData() {
		// 判断是否是从最新获取数据
		if (PullIsDown)
			last_newsid = "";
		else if (list.size() > 0)
			last_newsid = list.get(list.size() - 1).getId();
		else
			last_newsid = "";

		AnalyzeNewsData net = new AnalyzeNewsData(this);

		resultData = net.GetAdminNewsList(sub_id, last_newsid, topn);
	}

	@Override
	public void SetCommonAdapter() {
		CommonListAdapter = new NewsListAdapter(this, list);
	}
	/**
	 * Runs off the UI thread, so it only stores myNetData and signals. Success goes to mHandler; a
	 * null result goes to the inherited CommonHandler as NET_ERROR, and any other code goes there
	 * as GET_ERROR.
	 */
	class GetEditableSubNewsType extends Thread{
		@Override
		public void run() {
			AnalyzeNewsData net = new  AnalyzeNewsData(NewsMyReleaseActivity.this);
			myNetData = net.GetEditableSubNewsType();
			if (myNetData == null) {
				CommonHandler.sendEmptyMessage(NET_ERROR);
			} else if (myNetData.getCode() == 1) {
					mHandler.sendEmptyMessage(GET_ITEM_SUCCESS);
			} else {
				CommonHandler.sendEmptyMessage(GET_ERROR);
			}

		}
	}
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs on the thread whose views read item and listAdapter.
	 */
	Handler mHandler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case	GET_ITEM_SUCCESS:
					ArrayList<NewsSubtypeItem> itemList = (ArrayList<NewsSubtypeItem>) myNetData.getDataObject();
					BaseItem baseData =new BaseItem();
					baseData.setId("");
					baseData.setName("全部资讯");
					item.add(baseData);
					for (int i = 0; i <itemList.size(); i++) {
						BaseItem itemData =new BaseItem();
						itemData.setId(itemList.get(i).getSubtypeId());
						itemData.setName(itemList.get(i).getSubtypeName());
						item.add(itemData);
					}
					// Marks the entry at choosen, which is still 0 on the first load, then redraws
					// the panel.
					item.get(choosen).setSelected("1");
					listAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * ListView适配器
	 */
	public class ListAdapter extends BaseAdapter {
		private Context context;

		ListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads the activity's item list directly, so calling notifyDataSetChanged after
			// changing that list is enough to redraw.
			return item.size();
		}

		@Override
		public BaseItem getItem(int position) {
			return item.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseItem data = getItem(position);

			// Inside getView, this local holder shadows the activity's item list; the entry itself
			// comes from getItem.
			SubtypeLayoutItem item;

			if (convertView == null) {
				item = new SubtypeLayoutItem();
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.common_text_singleselection_list_item_50dp,
						null);

				// 初始化控件
				item.textView = (TextView) convertView
						.findViewById(R.id.mainTextView);
				item.blueDot = (ImageView) convertView
						.findViewById(R.id.singleSelectionImage);

				convertView.setTag(item);
			} else {
				item = (SubtypeLayoutItem) convertView.getTag();
			}

			// 显示类型
			item.textView.setText(data.getName());

			// 判断是否选中
			if (data.getSelected().equals("0")) {
				// Only a selected value of "0" reaches this branch. Any other value is drawn with
				// the blue text colour and the visible dot.
				item.textView.setTextColor(Color.BLACK);
				item.blueDot.setVisibility(View.GONE);
			} else {
				item.textView.setTextColor(context.getResources()
						.getColor(R.color._3_0_blue_tab));
				item.blueDot.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		public final class SubtypeLayoutItem {
			public TextView textView;
			public ImageView blueDot;
		}
	}
}
