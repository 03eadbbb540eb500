/*
 * Shows a news page in the inherited web view and lets the user collect it or cancel the
 * collection, add its title to a schedule, or share it inside or outside the app. onCreate reads
 * the page extras, shows a progress dialog and starts a thread that asks the server whether the
 * item is already collected. Each worker thread writes the shared fields netData, result and
 * isCollection, then posts a message code to the main-thread handler. The handler dismisses the
 * dialog, shows any toast, and on success calls initMenu to set up the "more" button. Which popup
 * menu that button opens is decided from isCollection on each click.
 */
package com.lorrilix.client3_0.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lorrilix.client.PushToolsWebView;
import com.lorrilix.client.R;
import com.lorrilix.client.ScheduleAddActivity;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client3_0.ContactsShareListActivity;
import com.lorrilix.client3_0.utils.AnalyzeCollectionData;
import com.lorrilix.view.CustomProgressDialog;

public class NewsWebActivity extends PushToolsWebView {
	
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_URL = "url";

	private boolean isCollection;
	private static final int GET_SUEECSS = 1;
	private static final int GET_ERROR = 2;
	private static final int NET_ERROR = 3;
	private static final int GET_COLLECT_SUCCESS = 4;
	private CustomProgressDialog cProgressDialog;
	
	private String subtype = "-1";
	private String itemid;
	private NetResultData netData = new NetResultData();
	private String result = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so any read of this flag during the inherited setup
		// already sees false.
		isShareButtonVisiable = false;
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		// Without extras, title and url keep their inherited values and itemid stays null; the
		// collection calls still send it as is.
		if (bundle != null) {
			title = bundle.getString(EXTRA_TITLE);
			url = bundle.getString(EXTRA_URL);
			itemid = bundle.getString("itemid");
		}
		
		mWebView.setWebChromeClient(webChromeClient);
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();

		// The "more" button is set up only from the handler's success cases, so if this lookup
		// fails, initMenu is not called from this class.
		new GetIfCollected().start();
	}
	
	/**
	 * Called again after every successful add or cancel, and each call replaces the previous click
	 * listener. Only the listener is fixed here; the menu layout is picked at click time, so it
	 * follows the latest isCollection.
	 */
	public void initMenu() {
		ImageView moreButton = (ImageView) findViewById(R.id.title_bt_add);
		moreButton.setImageResource(R.drawable.title_more);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(NewsWebActivity.this, v);
				MenuInflater inflater = popupMenu.getMenuInflater();
				// Not collected: the menu offers "collect". Collected: the same menu with "cancel
				// collection" instead; the other three items behave the same in both branches.
				if(!isCollection){
					inflater.inflate(R.menu.newsdetail_addcollect_menu, popupMenu.getMenu());
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch(item.getItemId()){
							case R.id.collect:
								cProgressDialog.show();
								new AddCollection().start();
								break;
							case R.id.addtoschedule:
								Intent calendarscheduleintent = new Intent(NewsWebActivity.this, ScheduleAddActivity.class);
								calendarscheduleintent.putExtra("item", title);
								calendarscheduleintent.putExtra("father", false);
								startActivity(calendarscheduleintent);
								break;
							case R.id.inner_share:
								// 分享到通讯录
								Intent intent = new Intent(NewsWebActivity.this, ContactsShareListActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("summary", title);
								intent.putExtra("thumb_url", imagePath);
								intent.putExtra("url", url);
								startActivity(intent);
								break;
							case R.id.share:
								// 第三方分享
								mController.openShare(NewsWebActivity.this, false);
								
								break;
							}
							// Returning false tells PopupMenu the click was not consumed; the
							// actions above have already been started.
							return false;
						}
					});
				}else{
					inflater.inflate(R.menu.newsdetail_cancelcollect_menu, popupMenu.getMenu());
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch(item.getItemId()){
								case R.id.cancelcollect:
									cProgressDialog.show();
									new CancelCollection().start();
									break;
								case R.id.addtoschedule:
									Intent calendarscheduleintent = new Intent(NewsWebActivity.this, ScheduleAddActivity.class);
									calendarscheduleintent.putExtra("item", title);
									calendarscheduleintent.putExtra("father", false);
									startActivity(calendarscheduleintent);
									break;
								case R.id.inner_share:
									// 分享到通讯录
									Intent intent = new Intent(NewsWebActivity.this, ContactsShareListActivity.class);
									intent.putExtra("title", title);
									intent.putExtra("summary", title);
									intent.putExtra("thumb_url", imagePath);
									intent.putExtra("url", url);
									startActivity(intent);
									break;
								case R.id.share:
									// 第三方分享
									mController.openShare(NewsWebActivity.this, false);
									break;
							}
							return false;
						}
					});
				}
				
				popupMenu.show();
			}
		});
	}

	
	/**
	 * Created with no Looper argument while the activity is being constructed, so messages are
	 * handled on the main thread and the worker threads never touch views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message code, errors included, closes the progress dialog first.
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			switch (msg.what) {
			case GET_SUEECSS:
				initMenu();
				// result holds the text set by whichever worker thread succeeded, add or cancel.
				Toast.makeText(getApplicationContext(),result, Toast.LENGTH_SHORT).show();
				break;
			case NET_ERROR:
				Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case GET_ERROR:
				// Shows the message the server returned with a non-1 code.
				Toast.makeText(getApplicationContext(), netData.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case GET_COLLECT_SUCCESS:
				initMenu();
				break;
			}
		}
	};
	
	/**
	 * The worker sends 25, subtype "-1" and itemid. A code of 1 counts as success; any other
	 * non-null result is reported as GET_ERROR.
	 */
	class AddCollection extends Thread {
		@Override
		public void run() {
			AnalyzeCollectionData net = new AnalyzeCollectionData(NewsWebActivity.this);
			netData = net.AddCollection(25, subtype, itemid);

			if (netData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (netData.getCode() == 1) {
					result = "收藏成功";
					// Set before the message is sent, so initMenu and the next click already see
					// the new state.
					isCollection = true;
					handler.sendEmptyMessage(GET_SUEECSS);
				} else {
					handler.sendEmptyMessage(GET_ERROR);
				}
			}
		}
	}
	
	class CancelCollection extends Thread {
		@Override
		public void run() {
			AnalyzeCollectionData net = new AnalyzeCollectionData(NewsWebActivity.this);
			netData = net.CancelCollection(25, subtype, itemid);

			if (netData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (netData.getCode() == 1) {
					result = "取消收藏成功";
					isCollection = false;
					handler.sendEmptyMessage(GET_SUEECSS);
				} else {
					handler.sendEmptyMessage(GET_ERROR);
				}
			}
		}
	}
	
	class GetIfCollected extends Thread {
		@Override
		public void run() {
			AnalyzeCollectionData net = new AnalyzeCollectionData(NewsWebActivity.this);
			netData = net.GetIfCollected(25, subtype, itemid);

			if (netData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (netData.getCode() == 1) {
					// Only the exact string "1" marks the item as collected; any other data string
					// is treated as not collected.
					if(netData.getDataString().equals("1")){
						isCollection = true;
					}else{
						isCollection = false;
					}
					handler.sendEmptyMessage(GET_COLLECT_SUCCESS);
				} else {
					handler.sendEmptyMessage(GET_ERROR);
				}
			}
		}
	}
	
}
