/*
 * Shows a paged list of affair items through the shared list-activity base class, which supplies
 * the list, the pull-direction flag and the result field. GetData works out a paging cursor and
 * fetches the next page. SetCommonAdapter binds the list to an AffairAdapter. ClickListItem opens
 * the screen chosen by the item's type code.
 */
package com.lorrilix.client3_0;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client3_0.data.AffairItem;
import com.lorrilix.client3_0.utils.AnalyzeAffairData;

public class AffairActivity extends CommonListActivity<AffairItem> {
	private AffairAdapter adapter;
	private String time = "0";
	private String topn = "20";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		@SuppressWarnings("unused")
		UserInforData userdata = new UserInforData(AffairActivity.this);

		// 设置title
		setTitle("事务");

		showNoneText.setText("您的事务列表为空");
	}

	@Override
	protected void ClickListItem(AdapterView<?> parent, View view, int position, long id) {
		// Type "23" opens the declaration order screen keyed by applyid, and type "24" opens the
		// leave order screen keyed by ha_id; any other type does nothing.
		if (list.get(position).getType().equals("23")) {
			Intent intent = new Intent(AffairActivity.this, DeclarationOrderActivity.class);
			intent.putExtra("applyid", list.get(position).getAffairId());
			intent.putExtra("From", "affair");
			startActivity(intent);
		} else if (list.get(position).getType().equals("24")) {
			Intent intent = new Intent(AffairActivity.this, LeaveOrderActivity.class);
			intent.putExtra("ha_id", list.get(position).getAffairId());
			startActivity(intent);
		}
	}

	@Override
	public void GetData() {
		// A pull-down refresh restarts from "0". Loading more uses the last loaded item's time as
		// the cursor, with spaces replaced by underscores, so "D T" is sent as "D_T", and topn
		// asks for up to 20 items.
		if (PullIsDown) {
			time = "0";
		} else {
			if (list.size() >= 1) {
				time = list.get(list.size() - 1).getAffairTime().replace(" ", "_");
			} else {
				time = "0";
			}
		}

		AnalyzeAffairData net = new AnalyzeAffairData(AffairActivity.this);
		resultData = net.GetMyAffairList(time, topn);

	}

	@Override
	public void SetCommonAdapter() {
		adapter = new AffairAdapter(AffairActivity.this, list);
		CommonListAdapter = adapter;
	}

}
