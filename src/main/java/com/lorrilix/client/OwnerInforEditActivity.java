package com.lorrilix.client;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorrilix.client.data.UserInforContentData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.preferences.GuidePreferences;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomEditDialog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The 2.x own-info edit screen, started for result by OwnerInforActivity: the cached profile rows
 * (OwnerInforEditAdapter), of which the user's own descriptions are editable. A row opens
 * CustomEditDialog; the new value goes to the server (UpdateMyInfo, keyed by the row's title) and
 * into the cached detail, and RESULT_OK tells the list to reload.
 */
public class OwnerInforEditActivity extends BaseActivity {

	/** Rows that are set by the school, or changed through an SMS check elsewhere. */
	private static final List<String> FIXED = Arrays.asList("登录名", "姓名", "手机", "所在部门");

	private UserInforData User;
	private List<UserInforContentData> UserInforContentList;
	private OwnerInforEditAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_owner_infor_edit_layout);
		((TextView) findViewById(R.id.title_text)).setText(R.string.owner_infor_edit_title);
		View back = findViewById(R.id.title_bt_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		User = new UserInforData(this);
		UserInforContentList = User.getUserInforContentList();
		for (UserInforContentData row : UserInforContentList) {
			row.setEditType(FIXED.contains(row.getsInforTitle()) ? 0 : 1);
		}
		adapter = new OwnerInforEditAdapter(this, UserInforContentList);
		ListView list = (ListView) findViewById(R.id.ownerInforList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				edit(UserInforContentList.get(position));
			}
		});
	}

	private void edit(final UserInforContentData row) {
		if (row.getEditType() == 0) {
			return;
		}
		final CustomEditDialog dialog = new CustomEditDialog(this);
		final EditText editText = dialog.getEditText();
		editText.setText(row.getsInforDetail().trim());
		dialog.setTitle(getString(R.string.contact_details_please_edit) + row.getsInforTitle());
		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = editText.getText().toString();
				if (value.equals("")) {
					Toast.makeText(OwnerInforEditActivity.this, "输入内容不合法", Toast.LENGTH_LONG).show();
				} else {
					row.setsInforDetail(value);
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put(row.getsInforTitle(), value);
					new AnalyzeNetData(OwnerInforEditActivity.this).UpdateMyInforFunc(new Gson().toJson(map));
					// the cached detail keeps its "title：value, title：value" form
					StringBuilder detail = new StringBuilder();
					for (UserInforContentData data : UserInforContentList) {
						detail.append(detail.length() == 0 ? "" : ", ").append(data.getsInforTitle()).append("：")
								.append(data.getsInforDetail().trim());
					}
					User.setUserDetail(detail.toString());
					if (row.getsInforTitle().equals("昵称")) {
						User.setUserNickName(value);
						new GuidePreferences(OwnerInforEditActivity.this).setGuideShow("nickname", false);
					}
					User.SaveUserData();
					adapter.notifyDataSetChanged();
					setResult(RESULT_OK);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
