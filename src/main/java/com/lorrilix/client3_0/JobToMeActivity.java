/*
 * Shows a paged, searchable list of job information on top of CommonListActivity, which supplies
 * list, listView, titleContainer, resultData, PullIsDown and CommonGetNetData. onCreate sets the
 * title, shows a link to the full job list only when the launching intent's SHOWALL extra is true,
 * and adds a search box. Submitting a search stores the keywords, marks the fetch as a refresh and
 * starts it. GetData works out the offset and requests pages of "20" through AnalyzeJobInforData,
 * and SetCommonAdapter wraps the shared list in a JobInnerInfoAdapter.
 */
package com.lorrilix.client3_0;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.utils.AddViewToContainer;
import com.lorrilix.client3_0.data.JobInfoItem;
import com.lorrilix.client3_0.utils.AnalyzeJobInforData;

public class JobToMeActivity extends CommonListActivity<JobInfoItem>
{
	/**
	 * Start index of the next page; GetData recomputes it before every fetch.
	 */
	private int offset = 0;
	private boolean isAllVisible = false;
	private EditText searchEdit;
	/**
	 * Null until the first search; it is passed to the request unchanged.
	 */
	private String keywords;
	
	public static final String SHOWALL = "isShowAllVisible";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setTitle("@我的");
		
		Bundle bundle = getIntent().getExtras();
		// Without extras isAllVisible stays false and the link stays hidden.
		if (bundle != null)
			isAllVisible = bundle.getBoolean(SHOWALL);
		
		// 加入右侧显示全部
		TextView showAllText = (TextView) findViewById(R.id.title_text_right);
		showAllText.setText("全部就业信息");
		
		if (isAllVisible)
			showAllText.setVisibility(View.VISIBLE);
		else
			showAllText.setVisibility(View.GONE);
		
		// 背景颜色
		RelativeLayout father = (RelativeLayout) findViewById(R.id.fatherLayout);
		father.setBackgroundColor(Color.argb(255, 235, 236, 237));
				
				
		// 监听右侧tab
		showAllText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent it = new Intent(JobToMeActivity.this, JobListActivity.class);
				startActivity(it);
				// finish removes this screen, so Back from the full list does not return here.
				finish();

			}
		});
		
		// 加入search界面
		AddViewToContainer.addLayout(titleContainer.getContext(), titleContainer, R.layout.searchlayout);
		searchEdit = (EditText)findViewById(R.id.search_edit);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView arg0, int arg1,
					KeyEvent arg2) 
			{
				keywords=searchEdit.getText().toString();
				// Marks the fetch as a refresh, so GetData restarts at 0 instead of appending
				// after the rows already loaded.
				PullIsDown=true;
				offset = 0;
				CommonGetNetData();
				
				return true;
			}
			
		});
		
		listView.setDivider(null);
				
	}

	@Override
	protected void ClickListItem(AdapterView<?> parent, View view, int position, long id)
	{
		// 显示搜索到的结果
		
		Intent it = new Intent(this, JobInforDetailActivity.class);
		// The clicked row's fields become extras for the detail screen.
		it.putExtra("JobUrl", list.get(position).getJobUrl());
		it.putExtra("CompanyUrl", list.get(position).getCompanyUrl());
		it.putExtra("shareTitle", list.get(position).getTitle());
		it.putExtra("typeFlag", "11");
		it.putExtra("id", list.get(position).getId());
		startActivity(it);
	}

	@Override
	public void GetData()
	{
		// A refresh restarts at 0; otherwise the next page starts after the loaded rows. For
		// example, with 40 rows loaded the offset is 40 and the request asks for 20 more from
		// there.
		if(PullIsDown)
			offset = 0;
		else
			offset = list.size();
		
		AnalyzeJobInforData net = new AnalyzeJobInforData(this);
		resultData = net.GetMyJobInformation(keywords, "20", offset);
	}

	@Override
	public void SetCommonAdapter()
	{
		// The adapter wraps the same list object whose size GetData uses as the offset.
		JobInnerInfoAdapter adapter = new JobInnerInfoAdapter(this, list);
		CommonListAdapter = adapter;
	}

	

}
