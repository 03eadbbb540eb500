package com.lorrilix.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorrilix.client.data.ApplicationItem;
import com.lorrilix.client.data.UserInforData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The admin tools, opened once the SMS identity check has passed (MessageAuthenticationActivity,
 * the apps grid's admin tile): a grid of ApplicationItem's administrator apps, each tile opening
 * the screen the rest of the app opens for it. The screens are named by class, as some of them
 * come with other parts of the app.
 */
public class AdministratorActivity extends BaseActivity {

	/** The screen of each tile, by the index of ApplicationItem.ADMINISTRATOR_TYPE_ARRAY. */
	private static final String[] SCREENS = { "com.lorrilix.client.SBWebAppActivity",
			"com.lorrilix.client.SendNotificationListActivity", "com.lorrilix.client.StudentLeaveActivity",
			"com.lorrilix.client.BigDataStudentListActivity", "com.lorrilix.client3_0.ManageDeclarationActivity3_0",
			"com.lorrilix.client.signin.SignInfoListActivity" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.administrator_activity);
		((TextView) findViewById(R.id.title_text)).setText(R.string.application_admin);
		View back = findViewById(R.id.title_bt_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String[] names = getResources().getStringArray(R.array.application_appitem);
		List<HashMap<String, Object>> tiles = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> tile = new HashMap<String, Object>();
			tile.put("icon", ApplicationItem.ADMINISTRATOR_APP_ICON[i]);
			tile.put("name", names[i]);
			tiles.add(tile);
		}
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(new SimpleAdapter(this, tiles, R.layout.tab_item_view, new String[] { "icon", "name" },
				new int[] { R.id.tab_icon, R.id.tab_text }));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent().setClassName(AdministratorActivity.this, SCREENS[position]);
				if (ApplicationItem.ADMINISTRATOR_TYPE_ARRAY[position] == ApplicationItem.APPLICATION_BIGDATA) {
					intent.putExtra("url", "https://webapp.campus.example/bigdata/index.html?token="
							+ new UserInforData(AdministratorActivity.this).getUsertoken());
				} else if (ApplicationItem.ADMINISTRATOR_TYPE_ARRAY[position] == ApplicationItem.APPLICATION_SENDNOTIFICATION
						&& System.currentTimeMillis() - getSharedPreferences("VerifiedTimeData", MODE_APPEND).getLong("verifiedTime", 0) > 24 * 60 * 60 * 1000) {
					// as the apps grid's 消息发布: verified more than 24 hours ago, the SMS check again
					intent.setClass(AdministratorActivity.this, MessageAuthenticationActivity.class);
				}
				startActivity(intent);
			}
		});
	}
}
