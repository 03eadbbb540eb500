/*
 * Lets the user write and send a notice to a chosen set of recipients, either as plain text or as
 * a titled HTML body with uploaded images. Recipient names and ids live in StaticSelectData's
 * static sets; onResume turns them into comma-joined id strings, and the send, SMS-balance and
 * SMS-apply workers read those strings and other activity fields from background threads. Each
 * worker posts a what-code to the handler, which updates the UI on the main thread. Picked or
 * captured images come back through onActivityResult, are compressed and uploaded, and the handler
 * inserts the resulting URL into the editor.
 */
package com.lorrilix.client3_0.notice;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.TabFragment;
import com.lorrilix.client.UpLoadImageToQiNiu;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client.utils.UriUtils;
import com.lorrilix.client3_0.data.CommonLabelData;
import com.lorrilix.client3_0.data.RichEditData;
import com.lorrilix.client3_0.data.StaticSelectData;
import com.lorrilix.client3_0.utils.AnalyzeNoticeData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.RichEditor;

import java.util.ArrayList;

public class SendNoticeEdit extends BaseActivity {

	/**
	 * TEXT_TYPE/RICH_TYPE are the values of noticeType and NEED_SMS/NO_SMS the values of needSms;
	 * the pairs share the strings "0" and "1" but each is only compared against its own field.
	 */
	private static final String TEXT_TYPE = "0", NEED_SMS = "1", RICH_TYPE = "1", NO_SMS = "0";

	/**
	 * Message codes that the worker threads post to handler; the handler also switches on the
	 * upload class's own codes in the same switch.
	 */
	private static final int NET_ERROR = 0, SEND_SUCCESS = 1, SEND_ERROR = 2, SEND_NOTICE = 4, GET_SMS_ENOUGH = 3, GET_SMS_NOT_ENOUGH = 4,
			GET_SMS_ERROR = 5, APPLY_SUCCESS = 6;

	/**
	 * Request code for the notice-kind picker, matched in onActivityResult to read kindName and
	 * kindId.
	 */
	private static int REQUEST_KIND = 1;

	private EditText textContentEdit, richTitleEdit;
	private LinearLayout RecipientsContainer;
	private RelativeLayout recipientLayout, RichEditLayout, message_layout;
	/**
	 * The id strings stay null when their set is empty, and worker threads pass them to the
	 * network calls as they are. noticeType follows the selected tab and needSms follows
	 * smsToggle.
	 */
	private String peopleIdString = null, groupIdString = null, orgIdString = null, noticeType = TEXT_TYPE, needReply = null, needSms = NEED_SMS,
			kindId = null, textContent = null, richContent = null, title = null;
	private TextView smsNotEnoughText, kindText;
	private LinearLayout kindLayout;
	private AnalyzeNoticeData net;
	private NetResultData sendResult, isSMSEnoughResult;
	/**
	 * isReceiverSelected is recomputed on every onResume. isSMSEnough changes only when a balance
	 * check reports back, so with SMS on, Send is refused until a check has answered enough.
	 */
	private boolean isReceiverSelected = false, isSMSEnough = false;
	private int mScreenHeight, mScreenWidth, SMSNumber;
	private ToggleButton smsToggle;
	private HorizontalScrollView ScrollView;
	private TabFragment.TabManager mTabManager;
	private ImageView WarnButton;
	private RichEditor editor;
	private TabHost tabHost;
	/**
	 * smsActivated is filled from the message of a successful balance check and decides which kind
	 * of SMS request ApplySMS and the warning click make.
	 */
	private String nameString, smsActivated;
	private ArrayList<BaseItem> getOtherData = new ArrayList<BaseItem>();// 获取其他页面的数据
	private CustomProgressDialog cProgressDialog;
	private RichEditData richEditData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_notice);

		RichEditLayout = (RelativeLayout) findViewById(R.id.RichEditLayout);
		// richEditData is built here and rebuilt on every window focus gain; its filepath and uri
		// fields carry image state into onActivityResult.
		richEditData = new RichEditData(RichEditLayout, SendNoticeEdit.this);
		RecipientsContainer = (LinearLayout) findViewById(R.id.RecipientsContainer);
		editor = (RichEditor) findViewById(R.id.editor);
		ScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
		// Runs before the passed-in items are added to the static sets below.
		StaticSelectData.initSelectData();
		
		// 取出其他页面传过来的数据数据
		Bundle OtherData = this.getIntent().getExtras();
		// Items handed in by the starting screen become preselected recipients: names go to
		// savedNameSet and ids to savedPeopleSet, so they are sent as people ids.
		if (OtherData != null) {
			getOtherData = OtherData.getParcelableArrayList("ChoosenData");
			for (int i = 0; i < getOtherData.size(); i++) {
				StaticSelectData.savedNameSet.add(getOtherData.get(i).getName());
				StaticSelectData.savedPeopleSet.add(getOtherData.get(i).getId());
			}
			// Draws the labels now; this uses ScrollView and RecipientsContainer, which are looked
			// up above.
			DrawLabel();
		} 
		// The screen size bounds image compression later, at twice each dimension.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
		
		// Used for the SMS-apply wait; onActivityResult swaps in a new dialog for uploads, and the
		// handler dismisses whichever one the field holds.
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage("请稍候……");
		cProgressDialog.setCancelable(false);
		initUI();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On each focus gain the editor wrapper is rebuilt and given a listener that hides the
		// message and recipient areas while the editor has focus and shows them again when it
		// loses it.
		if(hasFocus){
			richEditData = new RichEditData(RichEditLayout, SendNoticeEdit.this);
			richEditData.getmEditor().setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						message_layout.setVisibility(View.GONE);
						recipientLayout.setVisibility(View.GONE);
					}else{
						message_layout.setVisibility(View.VISIBLE);
						recipientLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the previous strings so a set emptied in the recipient screen leaves its string
		// null.
		nameString = null;
		orgIdString = null;
		peopleIdString = null;
		groupIdString = null;

		/*********************** 从set中取出id ******************************************/
		if (StaticSelectData.savedGroupIdSet != null && !StaticSelectData.savedGroupIdSet.isEmpty()) {
			// A set's toString such as "[12, 34]" loses its brackets to give "12, 34", then its
			// spaces to give "12,34", the form sent to the server.
			groupIdString = StaticSelectData.savedGroupIdSet.toString();
			groupIdString = groupIdString.substring(1, groupIdString.length() - 1);
			groupIdString = groupIdString.replace(" ", "");
		}
		if (StaticSelectData.savedPeopleSet != null && !StaticSelectData.savedPeopleSet.isEmpty()) {
			peopleIdString = StaticSelectData.savedPeopleSet.toString();
			peopleIdString = peopleIdString.substring(1, peopleIdString.length() - 1);
			peopleIdString = peopleIdString.replace(" ", "");
		}

		if (StaticSelectData.savedOrgIdSet != null && !StaticSelectData.savedOrgIdSet.isEmpty()) {
			orgIdString = StaticSelectData.savedOrgIdSet.toString();
			orgIdString = orgIdString.substring(1, orgIdString.length() - 1);
			orgIdString = orgIdString.replace(" ", "");
		}

		if (StaticSelectData.savedNameSet != null && !StaticSelectData.savedNameSet.isEmpty()) {
			// nameString is only tested for null below and logged; its bracketed form is never
			// sent.
			nameString = StaticSelectData.savedNameSet.toString();
		}

		System.out.println("idstring------ nameString : " + nameString + " groupIdString : " + groupIdString + " peopleIdString : "
				+ peopleIdString + " groupstring : " + orgIdString);

		isReceiverSelected = false;

		// 判断是否选择了接收人
		if (nameString != null && (groupIdString != null || peopleIdString != null || orgIdString != null)) {
			isReceiverSelected = true;
			if (smsToggle.isChecked()) {
				new GetSMSLimitEnoughThread().start();
			}
		}
	}

	private void initUI() {

		((TextView) findViewById(R.id.title_text)).setText("发通知");
		TextView sendText = (TextView) findViewById(R.id.title_text_right);
		sendText.setText("发送");
		sendText.setVisibility(View.VISIBLE);
		sendText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The inputs are copied into fields at click time, and the send threads read these
				// fields.
				textContent = textContentEdit.getText().toString();
				richContent = richEditData.getmEditor().getHtml();
				title = richTitleEdit.getText().toString();

				AlertDialog.Builder builder = new Builder(SendNoticeEdit.this);

				// The checks run in this order: recipients first, then the SMS balance (only when
				// SMS is wanted), then content rules for the current noticeType.
				if (!isReceiverSelected) {

					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("请选择接收人！");
					builder.show();

				} else if (needSms.equals(NEED_SMS) && !isSMSEnough) {

					// 当短信余额不足时提示用户
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("短信余额不足！");
					builder.show();

				} else if (noticeType.equals(TEXT_TYPE)) {
					// 当通知类型为文本时
					if (textContent != null && !textContent.equals("")) {

						builder.setTitle(getString(R.string.notice));
						builder.setMessage("确定发送通知？");
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// SendTextNoticeThread is itself a Thread, used here as the
								// Runnable of another Thread, so its run() executes on the outer
								// thread.
								SendTextNoticeThread sendThread = new SendTextNoticeThread();
								Thread thread = new Thread(sendThread);
								thread.start();
								dialog.dismiss();
							}
						});
						builder.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						// Showing a dialog for an activity that is finishing is skipped.
						if (!isFinishing()) {
							builder.show();
						}

					} else {

						builder.setTitle(getString(R.string.notice));
						builder.setPositiveButton(getString(R.string.yes), null);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setMessage("发送内容不可为空！");
						builder.show();
					}
				} else if (noticeType.equals(RICH_TYPE)) {
					// 当通知类型为富文本时
					if (title == null || title.equals("")) {
						builder.setTitle(getString(R.string.notice));
						builder.setPositiveButton(getString(R.string.yes), null);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setMessage("标题不可为空！");
						builder.show();
					} else if (richContent == null || richContent.equals("")) {
						builder.setTitle(getString(R.string.notice));
						builder.setPositiveButton(getString(R.string.yes), null);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setMessage("发送内容不可为空！");
						builder.show();
					} else {
						builder.setTitle(getString(R.string.notice));
						builder.setMessage("确定发送通知？");
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								SendRichNoticeThread sendThread = new SendRichNoticeThread();
								Thread thread = new Thread(sendThread);
								thread.start();
								dialog.dismiss();
							}
						});
						builder.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						if (!isFinishing()) {
							builder.show();
						}
					}
				}
			}
		});

		TextView cancelText = (TextView) findViewById(R.id.title_text_left);
		cancelText.setText("取消");
		cancelText.setVisibility(View.VISIBLE);
		cancelText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tabHost = (TabHost) findViewById(R.id.myTabHost);
		tabHost.setup();

		// Tab index 0 is the text form and starts highlighted; index 1 is the rich form. The tab
		// listener maps these indices to noticeType.
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(getTabItemView("文字", R.drawable.tab_text_edit, true)).setContent(R.id.SendtextLayout));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(getTabItemView("图文通知", R.drawable.tab_rich_edit, false)).setContent(R.id.SendRichContentLayout));
		tabHost.setOnTabChangedListener(tabChangeListener);
		message_layout = (RelativeLayout) findViewById(R.id.message_layout);
		
		recipientLayout = (RelativeLayout) findViewById(R.id.recipientLayout);
		recipientLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SendNoticeEdit.this, SendNoticeRecipients.class);
				// Copies the selection before the recipient screen opens with request code 0;
				// returning there is handled by the RESULT_CANCELED-or-10 branch of
				// onActivityResult.
				StaticSelectData.cloneSelectData();
				startActivityForResult(intent, 0);
			}
		});

		kindLayout = (LinearLayout) findViewById(R.id.typeLayout);
		kindLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SendNoticeEdit.this, NoticeKindListActivity.class);
				// The current kindId is passed to the kind list; a RESULT_OK reply supplies
				// kindName and kindId.
				intent.putExtra("kindId", kindId);
				startActivityForResult(intent, REQUEST_KIND);
			}
		});
		kindText = (TextView) kindLayout.findViewById(R.id.text);

		smsToggle = (ToggleButton) findViewById(R.id.smsToggle);
		// The listener is attached after this call, so needSms starts as NEED_SMS to match.
		smsToggle.setChecked(true);
		smsToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning SMS on rechecks the balance if recipients are set. Turning it off hides
				// the warning; isSMSEnough is left as it is but ignored, because Send checks it
				// only when needSms is NEED_SMS.
				if (smsToggle.isChecked()) {
					needSms = NEED_SMS;
					if (isReceiverSelected) {
						new GetSMSLimitEnoughThread().start();
					}
				} else {
					needSms = NO_SMS;
					smsNotEnoughText.setVisibility(View.GONE);
				}
			}
		});
		smsNotEnoughText = (TextView) findViewById(R.id.smsNotEnoughText);
		textContentEdit = (EditText) findViewById(R.id.textContentEdit);

		richTitleEdit = (EditText) findViewById(R.id.richTitleEdit);

		// 输入标题时保持焦点，并清除编辑器的焦点
		richTitleEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke in the title pulls focus back to it and clears the rich editor's
				// focus afterwards.
				richTitleEdit.requestFocus();
			}

			@Override
			public void afterTextChanged(Editable s) {
				editor.clearFocus();
			}
		});
		smsNotEnoughText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The warning becomes visible only after a not-enough reply, which has already set
				// smsActivated. "0" offers to open the SMS service, "1" asks for a message count,
				// and any other value does nothing.
				if (smsActivated.equals("0")) {

					AlertDialog.Builder builder = new Builder(SendNoticeEdit.this);
					builder.setTitle(getString(R.string.notice));
					builder.setMessage("申请发送短信服务");
					builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cProgressDialog.show();
							new ApplySMS().start();
							dialog.dismiss();
						}
					});
					if (!isFinishing()) {
						builder.show();
					}
				} else if (smsActivated.equals("1")) {

					final EditText edit = new EditText(SendNoticeEdit.this);
					edit.setInputType(InputType.TYPE_CLASS_NUMBER);
					new AlertDialog.Builder(SendNoticeEdit.this).setTitle("请输入申请短信条数").setIcon(android.R.drawable.ic_dialog_info).setView(edit)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										// SMSNumber is read later by the ApplySMS thread. Empty,
										// non-digit or out-of-int-range input throws, shows a
										// toast and starts no request.
										SMSNumber = Integer.parseInt(edit.getText().toString());
										cProgressDialog.show();
										new ApplySMS().start();
									} catch (Exception e) {
										Toast.makeText(SendNoticeEdit.this, "请输入数字", Toast.LENGTH_LONG).show();
										return;
									}
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
				}
			}
		});
	}

	/**
	 * 切换Tab时，将选中的Tab标为蓝色、其余标为灰色，并根据选中的Tab设置通知类型
	 */
	private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			// Recolors every tab indicator: the current one gets the blue resource and the rest
			// grey. noticeType is set only from the current index, 0 for text and 1 for rich.
			for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

				View tab = tabHost.getTabWidget().getChildAt(i);

				TextView mytextview = (TextView) tab.findViewById(R.id.textview);
				View myunderline = tab.findViewById(R.id.underline);
				if (tabHost.getCurrentTab() == i) {

					mytextview.setTextColor(getResources().getColor(R.color._3_0_blue_tab));
					myunderline.setBackgroundColor(getResources().getColor(R.color._3_0_blue_tab));
					if (tabHost.getCurrentTab() == 0) {
						noticeType = TEXT_TYPE;
					} else if (tabHost.getCurrentTab() == 1) {
						noticeType = RICH_TYPE;
					}
				} else {
					mytextview.setTextColor(getResources().getColor(R.color._3_0_grey_tab));
					myunderline.setBackgroundColor(getResources().getColor(R.color._3_0_grey_tab));
				}
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		// The request-11 branch runs only for RESULT_OK with a non-null Intent.
		if (resultCode == RESULT_OK && imageReturnIntent != null) {
			if (requestCode == 11) // 从相册图片
			{
				if (imageReturnIntent != null && imageReturnIntent.getData() != null) {
					String scheme = imageReturnIntent.getData().getScheme();
					// A file scheme gives the path directly and a content scheme is resolved
					// through UriUtils; any other scheme leaves filepath as it was before.
					if (scheme.equals("file")) {
						richEditData.filepath = imageReturnIntent.getData().getPath();// 部分图片传回的路径是scheme为file
					} else if (scheme.equals("content")) {
						richEditData.filepath = UriUtils.getPath(this, imageReturnIntent.getData());
					}
				}
				if (richEditData.filepath != null && !richEditData.filepath.equals("")) {
					// The image is compressed to fit twice the screen size, and the returned path
					// becomes the upload Uri. The uploader reports progress, success and failure
					// to handler, and the new progress dialog is stored in the field so the
					// handler dismisses this one.
					richEditData.uri = Uri.parse(ImageProcess.ImageCompression(this, RichEditData.EDIR, richEditData.filepath, 2 * mScreenWidth, 2 * mScreenHeight));
					new UpLoadImageToQiNiu(this, handler, richEditData.uri);
					cProgressDialog = CustomProgressDialog.createDialog(this);
					cProgressDialog.setMessage("上传中...");
					cProgressDialog.setCancelable(false);
					cProgressDialog.show();
				}

			}

		} else if (resultCode == RESULT_OK && requestCode == 12 && richEditData.filepath != null) // 从相机拍照
		{
			// The camera branch relies on richEditData.filepath already holding the capture path;
			// the condition skips the upload when it is null.
			richEditData.uri = Uri.parse(ImageProcess.ImageCompression(this, RichEditData.EDIR, richEditData.filepath, 2 * mScreenWidth, 2 * mScreenHeight));
			new UpLoadImageToQiNiu(this, handler, richEditData.uri);
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage("上传中...");
			cProgressDialog.setCancelable(false);
			cProgressDialog.show();
		}

		if (resultCode == RESULT_OK && requestCode == REQUEST_KIND) {
			// Takes the kind name shown to the user and the kindId sent with rich notices from the
			// picker's extras.
			kindText.setText(imageReturnIntent.getExtras().getString("kindName"));
			kindId = imageReturnIntent.getExtras().getString("kindId");
		}

		// 从选择接收人页面返回时刷新选择标签
		if (resultCode == RESULT_CANCELED || requestCode == 10) {
			ScrollView.setVisibility(View.VISIBLE);
			RecipientsContainer.removeAllViewsInLayout();
			ArrayList<BaseItem> dataSet = new ArrayList<BaseItem>();
			for (String data : StaticSelectData.savedNameSet) {
				BaseItem item = new BaseItem();
				item.setName(data);
				dataSet.add(item);
			}
			new CommonLabelData(this, RecipientsContainer, dataSet, true);

		}
	}

	// 从其他页面返回，输出标签
	private void DrawLabel() {
		// The labels are rebuilt from savedNameSet names only; ids play no part in what is shown.
		ScrollView.setVisibility(View.VISIBLE);
		RecipientsContainer.removeAllViewsInLayout();
		ArrayList<BaseItem> dataSet = new ArrayList<BaseItem>();
		for (String data : StaticSelectData.savedNameSet) {
			BaseItem item = new BaseItem();
			item.setName(data);
			dataSet.add(item);
		}
		new CommonLabelData(this, RecipientsContainer, dataSet, true);
	}

	private class SendTextNoticeThread extends Thread {

		@Override
		public void run() {
			// Each worker creates its own AnalyzeNoticeData but stores it in the shared net field.
			net = new AnalyzeNoticeData(SendNoticeEdit.this);
			// A text notice passes null for both kind and title.
			sendResult = net.SendPush(peopleIdString, groupIdString, orgIdString, noticeType, needReply, needSms, null, null, textContent);
			// A null result is treated as a network failure, code 1 as success, and any other code
			// as an error whose message the handler reads back from sendResult.
			if (sendResult == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else if (sendResult.getCode() == 1) {
				handler.sendEmptyMessage(SEND_SUCCESS);
			} else {
				handler.sendEmptyMessage(SEND_ERROR);
			}
		}
	}

	private class SendRichNoticeThread extends Thread {

		@Override
		public void run() {
			net = new AnalyzeNoticeData(SendNoticeEdit.this);
			// A rich notice also sends kindId, which stays null if no kind was picked, together
			// with the title and the HTML.
			sendResult = net.SendPush(peopleIdString, groupIdString, orgIdString, noticeType, needReply, needSms, kindId, title, richContent);
			if (sendResult == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else if (sendResult.getCode() == 1) {
				handler.sendEmptyMessage(SEND_SUCCESS);
			} else {
				handler.sendEmptyMessage(SEND_ERROR);
			}
		}
	}

	/**
	 * 判断是否当短信额度是否足够
	 * 
	 */
	private class GetSMSLimitEnoughThread extends Thread {

		@Override
		public void run() {
			net = new AnalyzeNoticeData(SendNoticeEdit.this);
			// The balance is asked for the same recipient id strings that will be used to send.
			isSMSEnoughResult = net.GetSMSLimitEnough(peopleIdString, groupIdString, orgIdString);
			if (isSMSEnoughResult == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else if (isSMSEnoughResult.getCode() == 1) {
				// smsActivated is set before the message is posted, so the handler and the warning
				// click see the new value. A dataObject of 1 means there is enough balance; any
				// other integer means there is not.
				smsActivated = isSMSEnoughResult.getMessage();
				if ((Integer) isSMSEnoughResult.getDataObject() == 1) {
					handler.sendEmptyMessage(GET_SMS_ENOUGH);
				} else {
					handler.sendEmptyMessage(GET_SMS_NOT_ENOUGH);
				}
			} else {
				handler.sendEmptyMessage(GET_SMS_ERROR);
			}
		}
	}

	private class ApplySMS extends Thread {

		@Override
		public void run() {
			net = new AnalyzeNoticeData(SendNoticeEdit.this);
			// A "0" status sends the activation request with an empty count; any other status
			// requests SMSNumber messages.
			if (smsActivated.equals("0")) {
				isSMSEnoughResult = net.ApplySMS("1", "");
			} else {
				isSMSEnoughResult = net.ApplySMS("2", String.valueOf(SMSNumber));
			}
			if (isSMSEnoughResult == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else if (isSMSEnoughResult.getCode() == 1) {
				handler.sendEmptyMessage(APPLY_SUCCESS);
			} else {
				handler.sendEmptyMessage(GET_SMS_ERROR);
			}
		}
	}

	// 输出选项卡信息
	private View getTabItemView(String title, int iconID, boolean isSelected) {
		// Builds one tab indicator with its initial hard-coded colors; after a tab switch, the
		// listener recolors it from color resources instead.
		View view = View.inflate(this, R.layout.common_icon_text_tabbutton, null);

		TextView mytextview = (TextView) view.findViewById(R.id.textview);
		mytextview.setText(title);

		ImageView iconimageview = (ImageView) view.findViewById(R.id.icon);
		iconimageview.setImageResource(iconID);

		View myunderline = view.findViewById(R.id.underline);

		if (isSelected) {
			mytextview.setTextColor(Color.argb(0xff, 0x25, 0xb6, 0xed));
			myunderline.setBackgroundColor(Color.argb(0xff, 0x25, 0xb6, 0xed));
		} else {
			mytextview.setTextColor(Color.argb(0xff, 0x66, 0x66, 0x66));
			myunderline.setBackgroundColor(Color.argb(0xff, 0x66, 0x66, 0x66));
		}

		return view;
	}

	/**
	 * Created as an activity field on the main thread, so messages posted from the workers are
	 * handled there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			// A progress update only rewrites the dialog text; every other code first dismisses
			// the dialog if it is showing.
			if (msg.what == UpLoadImageToQiNiu.UPLOADING) 
			{
				int progress = msg.getData().getInt("progress");
				cProgressDialog.setMessage("已上传"+ progress + "%，正在上传中...");
			}
			else 
			{
				if (cProgressDialog != null && cProgressDialog.isShowing()) {
					cProgressDialog.dismiss();
				}
				AlertDialog.Builder builder = new Builder(SendNoticeEdit.this);
				switch (msg.what) 
				{
					case NET_ERROR:
						builder.setTitle(getString(R.string.notice));
						builder.setPositiveButton(getString(R.string.yes), null);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setMessage(getString(R.string.net_error));
						if (!isFinishing()) {
							builder.show();
						}
						break;
					case SEND_SUCCESS:
						Toast.makeText(SendNoticeEdit.this, "发送成功", Toast.LENGTH_LONG).show();
						// A successful send closes the screen.
						finish();
						break;
					case SEND_ERROR:
						builder.setTitle(getString(R.string.notice));
						builder.setPositiveButton(getString(R.string.yes), null);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						// sendResult was assigned by the worker thread before it posted this code.
						builder.setMessage(sendResult.getMessage());
						if (!isFinishing()) {
							builder.show();
						}
						break;
					case GET_SMS_ENOUGH:
						smsNotEnoughText.setVisibility(View.GONE);
						isSMSEnough = true;
						break;
					case GET_SMS_NOT_ENOUGH:
						isSMSEnough = false;
						smsNotEnoughText.setVisibility(View.VISIBLE);
						break;
					case GET_SMS_ERROR:
						Toast.makeText(SendNoticeEdit.this, isSMSEnoughResult.getMessage(), Toast.LENGTH_LONG);
						smsNotEnoughText.setVisibility(View.GONE);
						builder.setTitle(getString(R.string.notice));
						builder.setPositiveButton(getString(R.string.yes), null);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setMessage(isSMSEnoughResult.getMessage());
						if (!isFinishing()) {
							builder.show();
						}
						break;
					case APPLY_SUCCESS:
						// After the service has been activated, the balance is checked again; a
						// quota request instead tells the user to wait for approval.
						if (smsActivated.equals("0")) {
							new GetSMSLimitEnoughThread().start();
						} 
						else {
							Toast.makeText(SendNoticeEdit.this, "短信申请成功，请等待审批", Toast.LENGTH_LONG).show();
						}
						break;
					case UpLoadImageToQiNiu.UPLOAD_SUCCESS:
						Toast.makeText(getApplicationContext(), "上传图片成功", Toast.LENGTH_SHORT).show();
						// The redirect URL from the upload, with a fixed query suffix added, is
						// inserted into the rich editor as an image.
						richEditData.getmEditor().insertImage(msg.getData().get("redirect") + "?imageView/2/w/320", "图片");
						System.out.println("UpLoad Success" + msg.getData().get("redirect"));
						break;
					case UpLoadImageToQiNiu.UPLOAD_ERROR:
						Toast.makeText(getApplicationContext(), "上传图片失败，请重试", Toast.LENGTH_SHORT).show();
						break;
				}
			} 
			
		};
	};

}
