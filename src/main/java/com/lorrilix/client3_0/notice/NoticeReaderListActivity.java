package com.lorrilix.client3_0.notice;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client3_0.utils.AnalyzeNoticeData;
import com.lorrilix.view.CustomProgressDialog;

/**
 * Hosts two NoticeReaderFragment instances for one notice, unread on the left tab and read on the
 * right, and lets the user re-push the notice.
 */
public class NoticeReaderListActivity extends BaseActivity {

	private RelativeLayout TitleCenterLayout;
	private TextView Tab_text_Left;
	private TextView Tab_text_Right;
	private ImageView tabClass;

	private Context context;

	// 提示dialog
	private CustomProgressDialog cProgressDialog;
	// 返回数据类
	private NetResultData resultData;

	// 通知ID
	private String noticeId = null;

	// 重推成功
	private static final int REPUSH_SUCCESS = 1;
	// 重推失败
	private static final int REPUSH_ERROR = 2;
	// 网络无法连不上错误
	private static final int NET_ERROR = 0;

	private NoticeReaderFragment unReadFragment;
	private NoticeReaderFragment readFragment;

	/**
	 * Created on the main thread, so RepushThread results are shown here; every message dismisses
	 * the progress dialog first.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}

			switch (msg.what) {
			case REPUSH_SUCCESS:
				Toast.makeText(NoticeReaderListActivity.this, "重推成功！",
						Toast.LENGTH_LONG).show();
				// After a successful re-push the screen closes once the toast is queued.
				finish();
				break;
			case REPUSH_ERROR:
				// REPUSH_ERROR is sent only when resultData is non-null, so its message is
				// available here.
				new AlertDialog.Builder(NoticeReaderListActivity.this)
						.setTitle("提示")
						.setMessage(resultData.getMessage())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
				break;
			case NET_ERROR:
				new AlertDialog.Builder(NoticeReaderListActivity.this)
						.setTitle("提示")
						.setMessage("网络连接错误")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_readerlist_activity);

		context = this;

		LinearLayout top = (LinearLayout) findViewById(R.id.title_center_layout);
		top.setVisibility(View.GONE);

		// 获取Activity传递过来的值
		Bundle bundle = getIntent().getExtras();
		// Without extras the screen closes and noticeId stays null.
		if (bundle == null) {
			finish();
		} else {
			noticeId = bundle.getString("noticeId");
		}

		initTitle();
	}

	/**
	 * 初始化头部
	 */
	public void initTitle() {
		TitleCenterLayout = (RelativeLayout) findViewById(R.id.title_center_Tab_layout);
		Tab_text_Left = (TextView) TitleCenterLayout
				.findViewById(R.id.Tab_text_Left);
		Tab_text_Right = (TextView) TitleCenterLayout
				.findViewById(R.id.Tab_text_Right);

		tabClass = (ImageView) findViewById(R.id.Tab_Icon);

		ImageView Back = (ImageView) findViewById(R.id.title_image_left);
		Back.setVisibility(View.VISIBLE);
		Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置参数
		Tab_text_Left.setText("未读 ");
		Tab_text_Right.setText("已读 ");

		// 替换fragment
		// Fragment公用，然后做逻辑处理，布局都一样的
		Bundle bundleUnRead = new Bundle();
		// Both fragments get the same noticeId; only the isReaderFragment flag differs.
		bundleUnRead.putString("noticeId", noticeId);
		bundleUnRead.putBoolean("isReaderFragment", false);
		unReadFragment = (NoticeReaderFragment) getFragmentManager().findFragmentByTag("unReadFragment");

		Bundle bundleRead = new Bundle();
		bundleRead.putString("noticeId", noticeId);
		bundleRead.putBoolean("isReaderFragment", true);
		readFragment = (NoticeReaderFragment) getFragmentManager().findFragmentByTag("readFragment");

		// Both fragments share one container (instances restored by the fragment manager are
		// reused by tag), and the read one is detached at once, so only the unread list shows at
		// first.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (unReadFragment == null) {
			unReadFragment = new NoticeReaderFragment();
			unReadFragment.setArguments(bundleUnRead);
			ft.add(R.id.ClassListContainer, unReadFragment, "unReadFragment");
		}
		if (readFragment == null) {
			readFragment = new NoticeReaderFragment();
			readFragment.setArguments(bundleRead);
			ft.add(R.id.ClassListContainer, readFragment, "readFragment");
		}
		ft.detach(readFragment);
		ft.attach(unReadFragment);
		ft.commit();

		// 设置初始为Left
		initLeft();

		// 设置代理
		Tab_text_Left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the tab that is already shown does nothing. Attaching rebuilds the
				// fragment's view, and onCreateView starts a fresh first-page load.
				if (unReadFragment.isDetached()) {
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.detach(readFragment);
					ft.attach(unReadFragment);
					ft.commit();
					initLeft();
				}
			}
		});

		Tab_text_Right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (readFragment.isDetached()) {
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.detach(unReadFragment);
					ft.attach(readFragment);
					ft.commit();
					initRight();
				}
			}
		});

		Button repushButton = (Button) findViewById(R.id.repushButton);
		repushButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NoticeReaderListActivity.this);
				builder.setTitle(getString(R.string.notice));
				builder.setMessage("确认重发");
				builder.setPositiveButton(getString(R.string.yes),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								cProgressDialog = CustomProgressDialog
										.createDialog(context);
								cProgressDialog.setMessage("发送中，请稍后...");
								cProgressDialog.setCancelable(true);

								// The network call runs off the main thread; its outcome comes
								// back through handler.
								new RepushThread().start();
							}
						});
				builder.setNegativeButton(getString(R.string.cancle),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				// Skips showing the confirmation while the activity is closing.
				if (!isFinishing()) {
					builder.show();
				}
			}
		});
	}

	/**
	 * 未读选中时的view设置
	 */
	public void initLeft() {
		tabClass.setBackgroundResource(R.drawable.title_tab_left);
		// The selected tab's text uses the highlight colour and the other tab is white; initRight
		// mirrors this.
		Tab_text_Left.setTextColor(Color.argb(255, 37, 182, 237));
		Tab_text_Right.setTextColor(Color.WHITE);
	}

	/**
	 * 已读选中时的View设置
	 */
	public void initRight() {
		tabClass.setBackgroundResource(R.drawable.title_tab_right);
		Tab_text_Left.setTextColor(Color.WHITE);
		Tab_text_Right.setTextColor(Color.argb(255, 37, 182, 237));
	}

	/**
	 * 重新推送通知
	 * 
	 */
	public class RepushThread extends Thread {

		@Override
		public void run() {
			super.run();
			AnalyzeNoticeData net = new AnalyzeNoticeData(
					NoticeReaderListActivity.this);
			// resultData is written on this worker thread and read in handler after the message
			// arrives.
			resultData = net.ReSendPush(noticeId);

			if (resultData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (resultData.getCode() == 1) {
					handler.sendEmptyMessage(REPUSH_SUCCESS);
				} else {
					handler.sendEmptyMessage(REPUSH_ERROR);
				}

			}
		}

	}

}
