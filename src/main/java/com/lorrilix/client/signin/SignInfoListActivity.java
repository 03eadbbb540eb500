/*
 * Shows the list of sign-ins fetched from the server and leads to the detail and creation screens.
 * Each onStart shows a progress dialog and starts GetSignInfoThread, which calls
 * SignInNetData.getSignInfoList and posts a result code to handler. handler runs on the UI thread,
 * dismisses the dialog and, for the success and empty cases, gives the list in resultData to the
 * adapter. Because loading happens in onStart, coming back from the publish/edit screen reloads
 * the list.
 */
package com.lorrilix.client.signin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SignInfoItem;
import com.lorrilix.client.utils.SignInNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SignInfoListActivity extends BaseActivity
{

	private Context mContext;
	private CustomProgressDialog cProgressDialog;
	private SignInNetData net;
	private NetResultData resultData;
	/**
	 * Starts as an empty list so the adapter has data before the first fetch; handler replaces it
	 * with the fetched list.
	 */
	private List<SignInfoItem> signInfoList;
	private ListView listView;
	private SignInfoListAdapter adapter;

	private static final int NET_ERROR = 0;
	private static final int GET_SUCCESS = 1;
	private static final int GET_ERROR = 2;
	private static final int NO_DATA = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_info_list_activity);
		initTitle();
		mContext = this;
		listView = (ListView) findViewById(R.id.listview);
		signInfoList = new ArrayList<SignInfoItem>();
		adapter = new SignInfoListAdapter(mContext, signInfoList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Prefixing with "" sends the id as a String extra, matching the getString lookup
				// of signInfoId in the publish/edit screen.
				SignInfoItem item = (SignInfoItem) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(SignInfoListActivity.this,
						SignDetailActivity.class);
				intent.putExtra("signInfoId", "" + item.getId());
				intent.putExtra("SignInfoItem", item);
				startActivity(intent);
			}

		});

	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Cancelable here, unlike the upload dialogs; cancelling only hides it, and the thread
		// still posts its result.
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage("加载中，请稍候...");
		cProgressDialog.setCancelable(true);
		cProgressDialog.setCanceledOnTouchOutside(true);
		cProgressDialog.show();
		// Runs on every onStart, including returns from the publish/edit and detail screens, so
		// the list is fetched again each time.
		new GetSignInfoThread().start();
	}

	public void initTitle()
	{
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("签到列表");
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ImageView addImage = (ImageView) findViewById(R.id.title_bt_add);
		addImage.setVisibility(View.VISIBLE);
		addImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(SignInfoListActivity.this,
						SignInPublishAndEditActivity.class);
				//友盟统计此事件
				MobclickAgent.onEvent(SignInfoListActivity.this, "SignInfoListActivity", "发起签到");
				startActivity(intent);
			}
		});

	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (SignInfoListActivity.this.cProgressDialog != null)
			{
				if (SignInfoListActivity.this.cProgressDialog.isShowing())
				{
					SignInfoListActivity.this.cProgressDialog.dismiss();
				}
			}
			// The answer may come after the user has left the screen; nothing is shown then.
			if (isFinishing()) return;
			switch (msg.what)
			{

			case NET_ERROR:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("网络连接错误，请检查您的网络设置后重试。");
				builder.show();
				break;

			case GET_SUCCESS:
				// updateListView hands the newly fetched list to the adapter, which replaces the
				// rows on screen.
				signInfoList = (ArrayList<SignInfoItem>) resultData
						.getDataObject();
				adapter.updateListView(signInfoList);
				break;

			case GET_ERROR:

				Toast.makeText(mContext, resultData.getMessage(),
						Toast.LENGTH_LONG).show();
				break;
			case NO_DATA:
				// A NO_DATA result still carries code 1 with an empty list, so rows left from an
				// earlier load are cleared.
				signInfoList = (ArrayList<SignInfoItem>) resultData
						.getDataObject();
				adapter.updateListView(signInfoList);
				Toast.makeText(mContext, "未检索到相关数据", Toast.LENGTH_LONG).show();
				break;

			}

		}
	};

	private class GetSignInfoThread extends Thread
	{

		@Override
		public void run()
		{

			net = new SignInNetData(mContext);
			resultData = net.getSignInfoList();

			// Null means no response at all; code 1 is success, and any other code shows the
			// server's message as a toast.
			if (resultData == null)
			{
				handler.sendEmptyMessage(NET_ERROR);
			} else if (resultData.getCode() == 1)
			{
				// The size is checked here only to choose between GET_SUCCESS and NO_DATA; handler
				// reads the list from resultData again.
				ArrayList<SignInfoItem> items = (ArrayList<SignInfoItem>) resultData
						.getDataObject();

				if (items.size() > 0)
				{
					handler.sendEmptyMessage(GET_SUCCESS);
				} else
				{
					handler.sendEmptyMessage(NO_DATA);
				}
			} else
			{
				handler.sendEmptyMessage(GET_ERROR);
			}
		}
	}

}
