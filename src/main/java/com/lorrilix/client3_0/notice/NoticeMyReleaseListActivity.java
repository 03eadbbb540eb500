/*
 * Shows the notices the current user has sent, filtered by a dropdown of notice kinds, and opens a
 * notice's detail page when one is tapped. On creation it builds a search bar in the title area,
 * wires the views in initView and starts GetNoticeKind on a background thread. That thread stores
 * the reply in kindNetData and posts GET_ITEM_SUCCESS to mHandler, which builds the kind list in
 * item on the UI thread. Picking a kind or submitting a search updates kindid and keyWord, which
 * GetData later sends to AnalyzeNoticeData along with the paging cursor. Rows are drawn by
 * NoticeMyReleaseListAdapter over the inherited list.
 */
package com.lorrilix.client3_0.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.utils.AddViewToContainer;
import com.lorrilix.client3_0.CommonListActivity;
import com.lorrilix.client3_0.data.NoticeContentItem;
import com.lorrilix.client3_0.data.NoticeKindItem;
import com.lorrilix.client3_0.utils.AnalyzeNoticeData;
import com.lorrilix.sortlistview.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NoticeMyReleaseListActivity extends CommonListActivity<NoticeContentItem> {

	private NoticeMyReleaseListAdapter adapter;
	/**
	 * Paging cursor sent to the server: "0" asks for the newest page; any other value is the id of
	 * the last loaded notice.
	 */
	private String lastnoticeid = "0";
	/**
	 * Page size, passed as text to GetManageNoticeList.
	 */
	private String topn = "20";

	/**
	 * Request code used when opening SendNoticeEdit.
	 */
	public static final int RELEASE_NOTICE = 4;

	/**
	 * Dropdown entries in display order; mHandler fills it, and both ListAdapter and the item
	 * click listener read it by index.
	 */
	private ArrayList<BaseItem> item = new ArrayList<BaseItem>();
	/**
	 * Kind filter sent with each list request: "0" is the all entry, "-1" text notices, and "-2"
	 * the search entry.
	 */
	private String kindid = "0";
	private ListView itemListView;
	public static final int GET_ITEM_SUCCESS = 5;
	private TextView miniTitle;
	private UserInforData user;
	private ClearEditText searchEdit;
	private LinearLayout searchLayout;
	private String keyWord = "";
	private TextView cancelText;
	private RelativeLayout OtherLayout;
	private ListAdapter listAdapter;
	private NetResultData kindNetData = new NetResultData();
	private LinearLayout linearLayout;
	/**
	 * Index in item of the entry currently marked selected; it starts at 0 so the all entry is
	 * highlighted once the list arrives.
	 */
	private int choosen = 0;
	private LinearLayout titleWithMinilayout;
	private ImageView title_icon_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The search bar is inflated into the title container and found again by its tag, so its
		// child views can be looked up within it.
		AddViewToContainer.addLayout(NoticeMyReleaseListActivity.this,
				titleContainer, R.layout.common_search_layout, "searchTag");
		searchLayout = (LinearLayout) titleContainer
				.findViewWithTag("searchTag");
		searchEdit = (ClearEditText) searchLayout.findViewById(R.id.search_edit);
		cancelText = (TextView) searchLayout.findViewById(R.id.cancel_text);
		linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
		title_icon_right = (ImageView) findViewById(R.id.title_text_icon_right);
		searchEdit.setOnEditorActionListener(new searchListener());
		// Hidden until the search entry is picked from the dropdown.
		searchLayout.setVisibility(View.GONE);
		// Must be created before initView, which reads the user type.
		user = new UserInforData(this);
		initView();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// 获取Window的高度,注意一定要在onWindowFocusChanged（）中写才可以得到这些值！
			DisplayMetrics outMetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			int mScreenHeight = outMetrics.heightPixels;

			// 一些参数的设置
			RelativeLayout.LayoutParams params;
			params = (RelativeLayout.LayoutParams) linearLayout
					.getLayoutParams();

			// The kind dropdown takes half the screen height, e.g. 960 px on a display 1920 px
			// high.
			params.height = mScreenHeight / 2;
			linearLayout.setLayoutParams(params);
		}
	}

	public void initView() {
		titleWithMinilayout = (LinearLayout) findViewById(R.id.title_with_minilayout);
		itemListView = (ListView) findViewById(R.id.itemListView);
		OtherLayout = (RelativeLayout) findViewById(R.id.OtherLayout);
		showNoneText.setText("还没有发送过通知，点击右上角按钮发送新通知");
		setTitle("我发送的通知");
		ImageView sendText = (ImageView) findViewById(R.id.title_image_right);
		sendText.setImageResource(R.drawable.title_add);
		// Only user type "0" may send notices, so only those users see the add button.
		if (user.getUserType().equals("0")) {
			sendText.setVisibility(View.VISIBLE);
		} else {
			sendText.setVisibility(View.GONE);
		}

		sendText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoticeMyReleaseListActivity.this,
						SendNoticeEdit.class);
				MobclickAgent.onEvent(NoticeMyReleaseListActivity.this,
						"NoticeMyReleaseListActivity", "发通知");
				startActivityForResult(intent, RELEASE_NOTICE);
			}

		});
		miniTitle = (TextView) findViewById(R.id.mini_title_text);
		miniTitle.setText("全部通知");
		miniTitle.setVisibility(View.VISIBLE);
		ImageView iconRight = (ImageView) findViewById(R.id.title_text_icon_right);
		iconRight.setVisibility(View.VISIBLE);
		titleWithMinilayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the title toggles the dropdown, its container and the dimming layer
				// together, and flips the arrow icon to match.
				if (itemListView.getVisibility() == View.GONE) {
					itemListView.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					OtherLayout.setVisibility(View.VISIBLE);
					title_icon_right.setImageResource(R.drawable.icon_news_type_menu_up);
				} else {
					itemListView.setVisibility(View.GONE);
					linearLayout.setVisibility(View.GONE);
					OtherLayout.setVisibility(View.GONE);
					title_icon_right.setImageResource(R.drawable.icon_news_type_menu);
				}
			}
		});
		// Tapping outside the dropdown closes it and also leaves search mode.
		OtherLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				itemListView.setVisibility(View.GONE);
				linearLayout.setVisibility(View.GONE);
				OtherLayout.setVisibility(View.GONE);
				title_icon_right.setImageResource(R.drawable.icon_news_type_menu);
				searchLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);

			}
		});
		
		listAdapter = new ListAdapter(this);
		itemListView.setAdapter(listAdapter);
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves the highlight from the previous entry to the tapped one before redrawing.
				item.get(choosen).setSelected("0");
				item.get(position).setSelected("1");
				choosen = position;
				listAdapter.notifyDataSetChanged();
				kindid = item.get(position).getId();
				// The search entry keeps the current mini title; the title changes to search only
				// when a query is submitted.
				if(!kindid.equals("-2"))
				{
					miniTitle.setText(item.get(position).getName());
				}
				if (kindid.equals("-2")) {
					// Switches the title bar to the search field and opens the keyboard; no
					// request is made until searchListener fires, and kindid stays "-2" for that
					// request.
					searchLayout.setVisibility(View.VISIBLE);
					titleLayout.setVisibility(View.GONE);
					searchEdit.requestFocus();
					cancelText.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(searchEdit, 0);
					linearLayout.setVisibility(View.GONE);
					itemListView.setVisibility(View.GONE);
				} else {
					linearLayout.setVisibility(View.GONE);
					itemListView.setVisibility(View.GONE);
					OtherLayout.setVisibility(View.GONE);
					title_icon_right.setImageResource(R.drawable.icon_news_type_menu);
					// Choosing a kind clears any earlier search word and reloads from the first
					// page.
					keyWord = "";
					PullIsDown = true;
					cProgressDialog.show();
					new GetDataRunable().start();
				}

			}
		});
		
		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdit.setText("");
				itemListView.setVisibility(View.GONE);
				linearLayout.setVisibility(View.GONE);
				OtherLayout.setVisibility(View.GONE);
				title_icon_right.setImageResource(R.drawable.icon_news_type_menu);
				searchLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
			}
		});
		// The kind list loads once per creation, off the UI thread.
		new GetNoticeKind().start();
	}

	/**
	 * Chooses the paging cursor, then calls GetManageNoticeList directly and stores its reply in
	 * resultData. A pull-down or an empty list restarts from "0"; otherwise the id of the last
	 * loaded notice is the cursor, so with 20 notices loaded and the last id "587", the next
	 * request passes "587".
	 */
	public void GetData() {
		if (PullIsDown) {
			lastnoticeid = "0";
		} else {
			if (list.size() > 0) {
				lastnoticeid = list.get(list.size() - 1).getId();
			} else {
				lastnoticeid = "0";
			}
		}

		AnalyzeNoticeData net = new AnalyzeNoticeData(this);
		resultData = net.GetManageNoticeList(kindid, keyWord, topn, lastnoticeid);
	}

	/**
	 * Builds the row adapter over the inherited list and hands it to the base class through
	 * CommonListAdapter.
	 */
	public void SetCommonAdapter() {
		adapter = new NoticeMyReleaseListAdapter(NoticeMyReleaseListActivity.this,
				list);
		CommonListAdapter = adapter;
	}

	@Override
	protected void ClickListItem(AdapterView<?> parent, View view,
			int position, long id) {
		// Looks the row up in the adapter's own array, so position must index that array; the
		// notice's url, id and subtype are passed to NoticeWebActivity.
		NoticeContentItem item = adapter.getArray().get(
				position);

		Intent intent = new Intent(NoticeMyReleaseListActivity.this,
				NoticeWebActivity.class);
		intent.putExtra("title", "通知详情");
		intent.putExtra("url", item.getUrl());
		intent.putExtra("noticeId", item.getId());
		intent.putExtra("subType", item.getSubtype());
		startActivity(intent);
	}

	/**
	 * Draws the kind dropdown straight from the activity's item list, so it must be notified
	 * whenever item or the selection changes.
	 */
	public class ListAdapter extends BaseAdapter {
		private Context context;

		ListAdapter(Context context) {
			this.context = context;
		}

		public final class SubtypeLayoutItem {
			public TextView textView;
			public ImageView blueDot;
		}

		@Override
		public int getCount() {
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
			SubtypeLayoutItem item;
			if (convertView == null) {
				item = new SubtypeLayoutItem();
				convertView = ((Activity) context)
						.getLayoutInflater()
						.inflate(
								R.layout.common_text_singleselection_list_item_50dp,
								null);
				item.textView = (TextView) convertView
						.findViewById(R.id.mainTextView);
				item.blueDot = (ImageView) convertView
						.findViewById(R.id.singleSelectionImage);
				convertView.setTag(item);
			} else {
				item = (SubtypeLayoutItem) convertView.getTag();
			}

			item.textView.setText(data.getName());
			// Only "0" counts as unselected; any other value draws blue text and the dot.
			if (data.getSelected().equals("0")) {
				item.textView.setTextColor(Color.BLACK);
				item.blueDot.setVisibility(View.GONE);
			} else {
				item.textView.setTextColor(context.getResources().getColor(
						R.color._3_0_blue_tab));
				item.blueDot.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	/**
	 * Fetches notice kinds off the UI thread. A null reply posts NET_ERROR, and a code other than
	 * 1 posts GET_ERROR, to the inherited handler; success hands off to mHandler.
	 */
	class GetNoticeKind extends Thread {
		public void run() {
			AnalyzeNoticeData net = new AnalyzeNoticeData(
					NoticeMyReleaseListActivity.this);
			kindNetData = net.GetNoticeKind();
			if (kindNetData == null) {
				CommonHandler.sendEmptyMessage(NET_ERROR);
			} else {
				if (kindNetData.getCode() == 1) {
					mHandler.sendEmptyMessage(GET_ITEM_SUCCESS);
				} else {
					CommonHandler.sendEmptyMessage(GET_ERROR);
				}
			}
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ITEM_SUCCESS:
				// Builds the dropdown in this order: all ("0"), text notices ("-1"), each server
				// kind in order, then search ("-2"); with three server kinds that gives six
				// entries, with search at index 5.
				ArrayList<NoticeKindItem> itemList = (ArrayList<NoticeKindItem>) kindNetData
						.getDataObject();
				BaseItem baseData = new BaseItem();
				baseData.setId("0");
				baseData.setName("全部");
				item.add(baseData);
				
				BaseItem baseData1 = new BaseItem();
				baseData1.setId("-1");
				baseData1.setName("文字通知");
				item.add(baseData1);
				for (int i = 0; i < itemList.size(); i++) {
					BaseItem itemData = new BaseItem();
					itemData.setId(itemList.get(i).getKindId());
					itemData.setName(itemList.get(i).getKindName());
					item.add(itemData);
				}
				BaseItem baseData2 = new BaseItem();
				baseData2.setId("-2");
				baseData2.setName("搜索");
				item.add(baseData2);
				// Marks the entry at choosen as selected, which is index 0 on the first load.
				item.get(choosen).setSelected("1");
				listAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles the keyboard action on the search field: it takes the typed word as keyWord, clears
	 * the field, resets paging to the first page, closes the dropdown and search bar, and starts
	 * the inherited reload.
	 */
	public class searchListener implements
			android.widget.TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			keyWord = searchEdit.getText().toString();
			searchEdit.setText("");
			lastnoticeid = "0";
			PullIsDown = true;
			itemListView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			OtherLayout.setVisibility(View.GONE);
			title_icon_right.setImageResource(R.drawable.icon_news_type_menu);
			searchLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.VISIBLE);
			miniTitle.setText("搜索");
			CommonGetNetData();
			// Returning false leaves the action unconsumed, so the field's default handling still
			// runs.
			return false;
		}

	}

}
