package com.lorrilix.client3_0.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.BigDataSearchBasicItem;

import java.util.ArrayList;

/**
 * Class picker for student registration. It lists the organizations that the invite code check
 * (InviteVerify, StudentRecommitInfo) left in list, shows each class with its parents' names, and
 * returns the tapped one as "showName" (full name), "name" and "id".
 */
public class OrganizationSelection extends BaseActivity {

	public static ArrayList<BigDataSearchBasicItem> list;

	private ArrayList<BigDataSearchBasicItem> classList = new ArrayList<BigDataSearchBasicItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_selection_layout);

		initUI();
	}

	private void initUI() {
		View view = findViewById(R.id.title_bt_back);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only organizations without children are classes; each row shows the full name.
		ArrayList<String> names = new ArrayList<String>();
		if (list != null) {
			for (BigDataSearchBasicItem item : list) {
				boolean hasChild = false;
				for (BigDataSearchBasicItem other : list) {
					if (other.getPid() == item.getId()) {
						hasChild = true;
						break;
					}
				}
				if (!hasChild) {
					classList.add(item);
					names.add(getOrganizationName(item.getId(), true));
				}
			}
		}

		ListView listView = (ListView) findViewById(R.id.organization_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BigDataSearchBasicItem item = classList.get(position);
				Intent intent = new Intent();
				intent.putExtra("showName", getOrganizationName(item.getId(), true));
				intent.putExtra("name", item.getName());
				intent.putExtra("id", item.getId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Name of the organization with this id in list, or "" when there is none. With showParent the
	 * names of its parents in list come first, separated by spaces.
	 */
	public static String getOrganizationName(int orgId, boolean showParent) {
		if (list == null) {
			return "";
		}
		for (BigDataSearchBasicItem item : list) {
			if (item.getId() == orgId) {
				if (showParent) {
					String parentName = getOrganizationName(item.getPid(), true);
					if (!parentName.equals("")) {
						return parentName + " " + item.getName();
					}
				}
				return item.getName();
			}
		}
		return "";
	}
}
