/*
 * Shows the detail screen for one sign-in event and keeps its signed-in count current while the
 * screen is open. onCreate needs a sign-in id and a SignInfoItem from the intent, fills the header
 * from that item, loads an organization tree once in the background, and polls the event's detail
 * every five seconds. Each worker thread does one network call and posts a message code to the
 * handler, which updates the views on the UI thread. Some results reach the handler only through
 * shared fields (orgnazationData, userResultData), so a thread must store its field before it
 * sends its code. The isAllUser flag decides whether the circle and count come from the polled
 * item or from a department's fetched list.
 */
package com.lorrilix.client.signin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.BigDataSearchBasicItem;
import com.lorrilix.client.data.BigDataSearchInfo;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SignDetailData;
import com.lorrilix.client.data.SignInfoItem;
import com.lorrilix.client.data.SignUserExpanItem;
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client.treelistview.Node;
import com.lorrilix.client.treelistview.SignInTreeAdapter;
import com.lorrilix.client.treelistview.TreeListViewAdapter;
import com.lorrilix.client.treelistview.TreeListViewAdapter.OnTreeNodeClickListener;
import com.lorrilix.client.utils.BigDataNetData;
import com.lorrilix.client.utils.SignInNetData;
import com.lorrilix.view.CustomImageDialog;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.HeaderZoomScrollView;
import com.lorrilix.view.HeaderZoomScrollView.OnScrollChangedListener;
import com.lorrilix.view.MesureHeightExpandableListView;
import com.seekcircle.SeekCircle;
import com.seekcircle.SeekCircle.OnSeekCircleChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SignDetailActivity extends BaseActivity
{

	/**
	 * Message codes that the worker threads post to the handler; the handler's switch reads them
	 * in msg.what.
	 */
	private static final int NET_ERROR = 0;
	private static final int GET_ORG_SUCCESS = 1;
	private static final int GET_ORG_ERROR = 2;
	private static final int NO_DATA = 3;
	private static final int GET_USER_SUCCESS = 4;
	private static final int NO_USER_DATA = 5;
	private static final int GET_USER_ERROR = 6;
	private static final int NO_SINGLE_DATA = 7;
	private static final int GET_SINGLE_SUCCESS = 8;
	private static final int GET_SINGLE_ERROR = 9;

	private ImageView backImage;
	private LinearLayout content;
	private LinearLayout layout;
	private BigDataNetData bigdataNet;
	private NetResultData orgnazationData;
	private SignInNetData net;
	private List<BigDataSearchBasicItem> list;
	private ListView listView;

	private TreeListViewAdapter treeAdapter;
	private Context mContext;
	private CustomProgressDialog cProgressDialog;
	private SeekCircle seekCircle;

	private TextView signNumText;
	private TextView nameText;
	private TextView deadlineText;
	private TextView signedText;
	private TextView TopSignNumText;

	private LinearLayout organizationLayout;
	private Button organizationButton;
	private HeaderZoomScrollView scrollview;

	private ImageView dragImage;
	private float Move_Y;
	private int NowY;
	private float x = 0;
	private float y = 0;
	private RelativeLayout TopLayout;
	private View nullView;
	private float TopHeight = 0;
	/**
	 * Scroll offsets in pixels, set in initView: past height1 the top bar turns opaque and shows
	 * the count, and past height2 the sticky organization bar appears.
	 */
	private float height1 = 0;
	private float height2 = 0;
	/**
	 * These flags remember the current state, so visibility and background change only when the
	 * scroll offset crosses a threshold, not on every scroll event.
	 */
	private boolean isTopShow = false;
	private boolean isSOShow = false;
	private boolean isDown = false;
	private float oldY = 0;
	private float MainHeight = 0;
	private Boolean flag = false;
	/**
	 * Full scale of the progress circle; onCreate sets it to 200 before initView passes it to
	 * setMax.
	 */
	private int maxLines;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private String stringQrUrl = "http://cdn.example/qrcode";
	private String signInfoId;
	private SignInfoItem item;
	private int signNum, totalNum;// 已签到的人数，总人数

	private ArrayList<SignUserExpanItem> signUserExpanList;
	private int intSignNum;
	private CustomImageDialog cImageDialog;
	private String stringDeadline;
	private String stringName;
	private ImageView qrCodeImage;

	private SignUserExpandableAdapter adapter;
	DisplayImageOptions options;
	private boolean isOpen = false;
	private List<SignInfoItem> signInfoList;
	private NetResultData userResultData;
	private NetResultData singleSignInfoData;
	private AlertDialog netErrorDialog;
	/**
	 * True while every user is shown; false after a department node is chosen. It gates both the
	 * organization buttons and refreshAllCircleAndSignNum.
	 */
	private boolean isAllUser = true;

	private RelativeLayout SOrganizationLayout;
	private Button SOrganizationButton;
	private ImageView SBackImage;

	private MesureHeightExpandableListView expanListView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_detail_activity);
		mContext = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			signInfoId = bundle.getString("signInfoId");
			item = bundle.getParcelable("SignInfoItem");
		}
		// The screen closes when either extra is missing, because initView and the edit button
		// dereference item and the network threads send signInfoId.
		if (signInfoId == null || signInfoId.equals(""))
		{
			finish();
			return;
		}
		if (item == null)
		{
			finish();
			return;
		}
		// maxLines must be set before initView, which uses it as the circle's maximum.
		maxLines = 200;
		initTitle();
		initView();
		// The organization tree loads only once, but the refresh task below runs at once (delay 0)
		// and then keeps running.
		new GetOrgSearchInfoThread().start();
		scheduleRefreshSignInfo();
	}

	/**
	 * Runs on the Timer's background thread and starts a new network thread on each tick. It
	 * cancels itself once the app leaves the foreground or the activity is finishing. Exceptions
	 * are swallowed because an exception thrown out of run would end the Timer thread and stop all
	 * later ticks.
	 */
	public class MyTimerTask extends TimerTask
	{
		@Override
		public void run()
		{

			try
			{
				if (isAppOnForeground() && !isFinishing())
				{
					new GetSingleSignInfoThread(signInfoId).start();
				}
				else
				{
					cancel();
				}
			}
			catch (Exception e)
			{
			}

		}
	}

	/**
	 * The field task is created when the activity is constructed, so it is not null here. It is
	 * cancelled and replaced because a TimerTask that has been cancelled or scheduled cannot be
	 * scheduled again. Timer(true) runs on a daemon thread, and the period is 5000 ms.
	 */
	private void scheduleRefreshSignInfo()
	{
		task.cancel();
		task = new MyTimerTask();
		timer = new Timer(true);

		timer.schedule(task, 0, 5000);

	}

	MyTimerTask task = new MyTimerTask();
	private Timer timer;

	/**
	 * timer is null when onCreate finished early because of missing extras, hence the check;
	 * cancelling both stops the polling.
	 */
	@Override
	protected void onDestroy()
	{
		task.cancel();
		if (timer != null)
		{
			timer.cancel();
		}
		super.onDestroy();
	}

	public void initTitle()
	{
		((TextView) findViewById(R.id.title_text)).setText("签到情况");

		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		TextView titleMenu = (TextView) findViewById(R.id.title_textMenu);
		titleMenu.setText("编辑");
		titleMenu.setVisibility(View.VISIBLE);
		titleMenu.setOnClickListener(new OnClickListener()
		{
			/***
			 * 点击编辑触发
			 */
			@Override
			public void onClick(View v)
			{
				// Passes the same two extras, under the same keys, that this activity reads in
				// onCreate.
				Intent intent = new Intent(SignDetailActivity.this, SignInPublishAndEditActivity.class);
				intent.putExtra("signInfoId", signInfoId);
				intent.putExtra("SignInfoItem", item);
				startActivity(intent);
			}
		});
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
	{
		// Records the display height in pixels each time a view is inflated, then leaves inflation
		// to the default behaviour.
		MainHeight = getWindowManager().getDefaultDisplay().getHeight();
		return super.onCreateView(parent, name, context, attrs);
	}

	/**
	 * 设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		// The height is the sum of each row's measured height plus the dividers between rows. For
		// example, 3 rows of 40 px with 1 px dividers give 120 + 2 × 1 = 122 px. With no adapter
		// set, the height is left unchanged.
		if (listAdapter != null)
		{
			int totalHeight = 0;
			int len = listAdapter.getCount(); // listAdapter.getCount()返回数据项的数目
			for (int i = 0; i < len; i++)
			{
				// listAdapter.getView用来获取ListView的每一个Item
				View listItem = listAdapter.getView(i, null, listView);

				// measure(0, 0) passes an UNSPECIFIED spec in both directions, so each row reports
				// its natural size.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符的高度
			// params.height设置ListView完全显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	public void initView()
	{
		// Shows the no_image drawable while loading, for an empty URL and on failure, and caches
		// each image in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.no_image).showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		scrollview = (HeaderZoomScrollView) findViewById(R.id.headerScrollview);
		organizationButton = (Button) findViewById(R.id.organizationButton);
		listView = (ListView) findViewById(R.id.listView);
		qrCodeImage = (ImageView) findViewById(R.id.TopqrcodeImage);
		dragImage = (ImageView) findViewById(R.id.dragImage);
		backImage = (ImageView) findViewById(R.id.backImage);
		organizationLayout = (LinearLayout) findViewById(R.id.organizationLayout);
		seekCircle = (SeekCircle) findViewById(R.id.seekCircle);
		signNumText = (TextView) findViewById(R.id.signNumText);
		nameText = (TextView) findViewById(R.id.nameText);
		deadlineText = (TextView) findViewById(R.id.deadlineText);
		signedText = (TextView) findViewById(R.id.signedText);
		TopSignNumText = (TextView) findViewById(R.id.TopSignNumText);
		TopLayout = (RelativeLayout) findViewById(R.id.TopLayout);
		nullView = findViewById(R.id.nullView);
		SOrganizationLayout = (RelativeLayout) findViewById(R.id.SOrganizationLayout);
		SBackImage = (ImageView) findViewById(R.id.SBackImage);
		SOrganizationButton = (Button) findViewById(R.id.SOrganizationButton);

		qrCodeImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cImageDialog = CustomImageDialog.createDialog(mContext, 1, item.getQrcodeUrl());
				cImageDialog.setCancelable(true);
				cImageDialog.show();
			}
		});

		seekCircle.setOnSeekCircleChangeListener(new OnSeekCircleChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekCircle seekCircle)
			{

			}

			@Override
			public void onStartTrackingTouch(SeekCircle seekCircle)
			{

			}

			@Override
			public void onProgressChanged(SeekCircle seekCircle, int progress, boolean fromUser)
			{

			}
		});
		// The circle starts full when anyone has signed and empty otherwise. It shows a true ratio
		// only after a user list is fetched (GET_USER_SUCCESS).
		seekCircle.setMax(maxLines);
		if (item.getSignCount() != 0)
		{
			seekCircle.setProgress(maxLines);

		}
		else
		{
			seekCircle.setProgress(0);
		}
		imageLoader.displayImage(item.getQrcodeUrl(), qrCodeImage, options);
		System.out.println("qrCodeImage : " + item.getQrcodeUrl());
		nameText.setText(item.getName());
		deadlineText.setText(item.getDeadline());
		signNumText.setText(Integer.toString(item.getSignCount()));
		TopSignNumText.setText(Integer.toString(item.getSignCount()));

		// For example, if 320 dp converts to 640 px, height1 = 640 × 0.8203125 = 525 px and
		// height2 = 640 × 0.9375 = 600 px.
		TopHeight = ImageProcess.dip2px(SignDetailActivity.this, 320);
		height1 = (float) (TopHeight * 0.8203125);
		height2 = (float) (TopHeight * 0.9375);

		scrollview.setOnScrollChangedListener(new OnScrollChangedListener()
		{
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt)
			{
				// t is the scroll view's vertical offset. NowY keeps the latest offset.
				NowY = t;
				float flag = 0;
				float suo = 0;
				// Alpha falls linearly from 1 at t = 0 to 0 at t = height1, and the number's scale
				// falls from 1 to 1 − 0.3158. With height1 = 525 and t = 262.5, alpha is 0.5,
				// scale is 1 − 0.3158 × 0.5 ≈ 0.842, and the count moves down by 262.5 / 3 = 87.5
				// px. The guard avoids dividing by zero before height1 is set.
				if (height1 != 0)
				{
					flag = 1 - t / height1;
					suo = (float) (1 - 0.3158 / height1 * t);
				}
				float hei = t / 3.0F;
				// Zero-length nineoldandroids animators apply each property at once, on every
				// scroll event.
				ObjectAnimator.ofFloat(seekCircle, "alpha", flag).setDuration(0).start();
				ObjectAnimator.ofFloat(nameText, "alpha", flag).setDuration(0).start();
				ObjectAnimator.ofFloat(deadlineText, "alpha", flag).setDuration(0).start();
				ObjectAnimator.ofFloat(signedText, "alpha", flag).setDuration(0).start();

				ObjectAnimator.ofFloat(signNumText, "translationY", hei).setDuration(0).start();
				ObjectAnimator.ofFloat(signNumText, "scaleX", suo).setDuration(0).start();
				ObjectAnimator.ofFloat(signNumText, "scaleY", suo).setDuration(0).start();

				if (t > height1 && isTopShow == false)
				{

					TopSignNumText.setVisibility(View.VISIBLE);
					TopLayout.setBackgroundColor(Color.argb(255, 24, 180, 237));
					isTopShow = true;
				}
				else if (t < height1 && isTopShow == true)
				{

					isTopShow = false;
					TopSignNumText.setVisibility(View.GONE);
					TopLayout.setBackgroundColor(Color.argb(0, 24, 180, 237));
				}
				if (t > height2 && isSOShow == false)
				{

					SOrganizationLayout.setVisibility(View.VISIBLE);
					isSOShow = true;
				}
				else if (t < height2 && isSOShow == true)
				{

					isSOShow = false;
					SOrganizationLayout.setVisibility(View.GONE);
				}
			}
		});

		expanListView = (MesureHeightExpandableListView) findViewById(R.id.expanListView);
		expanListView.setGroupIndicator(null);
		// Returning true consumes group clicks, so groups cannot collapse. updateView expands
		// every group after each data load.
		expanListView.setOnGroupClickListener(new OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				return true;
			}
		});
		signUserExpanList = new ArrayList<SignUserExpanItem>();
		adapter = new SignUserExpandableAdapter(mContext, signUserExpanList);
		expanListView.setAdapter(adapter);
		// Both back images return to all-users mode. The circle and count are restored from the
		// last polled item, with no new request.
		SBackImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 所有人员点击处理，刷新数据，
				organizationButton.setText("全部人员");
				SOrganizationButton.setText("全部人员");
				expanListView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				isAllUser = true;
				refreshAllCircleAndSignNum();
			}
		});
		backImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 所有人员点击处理，刷新数据
				organizationButton.setText("全部人员");
				SOrganizationButton.setText("全部人员");
				expanListView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				isAllUser = true;
				refreshAllCircleAndSignNum();
			}
		});
		listView.setFocusable(false);
		// The list has no adapter yet at this point, so this call changes nothing until the
		// organization data arrives and it is called again.
		setListViewHeightBasedOnChildren(listView);
		signNumText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 接口获得所有签到用户信息和人数
				new GetSignUserThread(signInfoId, null, null).start();
			}
		});
		// 已签到 opens the sign-in's members, which can be filtered by organization
		signedText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(SignDetailActivity.this, SignUserListActivity.class);
				intent.putExtra("signInfoId", signInfoId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Replaces the adapter's data, then expands each group so all members show at once.
	 */
	public void updateView(ArrayList<SignUserExpanItem> signUserExpanList2)
	{
		adapter.updateListView(signUserExpanList2);
		for (int i = 0; i < signUserExpanList2.size(); i++)
		{
			expanListView.expandGroup(i);
		}

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread. Each
	 * message first closes the progress dialog if one is showing.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (cProgressDialog != null && cProgressDialog.isShowing())
			{
				cProgressDialog.dismiss();
			}

			switch (msg.what)
			{
			case NET_ERROR:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(getString(R.string.net_error));
				// Polling can post NET_ERROR every five seconds. This check keeps only one error
				// dialog open and shows none on a finishing activity.
				if (!isFinishing() && (netErrorDialog == null || !netErrorDialog.isShowing()))
				{
					netErrorDialog = builder.show();
				}
			}
				break;
			// 组织架构信息
			case GET_ORG_SUCCESS:
			{
				BigDataSearchInfo orgResultData = (BigDataSearchInfo) orgnazationData.getDataObject();
				list = orgResultData.getOrganizationList();

				try
				{
					// Choosing a node leaves all-users mode and fetches that department's users,
					// passing the node id and flag "0". An all-users fetch passes null for both.
					treeAdapter = new SignInTreeAdapter<BigDataSearchBasicItem>(listView, mContext, list, 10);
					treeAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener()
					{
						@Override
						public void onClick(Node node, int position)
						{
							organizationButton.setText(node.getName());
							SOrganizationButton.setText(node.getName());
							isAllUser = false;
							// 接口获得部门的人员信息和人数
							new GetSignUserThread(signInfoId, Integer.toString(node.getId()), "0").start();
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// If the adapter constructor throws, treeAdapter keeps its previous value, which
				// is null on the first load.
				listView.setAdapter(treeAdapter);
				listView.setFocusable(false);
				setListViewHeightBasedOnChildren(listView);

				SOrganizationButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Only in all-users mode does a click refetch every user. After a
						// department is chosen, these buttons do nothing until a back image resets
						// the mode.
						if (isAllUser)
						{
							new GetSignUserThread(signInfoId, null, null).start();
						}
					}
				});
				organizationButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (isAllUser)
						{
							new GetSignUserThread(signInfoId, null, null).start();
						}
					}
				});

			}
				break;
			case GET_ORG_ERROR:
				Toast.makeText(mContext, orgnazationData.getMessage(), Toast.LENGTH_LONG).show();
				break;
			case NO_DATA:

				break;

			case GET_USER_SUCCESS:
			{
				SignDetailData sData = (SignDetailData) userResultData.getDataObject();

				signUserExpanList = sData.getExpanList();
				signNum = sData.getSignCount();
				totalNum = sData.getSum();
				// Integer arithmetic scales the ratio to maxLines. For example, 30 signed out of
				// 120 gives 30 × 200 / 120 = 50, a quarter of the circle.
				seekCircle.setProgress(signNum * maxLines / totalNum);
				signNumText.setText(Integer.toString(signNum));
				TopSignNumText.setText(Integer.toString(signNum));
				listView.setVisibility(View.GONE);
				expanListView.setVisibility(View.VISIBLE);
				updateView(signUserExpanList);
				expanListView.setFocusable(false);
			}
				break;
			case NO_USER_DATA:
				listView.setVisibility(View.GONE);
				expanListView.setVisibility(View.GONE);
				Toast.makeText(mContext, "未检索到相关数据", Toast.LENGTH_LONG).show();

				break;
			case GET_USER_ERROR:
				listView.setVisibility(View.GONE);
				expanListView.setVisibility(View.GONE);
				Toast.makeText(mContext, userResultData.getMessage(), Toast.LENGTH_LONG).show();
				break;
			case GET_SINGLE_SUCCESS:
			{
				// Unlike the other results, this one comes in msg.obj. The worker thread posts
				// this code only for a non-empty list, so get(0) has an element.
				signInfoList = (ArrayList<SignInfoItem>) ((NetResultData) msg.obj).getDataObject();
				// Replacing item means the edit button and refreshAllCircleAndSignNum use the
				// freshly polled data.
				item = signInfoList.get(0);
				refreshAllCircleAndSignNum();
				System.out.println("Refresh");
			}
				break;
			case NO_SINGLE_DATA:

				break;
			case GET_SINGLE_ERROR:

				break;
			}
		}
	};

	/**
	 * 刷新全部签到人员时，刷新圆圈的进度及其中的数字
	 */
	public void refreshAllCircleAndSignNum()
	{
		// While a department is selected, polling leaves the circle and count showing that
		// department's figures.
		if (isAllUser)
		{
			if (item.getSignCount() != 0)
			{
				seekCircle.setProgress(maxLines);

			}
			else
			{
				seekCircle.setProgress(0);
			}
			signNumText.setText(Integer.toString(item.getSignCount()));
			TopSignNumText.setText(Integer.toString(item.getSignCount()));
		}
	}

	/**
	 * Fetches the signed-in users, either all of them (id and flag null) or one department's. It
	 * stores the result in the shared userResultData field, which the handler reads when it
	 * handles the posted code.
	 */
	private class GetSignUserThread extends Thread
	{
		private String signInfoId;
		private String flag;
		private String idString;

		public GetSignUserThread(String signInfoId, String idString, String flag)
		{
			this.signInfoId = signInfoId;
			this.idString = idString;
			this.flag = flag;
		}

		@Override
		public void run()
		{
			net = new SignInNetData(mContext);
			userResultData = net.getSignUserList(signInfoId, idString, flag);
			if (userResultData == null)
			{
				handler.sendEmptyMessage(NET_ERROR);
			}
			else
			{
				if (userResultData.getCode() == 1)
				{
					SignDetailData dataList = (SignDetailData) userResultData.getDataObject();
					// Emptiness is decided here, so the GET_USER_SUCCESS branch of the handler can
					// assume a non-empty group list.
					if (dataList.getExpanList().size() > 0)
					{
						handler.sendEmptyMessage(GET_USER_SUCCESS);
					}
					else
					{
						handler.sendEmptyMessage(NO_USER_DATA);
					}

				}
				else
				{
					handler.sendEmptyMessage(GET_USER_ERROR);
				}
			}
		}
	}

	/**
	 * Loads the organization tree into orgnazationData. The handler builds the tree adapter from
	 * it when GET_ORG_SUCCESS arrives.
	 */
	private class GetOrgSearchInfoThread extends Thread
	{

		public GetOrgSearchInfoThread()
		{
		}

		@Override
		public void run()
		{
			bigdataNet = new BigDataNetData(mContext);
			orgnazationData = bigdataNet.getBigDataSearchInfo(0, 1);
			if (orgnazationData == null)
			{
				handler.sendEmptyMessage(NET_ERROR);
			}
			else
			{
				if (orgnazationData.getCode() == 1)
				{
					handler.sendEmptyMessage(GET_ORG_SUCCESS);
				}
				else
				{
					handler.sendEmptyMessage(GET_ORG_ERROR);
				}
			}
		}
	}

	/**
	 * Polled by MyTimerTask. The result goes to the handler in the message object and is also kept
	 * in singleSignInfoData.
	 */
	private class GetSingleSignInfoThread extends Thread
	{
		String signInfoId;

		public GetSingleSignInfoThread(String signInfoId)
		{
			this.signInfoId = signInfoId;
		}

		@Override
		public void run()
		{
			SignInNetData singleNet = new SignInNetData(mContext);
			NetResultData singleData = singleNet.getSingleSignInfoDetail(signInfoId);
			singleSignInfoData = singleData;

			if (singleData == null)
			{
				handler.sendEmptyMessage(NET_ERROR);
			}
			else
			{
				if (singleData.getCode() == 1)
				{
					ArrayList list = (ArrayList) singleData.getDataObject();
					// The data object is treated as a list of SignInfoItem. An empty list posts
					// NO_SINGLE_DATA, which the handler ignores, so the screen keeps showing its
					// previous figures.
					if (list.size() > 0)
					{
						handler.obtainMessage(GET_SINGLE_SUCCESS, singleData).sendToTarget();
					}
					else
					{
						handler.sendEmptyMessage(NO_SINGLE_DATA);
					}
				}
				else
				{
					handler.sendEmptyMessage(GET_SINGLE_ERROR);
				}
			}
		}
	}
}
