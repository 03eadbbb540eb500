/*
 * Shows one vote's details and lets the user pick choices and submit them, open the results page,
 * switch the vote on or off, or delete it. onCreate fills the header from the "vote" extra, then a
 * GetVotesDetails thread fetches the full details. The Vote and UpdateVoteState threads report
 * back by sending message codes to handler, which runs on the main thread, closes the progress
 * dialog and updates the UI; DeletaVote shows its own dialogs and uses handler only for network
 * errors. initData must run after details arrive, since it builds the adapter and binds every
 * button against voteDetails. Selected choice ids collect in voteResult, and VoteStatus holds the
 * current or requested state as "1" or "0".
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorrilix.client.data.VoteDetails;
import com.lorrilix.client.data.VoteListItem;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class VoteDetaiActivity extends BaseActivity {

	private Button publishActivitiesBtn;
	/**
	 * Header widgets, apart from the delete link; all are filled by onCreate and initData.
	 */
	private TextView VoteTitle,VoteDetailstext,StartTime,EndTime,VotePublisher,voteCount,VoteON,VoteOff,delete;
	private ListView voteListView;
	private ImageView OpenVote;
	private Button VoteBtn;
	/**
	 * Result code handed to setResult when a delete succeeds, so the calling screen can react to
	 * the removal.
	 */
	public static final int DELETE_SUCCESS=0;
	/**
	 * Message codes handled in handler; NET_ERROR covers a null reply from any request.
	 */
	private final int NET_ERROR = 0;
	private final int GETVOTEDETAILS_SUCCESS = 1;
	private final int VOTE_SUCCESS = 2;
	private final int VOTE_ERROR = 3;
	
	private final int UPDATE_VOTE_SUCCESS = 4;
	private final int UPDATE_VOTE_ERROR = 5;
	
	
	private String voteid;
	private VoteDetails voteDetails;
	private CustomProgressDialog cProgressDialog;
	/**
	 * Ids of the choices the user has toggled on, in tap order; the adapter icons, the submit
	 * button's count check and the Vote thread all read this list.
	 */
	private List<String> voteResult = new ArrayList<String>();
	
	private ProgressTask progressTask;

	/**
	 * Gates taps on the on/off switch; it becomes true at the end of initData and after each
	 * state-update reply, so taps before the first details load are ignored.
	 */
	private boolean isUpdatestaus = false;
	private int value = 0;
	
	/**
	 * Vote state as the server string "1" (open) or "0" (closed); UpdateVoteState sends it, so it
	 * is flipped before the request and restored on failure.
	 */
	private String VoteStatus;
	private String results;
	/**
	 * Server replies kept in fields so handler can show them after the worker thread has posted
	 * its message code.
	 */
	String voteresultString;
	String UpdateVoteresult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vote_detai_layout);
		voteListView = (ListView) findViewById(R.id.vote_item_list);
		initTitle();
		LayoutInflater mInflator = LayoutInflater.from(this);
		
		View view = mInflator.inflate(R.layout.scrollandlist_bottombutton, null);
		VoteBtn = (Button) view.findViewById(R.id.vote_btn);
		voteListView.addFooterView(view);
		
		View HeadView = mInflator.inflate(R.layout.vote_details_listview_header,null);
		VoteTitle = (TextView)HeadView.findViewById(R.id.vote_title_text);
		VoteDetailstext = (TextView)HeadView.findViewById(R.id.vote_details_text);
		StartTime = (TextView)HeadView.findViewById(R.id.vote_start_time_text);
		EndTime =  (TextView)HeadView.findViewById(R.id.vote_end_time_text);
		VotePublisher = (TextView)HeadView.findViewById(R.id.vote_publisher_text);
		voteCount = (TextView)HeadView.findViewById(R.id.vote_max_min_text);
		VoteON = (TextView)HeadView.findViewById(R.id.vote_on_text);
		VoteOff = (TextView)HeadView.findViewById(R.id.vote_off_text);
		OpenVote = (ImageView)HeadView.findViewById(R.id.vote_open);
		delete=(TextView)HeadView.findViewById(R.id.delete);
		voteListView.addHeaderView(HeadView);
		
		
		
		
        // Without extras there is no vote to show, so the screen closes at once.
        Bundle bundle = getIntent().getExtras();
		if(bundle == null){
			finish();
			return;
		}
		
		VoteListItem v = (VoteListItem)bundle.getParcelable("vote");
		voteid = v.getViid();
		
		// Provisional header text from the list item, so something shows while the full details
		// load; initData overwrites it.
		VoteTitle.setText(v.getViname());
		StartTime.setText(getString(R.string.vote_details_starttime));
		EndTime.setText(getString(R.string.vote_details_edntime));
		VotePublisher.setText(getString(R.string.vote_details_publicor) + v.getNickname());
		
		
		if(v.isState()){
			VoteON.setVisibility(View.VISIBLE);
		}else{
			VoteOff.setVisibility(View.VISIBLE);
		}
		
		// Seeds the state from the list item so VoteStatus is set before the details arrive.
		if(v.isState()){
			VoteStatus = "1";
		}else{
			VoteStatus = "0";
		}
		
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.vote_list_progress));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		
		new GetVotesDetails().start();
		
	}
	
	public void initTitle()
	{
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.vote_details_title));
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
	
		publishActivitiesBtn = (Button) findViewById(R.id.title_bt);
		publishActivitiesBtn.setText(getString(R.string.vote_details_result));
		publishActivitiesBtn.setVisibility(View.VISIBLE);
	}

	private Handler handler = new Handler()
	{
		 @Override
		 public void handleMessage(Message msg) {
			 // Every reply ends the pending request, so the progress dialog is closed before the
			 // code is handled.
			 if (cProgressDialog != null && cProgressDialog.isShowing()) {
				 cProgressDialog.dismiss();
			 }
			
			 AlertDialog.Builder builder = new AlertDialog.Builder(VoteDetaiActivity.this); 
			 switch(msg.what) {
			
			 case NET_ERROR:
				 // A failed request may follow a flip of VoteStatus on the switch, so the state is
				 // reset to the last loaded one; before the first load, voteDetails is still null
				 // and the value stays as it was.
				 if(voteDetails != null){
					 VoteStatus = voteDetails.getState();
				 }
				 builder.setTitle(VoteDetaiActivity.this.getString(R.string.notice)); 
				 builder.setPositiveButton(VoteDetaiActivity.this.getString(R.string.yes), null);
				 builder.setIcon(android.R.drawable.ic_dialog_info);
				 builder.setMessage(VoteDetaiActivity.this.getString(R.string.net_error)); 
				 // Showing a dialog on a finishing activity can throw, so the alert is skipped in
				 // that case.
				 if(!VoteDetaiActivity.this.isFinishing()){
					 builder.show();
				 }
				 break;
			 case GETVOTEDETAILS_SUCCESS:
				   initData();
				 break;
			 
			 case VOTE_SUCCESS:
				 Toast.makeText(getApplicationContext(), getString(R.string.vote_details_suc), Toast.LENGTH_LONG).show();
				 // After a successful vote the results page opens straight away in WebActivity.
				 Intent it = new Intent(VoteDetaiActivity.this,WebActivity.class);
				 it.putExtra("title", getString(R.string.vote_details_result));
				 it.putExtra("url", voteDetails.getResult());
				 startActivity(it);
				 break;
				 
			 case VOTE_ERROR :
				 // The vote button is turned back on here so the user can retry, and the server's
				 // reply text is shown.
				 VoteBtn.setEnabled(true);
				 builder.setTitle(VoteDetaiActivity.this.getString(R.string.notice)); 
				 builder.setPositiveButton(VoteDetaiActivity.this.getString(R.string.yes), null);
				 builder.setIcon(android.R.drawable.ic_dialog_info);
				 builder.setMessage(voteresultString); 
				 if(!VoteDetaiActivity.this.isFinishing()){
					 builder.show();
				 }
				 break;
				 
			 case UPDATE_VOTE_SUCCESS:
				 // The switch is redrawn to match the state that was just sent, and a broadcast
				 // tells other screens to refresh their vote lists; initData then rebinds the
				 // buttons for the new state.
				 if(VoteStatus.equals("1")){
					 voteDetails.setState("1");
					 OpenVote.setBackgroundResource(R.drawable.vote_edit_toggle_button_on);
				 }else{
					 voteDetails.setState("0");
					 OpenVote.setBackgroundResource(R.drawable.vote_edit_toggle_button_off);
				 }
				 Toast.makeText(getApplicationContext(), getString(R.string.fix_suc), Toast.LENGTH_LONG).show();
				 voteDetails.setState(VoteStatus);
				 Intent intent = new Intent();
				 intent.setAction("com.quanquan.updatevotelist");
				 sendBroadcast(intent);
				 initData();
				 break;
			 case UPDATE_VOTE_ERROR:
				Toast.makeText(getApplicationContext(), UpdateVoteresult, Toast.LENGTH_LONG).show();
				// The server rejected the change, so the state is set back to the opposite of the
				// one sent. Example: the vote was "1", a tap set VoteStatus to "0", the update
				// failed, so voteDetails goes back to "1", the switch shows on, and VoteStatus
				// reads "1" again.
				if(VoteStatus.equals("1")){
					voteDetails.setState("0");
					OpenVote.setBackgroundResource(R.drawable.vote_edit_toggle_button_off);
				}else{
					voteDetails.setState("1");
					OpenVote.setBackgroundResource(R.drawable.vote_edit_toggle_button_on);
				}
				VoteStatus = voteDetails.getState();
				 break;
				
			 }
		 }
	};
	
	/**
	 * Fills the header from the loaded details and rebinds the list, delete link, switch and
	 * buttons; it runs after the first load and again after each successful state change,
	 * replacing the adapter and listeners each time.
	 */
	private void initData(){
		VoteTitle.setText(voteDetails.getViname());
		VoteDetailstext.setText(this.getString(R.string.vote_details_introduce)+voteDetails.getDes());
		StartTime.setText(getString(R.string.vote_details_starttime)+voteDetails.getStarttime());
		EndTime.setText(this.getString(R.string.vote_details_edntime)+voteDetails.getEndtime());
		VotePublisher.setText(this.getString(R.string.vote_details_publicor)+voteDetails.getNickname());
		voteCount.setText(this.getString(R.string.vote_details_minmax)+voteDetails.getVimax()+"/"+voteDetails.getVimin());
		
		VoteDetailsListAdapter adapter = new VoteDetailsListAdapter();
		voteListView.setAdapter(adapter);
		VoteStatus = voteDetails.getState();
		// Returning false leaves the touch unhandled, so the list keeps normal scrolling and item
		// clicks.
		voteListView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				return false;
			}
		});
		
		// Only when the server marks the vote as editable (viupdate 1) is the delete link shown;
		// deleting asks for confirmation first.
		if(voteDetails.getViupdate()==1){
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(VoteDetaiActivity.this).setTitle("提示").setMessage("确定删除投票").setPositiveButton("确定", new DialogInterface.OnClickListener() 
		        { 
		            @Override 
		            public void onClick(DialogInterface dialog, int which) 
		            { 
		                	new DeletaVote().execute();
		            } 
		        }).show(); //显示此对话框 
			}
			});
			
		}
		
		voteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				
				// The click position counts the header row, so it is shifted into the choice list.
				// Example: with one header and three choices, a tap on the footer gives arg2 4 and
				// position 3, which fails the size check.
				int position = arg2 -voteListView.getHeaderViewsCount();
				// skip the header and the footer rows
				if(arg2 !=0 && position < voteDetails.getVoteChoicesArray().size()){
					// Choices with an empty url have no detail page, so nothing opens.
					if(!voteDetails.getVoteChoicesArray().get(position).getUrl().equals(""))
					{
									
					Intent it = new Intent(VoteDetaiActivity.this,WebActivity.class);
					
					it.putExtra("title", voteDetails.getVoteChoicesArray().get(position).getVtname());

					it.putExtra("url", voteDetails.getVoteChoicesArray().get(position).getUrl());
					MobclickAgent.onEvent(VoteDetaiActivity.this, "VoteDetaiActivity", "投票选项详情");
					startActivity(it);
					}
				}
			}
		});
		
		// An editable vote shows the tappable switch instead of the read-only on/off labels.
		if(voteDetails.getViupdate() == 1){  //是否可以修改投票状态
			
			
			VoteON.setVisibility(View.INVISIBLE);
			VoteOff.setVisibility(View.INVISIBLE);
			OpenVote.setVisibility(View.VISIBLE);
			OpenVote.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(isUpdatestaus){
						// The requested state is flipped before sending; the handler reverts it if
						// the request fails.
						if(VoteStatus.equals("1")){
							VoteStatus = "0";
						}else{
							VoteStatus = "1";
						}
						
						cProgressDialog = CustomProgressDialog.createDialog(VoteDetaiActivity.this);
						cProgressDialog.setMessage(getString(R.string.send_request));
						cProgressDialog.setCancelable(true);
						cProgressDialog.show();
						new UpdateVoteState().start();
					}
				}
			});
			
			// The switch image shows the state as loaded.
			if(voteDetails.getState().equals("1")){   //投票是否通过过期
				OpenVote.setBackgroundResource(R.drawable.vote_edit_toggle_button_on);
			}else{
				OpenVote.setBackgroundResource(R.drawable.vote_edit_toggle_button_off);
			}
			
		}else{
			OpenVote.setVisibility(View.INVISIBLE);
			
			if(voteDetails.getState().equals("1")){
				VoteON.setVisibility(View.VISIBLE);
				VoteOff.setVisibility(View.INVISIBLE);
			}else{
				VoteOff.setVisibility(View.VISIBLE);
				VoteON.setVisibility(View.INVISIBLE);
			}
		}
		
		
		// An open vote ("1") gets a submit button; a closed one gets a button that opens the
		// results page.
		if(voteDetails.getState().equals("1")){
			VoteBtn.setText(getString(R.string.vote_details_public));
			VoteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No choices selected: the user is asked to pick one.
					if(voteResult.size() ==0){
						 AlertDialog.Builder builder = new AlertDialog.Builder(VoteDetaiActivity.this); 
						 builder.setTitle(VoteDetaiActivity.this.getString(R.string.notice)); 
						 builder.setPositiveButton(VoteDetaiActivity.this.getString(R.string.yes), null);
						 builder.setIcon(android.R.drawable.ic_dialog_info);
						 builder.setMessage(VoteDetaiActivity.this.getString(R.string.vote_details_selecitem)); 
						 if(!VoteDetaiActivity.this.isFinishing()){
							 builder.show();
						 }
					}else if(voteResult.size() <=voteDetails.getVimax() && voteResult.size() >=voteDetails.getVimin()){
						MobclickAgent.onEvent(VoteDetaiActivity.this, "VoteDetaiActivity", "投票");
						cProgressDialog = CustomProgressDialog.createDialog(VoteDetaiActivity.this);
						cProgressDialog.setMessage(getString(R.string.send_request));
						cProgressDialog.setCancelable(true);
						cProgressDialog.show();
						new Vote().start();
					}
					else{
						 AlertDialog.Builder builder = new AlertDialog.Builder(VoteDetaiActivity.this); 
						 builder.setTitle(VoteDetaiActivity.this.getString(R.string.notice)); 
						 builder.setPositiveButton(VoteDetaiActivity.this.getString(R.string.yes), null);
						 builder.setIcon(android.R.drawable.ic_dialog_info);
						 builder.setMessage("最多"+voteDetails.getVimax()+"项 "+"最少"+voteDetails.getVimin()+"项"+VoteDetaiActivity.this.getString(R.string.vote_details_fixcount)); 
						 if(!VoteDetaiActivity.this.isFinishing()){
							 builder.show();
						 }
						
					}
				}
			});
		}else{
			VoteBtn.setText(getString(R.string.vote_details_lookout));
			VoteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(VoteDetaiActivity.this,WebActivity.class);
					it.putExtra("title", getString(R.string.vote_details_result));
					it.putExtra("url", voteDetails.getResult());
					MobclickAgent.onEvent(VoteDetaiActivity.this, "VoteDetaiActivity", "下方投票结果");
					startActivity(it);
				}
			});
		}
		
		// The title-bar button always opens the results page, whatever the state.
		publishActivitiesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(VoteDetaiActivity.this,WebActivity.class);
				it.putExtra("title", getString(R.string.vote_details_result));
				it.putExtra("url", voteDetails.getResult());
				MobclickAgent.onEvent(VoteDetaiActivity.this, "VoteDetaiActivity", "右上角投票结果");
				startActivity(it);
			}
		});
		
		isUpdatestaus = true;
	}
	
	/**
	 * Sizes the list to fit all its rows by measuring each adapter view and adding the gaps
	 * between rows. Example: three rows of 50 px with 2 px dividers give 150 + 2 × 2 = 154 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {        
        // 获取ListView对应的Adapter      
        ListAdapter listAdapter = listView.getAdapter();        
        // With no adapter there is nothing to measure and the height is left as it is.
        if (listAdapter == null) {            
        return;         
     }        
     int totalHeight = 0;        
     int len = listAdapter.getCount();         
     for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目            
                View listItem = listAdapter.getView(i, null, listView);            
                listItem.measure(0, 0); // 计算子项View 的宽高            
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度       
        }        
        ViewGroup.LayoutParams params = listView.getLayoutParams();        
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));        
        listView.setLayoutParams(params);
    } 
	
	
	/**
	 * Builds one row per vote choice, with a title and a toggle icon whose image shows whether the
	 * choice's id is in voteResult.
	 */
	public class VoteDetailsListAdapter extends BaseAdapter {
		private LayoutInflater mInflator;

		public VoteDetailsListAdapter() {
			mInflator = LayoutInflater.from(VoteDetaiActivity.this);
		}

		@Override
		public int getCount() {
			
			// Only choices are counted; the header and footer come from the ListView itself.
			return voteDetails.getVoteChoicesArray().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Holds a row's widgets in the view tag, so recycled rows skip the findViewById lookups.
		 */
		public final class ContactLayoutItem {
			public TextView voteChoiceTitle;
			public ImageView toggleButton;
		}

		int row;

		public View getView(int position, View convertView, ViewGroup parent) {

			ContactLayoutItem information;
			// The position is copied into row and passed to the click listener, so each toggle is
			// bound to its own choice.
			row = position;
			if (convertView == null) {
				information = new ContactLayoutItem();
				convertView = mInflator.inflate(R.layout.vote_detail_list_item, null);
				information.voteChoiceTitle = (TextView) convertView.findViewById(R.id.vote_item_title);
				information.toggleButton = (ImageView) convertView.findViewById(R.id.vote_item_toggle);
				convertView.setTag(information);
			} else {
				information = (ContactLayoutItem) convertView.getTag();
			}
			
			// Toggles can be tapped only while the vote is open; otherwise they are hidden.
			if(voteDetails.getState().equals("1")){
				information.toggleButton.setOnClickListener(new toggleButtonclick(row));
			}else{
				information.toggleButton.setVisibility(View.INVISIBLE);
			}
			
			
			
			// The icon is set from voteResult on every bind, so a recycled row never shows another
			// choice's selection.
			if(voteResult.contains(voteDetails.getVoteChoicesArray().get(position).getVtid())){
				information.toggleButton.setImageResource(R.drawable.vote_toggle_button_on);
			}else{
				information.toggleButton.setImageResource(R.drawable.vote_toggle_button_off);
			}
			
			String sVoteName = voteDetails.getVoteChoicesArray().get(position).getVtname();
			information.voteChoiceTitle.setText(sVoteName);

			return convertView;
		}
		
		
		/**
		 * Toggles one choice in or out of voteResult and updates its icon directly, without
		 * redrawing the list.
		 */
		public class toggleButtonclick implements View.OnClickListener {
			
			int position;

			public toggleButtonclick(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// The id is removed if present and added otherwise, so a choice can appear only
				// once in the selection.
				if(voteResult.contains(voteDetails.getVoteChoicesArray().get(position).getVtid())){
					voteResult.remove(voteDetails.getVoteChoicesArray().get(position).getVtid());
					((ImageView) v).setImageResource(R.drawable.vote_toggle_button_off);
				}else{
					((ImageView) v).setImageResource(R.drawable.vote_toggle_button_on);
					voteResult.add(voteDetails.getVoteChoicesArray().get(position).getVtid());
					
				}
			}
		}

	}
	
	/**
	 * Fetches the full vote by voteid off the main thread and reports success, or a network error
	 * if nothing came back.
	 */
	private class GetVotesDetails extends Thread 
	{

		public void run() 
		{
			
			AnalyzeNetData net = new AnalyzeNetData(VoteDetaiActivity.this);
			 
			 // The result is kept in the shared field, which handler and initData read once the
			 // success message arrives.
			 voteDetails = net.GetVoteInfo(voteid);
	
			 if(voteDetails == null){
				 handler.sendEmptyMessage(NET_ERROR);
			 }else{
				 handler.sendEmptyMessage(GETVOTEDETAILS_SUCCESS);
			 }
		 }
	}
	
	/**
	 * Sends the selected choices to the server as a single request.
	 */
	private class Vote extends Thread 
	{

		public void run() 
		{
			AnalyzeNetData net = new AnalyzeNetData(VoteDetaiActivity.this);
			 
			// The submit button starts this thread only when the count is within the limits, so
			// the list has at least one id here. The ids are joined with commas, e.g. ["7","9"]
			// becomes "7,9".
			String voteResultStr = voteResult.get(0);
			
			for(int i = 1;i<voteResult.size();i++){
				voteResultStr = voteResultStr +","+voteResult.get(i);
			}
			
			voteresultString = net.Vote(voteResultStr);

			 // A null reply means a network failure, "ok" means success, and any other text is a
			 // server message that VOTE_ERROR shows to the user.
			 if(voteresultString == null){
				 handler.sendEmptyMessage(NET_ERROR);
			 }else if(voteresultString.equals("ok")){
				 handler.sendEmptyMessage(VOTE_SUCCESS);
			 }else{
				 handler.sendEmptyMessage(VOTE_ERROR);
			 }
		 }
	}
	
    /**
     * Sends the requested open/closed state for this vote and posts the outcome to handler.
     */
    private  class UpdateVoteState extends Thread 
	{

		public void run() 
		{
			AnalyzeNetData net = new AnalyzeNetData(VoteDetaiActivity.this);
			
			// A LinkedHashMap keeps the keys in insertion order, so the JSON body reads
			// {"viid":…,"state":…}.
			LinkedHashMap<String,Object> PramasMap = new LinkedHashMap<String,Object>();
			PramasMap.put("viid", voteDetails.getViid());
			PramasMap.put("state", VoteStatus);
			Gson gson = new Gson();
			String s  = gson.toJson(PramasMap);
			
			UpdateVoteresult = net.UpdateVoteState(s);
			// Taps on the switch are allowed again once the reply is in, whatever the outcome.
			isUpdatestaus = true;
			 if(UpdateVoteresult == null){
				 handler.sendEmptyMessage(NET_ERROR);
			 }else if(UpdateVoteresult.equals("ok")){
				 handler.sendEmptyMessage(UPDATE_VOTE_SUCCESS);
			 }else{
				 handler.sendEmptyMessage(UPDATE_VOTE_ERROR);
			 }
		 }
	}
    /**
     * Deletes the current vote in the background, then reports the outcome on the UI thread.
     */
    public class DeletaVote extends AsyncTask<Void, Void, String[]>
    {
    	
        @Override
        protected String[] doInBackground(Void... params) {
                AnalyzeNetData net = new AnalyzeNetData(VoteDetaiActivity.this);
                // The reply goes into the results field rather than the return value;
                // onPostExecute reads the field.
                results=net.DeleteVote(voteid);
                return null;
        }
              
        @Override
        protected void onPostExecute(String[] result) {
                // A null or empty reply is treated as a network error and routed through handler
                // like the other requests.
                if(results==null||results.equals("")){
            	   handler.sendEmptyMessage(NET_ERROR);
                }else if(results.equals("ok")){
                	 new AlertDialog.Builder(VoteDetaiActivity.this).setTitle("提示").setMessage("删除成功").setPositiveButton("确定", new DialogInterface.OnClickListener() 
        		        { 
        		            @Override 
        		            public void onClick(DialogInterface dialog, int which) 
        		            { 
        		            	Intent intent = new Intent();
        						// On "ok", once the user confirms, the activity returns
        						// DELETE_SUCCESS to the caller and closes; any other reply is
        						// shown as the server's message.
        						setResult(DELETE_SUCCESS,intent);
        						finish();
        		            } 
        		        }).show(); //显示此对话框 
                }else {
            	 new AlertDialog.Builder(VoteDetaiActivity.this).setTitle("提示").setMessage(results).setPositiveButton("确定", new DialogInterface.OnClickListener() 
     	        { 
     	            @Override 
     	            public void onClick(DialogInterface dialog, int which) 
     	            { 
     	                	dialog.dismiss();
     	            } 
     	        }).show(); //显示此对话框 
                }
                super.onPostExecute(result);
        }
}
}
