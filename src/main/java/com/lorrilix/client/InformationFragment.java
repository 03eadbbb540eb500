/*
 * Shows stored messages in a list and keeps that list in step with InformationManager;
 * getInforLists is the one refresh path, called from view creation, resume, activity results,
 * broadcasts, the category drop-down and pin changes. It reads popflag, set by the title
 * drop-down, to choose between all displayable items and a single app group. Tapping a row clears
 * its unread status, reports it when it has a push id, and opens a screen chosen from its group
 * flag, type flag, app code and subtype. A receiver registered in onCreate and unregistered in
 * onDestroy refreshes the list, the connection banner and the title during offline retrieval. Long
 * press deletes or pins a row, and the search box filters the loaded array.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.dtr.zbar.scan.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.data.VoteListItem;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.preferences.GuideBooleanPreferences;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client3_0.AffairPushListActivity;
import com.lorrilix.client3_0.JobToMeActivity;
import com.lorrilix.client3_0.news.NewsListActivity;
import com.lorrilix.client3_0.notice.NoticeListActivity;
import com.lorrilix.client3_0.notice.SendNoticeEdit;
import com.lorrilix.client3_0.registration.AuthenticationPass;
import com.lorrilix.client3_0.registration.StudentRecommitInfo;
import com.lorrilix.client3_0.registration.StudentWaitForAuthentication;
import com.lorrilix.client3_0.registration.TeacherAuthenticateStep2;
import com.lorrilix.client3_0.registration.VerifyList;
import com.lorrilix.client3_0.registration.WaitForAuthentication;
import com.lorrilix.view.popmenu;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class InformationFragment extends Fragment{

	/**
	 * Rows currently fed to the adapter; getInforLists replaces it only when the manager returns a
	 * non-null list, and searchItem and the long-press delete work on it directly.
	 */
	private List<InformationItem> infor_array = new ArrayList<InformationItem>();
	/**
	 * Created in onCreateView; getInforLists and every click handler use it, so they need the view
	 * to have been created first.
	 */
	private InformationManager infor_mag;
	private int Infor_count = 10;
	private ListView listView;
	private TextView titletext;
	private TextView connection;	

	private SimpleDateFormat mDateFormat;

	private boolean PullIsDown = true;

	private ReceiveMsgReciver receiver;

	private boolean isfirstopen  = true;	
	private UserInforData user;

	private boolean isPushSuccess = false;
	private boolean isReplySuccess = false;

	private TextView titleTextView;
	private Context mContext;
	private ImageView titleHeadImageView;
	private FrameLayout titleHeadFramelayout;
	private ImageView menuDot;

	private EditText replyEditText;
	private int replyNotifyPsition;
	private String replyContent;
	/**
	 * Category codes from the manager, pruned to values that index InformationItem.APP_NAME;
	 * drop-down position p above 0 maps to appGroup.get(p-1), because position 0 is the
	 * all-messages entry.
	 */
	List<Integer> appGroup = new ArrayList<Integer>();
	private popmenu pop;

	/**
	 * 0 selects all messages; any other value is a 1-based index into appGroup, so popflag 2 shows
	 * appGroup.get(1).
	 */
	private int popflag = 0;
	private ImageView NewsTypeMenuIcon;
	private LinearLayout titleLayout;
	private LinearLayout titleCenterLayout;
	private ProgressBar TitleProgressBar;
	private SearchView searchView;
	@SuppressLint("NewApi")
	private EditText searchEditText;

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver stops touching views once the
		// fragment is destroyed.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap<String, String> params = new HashMap<String, String>();
		isfirstopen =true;
		// Month-day hour:minute pattern, so a time shows as, for example, 03-07 14:05 with no
		// year.
		mDateFormat = new SimpleDateFormat("MM-dd HH:mm");// 格式化时间
		if(isfirstopen){
			receiver = new ReceiveMsgReciver();
			IntentFilter intentFilter = new IntentFilter();
			// These five actions are the ones ReceiveMsgReciver.onReceive distinguishes; an action
			// added here needs a matching branch there.
			intentFilter.addAction("com.quanquan.XMPP_Connection");
			intentFilter.addAction("com.quanquan.UpdateInformation");
			intentFilter.addAction("com.quanquan.SwitchStatus");
			intentFilter.addAction("com.quanquan.getOfflineInfor");
			intentFilter.addAction("com.quanquan.addinformation");
			getActivity().registerReceiver(receiver,intentFilter);
			isfirstopen= false;
			// Both are set before onCreateView runs, which needs user for the header photo and
			// mContext for the guide preferences and analytics.
			mContext = getActivity();
			user = new UserInforData(mContext);
		}
	}

	@Override
	public void onResume() {
		// Reloaded on every resume so a changed avatar URL shows; options and titleHeadImageView
		// already exist because onCreateView precedes onResume.
		user = new UserInforData(getActivity());
		imageLoader.displayImage(user.getUserImageUrl(), titleHeadImageView, options);
		getInforLists();
		super.onResume();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout mview = (LinearLayout) inflater.inflate(R.layout.information_layout, container ,false);
		long startTime = System.currentTimeMillis();
		infor_mag = new InformationManager(getActivity());

		listView = (ListView) mview.findViewById(R.id.infor_list);
		TitleProgressBar = (ProgressBar) mview.findViewById(R.id.title_progressBar);		
		// The adapter must be attached before getInforLists, which casts listView.getAdapter() to
		// InformationAdapter.
		InformationAdapter adapter = new InformationAdapter(getActivity(),infor_array);
		listView.setAdapter(adapter);
		getInforLists();
		isfirstopen = false;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				InformationItem it = (InformationItem) parent.getItemAtPosition(position);
				
				// Clears unread status both in storage and on the in-memory item, so the row
				// updates without a reload.
				infor_mag.clearStatusInformation(it);
				it.setStatus(0);

				// Items whose push id is the empty string send no read report.
				if(!it.getPushid().equals(""))
				{
					new pushreport(it).execute();
				}

				// Ungrouped items treat the body as a URI for an implicit "lorrilix" intent. A
				// launch failure, such as having no matching activity, is printed and otherwise
				// ignored.
				if(it.getGroupFlag() == 0)
				{		
					Intent intent = new Intent();
					intent.setAction("lorrilix");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addCategory("lorrilix");
					intent.setData(Uri.parse(it.getBody()));
					try
					{
						startActivityForResult(intent, 0);
					}
					catch(Exception e)
					{
						e.printStackTrace();						
					}
				}else{
					// Type flags 102, 106, 103 and 105 are tested before any app code, so an item
					// with one of those flags never reaches the app-code branches below.
					if(it.getAppTypeFlag() == 102){
						MobclickAgent.onEvent(mContext, "InformationFragmentClick", "消息列表-系统提示-新闻");
						Intent intent = new Intent(getActivity(),NewsListActivity.class);
						startActivity(intent);

					}else if(it.getAppTypeFlag() == 106){
						MobclickAgent.onEvent(mContext, "InformationFragmentClick", "消息列表-系统提示-社团");
						Intent intent = new Intent(mContext,AssociationHallActivity.class);
						startActivity(intent);

					}else if(it.getAppTypeFlag() == 103){
						MobclickAgent.onEvent(mContext, "InformationFragmentClick", "消息列表-系统提示-活动");
						Intent intent = new Intent(getActivity(),AmusementTabActivity.class);
						startActivity(intent);

					}else if(it.getAppTypeFlag() == 105){
						// no screen is opened for this type

					}else if(it.getApp() == 9){
						MobclickAgent.onEvent(mContext, "InformationFragmentClick", "消息列表-课程表更新");
						Intent intent = new Intent(getActivity(),ClassDetailActivity.class);
						// The class id comes from the "id" query parameter of the body URI; a body
						// without it yields a null extra.
						intent.putExtra("ClassID", Uri.parse(it.getBody()).getQueryParameter("id"));
						startActivity(intent);
					}else if(it.getApp() == 8){
						UserInforData User = new UserInforData(mContext);
						// User type "0" opens the leave screen with isteacher 1, any other type
						// with 0; app code 33 below always passes 1.
						if(User.getUserType().equals("0")){
							Intent intent = new Intent(mContext,StudentLeaveOfMineActivity.class);
							intent.putExtra("isteacher", 1);
							mContext.startActivity(intent);					
						}else{
							Intent intent = new Intent(mContext,StudentLeaveOfMineActivity.class);							
							intent.putExtra("isteacher", 0);
							mContext.startActivity(intent);
						}
					}else if(it.getApp() == 3){//通知推送		
						Intent intent = new Intent(mContext,NoticeListActivity.class);							
						mContext.startActivity(intent);
					}else if(it.getApp() == 28){//认证推送	
						// Only subtypes 1 to 3 open a screen; any other subtype does nothing on
						// tap.
						if(it.getSubtype() == 1){
							Intent intent = new Intent(getActivity(),TeacherAuthenticateStep2.class);
							startActivity(intent);
						}else if(it.getSubtype() == 2){
							Intent intent = new Intent(getActivity(),WaitForAuthentication.class);
							startActivity(intent);
						}else if(it.getSubtype() == 3){
							Intent intent = new Intent(getActivity(),AuthenticationPass.class);
							startActivity(intent);
						}
					}else if(it.getApp() == 29){//被认证推送	
							Intent intent = new Intent(getActivity(),VerifyList.class);
							// The message text is overwritten and saved before opening, so the row
							// keeps showing it as viewed after the list reloads.
							it.setMessage("已查看");
							infor_mag.updateInformation(it);
							startActivity(intent);					
					} else if (it.getApp() == 30) {// 学生认证推送
						if (it.getSubtype() == 1) {
							Intent intent = new Intent(getActivity(),AuthenticationPass.class);
							intent.putExtra("is_student", true);
							startActivity(intent);
						} else if (it.getSubtype() == 2) {
							Intent intent = new Intent(getActivity(),StudentRecommitInfo.class);
							startActivity(intent);
						} else if (it.getSubtype() == 3) {
							Intent intent = new Intent(getActivity(),StudentWaitForAuthentication.class);
							startActivity(intent);
						}
					} else if(it.getApp() == 31){
						Intent intent = new Intent(getActivity(),CommonWebActivity.class);
						intent.putExtra("url", it.getBody());
						intent.putExtra("title", "圈圈校园介绍");
						// Request code 1 makes no difference here: onActivityResult refreshes the
						// list for any code.
						startActivityForResult(intent, 1);
					}else if(it.getApp() == 13){
						Intent intent = new Intent(getActivity(), ContactRecommendActivity.class);
						intent.putExtra("type", Uri.parse(it.getBody()).getQueryParameter("type"));
						startActivity(intent);
					}else if(it.getApp() == 14){
						Intent intent = new Intent(getActivity(), VoteDetaiActivity.class);
						Uri uri = Uri.parse(it.getBody());

						VoteListItem voteItem = new VoteListItem();
						voteItem.setViid(uri.getQueryParameter("id"));

						intent.putExtra("vote", voteItem);
						startActivity(intent);
					}else if(it.getApp() == 1000){//新版通用通知
						String urlString = it.getBody();
						// A custom-scheme body opens a vote only when it starts with the vote
						// prefix; other custom-scheme links, and bodies that are neither custom
						// nor http, open nothing.
						if(urlString.startsWith("quanquan")){
							if(urlString.startsWith("quanquan://vote?")){
								Uri uri = Uri.parse(urlString);
								Intent intent = new Intent(getActivity(), VoteDetaiActivity.class);
								VoteListItem voteItem = new VoteListItem();
								voteItem.setViid(uri.getQueryParameter("id"));
								intent.putExtra("vote", voteItem);
								startActivity(intent);
							}
						}else if(urlString.startsWith("http")){
							Intent intent = new Intent(getActivity(), CommonWebActivity.class);
							intent.putExtra("title", it.getTitle());
							intent.putExtra("url", urlString);
							startActivity(intent);
						}
					}else if(it.getApp() == 15){
						String urlString = it.getBody();
						if(urlString.startsWith("http")){
							Intent intent = new Intent(getActivity(), AmusementWebActivity.class);
							intent.putExtra("title", it.getTitle());
							intent.putExtra("url", urlString);
							startActivity(intent);
						}
					}else if((it.getApp() == 24||it.getApp() == 23||it.getApp()==34)){


						// App codes 23, 24 and 34 all open the same affair list.
						Intent intent = new Intent(getActivity(),AffairPushListActivity.class);
						startActivity(intent);

					}else if((it.getApp() == 33)){


						Intent intent = new Intent(getActivity(),StudentLeaveOfMineActivity.class);
						intent.putExtra("isteacher", 1);
						startActivity(intent);
					}
					else if((it.getApp() == 21)){

						Intent intent = new Intent(getActivity(),JobToMeActivity.class);
						intent.putExtra("isShowAllVisible", true);
						startActivity(intent);

					}
					else if((it.getApp() == 0))
					{
						MobclickAgent.onEvent(mContext, "InformationFragmentClick", "消息列表-通用通知");
						// Non-cancelable, so only the close button dismisses it; the button passes
						// a null listener and just closes.
						new AlertDialog.Builder(getActivity())
						.setTitle(it.getTitle())  
						.setMessage(it.getMessage())  
						.setNegativeButton(getString(R.string.information_shutdown),null)  
						.setCancelable(false) 
						.show(); 
					}
					
					else{

						// Fallback: the body is sent as the data URI of the same implicit
						// "lorrilix" intent used for ungrouped items, with title and time in
						// milliseconds as extras. The analytics event is tagged with the URI host.
						System.out.println("The body is: "+Uri.parse(it.getBody()));

						MobclickAgent.onEvent(mContext, "InformationFragmentClick", Uri.parse(it.getBody()).getHost());

						Intent intent = new Intent();
						intent.setAction("lorrilix");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.addCategory("lorrilix");
						intent.setData(Uri.parse(it.getBody()));
						intent.putExtra("title", it.getTitle());
						// Date.getTime gives epoch milliseconds, so the receiver gets a long
						// rather than a formatted string.
						intent.putExtra("time", it.getTime().getTime());
						if(it.getApp() == 1){//新闻类消息直接转至新闻详情页
							MobclickAgent.onEvent(mContext, "InformationFragmentClick", "转至新闻详情（来自消息页面）");
							// App code 1 additionally passes the item's extra string as the news
							// id, with IsCol "0".
							intent.putExtra("newsid",it.getExtraString());
							intent.putExtra("IsCol", "0");
						}

						try
						{
							startActivityForResult(intent, 0);
						}
						catch(Exception e)
						{
							e.printStackTrace();

						}
					}
				}

			}

		});

		// Long press is handled by mlistViewLongClickListener, which returns true so a long press
		// never also fires the tap handler.
		listView.setOnItemLongClickListener(mlistViewLongClickListener);

		titleTextView = (TextView)mview.findViewById(R.id.title_text);
		titleTextView.setText(this.getString(R.string.information));
		titleHeadFramelayout = (FrameLayout)mview.findViewById(R.id.title_head_photo_framelayout);
		titleHeadImageView = (ImageView)mview.findViewById(R.id.title_head_photo);

		// Built here rather than in a field initializer; onResume relies on it being set before it
		// displays the avatar, with the default head drawable used while loading, for an empty URI
		// and on failure.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_userhead_image)
		.showImageForEmptyUri(R.drawable.default_userhead_image)
		.showImageOnFail(R.drawable.default_userhead_image)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(200))
		.build();

		imageLoader.displayImage(user.getUserImageUrl(), titleHeadImageView, options);

		titleHeadFramelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "InformationFragment", "点击消息页面左上角头像");
				((TabMainActivity)getActivity()).SildingMenuToggle();
			}
		});

		NewsTypeMenuIcon = (ImageView)mview.findViewById(R.id.icon_news_type_menu);
		titleCenterLayout = (LinearLayout)mview.findViewById(R.id.title_center_layout);
		titleCenterLayout.setOnClickListener(onTitleLayoutClickListener);

		titleLayout = (LinearLayout)mview.findViewById(R.id.title);
		connection = (TextView)mview.findViewById(R.id.connection);
		XMPPConnectionManager connectionManager = XMPPConnectionManager.getInstance();
		// Initial banner state is read from the connection manager singleton; later changes arrive
		// through the XMPP connection broadcast.
		if(connectionManager.status ==XMPPConnectionManager.CONNECIING)
		{
			connection.setText("正在连接服务器，请稍后...");
			connection.setVisibility(View.VISIBLE);
		}
		else if(connectionManager.status ==XMPPConnectionManager.CONNECT_ERROR)
		{
			connection.setText(R.string.xmppconnect_error);
			connection.setVisibility(View.VISIBLE);
		}
		else{
			connection.setVisibility(View.GONE);
		}

		connection.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "InformationtFragment", "设置网络连接");
				// Opens Wi-Fi settings for a result, so returning from settings triggers
				// getInforLists via onActivityResult.
				startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), 0);
			}			
		});
		menuDot = (ImageView)mview.findViewById(R.id.title_menu_dot);
		GuideBooleanPreferences booleanPreferences = new GuideBooleanPreferences(mContext);
		// The dot is hidden when the preference lookup with key "customservice" and default true
		// returns true.
		if(booleanPreferences.isGuideShow("customservice", true))
		{
			menuDot.setVisibility(View.GONE);
		}
		
		ImageView addButton  = (ImageView)mview.findViewById(R.id.title_bt_add);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PopupMenu popupMenu = new PopupMenu(InformationFragment.this.getActivity(), v);  
				MenuInflater inflater = popupMenu.getMenuInflater();  
				inflater.inflate(R.menu.information_main_menu, popupMenu.getMenu());  
				// Only user type "0" keeps the publish-notice entry; every other type has it
				// removed before showing.
				if(!user.getUserType().equals("0")){
					popupMenu.getMenu().removeItem(R.id.publishinfor);
				}
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {  
					@Override  
					public boolean onMenuItemClick(MenuItem item) {  
						switch (item.getItemId()) {  
						case R.id.publishinfor:  
							Intent intent = new Intent(getActivity(),SendNoticeEdit.class);
							MobclickAgent.onEvent(mContext, "InformationFragment", "发通知");
							startActivity(intent);
							break;  
						case R.id.addfriend:  
							Intent intent1 = new Intent(getActivity(),ContactAddActivity.class);
							MobclickAgent.onEvent(mContext, "InformationFragment", "加好友");
							startActivity(intent1);
							break;  
						case R.id.sweep:   
							Intent intent2 = new Intent(getActivity(),CaptureActivity.class);
							MobclickAgent.onEvent(mContext, "InformationFragment", "扫一扫");
							startActivity(intent2);
							break;  
						default:  
							break;  
						}  

						// Returning false reports the click as not consumed; each handled case has
						// already started its activity.
						return false;  
					}  
				});  

				popupMenu.show();  
			}			
		});
		searchEditText = (EditText)mview.findViewById(R.id.search_edit);
		// Every text change filters infor_array and swaps in a new adapter; because it is still an
		// InformationAdapter, a later getInforLists can cast it and restore the full list.
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				MobclickAgent.onEvent(mContext, "InformationFragment", "搜索");
				List<InformationItem> newList = searchItem(s.toString());
				updateLayout(newList);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});		
		return mview;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned activity, whatever the request or result code, reloads the list, since it
		// may have changed stored messages.
		getInforLists();
	}	

	/**
	 * Merges recent info in storage, rebuilds appGroup, selects rows by popflag, then pushes them
	 * into the adapter and scrolls to the top.
	 */
	public void getInforLists(){
		infor_mag.CombineLastInfo();
		appGroup = infor_mag.getGroupItem();
		// Walks backwards so removing by index does not skip the next element; with APP_NAME of
		// length 10, [2, 99, 5] becomes [2, 5].
		for(int i = appGroup == null ? -1 : appGroup.size()-1;i>=0;i--){
			if(appGroup.get(i)>=InformationItem.APP_NAME.length)
				appGroup.remove(i);
		}
		List<InformationItem> tmp;
		// An empty group list falls back to all messages even when popflag is non-zero.
		if(popflag == 0||appGroup.size() ==0){
			tmp = infor_mag.findInformationShow();
		}else{
			tmp = infor_mag.findInformationByAppGroup(appGroup.get(popflag-1));
		}		
		// A null result keeps the previous rows instead of clearing the list.
		if(tmp!=null)
			infor_array = tmp;

		((InformationAdapter)listView.getAdapter()).SetArray(infor_array);
		((InformationAdapter)listView.getAdapter()).notifyDataSetChanged();
		listView.setSelection(0);

	}
	/**
	 * Position 0 is the all-messages label, so the title reverts to the default text; other
	 * positions show the category name.
	 */
	public class popmenuItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String category = (String) parent.getItemAtPosition(position);
			if(category.equals("全部消息"))
			{
				titleTextView.setText(getString(R.string.information));
				MobclickAgent.onEvent(mContext, "InformationFragment-Menu", "点击消息分类-全部消息");
			}
			else
			{
				titleTextView.setText(category);
				MobclickAgent.onEvent(mContext, "InformationFragment-Menu", "点击消息分类-"+category);
			}

			// Storing the raw position matches the labels built in onTitleLayoutClickListener,
			// where entry k+1 is APP_NAME[appGroup.get(k)].
			popflag = position;
			pop.dismiss();
			getInforLists();
		}
	}
	/**
	 * Shows a two-entry dialog: entry 0 deletes, entry 1 pins when getTop() is 0 and unpins
	 * otherwise.
	 */
	public AdapterView.OnItemLongClickListener mlistViewLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parentView, View view, int arg2, long arg3)
		{
			final InformationItem it = (InformationItem) parentView.getItemAtPosition(arg2);
			String[] MenuStrings;
			if(it.getTop()==0){
				MenuStrings = new String[] {getString(R.string.delete), getString(R.string.top) };
			}else{
				MenuStrings = new String[] {getString(R.string.delete), getString(R.string.cancletop) };
			}
			final String[] ss = MenuStrings;
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
			.setItems(MenuStrings,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {				

					if(which == 0){						
						// Deletes the stored row by id; app code 3 notices are also deleted on the
						// server, using the push id as the notice id, on a separate thread.
						infor_mag.DeleteInformationbyID(it.getId());

						if(it.getApp() == 3){
							DeleteNoticeThread deleteThread = new DeleteNoticeThread();
							deleteThread.setNoticeId(it.getPushid());
							Thread thread = new Thread(deleteThread);
							thread.start();
						}

						// Removes the row from the in-memory list rather than reloading, so the
						// current category and scroll position stay.
						infor_array.remove(it);
						((InformationAdapter)listView.getAdapter()).SetArray(infor_array);
						((InformationAdapter)listView.getAdapter()).notifyDataSetChanged();
					}
					
					if(which ==1){
						// Unpin versus pin is decided by whether the chosen label contains the
						// cancel string, which holds because entry 1 is built from cancletop only
						// when the item is pinned.
						if(ss[which].contains(getString(R.string.cancle))){
							infor_mag.CancleTopInformation(it);
							getInforLists();
						}else{
							infor_mag.TopInformation(it);
							getInforLists();
						}
					}
				}
			})
			.show();
			return true;
		}	
	};

	/**
	 * Runs off the UI thread; the server result is only logged, and a null result or a code other
	 * than 1 is silently ignored.
	 */
	class DeleteNoticeThread implements Runnable {
		private String noticeId;

		public void setNoticeId(String noticeId) {
			this.noticeId = noticeId;
		}

		@Override
		public void run() {
			AnalyzeNetData net = new AnalyzeNetData(mContext);
			NetResultData resultData = net.deleteUserNotice(noticeId);
			if (resultData != null) {
				if (resultData.getCode() == 1)
				{
					System.out.println("delete success");
				}
			}
		}

	}

	/**
	 * Reports a reply with its content; on success, onPostExecute sets type flag 51 on the item,
	 * saves it, and toasts success, otherwise it toasts an error.
	 */
	private class pushreportNotifyReply extends AsyncTask<Void, Void, String[]>{

		InformationItem it;
		String content;
		int position;
		public pushreportNotifyReply(InformationItem it,String content)
		{
			this.it =it;
			this.content =content;
		}
		@Override
		protected String[] doInBackground(Void... params) {
			AnalyzeNetData net = new AnalyzeNetData(getActivity());
			// A null item or a failed report leaves isReplySuccess unchanged.
			if(it!=null&&net.pushreport(it.getPushid(), "1",content)) {
				isReplySuccess = true;						
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			if(isReplySuccess&&it!=null)
			{
				it.setAppTypeFlag(51);
				infor_mag.updateInformation(it);
				Toast.makeText(getActivity(), getString(R.string.information_relay_suc), Toast.LENGTH_LONG).show();
			}else
			{
				Toast.makeText(getActivity(), getString(R.string.information_relay_error), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Reports the tapped item as read with status "1" and empty content; it does nothing when the
	 * fragment is no longer attached.
	 */
	private class pushreport extends AsyncTask<Void, Void, String[]>{

		InformationItem it;
		int position;
		public pushreport(InformationItem it)
		{
			this.it =it;
		}
		@Override
		protected String[] doInBackground(Void... params) {
			if(getActivity()!=null)
			{
				AnalyzeNetData net = new AnalyzeNetData(getActivity());
				if(it!=null&&net.pushreport(it.getPushid(), "1","")) {
					isPushSuccess = true;						
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			if(isPushSuccess)
			{
			}
		}
	}

	/**
	 * Process-wide image loader singleton, shared with the rest of the app.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	/**
	 * Runs on the main thread, so it updates views directly; these must already exist, meaning
	 * broadcasts are handled only after onCreateView.
	 */
	private class ReceiveMsgReciver extends BroadcastReceiver{

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if(action.equals("com.quanquan.UpdateInformation")||action.equals("com.quanquan.SwitchStatus")||action.equals("com.quanquan.addinformation"))
			{
				getInforLists();
			}
			if(action.equals("com.quanquan.XMPP_Connection")){
				// The "msg" extra: 1 means connected and hides the banner, 3 shows the connecting
				// text, and any other value, including the missing-extra default 2, shows the
				// error text.
				if(intent.getIntExtra("msg", 2)==1)
				{
					connection.setVisibility(View.GONE);
				}
				else
				{
					connection.setVisibility(View.VISIBLE);
					if(intent.getIntExtra("msg", 2)==3)
					{
						connection.setText("正在连接服务器，请稍后...");
					}
					else
						connection.setText(R.string.xmppconnect_error);
				}				
			}
			if(action.equals("com.quanquan.getOfflineInfor")){
				// While offline messages arrive, the title is not clickable and shows a progress
				// bar; when retrieval ends the click listener and default title return, and the
				// menu icon stays hidden in both cases.
				if(intent.getBooleanExtra("msg", false))
				{
					titleCenterLayout.setOnClickListener(null);
					TitleProgressBar.setVisibility(View.VISIBLE);
					NewsTypeMenuIcon.setVisibility(View.GONE);
					titleTextView.setText("接收中...");
				}
				else
				{
					titleCenterLayout.setOnClickListener(onTitleLayoutClickListener);
					TitleProgressBar.setVisibility(View.GONE);
					NewsTypeMenuIcon.setVisibility(View.GONE);
					titleTextView.setText(getString(R.string.information));
				}
			}
		}		
	}
	/**
	 * Case-sensitive substring match on body or title over the currently loaded rows, so it
	 * searches only the selected category; an empty query matches every row, because indexOf of ""
	 * is 0.
	 */
	public List<InformationItem> searchItem(String name){
		List<InformationItem> mSearchList = new ArrayList<InformationItem>();

		for(int i = 0;i<infor_array.size();i++){
			int index1= infor_array.get(i).getBody().indexOf(name);
			int index2= infor_array.get(i).getTitle().indexOf(name);
			int index3= infor_array.get(i).getBody().indexOf(name);

			if (index1 != -1 || index2 != -1 || index3 != -1) {
				mSearchList.add(infor_array.get(i));
			}
		} 
		return mSearchList;
	}
	/**
	 * Installs a fresh adapter instead of updating the existing one, leaving infor_array untouched
	 * so a later refresh restores the full list.
	 */
	public void updateLayout(List<InformationItem> newList){
		InformationAdapter adapter = new InformationAdapter(getActivity(),newList);
		listView.setAdapter(adapter);
	}

	/**
	 * Rebuilds appGroup on every tap; if the manager returns null no menu is shown.
	 */
	private View.OnClickListener onTitleLayoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			appGroup = infor_mag.getGroupItem();
			if(appGroup!=null){
				MobclickAgent.onEvent(mContext, "InformationFragment", "点击消息分类");
				ArrayList<String> items = new ArrayList<String>();
				items.add("全部消息");
				for(int i = 0;i<appGroup.size();i++){
					if(appGroup.get(i)>=InformationItem.APP_NAME.length){
						// Decrementing i after removal rechecks the element that shifted into
						// index i, keeping labels aligned with appGroup.
						appGroup.remove(i);
						i--;
					}else{
						items.add(InformationItem.APP_NAME[appGroup.get(i)]);
					}
				}
				pop = new popmenu(mContext, items);
				// Highlights the current selection using the same index as popflag.
				pop.setPosition(popflag);
				pop.setOnItemClickListener(new popmenuItemClickListener());
				pop.showAsDropDown(titleLayout);
			}
		}
	};
}
