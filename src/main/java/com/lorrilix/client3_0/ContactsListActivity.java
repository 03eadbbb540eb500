/*
 * Shows the user's contacts as a list sorted by pinyinComparator, with a letter side bar, a search
 * box that filters by name or pinyin prefix, and optional header rows above the list. On resume,
 * contacts come from the local ContactsManager store when the "loginGotFriendList" login flag is
 * set. Otherwise a progress dialog shows while GetFriendListThread fetches them from the network
 * and posts a result code to handler, which stores them, sets the flag and refreshes the adapter.
 * contactsList is the full unfiltered list that the thread, the handler, the search filter and
 * onResume all replace or read.
 */
package com.lorrilix.client3_0;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.ChatActivity;
import com.lorrilix.client.ContactAddActivity;
import com.lorrilix.client.ContactVerifyActivity;
import com.lorrilix.client.GroupListActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.UserInforActivityNew;
import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.data.GuideData;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.database.ContactsManager;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.OtherNetData;
import com.lorrilix.client3_0.data.LoginStatusPrefData;
import com.lorrilix.client3_0.data.RoleTypeListData;
import com.lorrilix.sortlistview.CharacterParser;
import com.lorrilix.sortlistview.ClearEditText;
import com.lorrilix.sortlistview.ContactsPinyinComparator;
import com.lorrilix.sortlistview.ContactsSortAdapter;
import com.lorrilix.sortlistview.SideBar;
import com.lorrilix.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * headerViewType and isAddButtonVisiable are read during onCreate (by initViews and initTitle), so
 * a subclass must set them before super.onCreate runs, for example in a field initializer.
 */
public class ContactsListActivity extends BaseActivity {

	/**
	 * Full, unfiltered contact list. It is replaced wholesale in onResume and by the fetch thread;
	 * filterData only reads it, except that an empty filter sorts this same object in place.
	 */
	protected List<ContactsItem> contactsList;

	protected ContactsSortAdapter adapter;

	private ClearEditText mClearEditText;

	/**
	 * Values of Message.what that GetFriendListThread sends to handler.
	 */
	public static final int GET_FRIENDLIST_ERROR  = 3;
	public final static int GET_FRIENDLIST_SUCCESS  = 4;
	public final static long IS_SERVICE = -101;
	public final static long IS_GROUP = -102;
	/**
	 * Tags set on the header rows built in addMyCircleAndServiceHeader and addMyCircleHeader.
	 */
	public final static String TAG_CIRCLE = "tag_circle";
	public final static String TAG_INSTRUCTOR = "tag_instructor";
	public final static String TAG_COLLEAGUE = "tag_colleague";
	public final static String TAG_SERVICE = "tag_service";
	/**
	 * Allowed values of headerViewType, handled by the switch in initViews.
	 */
	public static final int NO_HEADER = 0;
	public static final int ALL_HEADER = 1;
	public static final int CIRCLE_HEADER = 2;

	//需要添加好友列表时，设置为ALL_HEADER，只需要创建群时，设置为CIRCLE_HEADER
	protected int headerViewType = ALL_HEADER;

	//是否显示标题栏添加按钮
	protected boolean isAddButtonVisiable = true;
	private ImageView AddFriend;

	private LoginStatusPrefData loginStatus;
	private Context mContext;
	private ContactsManager contactsManager;
	private RoleTypeListData role;
	/**
	 * Built only by the two header methods, so it stays null when headerViewType is NO_HEADER;
	 * afterTextChanged checks the type before touching it.
	 */
	LinearLayout headerLayout;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	protected ContactsPinyinComparator pinyinComparator;

	private SideBar sideBar;
	private TextView dialog;
	protected ListView listView;

	//定义显示加载
	private CustomProgressDialog cProgressDialog;
	AnalyzeNetData net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_list_activity_layout);
		mContext = this;
		loginStatus = new LoginStatusPrefData(mContext);
		// Created before initViews because initViews sorts this list and hands the same object to
		// the adapter.
		contactsList = new ArrayList<ContactsItem>();
		initTitle();
		role = new RoleTypeListData(mContext);
		initViews();

		Bundle bundle = getIntent().getExtras();
		// Only onResume uses this, and onResume runs after onCreate, so creating it after
		// initViews is enough.
		contactsManager = new ContactsManager(mContext);

	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is set only after a successful fetch in handler, so after a failed fetch each
		// resume tries the network again.
		if (loginStatus.getLoginStatusData("loginGotFriendList")) {//如果已经获取过好友列表
			contactsList = (ArrayList<ContactsItem>) contactsManager.FindContacts();

			Collections.sort(contactsList, pinyinComparator);
			adapter.updateListView(contactsList);
		} else {
			// Cancelling the dialog does not stop the thread; handler still gets its message and
			// only dismisses the dialog if it is still showing.
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage("正在获取联系人信息");
			cProgressDialog.setCancelable(true);
			cProgressDialog.show();
			GetFriendListThread thread = new GetFriendListThread();
			thread.start();
		}
	}

	public void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("联系人");
		ImageView left_btn = (ImageView) findViewById(R.id.title_image_left);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		AddFriend = (ImageView) findViewById(R.id.title_image_right);
		AddFriend.setImageResource(R.drawable.title_menu);
		// If false, the right title button keeps its layout visibility and gets no click listener.
		if (isAddButtonVisiable) {
			AddFriend.setVisibility(View.VISIBLE);
			AddFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//实例化一个PopupMenu对象，构造器第二个参数为menu将要附加到的view
					PopupMenu popupMenu = new PopupMenu(ContactsListActivity.this, v);
					MenuInflater inflater = popupMenu.getMenuInflater();//获取MenuInflater对象
					inflater.inflate(R.menu.contact_menu, popupMenu.getMenu());//解析xml文件
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {//点击其中的一个item时会调用到
							// Each menu item logs a MobclickAgent event and opens its screen; ids
							// not listed do nothing.
							switch (item.getItemId()) {
								case R.id.friend_add:
									Intent intent = new Intent(ContactsListActivity.this, ContactAddActivity.class);
									MobclickAgent.onEvent(ContactsListActivity.this, "ContactsListActivity", "添加好友");
									startActivity(intent);
									break;
								case R.id.friend_verify:
									Intent intent2 = new Intent(ContactsListActivity.this, ContactVerifyActivity.class);
									MobclickAgent.onEvent(mContext, "ContactsListActivity", "好友验证");
									startActivity(intent2);
									break;
								case R.id.group_new:
									Intent intent3 = new Intent(ContactsListActivity.this, ContactsSelectListActivity.class);
									MobclickAgent.onEvent(mContext, "ContactsListActivity", "创建圈子");
									startActivity(intent3);
									break;
								default:
									break;
							}
							return false;
						}
					});
					popupMenu.show();//显示menu
				}
			});
		}
	}

	private void initViews(){
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new ContactsPinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
		listView = (ListView) findViewById(R.id.contactsListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// Going through adapterView rather than adapter lets the ListView map the position
				// past its header views.
				ContactsItem ct = (ContactsItem) adapterView.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(mContext, UserInforActivityNew.class);
				intent.putExtra("Parcelable", ct);
				intent.putExtra("flag", "Contact");
				startActivity(intent);
			}
		});

		// Headers are added before setAdapter below, because older Android versions reject
		// addHeaderView once an adapter is set.
		switch (headerViewType) {
			case ALL_HEADER:
				addMyCircleAndServiceHeader();
				break;
			case CIRCLE_HEADER:
				addMyCircleHeader();
				break;
			case NO_HEADER:
				break;
		}

		//根据a-z进行排序源数据
		Collections.sort(contactsList, pinyinComparator);
		adapter = new ContactsSortAdapter(this, contactsList);
		listView.setAdapter(adapter);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		//根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Only this type check guards headerLayout, which is null under NO_HEADER.
				if (headerViewType != NO_HEADER) {
					if (s.toString() != null && !s.toString().equals("")) {
						headerLayout.setVisibility(View.GONE);
						// The negative top padding equal to the header's height pulls the header
						// out of view while searching, e.g. height 300 gives top padding -300. It
						// is skipped while the header has not been laid out and its height is 0.
						if (headerLayout.getHeight() != 0)
							headerLayout.setPadding(0, -headerLayout.getHeight(), 0, 0);
					}
					else {
						// Clearing the search text restores the header and its padding.
						headerLayout.setVisibility(View.VISIBLE);
						headerLayout.setPadding(0, 0, 0, 0);
					}
				}
			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		List<ContactsItem> filterDateList = new ArrayList<ContactsItem>();

		if(TextUtils.isEmpty(filterStr)){
			// For empty input the list is contactsList itself, not a copy, so the sort below
			// reorders contactsList in place.
			filterDateList = contactsList;
		}else{
			filterDateList.clear();
			for(ContactsItem sortModel : contactsList){
				String name = sortModel.getName();
				// A contact matches when its name contains filterStr anywhere or the string
				// characterParser.getSelling returns for the name starts with it. Both checks are
				// case-sensitive.
				if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * Builds one header holding rows for 我的圈子, 辅导员 (only when role type "1" exists), 同事 with its
	 * leading divider (only when role type "0" exists), then a divider and 圈圈客服. The divider after
	 * 我的圈子 is always added, even when the instructor row is not.
	 */
	public void addMyCircleAndServiceHeader() {
		headerLayout = new LinearLayout(this);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(this);
		View headerItem = LayoutInflater.from(mContext).inflate(R.layout.big_data_student_list_item, null);
		headerItem.setTag(TAG_CIRCLE);
		TextView headerText = (TextView) headerItem.findViewById(R.id.textView1);
		headerText.setText("我的圈子");
		headerItem.findViewById(R.id.catalog).setVisibility(View.GONE);
		ImageView headIcon = (ImageView) headerItem.findViewById(R.id.head_image);
		headIcon.setImageResource(R.drawable.my_circle_icon);
		headerItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(ContactsListActivity.this, GroupListActivity.class));
			}
		});
		headerLayout.addView(headerItem);

		headerItem = LayoutInflater.from(mContext).inflate(R.layout.grey_divider, null);
		headerLayout.addView(headerItem);

		headerItem = LayoutInflater.from(mContext).inflate(R.layout.big_data_student_list_item, null);
		headerText = (TextView) headerItem.findViewById(R.id.textView1);
		headerText.setText("辅导员");
		headerItem.setTag(TAG_INSTRUCTOR);
		headIcon = (ImageView) headerItem.findViewById(R.id.head_image);
		headIcon.setImageResource(R.drawable.my_instructor_icon);
		headerItem.findViewById(R.id.catalog).setVisibility(View.GONE);
		headerItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(ContactsListActivity.this, InstructorListActivity.class));
			}
		});
		// Same existence check as the role field uses below, but on a new RoleTypeListData
		// instance.
		if (new RoleTypeListData(this).GetIfRoleTypeExist("1").size() > 0)
			headerLayout.addView(headerItem);

		if (role.GetIfRoleTypeExist( "0").size() > 0) {
			headerItem = LayoutInflater.from(mContext).inflate(R.layout.grey_divider, null);
			headerLayout.addView(headerItem);
			headerItem = LayoutInflater.from(mContext).inflate(R.layout.big_data_student_list_item, null);
			headerItem.setTag(TAG_COLLEAGUE);
			headerText = (TextView) headerItem.findViewById(R.id.textView1);
			headerText.setText("同事");
			headIcon = (ImageView) headerItem.findViewById(R.id.head_image);
			headIcon.setImageResource(R.drawable.my_colleague_icon);
			headerItem.findViewById(R.id.catalog).setVisibility(View.GONE);
			headerItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(ContactsListActivity.this, ColleagueListActivity.class));
				}
			});
			headerLayout.addView(headerItem);
		}

		headerItem = LayoutInflater.from(mContext).inflate(R.layout.grey_divider, null);
		headerLayout.addView(headerItem);

		headerItem = LayoutInflater.from(mContext).inflate(R.layout.big_data_student_list_item, null);
		headerItem.setTag(TAG_SERVICE);
		headerText = (TextView) headerItem.findViewById(R.id.textView1);
		headerText.setText("圈圈客服");
		headIcon = (ImageView) headerItem.findViewById(R.id.head_image);
		headIcon.setImageResource(R.drawable.service_icon);
		headerItem.findViewById(R.id.catalog).setVisibility(View.GONE);
		headerItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap starts a new lookup task.
				new GetServiceAsyncTask().execute();
			}
		});
		headerLayout.addView(headerItem);

		// All rows sit in one LinearLayout added as a single header, so afterTextChanged can
		// collapse them together.
		listView.addHeaderView(headerLayout);
	}

	/**
	 * Only the 我的圈子 row and a divider, for the CIRCLE_HEADER case.
	 */
	public void addMyCircleHeader() {
		headerLayout = new LinearLayout(this);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(this);
		View headerItem = LayoutInflater.from(mContext).inflate(R.layout.big_data_student_list_item, null);
		headerItem.setTag(TAG_CIRCLE);
		TextView headerText = (TextView) headerItem.findViewById(R.id.textView1);
		headerText.setText("我的圈子");
		headerItem.findViewById(R.id.catalog).setVisibility(View.GONE);
		ImageView headIcon = (ImageView) headerItem.findViewById(R.id.head_image);
		headIcon.setImageResource(R.drawable.my_circle_icon);
		headerItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(ContactsListActivity.this, GroupListActivity.class));
			}
		});
		headerLayout.addView(headerItem);

		headerItem = LayoutInflater.from(mContext).inflate(R.layout.grey_divider, null);
		headerLayout.addView(headerItem);

		listView.addHeaderView(headerLayout);
	}

	/**
	 * The outcome goes through the result field, not the return value, which is always null.
	 * AsyncTask makes fields set in doInBackground visible in onPostExecute.
	 */
	private class GetServiceAsyncTask extends AsyncTask<Void, Void, String[]> {
		Boolean result = false;

		@Override
		protected String[] doInBackground(Void... arg0) {
			if (mContext != null) {
				OtherNetData other = new OtherNetData(mContext);
				result = other.GetOneCustomerServiceId("");
			} else
				result = null;
			return null;
		}

		@Override
		protected void onPostExecute(String[] serviceInfo) {
			// Checking for null first keeps the Boolean from being unboxed when it is null.
			if (result != null && result) {
				GuideData data = new GuideData(mContext);

				ContactsItem c = data.getLastService();
				// This chat URI is also the lookup key for an existing conversation entry, so
				// repeated taps reuse the entry instead of adding another.
				String body = "quanquan://chat?friendid=" + c.getContactId() + XMPPConnectionManager.SINGLE_DOMAIN + "&ChatType=Service";
				InformationManager inforManager = new InformationManager(mContext);
				InformationItem i = inforManager.findInformation(body);
				//如果不存在已有聊天列表，就增加一条聊天信息
				if (i == null) {
					i = new InformationItem();
					i.setTitle("客服：" + c.getName());
					i.setImage("http://www.circleapp.example/images/service_avatar.png");
					i.setTime(new Date());
					i.setType("");
					i.setMessage("您可以和客服开始聊天了 *^_^* ");
					i.setBody(body);
					i.setApp(4);
					inforManager.createInformation(i);
					Intent it = new Intent();
					it.setAction("com.quanquan.addinformation");
					it.putExtra("InforItem", i);
					mContext.sendBroadcast(it);
				}
				Intent intent = new Intent();
				intent.setClass(mContext, ChatActivity.class);
				// Passes a fresh getLastService() result rather than c.
				intent.putExtra("Parcelable", data.getLastService());
				intent.putExtra("flag", "Service");
				startActivity(intent);
			} else if (mContext != null) {
				Toast.makeText(mContext, "联系客服失败", Toast.LENGTH_LONG).show();
			}
		}
	}


	/**
	 * 获取联系人列表
	 * */
	private class GetFriendListThread extends Thread {
		@Override
		public void run() {
			net = new AnalyzeNetData(ContactsListActivity.this);
			List<ContactsItem> friendList = net.GetFriendList();
			// Only null counts as failure; an empty list is treated as success and stored.
			if (friendList == null) {
				handler.sendEmptyMessage(GET_FRIENDLIST_ERROR);
			} else {
				// Assigned before the message is sent, so handler reads the fetched list when it
				// handles GET_FRIENDLIST_SUCCESS.
				contactsList = friendList;
				handler.sendEmptyMessage(GET_FRIENDLIST_SUCCESS);
			}
		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so its messages are handled
	 * there and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed for either outcome.
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(ContactsListActivity.this);
			switch (msg.what) {

				case GET_FRIENDLIST_ERROR:
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("未取得您的好友列表");
					// Showing a dialog on a finishing activity can fail because its window is
					// going away.
					if (!ContactsListActivity.this.isFinishing()) {
						builder.show();
					}
					break;

				case GET_FRIENDLIST_SUCCESS:
					//将联系人列表写入数据库
					ContactsManager cm = new ContactsManager(mContext);
					// Clearing before inserting replaces the stored contacts; they are saved
					// before sorting, so the stored order is the fetched order.
					cm.ClearData();
					cm.createContacts(contactsList);
					//根据a-z进行排序源数据
					Collections.sort(contactsList, pinyinComparator);
					adapter.updateListView(contactsList);
					// From now on onResume loads from the database instead of the network.
					loginStatus.setLoginStatusData("loginGotFriendList", true);
					break;
			}
		}
	};
}
