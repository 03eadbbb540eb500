/*
 * Shares a web page (title, thumbnail, summary and URL from intent extras) to one contact as a
 * chat message, or passes the share on to a circle picker. Tapping a contact asks for
 * confirmation, then sendShare stores the message locally and sends it over XMPP before the screen
 * closes. Tapping the circle entry opens GroupListActivity with the same extras, and
 * onActivityResult closes this screen when that activity reports RESULT_OK.
 */
package com.lorrilix.client3_0;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.GroupListActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.chat.XMPPchat;
import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.CircleMember;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.sortlistview.ContactsSortAdapter;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ContactsShareListActivity extends ContactsListActivity {

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_THUMB_URL = "thumb_url";
	public static final String EXTRA_SUMMARY = "summary";
	public static final String EXTRA_URL = "url";
	/**
	 * Request code that onActivityResult matches to recognise the return from the circle picker.
	 */
	public static final int REQUEST_CIRCLE = 1;
	private Context context;
	HashSet<String> selection = new HashSet<String>();
	HashSet<String> selected = new HashSet<String>();
	String circleID = null;
	String friendID = null;
	private List<CircleMember> members = null;
	String mTitle, mThumbUrl, mSummary, mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		headerViewType = 2;
		isAddButtonVisiable = false;
		super.onCreate(savedInstanceState);
		context = this;

		// Without extras all four fields stay null and are still put into the message and the
		// circle intent.
		if (getIntent().getExtras() != null) {
			mTitle = getIntent().getStringExtra(EXTRA_TITLE);
			mThumbUrl = getIntent().getStringExtra(EXTRA_THUMB_URL);
			mSummary = getIntent().getStringExtra(EXTRA_SUMMARY);
			mUrl = getIntent().getStringExtra(EXTRA_URL);
		}

		TextView titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("选择联系人");

		ImageView bt_left = (ImageView) findViewById(R.id.title_image_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Precondition: a view tagged tag_circle must exist in the list after super.onCreate, or
		// setOnClickListener throws NullPointerException.
		View circleView = listView.findViewWithTag("tag_circle");
		circleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ContactsShareListActivity.this, GroupListActivity.class);
				intent.putExtra("share", true);
				intent.putExtra(EXTRA_TITLE, mTitle);
				intent.putExtra(EXTRA_SUMMARY, mSummary);
				intent.putExtra(EXTRA_THUMB_URL, mThumbUrl);
				intent.putExtra(EXTRA_URL, mUrl);
				startActivityForResult(intent, REQUEST_CIRCLE);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				final ContactsItem ct = (ContactsItem) adapterView.getItemAtPosition(position);
				AlertDialog.Builder dialog = new AlertDialog.Builder(ContactsShareListActivity.this)
						.setMessage(getString(R.string.share_to)
								+ ct.getName() + "？")
						.setPositiveButton(getString(R.string.yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// sendShare runs to completion here, and only then does
										// the screen close.
										sendShare(ct);
										finish();
									}
								})
						.setNegativeButton(getString(R.string.cancle),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
				dialog.create().show();
			}
		});
		adapter = new ContactsSortAdapter(context, contactsList);
		listView.setAdapter(adapter);
	}

	private void sendShare(ContactsItem ct) {
		ChatMessageItem c = new ChatMessageItem();
		// The chat ID is the contact ID followed by SINGLE_DOMAIN.
		c.setChatID(ct.getContactId() + XMPPConnectionManager.SINGLE_DOMAIN);
		c.setMsg(new ChatMessageItem.WebpageMsg(mUrl, mTitle, mSummary, mThumbUrl));
		c.setType("webpage");
		c.setSender(new UserInforData(this).getUserID());
		c.setStatus(0);
		c.setTime(new Date());
		// The status ends as 3, because this overwrites the earlier setStatus(0).
		c.setStatus(3);

		// record sended message
		ChatMessageManager MSGManager = new ChatMessageManager(this);
		long id = MSGManager.createChatMessage(c);
		// The local row ID is copied onto the message only when the insert returned a positive ID,
		// so the object sent next carries it.
		if (id > 0) {
			c.setID(id);
		}

		// send message to server
		XMPPchat mXMPPchat = new XMPPchat(this, c.getChatID());
		mXMPPchat.sendShareMsg(c);

		// Shown once sendShareMsg returns.
		Toast.makeText(this, "分享成功！", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CIRCLE:
			// Any other result, such as backing out of the circle picker, leaves this list open.
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
