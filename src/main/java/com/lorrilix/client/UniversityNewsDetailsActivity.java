/*
 * Shows a news article in the inherited web view and lets the user share it, add its title to a
 * schedule, or add or cancel it as a collection. onCreate reads the intent extras, overrides the
 * passed collected state with any cached value from the application-wide map, builds the page URL
 * from the data URI's "id" parameter and the user token, and wires the back and "more" buttons.
 * Collection changes run on background threads that turn server result codes into messages. The
 * handler then shows a toast and updates isCol and the cached map, which the back button hands
 * back to the application.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.MyUrl;
import com.lorrilix.client3_0.ContactsShareListActivity;
import com.lorrilix.view.popmenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: UniversityNewsDetailsActivity
 * @Description: 资讯详情界面，只是写了一些关于资讯这边的接口的处理，其他的还在PushToolsWebView继承。关于资讯加入日程的时候是把资讯名称作为日程内容
 * 
 */
@SuppressLint("NewApi")
public class UniversityNewsDetailsActivity extends PushToolsWebView {
	/**
	 * Filled from the "title" extra, so the shared summary and the schedule content are both the
	 * news title.
	 */
	String content = "";
	String NewsID;
	String newsid;
	Bundle bundle;

	/**
	 * Collected state as a string: "0" shows the add-collection menu, "2" hides the "more" button,
	 * and any other value shows the cancel-collection menu.
	 */
	String isCol;
	AnalyzeNetData net;
	private ArrayList<Map<String, String>> collectionNewsList;
	/**
	 * Maps newsid to "0" or "1" so collection changes made on this screen outlive it; it is
	 * fetched from MyApplication and set back there on back press.
	 */
	private Map<String, String> collectionNewsMap;
	private int collectionPosition;
	private boolean isInMap;
	private MyApplication application;
	/**
	 * Message codes passed from the collection threads to the handler.
	 */
	private final int COLLECT_SUCCESS = 1;
	private final int COLLECT_EXISTS = 2;
	private final int INVALID_TOKEN = 3;
	private final int CANCEL_SUCCESS = 4;
	private final int COLLECT_NOT_EXISTS = 5;
	private popmenu pop;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareButton.setVisibility(View.VISIBLE);
		Bundle bundle = this.getIntent().getExtras();
		Intent intent = getIntent();
		Uri data = null;
		new UserInforData(this);
		collectionNewsList = new ArrayList<Map<String, String>>();
		collectionPosition = -1;
		isInMap = false;
		collectionNewsMap = ((MyApplication) this.getApplication())
				.getCollectionNewsMap();
		if (bundle != null) {
			title = bundle.getString("title");
			content = bundle.getString("title");
			newsid = bundle.getString("newsid");
			isCol = bundle.getString("IsCol");
			imagePath = bundle.getString("imagepath");
			data = intent.getData();
		}
		if (collectionNewsMap == null) {
			collectionNewsMap = new HashMap<String, String>();
		}
		
		// A cached entry wins over the extra: if IsCol came as "0" but the map holds newsid to "1"
		// after an earlier collect, isCol becomes "1" and the cancel menu is shown.
		if (!(collectionNewsMap.size() == 0) && collectionNewsMap.containsKey(newsid)) {

			isCol = collectionNewsMap.get(newsid);
			isInMap = true;

		}

		// The id comes from the intent's data URI rather than the "newsid" extra, and it is
		// URI-encoded before being joined with the user token into the page URL.
		NewsID = data.getQueryParameter("id");
		new MyUrl();
		url = "https://quanquan.example/home/news/news.aspx?id=" + Uri.encode(NewsID)
				+ "&token=" + new UserInforData(this).getUsertoken();

		ImageView back = (ImageView) findViewById(R.id.title_bt_back);
		back.setVisibility(View.VISIBLE);
		// Stores the map in the application before finishing so the collection state cached here
		// is available after this screen closes.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((MyApplication) getApplication()).setCollectionNewsMap(collectionNewsMap);
				finish();
			}
		});

		final Button more = (Button) findViewById(R.id.title_bt);
		more.setText(getString(R.string.more));
		if ((isCol.equals("2"))) {
			more.setVisibility(View.GONE);
		} else {

			more.setVisibility(View.VISIBLE);

			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupMenu popup = new PopupMenu(
							UniversityNewsDetailsActivity.this, v);
					MenuInflater inflater = popup.getMenuInflater();
					// The menu is picked from isCol on every click, so once the handler flips
					// isCol, the next popup offers the opposite collection action.
					if (isCol.equals("0")) {
						inflater.inflate(R.menu.newsdetail_addcollect_menu,
								popup.getMenu());
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
								case R.id.share: {
									mController
											.openShare(
													UniversityNewsDetailsActivity.this,
													false);
									break;
								}
								case R.id.inner_share: {
									// Hands title, summary, thumbnail path and page URL to the
									// contact-share screen and logs an analytics event first.
									Intent intent = new Intent(
											UniversityNewsDetailsActivity.this,
											ContactsShareListActivity.class);
									intent.putExtra("title", title);
									intent.putExtra("summary", content);
									intent.putExtra("thumb_url", imagePath);
									intent.putExtra("url", url);
									MobclickAgent.onEvent(UniversityNewsDetailsActivity.this, "UniversityNewsDetailsActivity","分享给圈圈好友");
									startActivity(intent);
									break;
								}
								case R.id.collect: {
									// The network call runs off the main thread; its outcome
									// arrives later through the handler.
									new AddNewsCollectionThread().start();
									break;
								}
								case R.id.addtoschedule: {
									Intent intent = new Intent(
											UniversityNewsDetailsActivity.this,
											ScheduleAddActivity.class);
									intent.putExtra("content", content);
									intent.putExtra("father", true);
									MobclickAgent.onEvent(UniversityNewsDetailsActivity.this, "UniversityNewsDetailsActivity","添加日程");
									startActivity(intent);
									break;
								}

								}
								// Returning false reports the item as not consumed; the chosen
								// action has already run.
								return false;
							}
						});
					} else {
						inflater.inflate(R.menu.newsdetail_cancelcollect_menu,
								popup.getMenu());
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
								case R.id.share: {
									mController
											.openShare(
													UniversityNewsDetailsActivity.this,
													false);
									break;
								}
								case R.id.inner_share: {
									Intent intent = new Intent(
											UniversityNewsDetailsActivity.this,
											ContactsShareListActivity.class);
									intent.putExtra("title", title);
									intent.putExtra("summary", content);
									intent.putExtra("thumb_url", imagePath);
									intent.putExtra("url", url);
									MobclickAgent.onEvent(UniversityNewsDetailsActivity.this,"UniversityNewsDetailsActivity", "分享给圈圈好友");
									startActivity(intent);
									break;
								}
								case R.id.cancelcollect: {
									new CancelNewsCollectionThread().start();
									break;
								}
								case R.id.addtoschedule: {
									Intent intent = new Intent(
											UniversityNewsDetailsActivity.this,
											ScheduleAddActivity.class);
									intent.putExtra("content", content);
									MobclickAgent.onEvent(UniversityNewsDetailsActivity.this, "UniversityNewsDetailsActivity","添加日程");
									startActivity(intent);
									break;
								}

								}
								return false;
							}
						});
					}
					popup.show();
				}
			});
		}

		mWebView.setWebChromeClient(webChromeClient);
	}

	/**
	 * Calls AddNewsCollect for newsid and maps the result: "200" to success, "201" to already
	 * collected, "400" to invalid token. Any other result sends no message, so the user sees
	 * nothing and isCol stays unchanged.
	 */
	private class AddNewsCollectionThread extends Thread {

		@Override
		public void run() {
			// The net field is replaced on each run, and both thread types assign it.
			net = new AnalyzeNetData(UniversityNewsDetailsActivity.this);
			String result = net.AddNewsCollect(newsid);
			if (result.equals("200")) {
				handler.sendEmptyMessage(COLLECT_SUCCESS);
			} else if (result.equals("201")) {
				handler.sendEmptyMessage(COLLECT_EXISTS);
			} else if (result.equals("400")) {
				handler.sendEmptyMessage(INVALID_TOKEN);
			}

		}

	}

	/**
	 * Calls CancelNewsCollect for newsid and maps the result: "200" to cancelled, "202" to no
	 * record, "400" to invalid token. Any other result sends no message.
	 */
	private class CancelNewsCollectionThread extends Thread {

		@Override
		public void run() {
			net = new AnalyzeNetData(UniversityNewsDetailsActivity.this);
			String result = net.CancelNewsCollect(newsid);
			if (result.equals("200")) {
				handler.sendEmptyMessage(CANCEL_SUCCESS);
			} else if (result.equals("202")) {
				handler.sendEmptyMessage(COLLECT_NOT_EXISTS);
			} else if (result.equals("400")) {
				handler.sendEmptyMessage(INVALID_TOKEN);
			}

		}

	}

	/**
	 * Created during activity construction, so it runs on the main thread, where toasts and field
	 * updates are made. Success and already-collected both set "1", and cancelled and no-record
	 * both set "0", so local state follows the server either way. Invalid token changes nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COLLECT_SUCCESS:
				Toast.makeText(UniversityNewsDetailsActivity.this,
						getString(R.string.news_details_celcollect_suc),
						Toast.LENGTH_LONG).show();
				isCol = "1";
				collectionNewsMap.put(newsid, "1");
				break;
			case COLLECT_EXISTS:
				Toast.makeText(UniversityNewsDetailsActivity.this,
						getString(R.string.news_details_celcollected),
						Toast.LENGTH_LONG).show();
				isCol = "1";
				collectionNewsMap.put(newsid, "1");
				break;
			case INVALID_TOKEN:
				Toast.makeText(UniversityNewsDetailsActivity.this,
						getString(R.string.news_details_prama), Toast.LENGTH_LONG)
						.show();
				break;
			case CANCEL_SUCCESS:
				Toast.makeText(
						UniversityNewsDetailsActivity.this,
						getString(R.string.news_details_canclecelcollected),
						Toast.LENGTH_LONG).show();
				isCol = "0";
				collectionNewsMap.put(newsid, "0");
				break;
			case COLLECT_NOT_EXISTS:
				Toast.makeText(UniversityNewsDetailsActivity.this,
						getString(R.string.news_details_norecord),
						Toast.LENGTH_LONG).show();
				isCol = "0";
				collectionNewsMap.put(newsid, "0");
				break;

			}
		}
	};

}
