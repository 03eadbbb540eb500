/*
 * Shows who has and hasn't acted on one sent notice, and lets the sender push it again. onCreate
 * reads the notice id, the need-reply flag and the starting counts from the intent. It builds the
 * views, then starts GetNoticeInfo on a new thread. Each fetch runnable does its network call off
 * the UI thread, stores the result in a shared field and posts a message code to handler, which
 * updates the buttons and adapter on the UI thread. The tab listeners start the matching runnable,
 * GetDataTask appends later pages using per-list id cursors, and the action-sheet callbacks run
 * RepushNoticeEx.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.NetResultCodeMsgPair;
import com.lorrilix.client.data.NotificationDetailItem;
import com.lorrilix.client.data.NotificationUserItem;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.ActionSheet;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.lorrilix.view.StictyScrollView;
import com.lorrilix.view.UpPushListView;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The need-reply flag picks between two layouts: reply / read-unreplied / unread with three tab
 * buttons, or read / unread with the middle button hidden. Every tab exists twice, as an inline
 * button and as a floating copy managed by the scroll view, and every label or colour change is
 * applied to both.
 */
public class SendNotificationDetailActivity extends FragmentActivity implements
		ActionSheet.ActionSheetListener, UpPushListView.OnLoadingMoreLinstener {

	private Button buttonLeft, buttonMiddle, buttonRight;
	private Button floatButtonLeft, floatButtonMiddle, floatButtonRight;
	private LinearLayout titleLayout, bottomLayout;
	private LinearLayout notificationDetailHeader;
	private LayoutInflater inflater;
	private View progressBarView;
	private UpPushListView listView;
	private TextView progressBarTextView;
	private TextView mTextView;
	private AnalyzeNetData net;
	private RelativeLayout moredata;
	private PullToRefreshListView mPullListView;
	private LinearLayout mFlowLayout;
	private CustomProgressDialog cProgressDialog;

	private ProgressTask progressTask;
	private AnimationDrawable loadingAnimation;
	private StictyScrollView mScrollView;
	/**
	 * Message codes that background runnables post to handler; each one selects one branch of
	 * handleMessage.
	 */
	private final int NET_ERROR = 0;
	private final int GET_READ_SUCCESS = 1;
	private final int GET_REPLY_SUCCESS = 2;
	private final int GET_UNREAD_SUCCESS = 3;
	private final int GET_UNREPLY_SUCCESS = 4;
	private final int NO_USER = 5;
	private final int REPUSH_SUCCESS = 6;
	private final int REPUSH_ERROR = 7;
	private final int GET_DETAIL_SUCCESS_WITHOUT_USERLIST = 8;
	private final int GET_DETAIL_SUCCESS_WITH_USERLIST = 9;

	/**
	 * Which user list is active; GetDataTask reads it to pick the list and cursor to extend, and
	 * it is also the list-type argument passed to getNoticeUserList.
	 */
	private int activitiesTypeFlag;
	private int userListType;

	// 用户类型
	private final int USER_TYPE_ALL = 0;
	/**
	 * The 1x codes are used when a reply is needed and the 2x codes when it isn't; USER_TYPE_ALL
	 * is never assigned in this class.
	 */
	private final int USER_TYPE_NEEDREPLY_REPLY = 11;
	private final int USER_TYPE_NEEDREPLY_READ_UNREPLY = 12;
	private final int USER_TYPE_NEEDREPLY_UNREAD = 13;
	private final int USER_TYPE_NOREPLY_READ = 21;
	private final int USER_TYPE_NOREPLY_UNREAD = 22;

	/**
	 * Repush target codes sent as strings to rePushNoticeEx; repushUserType holds the chosen one
	 * until the request is made, then is reset to null.
	 */
	private final String REPUSH_ALL = "0";
	private final String REPUSH_UNREAD = "1";
	private final String REPUSH_UNREPLY = "2";
	private String repushUserType = null;
	private String userTypeFlag = null;
	/**
	 * Page sizes passed as strings: page is used by the first fetch of a list, nextpage by each
	 * later load-more request.
	 */
	private String page = "20";
	private String nextpage = "10";
	private boolean PullIsDown = true;
	private boolean isLoading = false;
	/**
	 * Per-list paging cursors holding the id of the last row loaded; the starting value "0" is
	 * what the first fetch sends.
	 */
	private String lastReadId = "0";
	private String lastUnReadId = "0";
	private String lastReplyId = "0";
	private String lastReadUnReplyId = "0";
	private String newestUserId = "0";

	private boolean isGetOpenDl = true;
	private boolean isGetMyDl = false;
	private boolean isGetClosedDl = false;

	/**
	 * Per-category caches that the fetch threads replace wholesale; user_array only points at
	 * whichever one is shown, and user_array_empty is handed to the adapter when a list has no
	 * users.
	 */
	private List<NotificationUserItem> user_array = new ArrayList<NotificationUserItem>();
	private List<NotificationUserItem> user_array_temp = new ArrayList<NotificationUserItem>();
	private List<NotificationUserItem> user_array_empty = new ArrayList<NotificationUserItem>();
	private List<NotificationUserItem> user_array_read = new ArrayList<NotificationUserItem>();
	private List<NotificationUserItem> user_array_reply = new ArrayList<NotificationUserItem>();
	private List<NotificationUserItem> user_array_unread = new ArrayList<NotificationUserItem>();
	private List<NotificationUserItem> user_array_unreply = new ArrayList<NotificationUserItem>();
	private NotificationUserAdapter adapter;
	ArrayList<String> data = new ArrayList<String>();
	/**
	 * Formats timestamps as month-day hour:minute, for example "03-07 14:05".
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private String isNeedReplyFlag;
	private boolean isNeedReply;
	private String noticeId;
	private String readCnt;
	private String replyCnt;
	private String unReadCnt;
	private String unReplyCnt;
	private NetResultCodeMsgPair pair;
	/**
	 * Replaced by GetNoticeInfo on a worker thread and read by handler once the detail message
	 * arrives.
	 */
	NotificationDetailItem detailItem = new NotificationDetailItem();

	/**
	 * Toasts a 1-based label for the tapped row; position 0 shows "菜单1".
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Toast.makeText(SendNotificationDetailActivity.this,
					"菜单" + (position + 1), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Ordering matters here: the title is built before the intent check, the intent values are
	 * read before initView, and the first network fetch starts only after the buttons exist, so
	 * handler never touches an unassigned view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 设置无标题窗口
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_notification_detail_activity_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initTitle();

		// With no extras there is no notice to show, so the activity closes without building the
		// list or starting any fetch.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}

		noticeId = bundle.getString("noticeId");
		isNeedReplyFlag = bundle.getString("isNeedReply");
		readCnt = bundle.getString("readCnt");
		replyCnt = bundle.getString("replyCnt");
		unReplyCnt = bundle.getString("unReplyCnt");
		unReadCnt = bundle.getString("unReadCnt");
		// initView assigns the buttons and mTextView, so it must run before any of them are
		// touched below; the adapter it makes reads isNeedReply.
		isNeedReply = isNeedReplyFlag.equals("1");
		initView();
		mTextView.setText(bundle.getString("content"));

		// In need-reply mode the labels start without counts because the intent's unReplyCnt has
		// not yet been adjusted. The handler later sets them all from the server detail.
		if (isNeedReplyFlag.equals("1")) {
			isNeedReply = true;
			buttonLeft.setText("已回复 ");
			floatButtonLeft.setText("已回复 ");
			buttonMiddle.setText("已读未回");
			floatButtonMiddle.setText("已读未回");
			buttonRight.setText("未读");
			floatButtonRight.setText("未读");

		} else {
			isNeedReply = false;
			buttonLeft.setText("已读 " + readCnt);
			floatButtonLeft.setText("已读 " + readCnt);
			buttonRight.setText("未读 " + unReadCnt);
			floatButtonRight.setText("未读 " + unReadCnt);
			buttonMiddle.setVisibility(View.GONE);
			floatButtonMiddle.setVisibility(View.GONE);
		}
		// The initial fetch runs on a plain thread, and its result reaches the UI only through
		// handler.
		new Thread(GetNoticeInfo).start();
	}

	/**
	 * Sets the fixed title and makes the back arrow finish the activity.
	 */
	public void initTitle() {
		TextView title = (TextView) this.findViewById(R.id.title_text);
		title.setText("推送详情");
		ImageView titleBack = (ImageView) this.findViewById(R.id.title_bt_back);
		titleBack.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SendNotificationDetailActivity.this.finish();
			}
		});
	}

	/**
	 * Views are looked up and wired in this order: the list and its adapter, the load-more footer,
	 * the progress dialog, then the scroll view links, then the six tab buttons. The adapter's
	 * third argument follows isNeedReply, which onCreate sets before calling this.
	 */
	private void initView() {

		mScrollView = (StictyScrollView) findViewById(R.id.scroll_view);
		mTextView = (TextView) findViewById(R.id.text_view);
		mFlowLayout = (LinearLayout) findViewById(R.id.flow_llay);

		listView = (UpPushListView) findViewById(R.id.list_view);
		// 设置adapter
		if (isNeedReply) {
			adapter = new NotificationUserAdapter(this, user_array, true);

		} else {
			adapter = new NotificationUserAdapter(this, user_array, false);
		}

		listView.setAdapter(adapter);
		listView.setFocusable(false);
		// 上拉加载更多
		inflater = LayoutInflater.from(this);
		// The footer holds the spinner and text shown while OnLoadingMore fetches a page;
		// loadingFinished hides them again.
		moredata = (RelativeLayout) inflater.inflate(R.layout.moredata, null);
		progressBarView = moredata
				.findViewById(R.id.loadmore_foot_progressbar);
		progressBarTextView = (TextView) moredata
				.findViewById(R.id.loadmore_foot_text);
		// The cast needs the footer's progress view background to be an AnimationDrawable;
		// OnLoadingMore starts it and loadingFinished stops it.
		loadingAnimation = (AnimationDrawable) progressBarView.getBackground();

		listView.addFooterView(moredata);

		// 绑定监听器
		listView.setLoadingMoreListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// This dialog stays up until handler dismisses it on the first message from any fetch
		// thread.
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog
				.setMessage(SendNotificationDetailActivity.this.getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();

		// The list sits inside a scroll view, so its height is fixed to the total of its rows here
		// and again after every data change.
		setListViewHeightBasedOnChildren(listView);

		// Links the scroll view to the text, the floating tab bar, the title, the bottom bar and
		// the list so it can move the floating copy of the tabs while scrolling.
		mScrollView.listenerFlowViewScrollState(mTextView, mFlowLayout);
		mScrollView.scrollTo(0, 0);
		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		mScrollView.setTitleAndBottomView(titleLayout, bottomLayout);
		mScrollView.setListView(listView);

		buttonLeft = (Button) findViewById(R.id.button_left);
		buttonMiddle = (Button) findViewById(R.id.button_middle);
		buttonRight = (Button) findViewById(R.id.button_right);

		floatButtonLeft = (Button) findViewById(R.id.float_button_left);
		floatButtonMiddle = (Button) findViewById(R.id.float_button_middle);
		floatButtonRight = (Button) findViewById(R.id.float_button_right);

		buttonLeft.setTextColor(Color.WHITE);
		buttonLeft.setBackgroundResource(R.drawable.button_left_blue);

		floatButtonLeft.setTextColor(Color.WHITE);
		floatButtonLeft.setBackgroundResource(R.drawable.button_left_blue);

		// Inline and floating copies share behaviour: each pair gets its own instance of the same
		// listener class.
		buttonLeft.setOnClickListener(new leftListener());
		floatButtonLeft.setOnClickListener(new leftListener());
		buttonMiddle.setOnClickListener(new middleListener());
		floatButtonMiddle.setOnClickListener(new middleListener());
		buttonRight.setOnClickListener(new rightListener());
		floatButtonRight.setOnClickListener(new rightListener());

	}

	/**
	 * Adds "菜单1" to "菜单9" to the field list on every call, so a second call leaves 18 entries.
	 */
	private ArrayList<String> getData() {
		for (int i = 1; i < 10; i++) {
			data.add("菜单" + i);
		}
		return data;
	}

	// 动态设置ListView的高度
	public void setListViewHeightBasedOnChildren(UpPushListView listView) {

		// Sums the measured height of every row plus the dividers between rows and assigns that as
		// the list's layout height, so the whole list shows without scrolling on its own.
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter != null) {

			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {

				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// MeasureSpec value 0 means UNSPECIFIED with size 0, so each row reports its
				// natural height rather than a height limited by its parent.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			// Example: 3 rows of 60px with a 2px divider give 180 + 2 × (3 − 1) = 184px.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	// 推送详情监听器
	private Handler handler = new Handler() {
		// Runs on the UI thread for every code a runnable posts. It first closes the startup
		// dialog, then applies the fetched data or shows an alert, and finally resizes the list.
		@Override
		public void handleMessage(Message msg) {

			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}

			// Built for every message but only shown by the repush and network-error branches.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SendNotificationDetailActivity.this);
			switch (msg.what) {
			// The server sent counts but no users. Labels are set and the list is cleared. In this
			// branch unReadCnt is still the intent value, because only the other detail branch
			// refreshes it from detailItem.
			case GET_DETAIL_SUCCESS_WITHOUT_USERLIST:
				replyCnt = detailItem.getReplyCnt();
				readCnt = detailItem.getReadCnt();
				unReplyCnt = detailItem.getUnReplyCnt();
				// Read-but-unreplied is derived as the server's unreplied count minus the unread
				// count. For example, 30 unreplied and 12 unread give "已读未回 18". Both values must
				// parse as integers.
				unReplyCnt = Integer.parseInt(detailItem.getUnReplyCnt())
						- Integer.parseInt(unReadCnt) + "";

				if (isNeedReply) {
					userListType = USER_TYPE_NEEDREPLY_REPLY;
					buttonLeft.setText("已回复 " + replyCnt);
					floatButtonLeft.setText("已回复 " + replyCnt);

					buttonMiddle.setText("已读未回 " + unReplyCnt);
					floatButtonMiddle.setText("已读未回 " + unReplyCnt);

					buttonRight.setText("未读 " + unReadCnt);
					floatButtonRight.setText("未读 " + unReadCnt);
				} else {
					userListType = USER_TYPE_NOREPLY_READ;
					buttonLeft.setText("已读 " + readCnt);
					floatButtonLeft.setText("已读 " + readCnt);
					buttonRight.setText("未读 " + unReadCnt);
					floatButtonRight.setText("未读 " + unReadCnt);
				}
				Toast.makeText(
						SendNotificationDetailActivity.this.getApplicationContext(),
						"本列表无用户", Toast.LENGTH_LONG).show();
				adapter.setUserArray(user_array_empty);
				adapter.notifyDataSetChanged();

				break;
			// The first page of the default tab arrives with the detail. Reply mode fills the
			// replied list and cursor, the other mode fills the read list and cursor, and all
			// labels are refreshed from the server counts.
			case GET_DETAIL_SUCCESS_WITH_USERLIST:

				replyCnt = detailItem.getReplyCnt();
				readCnt = detailItem.getReadCnt();
				unReadCnt = detailItem.getUnReadCnt();
				unReplyCnt = Integer.parseInt(detailItem.getUnReplyCnt())
						- Integer.parseInt(unReadCnt) + "";

				if (isNeedReply) {
					userListType = USER_TYPE_NEEDREPLY_REPLY;

					user_array_reply = detailItem.getUserItemList();
					user_array = user_array_reply;

					adapter.setUserArray(user_array);
					adapter.notifyDataSetChanged();

					// Safe to take the last element because this message is only posted when the
					// user list is non-empty; that id becomes the load-more cursor.
					lastReplyId = user_array_reply.get(
							user_array_reply.size() - 1).getId();

					buttonLeft.setText("已回复 " + replyCnt);
					floatButtonLeft.setText("已回复 " + replyCnt);

					buttonMiddle.setText("已读未回 " + unReplyCnt);
					floatButtonMiddle.setText("已读未回 " + unReplyCnt);

					buttonRight.setText("未读 " + unReadCnt);
					floatButtonRight.setText("未读 " + unReadCnt);
				} else {
					userListType = USER_TYPE_NOREPLY_READ;

					user_array_read = detailItem.getUserItemList();
					user_array = user_array_read;

					adapter.setUserArray(user_array);
					adapter.notifyDataSetChanged();

					lastReadId = user_array_read
							.get(user_array_read.size() - 1).getId();

					buttonLeft.setText("已读 " + readCnt);
					floatButtonLeft.setText("已读 " + readCnt);
					buttonRight.setText("未读 " + unReadCnt);
					floatButtonRight.setText("未读 " + unReadCnt);
				}

				break;

			// pair was stored by RepushNoticeEx before posting, so its message is available here
			// for both success and failure.
			case REPUSH_SUCCESS:
				builder.setTitle(SendNotificationDetailActivity.this
						.getString(R.string.notice));
				builder.setPositiveButton(SendNotificationDetailActivity.this
						.getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(pair.getErrMsg());
				builder.show();
				break;
			case REPUSH_ERROR:
				builder.setTitle(SendNotificationDetailActivity.this
						.getString(R.string.notice));
				builder.setPositiveButton(SendNotificationDetailActivity.this
						.getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(pair.getErrMsg());
				builder.show();
				break;
			// Posted when a fetch returns null or the repush result has no error code.
			case NET_ERROR:
				builder.setTitle(SendNotificationDetailActivity.this
						.getString(R.string.notice));
				builder.setPositiveButton(SendNotificationDetailActivity.this
						.getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(SendNotificationDetailActivity.this
						.getString(R.string.net_error));
				builder.show();
				break;

			// The four tab-success branches point user_array at the freshly fetched list and
			// advance that list's cursor; each runnable posts its code only when its list has at
			// least one row.
			case GET_READ_SUCCESS:
				user_array = user_array_read;
				adapter.setUserArray(user_array);
				adapter.notifyDataSetChanged();
				lastReadId = user_array_read.get(user_array_read.size() - 1)
						.getId();
				break;
			case GET_REPLY_SUCCESS:
				user_array = user_array_reply;
				adapter.setUserArray(user_array);
				adapter.notifyDataSetChanged();
				lastReplyId = user_array_reply.get(user_array_reply.size() - 1)
						.getId();
				break;
			case GET_UNREPLY_SUCCESS:
				user_array = user_array_unreply;
				adapter.setUserArray(user_array);
				adapter.notifyDataSetChanged();
				lastReadUnReplyId = user_array_unreply.get(
						user_array_unreply.size() - 1).getId();
				break;
			case GET_UNREAD_SUCCESS:
				user_array = user_array_unread;
				adapter.setUserArray(user_array);
				adapter.notifyDataSetChanged();
				lastUnReadId = user_array_unread.get(
						user_array_unread.size() - 1).getId();
				break;
			// A tab whose fetch returned an empty list shows a toast and clears the adapter but
			// keeps that tab's cursor.
			case NO_USER:
				Toast.makeText(
						SendNotificationDetailActivity.this.getApplicationContext(),
						"本列表无用户", Toast.LENGTH_LONG).show();
				adapter.setUserArray(user_array_empty);
				adapter.notifyDataSetChanged();
				break;
			}
			// Runs after every branch, including alert-only ones, so the list height always
			// matches the adapter.
			setListViewHeightBasedOnChildren(listView);
		}
	};

	/**
	 * Asks for the notice detail starting from id "0" with a page size of 20. A null result means
	 * a network error; otherwise the message depends on whether any users came back.
	 */
	private Runnable GetNoticeInfo = new Runnable() {
		@Override
		public void run() {
			// 获取推送用户数据
			net = new AnalyzeNetData(SendNotificationDetailActivity.this);
			detailItem = net.getGetNoticeInfo("0", noticeId, page);
			if (detailItem == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (detailItem.getUserItemList() == null
						|| detailItem.getUserItemList().size() == 0) {
					handler.sendEmptyMessage(GET_DETAIL_SUCCESS_WITHOUT_USERLIST);
				} else {
					handler.sendEmptyMessage(GET_DETAIL_SUCCESS_WITH_USERLIST);
				}
			}
		}
	};

	/**
	 * Reloads the first page of read users from newestUserId, which stays "0" in this class, and
	 * replaces the cached read list; the load-more cursor is reset later by the handler.
	 */
	private Runnable GetReadUserList = new Runnable() {
		@Override
		public void run() {
			// 获取推送用户数据
			userListType = USER_TYPE_NOREPLY_READ;
			net = new AnalyzeNetData(SendNotificationDetailActivity.this);
			// net is reassigned here and by every other runnable; GetDataTask reuses whichever
			// instance was last set.
			user_array_read = net.getNoticeUserList(noticeId, newestUserId,
					page, userListType);
			if (user_array_read == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (user_array_read.size() == 0) {
					handler.sendEmptyMessage(NO_USER);
				} else {
					handler.sendEmptyMessage(GET_READ_SUCCESS);
				}
			}
		}
	};

	/**
	 * Same flow as GetReadUserList for replied users in need-reply mode.
	 */
	private Runnable GetReplyUserList = new Runnable() {
		@Override
		public void run() {
			// 获取推送用户数据
			userListType = USER_TYPE_NEEDREPLY_REPLY;
			net = new AnalyzeNetData(SendNotificationDetailActivity.this);
			user_array_reply = net.getNoticeUserList(noticeId, newestUserId,
					page, userListType);
			if (user_array_reply == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (user_array_reply.size() == 0) {
					handler.sendEmptyMessage(NO_USER);
				} else {
					handler.sendEmptyMessage(GET_REPLY_SUCCESS);
				}
			}
		}
	};
	/**
	 * The unread list type depends on the mode, while both modes share user_array_unread and
	 * lastUnReadId.
	 */
	private Runnable GetUnReadUserList = new Runnable() {
		@Override
		public void run() {
			// 获取推送用户数据
			if (isNeedReply) {
				userListType = USER_TYPE_NEEDREPLY_UNREAD;
			} else {
				userListType = USER_TYPE_NOREPLY_UNREAD;
			}
			net = new AnalyzeNetData(SendNotificationDetailActivity.this);
			user_array_unread = net.getNoticeUserList(noticeId, newestUserId,
					page, userListType);
			if (user_array_unread == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (user_array_unread.size() == 0) {
					handler.sendEmptyMessage(NO_USER);
				} else {
					handler.sendEmptyMessage(GET_UNREAD_SUCCESS);
				}
			}
		}
	};

	/**
	 * Fetches read-but-unreplied users, which exists only in need-reply mode where the middle tab
	 * is visible.
	 */
	private Runnable GetReadUnReplyUserList = new Runnable() {
		@Override
		public void run() {
			// 获取推送用户数据
			userListType = USER_TYPE_NEEDREPLY_READ_UNREPLY;
			net = new AnalyzeNetData(SendNotificationDetailActivity.this);
			user_array_unreply = net.getNoticeUserList(noticeId, newestUserId,
					page, userListType);
			if (user_array_unreply == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (user_array_unreply.size() == 0) {
					handler.sendEmptyMessage(NO_USER);
				} else {
					handler.sendEmptyMessage(GET_UNREPLY_SUCCESS);
				}
			}
		}
	};

	/**
	 * Sends the repush for the type chosen in the action sheet. A null error code counts as a
	 * network error, "200" as success, and any other code as a server error whose message the
	 * handler shows.
	 */
	private Runnable RepushNoticeEx = new Runnable() {
		@Override
		public void run() {
			net = new AnalyzeNetData(SendNotificationDetailActivity.this);

			pair = net.rePushNoticeEx(noticeId, repushUserType);
			// Cleared right after use, so a later confirm dialog only repushes if
			// onOtherButtonClick sets a type again.
			repushUserType = null;
			if (pair.getErrCode() == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else if (pair.getErrCode().equals("200")) {
				handler.sendEmptyMessage(REPUSH_SUCCESS);
			} else {
				handler.sendEmptyMessage(REPUSH_ERROR);
			}
		}
	};

	// 已回复按钮选择监听
	class leftListener implements View.OnClickListener {

		/**
		 * Highlights the left tab, then sets userListType on the UI thread before the fetch starts
		 * so an immediate load-more uses the new list.
		 */
		public void onClick(View v) {
			leftButtonOn();
			activitiesTypeFlag = 1;

			if (isNeedReply) {
				userListType = USER_TYPE_NEEDREPLY_REPLY;
				// 获取已回复用户列表
				new Thread(GetReplyUserList).start();
			} else {
				userListType = USER_TYPE_NOREPLY_READ;
				// 获取已读用户列表
				new Thread(GetReadUserList).start();
			}
		}
	}

	// 已读未回按钮选择监听
	class middleListener implements View.OnClickListener {

		/**
		 * The middle tab is only visible in need-reply mode, so it always selects
		 * read-but-unreplied.
		 */
		public void onClick(View v) {
			middleButtonOn();
			activitiesTypeFlag = 2;
			userListType = USER_TYPE_NEEDREPLY_READ_UNREPLY;
			// 获取已读未回列表
			new Thread(GetReadUnReplyUserList).start();
		}
	}

	// 未读按钮选择监听
	class rightListener implements View.OnClickListener {

		/**
		 * Picks the unread type for the current mode before fetching; both types page through the
		 * same unread cache.
		 */
		public void onClick(View v) {
			rightButtonOn();
			activitiesTypeFlag = 3;
			if (isNeedReply) {
				userListType = USER_TYPE_NEEDREPLY_UNREAD;
			} else {
				userListType = USER_TYPE_NOREPLY_UNREAD;
			}
			// 获取未读用户列表
			new Thread(GetUnReadUserList).start();
		}
	}

	/**
	 * Marks the left tab as selected on both copies: white text on the blue left background. The
	 * other two tabs get the 0xff4fc1e9 text colour on white backgrounds. middleButtonOn and
	 * rightButtonOn do the same for their tabs.
	 */
	public void leftButtonOn() {

		buttonLeft.setTextColor(Color.WHITE);
		buttonLeft.setBackgroundResource(R.drawable.button_left_blue);
		buttonMiddle.setTextColor(0xff4fc1e9);
		buttonMiddle.setBackgroundResource(R.drawable.button_middle_white);
		buttonRight.setTextColor(0xff4fc1e9);
		buttonRight.setBackgroundResource(R.drawable.button_right_white);

		floatButtonLeft.setTextColor(Color.WHITE);
		floatButtonLeft.setBackgroundResource(R.drawable.button_left_blue);
		floatButtonMiddle.setTextColor(0xff4fc1e9);
		floatButtonMiddle.setBackgroundResource(R.drawable.button_middle_white);
		floatButtonRight.setTextColor(0xff4fc1e9);
		floatButtonRight.setBackgroundResource(R.drawable.button_right_white);

	}

	public void middleButtonOn() {

		buttonLeft.setTextColor(0xff4fc1e9);
		buttonLeft.setBackgroundResource(R.drawable.button_left_white);
		buttonMiddle.setTextColor(Color.WHITE);
		buttonMiddle.setBackgroundResource(R.drawable.button_middle_blue);
		buttonRight.setTextColor(0xff4fc1e9);
		buttonRight.setBackgroundResource(R.drawable.button_right_white);

		floatButtonLeft.setTextColor(0xff4fc1e9);
		floatButtonLeft.setBackgroundResource(R.drawable.button_left_white);
		floatButtonMiddle.setTextColor(Color.WHITE);
		floatButtonMiddle.setBackgroundResource(R.drawable.button_middle_blue);
		floatButtonRight.setTextColor(0xff4fc1e9);
		floatButtonRight.setBackgroundResource(R.drawable.button_right_white);
	}

	public void rightButtonOn() {

		buttonLeft.setTextColor(0xff4fc1e9);
		buttonLeft.setBackgroundResource(R.drawable.button_left_white);
		buttonMiddle.setTextColor(0xff4fc1e9);
		buttonMiddle.setBackgroundResource(R.drawable.button_middle_white);
		buttonRight.setTextColor(Color.WHITE);
		buttonRight.setBackgroundResource(R.drawable.button_right_blue);

		floatButtonLeft.setTextColor(0xff4fc1e9);
		floatButtonLeft.setBackgroundResource(R.drawable.button_left_white);
		floatButtonMiddle.setTextColor(0xff4fc1e9);
		floatButtonMiddle.setBackgroundResource(R.drawable.button_middle_white);
		floatButtonRight.setTextColor(Color.WHITE);
		floatButtonRight.setBackgroundResource(R.drawable.button_right_blue);
	}

	/**
	 * Writes the current time, formatted by formatDateTime, into the pull-to-refresh header; it
	 * needs mPullListView to be assigned first.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Returns "" for time 0 and otherwise the mDateFormat text for that instant.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	// 当刷新时，会调用该方法
	private class mPullListViewOnRefreshListener
			implements
			com.lorrilix.view.pullrefresh.PullToRefreshBase.OnRefreshListener<ListView> {

		/**
		 * Records only the pull direction in PullIsDown: true for pull-down, false for pull-up.
		 */
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = false;
		}

	}

	/** action sheet **/

	public void onRepushClick(View v) {
		// Sets the action-sheet style as the activity theme before building the sheet.
		setTheme(R.style.ActionSheetStyleIOS7);
		showActionSheet();
	}

	/**
	 * The button order here decides the index values that onOtherButtonClick maps to repush codes.
	 */
	public void showActionSheet() {
		if (isNeedReply) {
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("未回复用户", "未读用户", "全部重推")
					.setCancelableOnTouchOutside(true).setListener(this).show();
		} else {
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("未读用户", "全部重推")
					.setCancelableOnTouchOutside(true).setListener(this).show();
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
	}

	/**
	 * Maps the tapped index to a repush code and label. With replies needed, 0, 1 and 2 mean
	 * unreplied, unread and all. Without them, 0 and 1 mean unread and all. Any other index leaves
	 * repushUserType as it was.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {

		String repushUserText = null;
		if (isNeedReply) {
			switch (index) {
			case 0:
				repushUserType = REPUSH_UNREPLY;
				repushUserText = "未回复用户";
				break;
			case 1:
				repushUserType = REPUSH_UNREAD;
				repushUserText = "未读用户";
				break;
			case 2:
				repushUserType = REPUSH_ALL;
				repushUserText = "全部用户";
				break;

			}
		} else {
			switch (index) {
			case 0:
				repushUserType = REPUSH_UNREAD;
				repushUserText = "未读用户";
				break;
			case 1:
				repushUserType = REPUSH_ALL;
				repushUserText = "全部用户";
				break;
			}
		}

		// The request only starts after the user confirms, and the confirm handler checks
		// repushUserType again because RepushNoticeEx resets it to null.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SendNotificationDetailActivity.this);
		builder.setTitle(getString(R.string.notice));
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (repushUserType != null) {

							new Thread(RepushNoticeEx).start();
						}

					}
				});
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage("向 [" + repushUserText + "] 重新推送通知？");
		builder.setNegativeButton(getString(R.string.cancle), null);
		builder.show();

	}

	/**
	 * Runs on the UI thread once a page load ends. It stops the footer animation, hides the footer
	 * views and clears isLoading so the next scroll to the bottom can start another GetDataTask.
	 */
	public void loadingFinished() {

		if (loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}

		progressBarView.setVisibility(View.INVISIBLE);
		progressBarTextView.setVisibility(View.INVISIBLE);
		isLoading = false;
		adapter.notifyDataSetChanged();

		setListViewHeightBasedOnChildren(listView);

	}

	/**
	 * The footer is shown on every call, but isLoading allows only one GetDataTask at a time; both
	 * this callback and loadingFinished change that flag.
	 */
	@Override
	public void OnLoadingMore() {
		progressBarView.setVisibility(View.VISIBLE);
		progressBarTextView.setVisibility(View.VISIBLE);
		loadingAnimation.start();

		if (!isLoading) {
			isLoading = true;
			new GetDataTask().execute();
		}
	}

	/**
	 * Appends the next page of 10 users to the list for the current userListType, continuing from
	 * that list's last id, in a new list, so the list the adapter shows is not changed here. A
	 * null or empty page leaves the list and cursor unchanged.
	 * USER_TYPE_ALL matches no case, so nothing is fetched. The String[] result is always null and
	 * unused.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// 按当前列表类型加载下一页用户
			switch (userListType) {
			// Uses the read cursor with the nextpage size of 10. A non-empty result gets the old
			// rows put in front. For example, 20 cached plus 10 new rows give 30, and the cursor
			// moves to the id of row 30.
			case USER_TYPE_NOREPLY_READ:

				user_array_temp = net.getNoticeUserList(noticeId, lastReadId,
						nextpage, userListType);
				// A null or empty page leaves the cache and cursor untouched, so the next
				// load-more asks for the same position again.
				if (user_array_temp == null || user_array_temp.size() <= 0) {
				} else {
					if (user_array_read != null)
						user_array_temp.addAll(0, user_array_read);
					user_array_read = user_array_temp;
					lastReadId = user_array_read.get(user_array_read.size() - 1)
							.getId();
				}
				// user_array points at this type's list whether or not rows were added, and
				// onPostExecute hands it to the adapter.
				user_array = user_array_read;
				break;
			case USER_TYPE_NEEDREPLY_REPLY:

				user_array_temp = net.getNoticeUserList(noticeId, lastReplyId,
						nextpage, userListType);
				if (user_array_temp == null || user_array_temp.size() <= 0) {

				} else {
					if (user_array_reply != null)
						user_array_temp.addAll(0, user_array_reply);
					user_array_reply = user_array_temp;
					lastReplyId = user_array_reply.get(
							user_array_reply.size() - 1).getId();
				}
				user_array = user_array_reply;
				break;

			case USER_TYPE_NEEDREPLY_READ_UNREPLY:

				user_array_temp = net.getNoticeUserList(noticeId,
						lastReadUnReplyId, nextpage, userListType);
				if (user_array_temp == null || user_array_temp.size() <= 0) {

				} else {
					if (user_array_unreply != null)
						user_array_temp.addAll(0, user_array_unreply);
					user_array_unreply = user_array_temp;
					lastReadUnReplyId = user_array_unreply.get(
							user_array_unreply.size() - 1).getId();
				}
				user_array = user_array_unreply;
				break;

			// This branch and the USER_TYPE_NOREPLY_UNREAD branch both extend user_array_unread
			// using lastUnReadId.
			case USER_TYPE_NEEDREPLY_UNREAD:

				user_array_temp = net.getNoticeUserList(noticeId, lastUnReadId,
						nextpage, userListType);
				if (user_array_temp == null || user_array_temp.size() <= 0) {

				} else {
					if (user_array_unread != null)
						user_array_temp.addAll(0, user_array_unread);
					user_array_unread = user_array_temp;
					lastUnReadId = user_array_unread.get(
							user_array_unread.size() - 1).getId();
				}
				user_array = user_array_unread;
				break;

			case USER_TYPE_NOREPLY_UNREAD:

				user_array_temp = net.getNoticeUserList(noticeId, lastUnReadId,
						nextpage, userListType);
				if (user_array_temp == null || user_array_temp.size() <= 0) {

				} else {
					if (user_array_unread != null)
						user_array_temp.addAll(0, user_array_unread);
					user_array_unread = user_array_temp;
					lastUnReadId = user_array_unread.get(
							user_array_unread.size() - 1).getId();
				}
				user_array = user_array_unread;
				break;
			}
			// net must already have been created by an earlier fetch runnable, because this task
			// does not create one.
			return null;
		}

		/**
		 * Back on the UI thread, the adapter is given the possibly new list object, then
		 * loadingFinished resets the footer and the list height.
		 */
		@Override
		protected void onPostExecute(String[] result) {

			adapter.setUserArray(user_array);
			adapter.notifyDataSetChanged();
			loadingFinished();

			super.onPostExecute(result);
		}
	}
}
