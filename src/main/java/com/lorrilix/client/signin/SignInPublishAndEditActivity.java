/*
 * Lets the user create a new sign-in, or edit or delete an existing one. onCreate reads the
 * extras: a non-empty signInfoId switches to edit mode and requires a parcelled SignInfoItem,
 * whose fields initView copies into the form. The title's menu text copies the name, deadline and
 * toggle state into shared fields, then EditSignInThread sends them through
 * SignInNetData.editSignInInfo off the UI thread; DeleteSignInThread calls deleteSignInInfo the
 * same way. Both threads store the response in resultData and post a code to handler, which
 * dismisses the progress dialog and shows an alert, or shows a toast and opens
 * SignInfoListActivity.
 */
package com.lorrilix.client.signin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SignInfoItem;
import com.lorrilix.client.utils.SignInNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.DateTimePickerDialog;

import java.util.Calendar;
import java.util.List;

public class SignInPublishAndEditActivity extends BaseActivity {

	private Context mContext;
	/**
	 * Defaults to true, so a launch with no extras at all opens in create mode.
	 */
	private boolean isPublishNew = true;
	/**
	 * Null or empty means a new sign-in; it is still passed as-is to editSignInInfo, and success
	 * is then reported as PUBLISH_SUCCESS.
	 */
	private String signInfoId;
	private CustomProgressDialog cProgressDialog;

	private ToggleButton statusToggle;

	private TextView signInDeadlineText;
	private EditText nameEditText;
	/**
	 * Filled on the UI thread just before EditSignInThread starts, and read by that thread; status
	 * is "1" when the toggle is checked and "0" otherwise.
	 */
	private String statusString, nameString, timeString;
	private SignInNetData net;
	/**
	 * Set by the worker threads before they post to handler; the EDIT_ERROR and DELETE_ERROR
	 * branches read its message on the UI thread.
	 */
	private NetResultData resultData;
	private Button saveButton, deleteButton;

	private List<SignInfoItem> signInfoList;
	private ListView listView;

	/**
	 * Message codes that the worker threads post and handler switches on.
	 */
	private static final int NET_ERROR = 0;
	private static final int EDIT_SUCCESS = 1;
	private static final int EDIT_ERROR = 2;
	private static final int DELETE_SUCCESS = 3;
	private static final int DELETE_ERROR = 4;
	private static final int PUBLISH_SUCCESS = 5;

	private SignInfoListAdapter adapter;
	private SignInfoItem item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_publish_edit_activity);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// Edit mode needs both a non-empty id and the parcelled item. An id without the item
		// closes the screen and returns before initTitle and initView, so no view code reads a
		// null item.
		if (bundle != null) {
			signInfoId = bundle.getString("signInfoId");
			item = bundle.getParcelable("SignInfoItem");

			if (signInfoId != null && !signInfoId.equals("")) {
				isPublishNew = false;
				if (item == null) {
					finish();
					return;
				}
			} else {
				isPublishNew = true;
			}
		}
		initTitle();
		initView();
	}

	public void initView() {

		cProgressDialog = CustomProgressDialog.createDialog(this);
		signInDeadlineText = (TextView) findViewById(R.id.signInDeadlineText);
		nameEditText = (EditText) findViewById(R.id.signInNameEdit);
		saveButton = (Button) findViewById(R.id.saveButton);
		deleteButton = (Button) findViewById(R.id.deleteButton);
		statusToggle = (ToggleButton) findViewById(R.id.toggle_status);
		// Checked is the create-mode default; edit mode overrides it from the item, where status 1
		// maps to checked and any other value to unchecked.
		statusToggle.setChecked(true);
		// Both buttons start hidden and only edit mode shows delete; submitting goes through the
		// title's menu text in either mode.
		saveButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		// Must run after initTitle, because titleText is assigned there and this branch replaces
		// its create-mode title.
		if (isPublishNew == false) {
			titleText.setText("编辑签到");
			deleteButton.setVisibility(View.VISIBLE);
			nameEditText.setText(item.getName());
			signInDeadlineText.setText(item.getDeadline());
			if (item.getStatus() == 1) {
				statusToggle.setChecked(true);
			} else {
				statusToggle.setChecked(false);
			}
		}
		signInDeadlineText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker starts at the current time and writes the chosen value into
				// signInDeadlineText using the given pattern.
				Calendar time = Calendar.getInstance();
				DateTimePickerDialog dateTimePicker = new DateTimePickerDialog(
						SignInPublishAndEditActivity.this, true);
				dateTimePicker.dateTimePicKDialog(signInDeadlineText, time, 0,
						2, "yyyy-M-d kk:mm:ss", null, null);
				// This read can happen before the user picks a time; the submit handlers re-read
				// the text view, so the uploaded value is current.
				timeString = signInDeadlineText.getText().toString();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nameString = nameEditText.getText().toString();

				timeString = signInDeadlineText.getText().toString();

				if (statusToggle.isChecked()) {
					statusString = "1";
				} else {
					statusString = "0";
				}

				// getText().toString() and the toggle branch both yield non-null strings, so in
				// practice a blank name or an unset deadline is what opens this alert instead of
				// starting the upload.
				if (nameString == null || timeString == null
						|| statusString == null || nameString.equals("")
						|| timeString.equals("") || statusString.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("请完善内容后后重试。");
					builder.show();
				} else {
					// Not cancelable, so the user cannot dismiss it while the request runs;
					// handler dismisses it once any result code arrives.
					cProgressDialog.setMessage("正在上传数据，请稍候...");
					cProgressDialog.setCancelable(false);
					cProgressDialog.setCanceledOnTouchOutside(false);
					cProgressDialog.show();
					new EditSignInThread().start();
				}
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(getString(R.string.notice));
				builder.setMessage("是否要删除该签到？");

				// Deletion starts only after the user confirms; the negative button just closes
				// the dialog.
				builder.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								cProgressDialog.setMessage("正在删除签到，请稍候...");
								cProgressDialog.setCancelable(false);
								cProgressDialog
										.setCanceledOnTouchOutside(false);
								cProgressDialog.show();
								new DeleteSignInThread().start();
							}
						});
				builder.setNegativeButton(getString(R.string.cancle),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.show();

			}
		});

	}

	/**
	 * Assigned in initTitle and retitled by initView in edit mode.
	 */
	TextView titleText;

	public void initTitle() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("新增签到");
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleMenu = (TextView) findViewById(R.id.title_textMenu);
		titleMenu.setText("完成");
		titleMenu.setVisibility(View.VISIBLE);
		// Same validation and upload path as the save button; this is the submit control shown in
		// both modes.
		titleMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nameString = nameEditText.getText().toString();
				timeString = signInDeadlineText.getText().toString();

				if (statusToggle.isChecked()) {
					statusString = "1";
				} else {
					statusString = "0";
				}

				if (nameString == null || timeString == null
						|| statusString == null || nameString.equals("")
						|| timeString.equals("") || statusString.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("请完善内容后后重试。");
					builder.show();
				} else {
					cProgressDialog.setMessage("正在上传数据，请稍候...");
					cProgressDialog.setCancelable(false);
					cProgressDialog.setCanceledOnTouchOutside(false);
					cProgressDialog.show();
					new EditSignInThread().start();
				}
			}
		});

	}

	/**
	 * Created on the main thread, so codes posted by the worker threads are handled on the UI
	 * thread, where views and dialogs can be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed before any outcome is shown, so after a failure the
			// form is usable for another try.
			if (SignInPublishAndEditActivity.this.cProgressDialog != null) {
				if (SignInPublishAndEditActivity.this.cProgressDialog
						.isShowing()) {
					SignInPublishAndEditActivity.this.cProgressDialog.dismiss();
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			switch (msg.what) {

			case NET_ERROR:
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("网络连接错误，请检查您的网络设置后重试。");
				builder.show();
				break;

			case EDIT_SUCCESS:
				Toast.makeText(mContext, "编辑成功！", Toast.LENGTH_LONG).show();
				// Success opens the list screen rather than finishing this one; the list refetches
				// its data in its own onStart.
				Intent editIntent = new Intent(SignInPublishAndEditActivity.this,
						SignInfoListActivity.class);
				startActivity(editIntent);
				break;
			case EDIT_ERROR:
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(resultData.getMessage());
				builder.show();
				break;

			case DELETE_SUCCESS:
				Toast.makeText(mContext, "删除成功！", Toast.LENGTH_LONG).show();
				Intent deleteIntent = new Intent(SignInPublishAndEditActivity.this,
						SignInfoListActivity.class);
				startActivity(deleteIntent);
				break;
			case DELETE_ERROR:
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(resultData.getMessage());
				builder.show();
				break;
			case PUBLISH_SUCCESS:
				Toast.makeText(mContext, "发布成功！", Toast.LENGTH_LONG).show();
				Intent publishIntent = new Intent(SignInPublishAndEditActivity.this,
						SignInfoListActivity.class);
				startActivity(publishIntent);
				break;
			}

		}
	};

	private class DeleteSignInThread extends Thread {

		@Override
		public void run() {

			// net and resultData are activity fields shared with the edit thread and handler;
			// handler reads resultData only after this assignment, because the message is posted
			// after it.
			net = new SignInNetData(mContext);
			resultData = net.deleteSignInInfo(signInfoId);

			// A null result is treated as a network failure; code 1 is success, and any other code
			// shows the server's message.
			if (resultData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else if (resultData.getCode() == 1) {

				handler.sendEmptyMessage(DELETE_SUCCESS);
			} else {
				handler.sendEmptyMessage(DELETE_ERROR);
			}
		}
	}

	private class EditSignInThread extends Thread {

		@Override
		public void run() {

			net = new SignInNetData(mContext);
			// The same call serves both modes, with signInfoId empty or null when creating.
			resultData = net.editSignInInfo(signInfoId, nameString,
					statusString, timeString);

			if (resultData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else if (resultData.getCode() == 1) {
				// An empty id means the sign-in was just created, so success is reported as
				// publishing rather than editing.
				if (signInfoId != null && !signInfoId.equals("")) {
					handler.sendEmptyMessage(EDIT_SUCCESS);
				} else {
					handler.sendEmptyMessage(PUBLISH_SUCCESS);
				}
			} else {
				handler.sendEmptyMessage(EDIT_ERROR);
			}
		}
	}

}
