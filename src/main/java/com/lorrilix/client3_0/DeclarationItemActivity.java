/*
 * Lets the user tick sub-items of the declaration items passed in the intent, shown through
 * DeclarationItemAdapter. Pressing Done walks every item's sub-items and collects the names and
 * ids of those marked "1". It returns them, with the updated list, as result code 1.
 */
package com.lorrilix.client3_0;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client3_0.data.DeclarationItem;

import java.util.ArrayList;

/**
 * 申报项选择项
 * 
 */
public class DeclarationItemActivity extends BaseActivity {
	/**
	 * This field is static and shared by all instances. The array of chosen names is sized from
	 * the chosen sub-items when Done is pressed, not from this field.
	 */
	public static int max = 0;
	// 申报项列表
	private ListView DeclarationItemLayout;
	// 申报项适配器
	private DeclarationItemAdapter adapter;

	/**
	 * Replaced by the list from the extras, then by the adapter's list when Done is pressed.
	 */
	private ArrayList<DeclarationItem> DeclarationItem = new ArrayList<DeclarationItem>();

	/**
	 * Comma-joined ids of the chosen sub-items, rebuilt on each Done; ids 4 and 9 give "4,9".
	 */
	private String ids = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.declaration_item_layout);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			DeclarationItem = bundle.getParcelableArrayList("DeclarationItem");
		}
		initView();
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		DeclarationItemLayout = (ListView) findViewById(R.id.DeclarationItemLayout);
		adapter = new DeclarationItemAdapter(this, DeclarationItem);
		DeclarationItemLayout.setAdapter(adapter);
		
		// 初始化标题头
		((TextView) findViewById(R.id.title_text)).setText("\u7533\u62a5\u9879");
		ImageButton ib = (ImageButton) findViewById(R.id.title_bt_back);
		ib.setVisibility(View.VISIBLE);
		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView finish = (TextView) findViewById(R.id.title_textMenu);
		finish.setText("\u5b8c\u6210");
		finish.setVisibility(View.VISIBLE);
		finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter's list is read so that ticks made in the list view are included.
				DeclarationItem = adapter.getArrayList();
				ids = "";
				// The chosen names are collected in list order.
				ArrayList<String> infor = new ArrayList<String>();
				int num = 0;
				// 获取每个中的明细
				for (int i = 0; i < DeclarationItem.size(); i++) {
					for (int j = 0; j < DeclarationItem.get(i).getItem().size(); j++) {
						if (DeclarationItem.get(i).getItem().get(j)
								.getSelected().equals("1")) {
							infor.add(DeclarationItem.get(i).getItem().get(j)
									.getName());
							ids = ids
									+ DeclarationItem.get(i).getItem().get(j)
											.getId() + ",";
							num++;
						}
					}
				}
				// The trailing comma is trimmed; "4,9," becomes "4,9", and an empty string stays
				// empty.
				if (ids.length() > 0) {
					ids = ids.substring(0, ids.length() - 1);
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The whole list goes back, so the caller can reopen this screen with the same
				// ticks.
				bundle.putParcelableArrayList("DeclarationItem", DeclarationItem);
				intent.putExtra("Information", infor.toArray(new String[infor.size()]));
				intent.putExtra("IDS", ids);
				intent.putExtras(bundle);
				// Result code 1 only on Done. The back button finishes without setting a result.
				setResult(1, intent);
				finish();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Each time the window regains focus, the adapter's isFristTime flag is set and the
			// list is redrawn.
			adapter.isFristTime = true;
			adapter.notifyDataSetChanged();
		}
	}
}
