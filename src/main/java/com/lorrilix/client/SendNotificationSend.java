/*
 * Lets the user write a notification, choose recipients in a MyScrollView, and set two switches:
 * one to also send by SMS and one to ask for replies. Sending requires the user's login password.
 * The send button checks that there are recipients and text, then opens a password dialog. A
 * worker thread calls VerifyAdmin, and verifyHandler reacts to the result. On success it starts
 * MyThread, which checks the input again and calls pushNotification. The main handler then shows
 * the outcome, and on the result "200" it opens SendNotificationListActivity. The recipient ids
 * and the draft text are passed through Intent extras when the user goes to SendNotificationAdd,
 * and this screen finishes at that point.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.MyScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 主要是实现最终发送通知信息的类，并作出调查是否发送成功
 * 
 */
public class SendNotificationSend extends BaseActivity {
	int width;
	MyScrollView mSrollView;
	/**
	 * Lets findViews know whether it is on its first call. Only that first call seeds the scroll
	 * view from the Intent arrays.
	 */
	int count;
	EditText editText;
	private String[] idString = null;
	private String[] nameString = null;
	String storeEditText = null;
	/**
	 * Set to 1 or 0 by the SMS switch and sent as the string "1" or "0" in pushNotification.
	 */
	int textmessagesint = 0;
	/**
	 * Set to 1 or 0 by the reply switch and sent as a string in the same way.
	 */
	int needreplyint = 0;
	
	int result;
	String sendIdString;
	
	private String strpass = "";
	/**
	 * Codes 0 to 3 go to handler from MyThread. Codes 4 and 5 go to verifyHandler from the
	 * password thread.
	 */
	private static final int SEND_SUCCESS = 1;
	private static final int SEND_ERROR = 0;
	private static final int RECEIVER_NULL = 2;
	private static final int CONTENT_NULL = 3;
	private final int VERIFY_SUCCESS = 4;
	private final int VERIFY_ERROR = 5;
	private CustomProgressDialog cProgressDialog;
	private UserInforData user;
	DisplayImageOptions options;
	/**
	 * Written on MyThread's worker thread and read on the main thread in the SEND_ERROR case,
	 * where it is appended to the error toast.
	 */
	String resultString = "";
	/**
	 * VerifyAdmin returns null when the password is accepted. Any other value is an error message,
	 * which verifyHandler shows in a dialog.
	 */
	private String flag = null;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_notification_send_layout);
		count = 0;
		/**
		 * 新建对象user，从Intent得到对应的idString和nameString
		 */
		user = new UserInforData(this);

		// Assumes the starting Intent carries extras. If there are none, getExtras returns null
		// and the next call throws.
		Bundle bundle = getIntent().getExtras();
		idString = bundle
				.getStringArray("idString");
		nameString = bundle
				.getStringArray("nameString");
		
		/**
		 * 将未提交的文本信息存储下来，再次实例化时自动调用
		 */
		storeEditText = bundle
				.getString("storeEditText");

		if (idString != null) {
			for (int i = 0; i < idString.length; i++) {

			}

		}
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels;
		float density = getResources().getDisplayMetrics().density;
		// initTitle runs before findViews, but its send listener reads mSrollView only when
		// clicked, and by then findViews has set it.
		initTitle();

		// The space left for the recipient view is the screen width minus 130 dp, rounded. For
		// example, 1080 px at density 3.0 gives 130 × 3 + 0.5 = 390.5, which becomes 390, so the
		// width is 690 px.
		width = screenWidth - (int) (130.0F * density + 0.5F);


		findViews(width);

		ImageButton imgAddButton = (ImageButton) findViewById(R.id.sendNotificationAddGroup);
		imgAddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();

				intent.setClass(SendNotificationSend.this,
						SendNotificationAdd.class);
				
				
				// When the scroll view has a current id group, that group is passed on with the
				// draft text. Otherwise idStringGroup is put as null and only the text is carried.
				if (mSrollView.getIdStringGroup() != null) {
					String[] idStringGroup = mSrollView.getIdStringGroup();
					/**
					 * 存储获得名称列表和id列表，以及文本数据，在再次进行文本编辑时回传
					 */
					storeEditText = editText.getText().toString();
					Bundle bundle = new Bundle();
					bundle.putSerializable("idStringGroup", idStringGroup);
					bundle.putSerializable("storeEditText", storeEditText);
					intent.putExtras(bundle);
				} else {
				/**
				 * 没有修改选择联系人列表，那么直接回传文本数据
				 */
					storeEditText=editText.getText().toString();
					Bundle bundle = new Bundle();
					bundle.putSerializable("idStringGroup", null);
					bundle.putSerializable("storeEditText", storeEditText);
					storeEditText = editText.getText().toString();				
					intent.putExtras(bundle);
				}
								
				startActivity(intent);
				// This activity ends here, so the recipients and the draft survive only through
				// the extras put on the intent.
				SendNotificationSend.this.finish();

			}
		});

		// 实例化对应的文本编辑框
		editText = (EditText) findViewById(R.id.sendNotificationedit);
		// Restores a draft that was carried back through the "storeEditText" extra.
		if (storeEditText != null){
		editText.setText(storeEditText);
		}
		// 推送消息按钮，是否显示到短信平台
		ToggleButton textmessages = (ToggleButton) findViewById(R.id.textmessages);
		textmessages
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							textmessagesint = 1;
						} else {
							textmessagesint = 0;
						}
					}
				});

		// 适配显示，是否回复
		ToggleButton needreply = (ToggleButton) findViewById(R.id.needreply);
		needreply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					needreplyint = 1;
				} else {
					needreplyint =0;
				}
			}
		});

		/**
		 * 为补充手机联系人信息框添加聚焦与非聚焦显示信息框，主要用于对应输入与非输入的情况下，获取文本里面的id和名字信息
		 */
		LinearLayout change = (LinearLayout) findViewById(R.id.setOnFocusChange);
		// The container is made focusable and given focus at start, so its focus listener fires
		// later when focus moves to or from it.
		change.setFocusable(true);
		change.setFocusableInTouchMode(true);
		change.requestFocus();
		change.requestFocusFromTouch();

		final MyScrollView viewScroll = (MyScrollView) findViewById(R.id.mScrollView);// 可滑动的列表，用以显示从初始化获得的人员列表
		final TextView changeTextView = (TextView) findViewById(R.id.setOnFocusChangeTextView1);

		change.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus, the full recipient view is rebuilt. Because count is already
				// 1, findViews re-seeds it from the scroll view's own current name and id groups.
				if (hasFocus) {
					viewScroll.removeAllViews();
					viewScroll.setVisibility(View.VISIBLE);
					changeTextView.setVisibility(View.GONE);
					findViews(width);

				} else {
					// On losing focus, a one-line summary replaces the list. With no first name,
					// both views are hidden. With one recipient, only the name is shown. With
					// more, the text is the first name, then the send_nofify_send_wait string,
					// then the count, then the send_nofify_send_group string.
					String firstname = mSrollView.getnewfirstid();
					int num = mSrollView.getGroupNumber();
					
					if (firstname == null) {
						viewScroll.setVisibility(View.INVISIBLE);
						changeTextView.setVisibility(View.GONE);
					} else if (num == 1) {
						changeTextView.setVisibility(View.VISIBLE);
						viewScroll.setVisibility(View.GONE);
						changeTextView.setText(firstname);

					} else {
						changeTextView.setVisibility(View.VISIBLE);
						viewScroll.setVisibility(View.GONE);
						changeTextView
								.setText(firstname
										+ getString(R.string.send_nofify_send_wait)
										+ num
										+ getString(R.string.send_nofify_send_group));
					}
				}

			}
		});
	}

	/**
	 * 初始化列表，根据名字列表与id列表，进而显示
	 */
	private void findViews(int width) {
		// Fetches the same MyScrollView each time and re-applies its width and item layout before
		// filling it.
		mSrollView = (MyScrollView) findViewById(R.id.mScrollView);// 可滑动的列表，用以显示从初始化获得的人员列表
		mSrollView.setScreenWidth(width);
		mSrollView.setItemLayout(R.layout.sendnotificationmyscrllview);
		// Only the first call uses the arrays from the Intent. Later calls reuse whatever
		// selection the scroll view holds now.
		if (count == 0) {
			mSrollView.initAutoCompleteTextView(nameString, idString);
			count++;
		} else {
			mSrollView.initAutoCompleteTextView(
					mSrollView.getNameStringGroup(),
					mSrollView.getIdStringGroup());
		}

	}

	/**
	 * 初始化标题，一个回退，一个proceed按钮，并在完成前效验id是否为空，且内容是否为空，两者都满足的情况下，发送给后台数据库
	 */
	public void initTitle() {

		// Sets up the title bar. The back button finishes the screen, and the send button checks
		// recipients and text before asking for the password.
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.send_nofify_send_title));
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   	
				SendNotificationSend.this.finish();
			}
		});

		// 添加SendButton按钮的效验,效验是否id以及内容
		Button sendButton = (Button) findViewById(R.id.title_bt);
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setText(getString(R.string.send_nofify_send_btn));
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// 获得传递输入的数据信息
				String newString = mSrollView.getnewid();
				try {
					URLEncoder.encode(editText.getText().toString(),
							"utf-8");

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
				// An empty id string means no recipient is chosen, so a toast is shown and no
				// password dialog opens.
				if (newString.equals("")) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.send_nofify_send_resend),
							Toast.LENGTH_SHORT).show();

				} else {

					if (editText.getText().toString().equals("")) {
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.send_nofify_send_contentempty),
								Toast.LENGTH_SHORT).show();
					} else {
						// The password dialog has only a positive button. Confirming it shows a
						// progress dialog and starts the check on a separate thread, because
						// VerifyAdmin goes over the network.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SendNotificationSend.this);
						builder.setTitle("请输入您的登录密码");
						builder.setIcon(android.R.drawable.ic_dialog_info);

						LayoutInflater inflater = (LayoutInflater) getApplicationContext()
								.getSystemService(LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(
								R.layout.dialog_verify_password, null);
						builder.setView(layout);
						final EditText passEdit = (EditText) layout
								.findViewById(R.id.passEdit);
						builder.setPositiveButton(getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										cProgressDialog = CustomProgressDialog
												.createDialog(SendNotificationSend.this);
										cProgressDialog
												.setMessage(getString(R.string.login_verify));
										cProgressDialog.setCancelable(true);
										cProgressDialog.show();
										// The password is read on the main thread before the
										// worker starts, so the worker does not touch the dialog's
										// view.
										strpass = passEdit.getText().toString();
										new Thread() {

											@Override
											public void run() {
												AnalyzeNetData net = new AnalyzeNetData(
														SendNotificationSend.this);
												flag = net.VerifyAdmin(
														user.getUsertoken(),
														strpass);
												// The result goes to verifyHandler so that the
												// dialog and the next steps run on the main thread.
												if (flag == null)// 没有错误信息，验证通过
												{
													verifyHandler
															.sendEmptyMessage(VERIFY_SUCCESS);
												} else {
													verifyHandler
															.sendEmptyMessage(VERIFY_ERROR);
												}
											}
										}.start();
									}
								});
						builder.show();

					}

				}
			}
		});

	}


	/**
	 * 新开一个线程，再次网络连接
	 */

	class MyThread extends Thread {
		
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void run() {
			// 获得传递输入的数据信息
			String newString = mSrollView.getnewid();
			String strURL = null;
			try {
				// The content is sent URL-encoded as UTF-8. For example, "a b&c" becomes
				// "a+b%26c". If encoding throws, strURL stays null.
				strURL = URLEncoder.encode(editText.getText().toString(),
						"utf-8");

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			if (newString.equals("")) {
				handler.sendEmptyMessage(RECEIVER_NULL);

			} else {

				if (editText.getText().toString().equals("")) {
					handler.sendEmptyMessage(CONTENT_NULL);
				} else {
					AnalyzeNetData net = new AnalyzeNetData(
							SendNotificationSend.this);

					resultString = net.pushNotification(newString, strURL,
							Integer.toString(textmessagesint),
							Integer.toString(needreplyint));
					
					// Only the exact string "200" counts as success. Any other returned string
					// leads to SEND_ERROR, and the toast shows that string.
					if (resultString.equals("200")) {
						handler.sendEmptyMessage(SEND_SUCCESS);
					} else {
						handler.sendEmptyMessage(SEND_ERROR);
					}

				}

			}
		}

	}

	/**
	 * Every message first closes whatever progress dialog is showing, then reacts to its code.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			/**
			 * 关闭进度条
			 */
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			switch (msg.what) {
			case SEND_ERROR:
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.send_nofify_send_error)+resultString,
						Toast.LENGTH_SHORT).show();
				break;
			case SEND_SUCCESS:
				Toast.makeText(getApplicationContext(),
						getString(R.string.send_nofify_send_suc),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(SendNotificationSend.this,
						SendNotificationListActivity.class);
				startActivity(intent);
				// After a successful send, the sent-notification list opens and this compose
				// screen is removed.
				SendNotificationSend.this.finish();
				break;
			case RECEIVER_NULL:
				Toast.makeText(getApplicationContext(),
						getString(R.string.send_nofify_send_resend),
						Toast.LENGTH_SHORT).show();
				break;
			case CONTENT_NULL:
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.send_nofify_send_contentempty),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Closes the verification progress dialog. On success it reuses cProgressDialog for the
	 * sending progress, which handler closes later.
	 */
	@SuppressLint("HandlerLeak")
	private Handler verifyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			switch (msg.what) {
			case VERIFY_SUCCESS:
				cProgressDialog = CustomProgressDialog
						.createDialog(SendNotificationSend.this);
				cProgressDialog
						.setMessage(getString(R.string.send_nofify_send_progarss));
				cProgressDialog.setCancelable(true);
				cProgressDialog.show();

				MyThread newMyThread = new MyThread();
				newMyThread.start();

				break;
			case VERIFY_ERROR:

				AlertDialog.Builder builder = new AlertDialog.Builder(
						SendNotificationSend.this);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes),null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				// Shows the text returned by VerifyAdmin as the reason for the failure.
				builder.setMessage(flag);
				builder.show();

				break;
			default:
				break;
			}
		}
	};

}
