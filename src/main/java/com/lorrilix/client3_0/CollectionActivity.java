/*
 * Shows the user's saved items as a pull-to-refresh list built on CommonListActivity, which runs
 * GetData on a worker thread and posts the result to its handler. This class supplies the request,
 * the adapter and the routing of item clicks. Each load asks AnalyzeCollectionData for up to topn
 * items, either from the start or after the last item already shown. The base handler then
 * replaces or extends the shared list.
 */
package com.lorrilix.client3_0;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrilix.client.CommonWebActivity;
import com.lorrilix.client3_0.data.CollectionItem;
import com.lorrilix.client3_0.news.NewsWebActivity;
import com.lorrilix.client3_0.notice.NoticeWebActivity;
import com.lorrilix.client3_0.utils.AnalyzeCollectionData;

public class CollectionActivity extends CommonListActivity<CollectionItem>{

	/**
	 * Kept beside the base CommonListAdapter field so item clicks can read the adapter's current
	 * array.
	 */
	private CollectionAdapter adapter;
	private String topn = "20";			//每次取个数
	private String lastitemciid = "";	//翻页最后一个ciid
	private int lastitemtype = 0;		//翻页最后一个type
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//界面名称
		setTitle("收藏");
		showNoneText.setText("您的收藏列表为空");
	}

	@Override
	protected void ClickListItem(AdapterView<?> parent, View view,
			int position, long id) {
		CollectionItem item=adapter.getArray().get(position);
		// Items without a URL open nothing.
		if (item.getUrl() == null || item.getUrl().equals(""))
			return;
		// The item's type picks the detail screen: 25 opens NewsWebActivity, 3 opens
		// NoticeWebActivity with the sub-type, and 21 opens the job detail screen with the
		// sub-type as a string; any other type opens a generic web page.
		if(list.get(position).getType()==25){
			Intent i = new Intent(CollectionActivity.this, NewsWebActivity.class);
			i.putExtra("title", item.getTitle());
			i.putExtra("url", item.getUrl());
			i.putExtra("itemid", item.getId());
			startActivity(i);
		}else if(list.get(position).getType()==3){
			Intent i = new Intent(CollectionActivity.this, NoticeWebActivity.class);
			i.putExtra("title", "通知详情");
			i.putExtra("url", item.getUrl());
			i.putExtra("noticeId", item.getId());
			i.putExtra("subType", item.getSub_type());
			startActivity(i);
		}else if(list.get(position).getType()==21){
			Intent i = new Intent(CollectionActivity.this, JobInforDetailActivity.class);
			i.putExtra("id", item.getId());
			i.putExtra("JobUrl", item.getUrl());
			i.putExtra("typeFlag", String.valueOf(item.getSub_type()));
			i.putExtra("shareTitle", item.getTitle());
			startActivity(i);
		}else if (item.getUrl() != null && !item.getUrl().equals("")) {
			Intent i = new Intent(CollectionActivity.this,CommonWebActivity.class);
			i.putExtra("title", "收藏详情");
			i.putExtra("url", item.getUrl());
			startActivity(i);
			
		}
	}

	@Override
	public void GetData() {
		// A pull-down sends an empty cursor and type 0, so the list is requested from the start. A
		// pull-up sends the ciid and type of the last loaded item; for example, after 20 rows it
		// asks for the 20 items following row 20. An empty list falls back to the start values.
		if(PullIsDown){
			lastitemciid = "";
			lastitemtype = 0;
		}else{
			if(list.size() >= 1){
				lastitemciid = list.get(list.size() - 1).getCiid();
				lastitemtype = list.get(list.size() - 1).getType();
			}else{
				lastitemciid = "";
				lastitemtype = 0;
			}
		}
		AnalyzeCollectionData net = new AnalyzeCollectionData(CollectionActivity.this);
		// Runs on the worker thread, and the base thread inspects resultData as soon as this
		// returns.
		resultData = net.GetMyCollectionList(topn, lastitemciid, lastitemtype);

	}

	@Override
	public void SetCommonAdapter() {
		// The base class calls this before giving the list view its adapter, so both fields must
		// be set here.
		adapter = new CollectionAdapter(CollectionActivity.this,list);
		CommonListAdapter = adapter;
	}

}
