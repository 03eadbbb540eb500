/*
 * Shows the user's points: a paged list of reward records driven by the CommonListActivity hooks,
 * plus a header with the total and an optional exchange link. onCreate adds the header and starts
 * GetTask to fetch the total. The list hooks GetData and SetCommonAdapter supply the page request
 * and the adapter.
 */
package com.lorrilix.client3_0;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.CommonWebActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.utils.AddViewToContainer;
import com.lorrilix.client.utils.GetReward;
import com.lorrilix.client3_0.data.RewardItemData;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardActivity extends CommonListActivity<RewardItemData>{

	private TextView RUrlText,totalView;
	private RewardAdapter adapter;
	private RelativeLayout RewardLayout;
	/**
	 * Written in doInBackground and read in onPostExecute, which runs after it on the UI thread.
	 */
	private int totalReward;
	/**
	 * Paging cursor; "0" means start from the beginning of the record list.
	 */
	private String RewardID = "0";
	private String RewardURL = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		GetTask getTotal = new GetTask();
		// Runs on the thread pool executor, so it does not queue behind other AsyncTasks on the
		// default serial executor.
		getTotal.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"GetAccountReward");
	}
	
	/**
	 * Left empty, so tapping a reward row does nothing.
	 */
	@Override
	protected void ClickListItem(AdapterView<?> parent, View view,
			int position, long id) {
	}
	
	@Override
	public void GetData(){
		// A pull-down refresh restarts at "0". Otherwise the last loaded item's ID becomes the
		// cursor. For example, with 20 items loaded, list.get(19).getRewardID() is sent. An empty
		// list falls back to "0".
		if(PullIsDown){
			RewardID = "0";
			}else{
				if(list.size() >= 1){
					RewardID = list.get(list.size() - 1).getRewardID();
				}else{
					RewardID = "0";
				}
			}
		GetReward net = new GetReward(RewardActivity.this);
		// Passes "10" and the cursor, and stores the response in the inherited resultData for the
		// base class to handle.
		resultData = net.GetAccountRewardDetails("10",RewardID);
	}
	
	@Override
	public void SetCommonAdapter(){
		RewardAdapter CommonListAdapter = new RewardAdapter(RewardActivity.this,list);
		// The local variable shadows the inherited field, so the explicit this assignment is what
		// hands the adapter to the base class.
		this.CommonListAdapter = CommonListAdapter;
	}
	private void initView(){
		setTitle("我的积分");
		showNoneText.setText("您的积分列表为空");
		// The header layout is inserted before the lookups below, so findViewById can reach its
		// reward_url, score_total and rewardurl_layout views.
		AddViewToContainer.addLayout(titleContainer.getContext(), titleContainer, R.layout.activity_reward);
		RUrlText = (TextView) findViewById(R.id.reward_url);
		totalView = (TextView) findViewById(R.id.score_total);
		RewardLayout = (RelativeLayout) findViewById(R.id.rewardurl_layout);
	
	}
	
	private class GetTask extends AsyncTask<String, Void, Void>{

		/**
		 * error stays null on success and is set to the raw response only when JSON parsing fails.
		 */
		String requestName, error ;
		
		@Override
		protected Void doInBackground(String... arg0) {
			requestName = arg0[0];
			JSONObject jsonObject;
			GetReward getReward = new GetReward(RewardActivity.this);
			String result = getReward.getJsonString(requestName);
			try {
				jsonObject = new JSONObject(result);
				if(requestName.equals("GetAccountReward")){
					// getInt throws JSONException when "accountReward" is missing, which sends the
					// task to the error path. optString returns "" when "RewardURL" is absent.
					totalReward = jsonObject.getInt("accountReward");
					RewardURL = jsonObject.optString("RewardURL");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				error = result;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (error == null) {
				if(requestName.equals("GetAccountReward")){
					totalView.setText(""+totalReward);
					// An empty URL hides the exchange layout. Otherwise the layout is shown and
					// the link opens the web page titled for point exchange.
					if(!RewardURL.equals("")){
						RewardLayout.setVisibility(View.VISIBLE);
					RUrlText.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(RewardActivity.this, com.lorrilix.client.CommonWebActivity.class);
							intent.putExtra("title", "积分兑换");
							intent.putExtra("url", RewardURL);
							startActivity(intent);
						}
				});
					}else{
						RewardLayout.setVisibility(View.GONE);
					}
				}
				
			} else {
				// Shows the unparsed response text as the toast message.
				Toast.makeText(RewardActivity.this, error, Toast.LENGTH_SHORT)
						.show();
			}
		}
		
		
	}

}
