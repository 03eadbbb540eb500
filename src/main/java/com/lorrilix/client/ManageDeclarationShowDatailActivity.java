package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.DeclarationListItem;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client3_0.DeclarationEditFirstActivity;
import com.lorrilix.view.CustomProgressDialog;

/**
 * 申报详情界面
 * Shows one declaration: its title, type, time, limit and how many have applied. Extras: applyid,
 * title, isMyDeclaration (1 = published by the current user, who may edit it).
 */
public class ManageDeclarationShowDatailActivity extends BaseActivity {

	private static final int GET_SUEECSS = 1;
	private static final int GET_ERROR = 2;
	private static final int NET_ERROR = 3;

	protected String applyid;
	protected String title;
	private int isMyDeclaration = 0;

	private TextView titleText;
	private TextView declarationTitleText;
	private TextView typeText;
	private TextView deadlineText;
	private TextView limitText;
	private TextView appliedText;

	private NetResultData netData;
	private CustomProgressDialog cProgressDialog;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (cProgressDialog != null && cProgressDialog.isShowing())
				cProgressDialog.dismiss();
			switch (msg.what) {
			case GET_SUEECSS:
				DeclarationListItem item = (DeclarationListItem) netData.getDataObject();
				declarationTitleText.setText(item.getDeclarationTitle());
				typeText.setText(item.getApply_typename());
				deadlineText.setText(item.getStartTime() + " - " + item.getEndTime());
				// 0 or empty means the declaration takes any number of people.
				if (item.getMaximumNum() == null || item.getMaximumNum().equals("")
						|| item.getMaximumNum().equals("0")) {
					limitText.setText("无人数限制");
				} else {
					limitText.setText(item.getMaximumNum() + "人");
				}
				appliedText.setText(item.getDeclaredNum() + "人");
				showed(item);
				break;
			case GET_ERROR:
				Toast.makeText(getApplicationContext(), netData.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case NET_ERROR:
				Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manage_declaration_show_detail_layout);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			applyid = bundle.getString("applyid");
			title = bundle.getString("title");
			isMyDeclaration = bundle.getInt("isMyDeclaration", 0);
		}

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("申报详情");
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		declarationTitleText = (TextView) findViewById(R.id.declarationTitleText);
		declarationTitleText.setText(title);
		typeText = (TextView) findViewById(R.id.typeText);
		deadlineText = (TextView) findViewById(R.id.deadlineText);
		limitText = (TextView) findViewById(R.id.limitText);
		appliedText = (TextView) findViewById(R.id.appliedText);

		if (isMyDeclaration == 1) {
			TextView editText = (TextView) findViewById(R.id.title_textMenu);
			editText.setVisibility(View.VISIBLE);
			editText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ManageDeclarationShowDatailActivity.this, DeclarationEditFirstActivity.class);
					intent.putExtra("applyid", applyid);
					startActivity(intent);
				}
			});
		}

		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
	}

	/**
	 * Called with each declaration loaded, after it is shown.
	 */
	protected void showed(DeclarationListItem item) {
	}

	/**
	 * Loads on every return, so a change made meanwhile shows.
	 */
	@Override
	public void onResume() {
		super.onResume();
		cProgressDialog.show();
		new GetDeclarationInfo().start();
	}

	class GetDeclarationInfo extends Thread {
		@Override
		public void run() {
			AnalyzeNetData net = new AnalyzeNetData(ManageDeclarationShowDatailActivity.this);
			netData = net.GetSingleDeclaration(applyid);
			if (netData == null)
				handler.sendEmptyMessage(NET_ERROR);
			else if (netData.getCode() == 1)
				handler.sendEmptyMessage(GET_SUEECSS);
			else
				handler.sendEmptyMessage(GET_ERROR);
		}
	}
}
