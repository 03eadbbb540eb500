/*
 * List screen of declarations built on CommonListActivity: GetData loads a page of up to 20
 * entries through AnalyzeDeclarationData, SetCommonAdapter plugs a DeclarationListAdapter into the
 * shared list, and tapping an entry opens DeclarationDetailActivity for it.
 */
package com.lorrilix.client3_0;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrilix.client.DeclarationDetailActivity;
import com.lorrilix.client.data.DeclarationListItem;
import com.lorrilix.client3_0.utils.AnalyzeDeclarationData;

public class DeclarationListActivity extends CommonListActivity<DeclarationListItem> {

	private String applyid = "0";
	private String topn = "20";
	private DeclarationListAdapter DeclarationAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("评选·申报");
		
		listView.setDivider(null);
	}
	
	@Override
	public void GetData() {
		// A pull-down refresh restarts from id "0"; otherwise the id of the last loaded entry is
		// the paging cursor for the next page, falling back to "0" when nothing is loaded yet.
		if(PullIsDown){
			//获取申报列表为从最新开始获取。		
			applyid = "0";
		}else{
			if (list.size() > 0) {
				applyid = list.get(list.size() - 1).getDeclarationID();
			} else {
				applyid = "0";
			}
		}
				
		AnalyzeDeclarationData net = new AnalyzeDeclarationData(this);
		resultData = net.GetApplyList(applyid, topn);
	}

	@Override
	public void SetCommonAdapter() {
		DeclarationAdapter = new DeclarationListAdapter(this, list);
		CommonListAdapter = DeclarationAdapter;	
	}
	
	@Override
	protected void ClickListItem(AdapterView<?> parent, View view, int position,
			long id) {
		// Takes the entry from the adapter's array and passes its fields as extras, which the
		// detail screen reads under these keys.
		DeclarationListItem item = DeclarationAdapter.getArray().get(position);
		Intent Detail = new Intent(this, DeclarationDetailActivity.class);
		Detail.putExtra("applyid", item.getDeclarationID());
		Detail.putExtra("recordid", item.getRecordid());																			
		Detail.putExtra("title", item.getDeclarationTitle());
		Detail.putExtra("repeat", item.getRepeat());
		Detail.putExtra("isApplied", item.getIsApplied());
		Detail.putExtra("status", item.getStatus());
		Detail.putExtra("maximumNum", item.getMaximumNum());
		Detail.putExtra("declaredNum", item.getDeclaredNum());
		startActivity(Detail);
	}
}
