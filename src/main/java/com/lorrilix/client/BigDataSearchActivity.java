package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.BigDataSearchBasicItem;
import com.lorrilix.client.data.BigDataSearchInfo;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.treelistview.BigDataTreeAdapter;
import com.lorrilix.client.utils.BigDataNetData;
import com.lorrilix.view.CustomProgressDialog;

import java.util.List;
import java.util.Set;

/**
 * 我的学生的高级搜索. One category at a time (行政校区, 政治面貌, 民族, 职位, in pageIndex order);
 * its options come from GetBigDataSearchInfo and are picked in a tree. 搜索 opens
 * BigDataStudentListActivity with the picked ids as "idString" and the category as "pageIndex".
 */
public class BigDataSearchActivity extends BaseActivity {

	private static final int NET_ERROR = 0;
	private static final int GET_SUCCESS = 1;
	private static final int GET_ERROR = 2;

	private Context mContext;
	private ListView listView;
	private TextView[] typeViews;
	private CustomProgressDialog cProgressDialog;
	private NetResultData resultData;
	private BigDataTreeAdapter<BigDataSearchBasicItem> adapter;
	// 当前的搜索类别，对应BigDataStudentListActivity的pageIndex
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.big_data_search_activity);
		mContext = this;

		listView = (ListView) findViewById(R.id.listView);
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage("加载中，请稍候...");
		cProgressDialog.setCancelable(false);
		cProgressDialog.setCanceledOnTouchOutside(false);

		initTitle();
		initTypes();
		loadSearchInfo();
	}

	public void initTitle() {
		((TextView) findViewById(R.id.title_text)).setText("高级搜索");
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleMenu = (TextView) findViewById(R.id.title_textMenu);
		titleMenu.setText("搜索");
		titleMenu.setVisibility(View.VISIBLE);
		titleMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 选项尚未加载成功
				if (listView.getAdapter() == null) {
					return;
				}
				Set<String> selectIdSet = adapter.getSelectSet();
				if (selectIdSet.isEmpty()) {
					Toast.makeText(mContext, "未选中搜索条件", Toast.LENGTH_LONG).show();
					return;
				}
				// "[12, 7]" -> "12,7"
				String idString = selectIdSet.toString();
				idString = idString.substring(1, idString.length() - 1).replace(" ", "");
				Intent intent = new Intent(BigDataSearchActivity.this, BigDataStudentListActivity.class);
				intent.putExtra("idString", idString);
				intent.putExtra("pageIndex", pageIndex);
				startActivity(intent);
			}
		});
	}

	// 类别标签，点击切换类别并重新加载选项
	private void initTypes() {
		LinearLayout typeLayout = (LinearLayout) findViewById(R.id.search_type_layout);
		String[] types = getResources().getStringArray(R.array.bigdatasearchtype);
		typeViews = new TextView[types.length];
		for (int i = 0; i < types.length; i++) {
			final int index = i;
			TextView typeView = new TextView(this);
			typeView.setText(types[i]);
			typeView.setGravity(Gravity.CENTER);
			typeView.setTextSize(15);
			typeView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (index != pageIndex) {
						pageIndex = index;
						loadSearchInfo();
					}
				}
			});
			typeLayout.addView(typeView, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			typeViews[i] = typeView;
		}
	}

	private void loadSearchInfo() {
		for (int i = 0; i < typeViews.length; i++) {
			typeViews[i].setTextColor(getResources().getColor(
					i == pageIndex ? R.color._3_0_blue : R.color._3_0_dark_grey_text));
		}
		// The old category's tree goes, so 搜索 never sends its ids under the new pageIndex.
		adapter = null;
		listView.setAdapter(null);
		cProgressDialog.show();
		new GetSearchInfoThread(pageIndex).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			switch (msg.what) {
			case NET_ERROR:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(getString(R.string.net_error));
				if (!isFinishing()) {
					builder.show();
				}
				break;
			case GET_ERROR:
				Toast.makeText(mContext, resultData.getMessage(), Toast.LENGTH_LONG).show();
				break;
			case GET_SUCCESS:
				BigDataSearchInfo info = (BigDataSearchInfo) resultData.getDataObject();
				List<BigDataSearchBasicItem> list;
				switch (pageIndex) {
				case 0:
					list = info.getOrganizationList();
					break;
				case 1:
					list = info.getPolandScapeList();
					break;
				case 2:
					list = info.getNationList();
					break;
				default:
					list = info.getRoleList();
					break;
				}
				try {
					adapter = new BigDataTreeAdapter<BigDataSearchBasicItem>(listView, mContext, list, 10);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listView.setAdapter(adapter);
				break;
			}
		}
	};

	private class GetSearchInfoThread extends Thread {
		int option;

		public GetSearchInfoThread(int option) {
			this.option = option;
		}

		public void run() {
			BigDataNetData net = new BigDataNetData(mContext);
			resultData = net.getBigDataSearchInfo(option, 1);
			if (resultData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else if (resultData.getCode() == 1) {
				handler.sendEmptyMessage(GET_SUCCESS);
			} else {
				handler.sendEmptyMessage(GET_ERROR);
			}
		}
	}
}
