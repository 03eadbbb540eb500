/*
 * Shows the details of one declaration as a list and lets the user open it for editing. onCreate
 * reads the item list and the declaration's IDs and flags from the intent extras. It uses status
 * and apply_statusId to decide whether the button bar is shown, and hands the list to
 * ManageDeclarationDetailAdapter. The edit button forwards those values to DeclarationActivity.
 */
package com.lorrilix.client3_0;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.DeclarationActivity;
import com.lorrilix.client.ManageDeclarationDetailAdapter;
import com.lorrilix.client.R;
import com.lorrilix.client.tools.BaseItem;

import java.util.ArrayList;

public class DeclarationDataActivity extends BaseActivity {
	private ListView listView;
	private ArrayList<BaseItem> list = new ArrayList<BaseItem>();
	private String name, applyId, recordId;
	public static String results;
	private int status, isApplied, repeat;
	private Button EditButton;
	private String apply_statusId;
	ManageDeclarationDetailAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.class_import_show_listlayout);
		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		bottomLayout.setVisibility(View.VISIBLE);
		EditButton = (Button) findViewById(R.id.DeclarationButton);
		EditButton.setText("编辑申报");
		EditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeclarationDataActivity.this, DeclarationActivity.class);
				intent.putExtra("applyid", applyId);
				intent.putExtra("recordid", recordId);
				intent.putExtra("isApplied", isApplied);
				intent.putExtra("status", status);
				intent.putExtra("title", name);
				intent.putExtra("repeat", repeat);
				startActivity(intent);
			}
		});
		Bundle myBundle = getIntent().getExtras();
		if (myBundle != null) {
			list = myBundle.getParcelableArrayList("DeclarationData");
			name = myBundle.getString("declaration_name");
			applyId = myBundle.getString("applyid");
			recordId = myBundle.getString("recordid");
			isApplied = myBundle.getInt("isApplied");
			status = myBundle.getInt("status");
			repeat = myBundle.getInt("repeat");
			apply_statusId=myBundle.getString("apply_statusId");
		}
		RelativeLayout showButtonLayout = (RelativeLayout) findViewById(R.id.showButtonLayout);
		// The button bar shows only for a nonzero status with apply_statusId "0". For example,
		// status 1 with "0" shows it, while status 1 with "2" or status 0 hides it.
		if (status == 0 || !apply_statusId.equals("0")) {
			showButtonLayout.setVisibility(View.GONE);
		} else {
			showButtonLayout.setVisibility(View.VISIBLE);
		}
		// Called after the extras are read, because the title text is the declaration name.
		initTitle();
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ManageDeclarationDetailAdapter(this, list);
		listView.setAdapter(adapter);
		// Passing null removes the row dividers.
		listView.setDivider(null);
	}

	private void initTitle() {
		TextView titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(name);
		ImageView bt_left = (ImageView) findViewById(R.id.title_bt_back);
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

}
