/*
 * Builds a vote from a title, a description, minimum and maximum selection counts, start and end
 * times and a growing list of choice texts, checks them when the user publishes, and posts them as
 * JSON on a background thread. The list adapter and the activity share one VoteChoices list: each
 * row's text watcher writes its edits into it, and the add and publish buttons read it. The
 * publish click must build reqData before it starts PublishVoteThread. The thread stores its
 * result in fields before it sends a message to the Handler, which closes the progress dialog on
 * the UI thread and shows the error or success dialog.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.DateTimePickerDialog;
import com.lorrilix.view.ProgressTask;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VotePublishActivity extends BaseActivity {
	
	/**
	 * Only voteMinEdit gets the explicit null initializer; the others are null by default until
	 * onCreate looks them up.
	 */
	private EditText voteTitleEdit,voteDetailsEdit,voteMaxEdit,voteMinEdit = null;
	private TextView voteStarttime,voteEndtime;
	private ListView mlistView;
	private ImageButton addVoteChoiceBtn;
	private ImageView backButton;
	private Button publishVoteBtn;
	VoteAddListAdapter adapter;
	/**
	 * The single backing list of choice texts; the adapter holds this same reference, so edits
	 * made through row watchers and deletions made through the adapter are what the publish check
	 * sees.
	 */
	private List<String> VoteChoices = new ArrayList<String>();
	private String voteTitleString,voteDetailsString,voteMaxString,voteMinString = null;
	private int itemsize = 1;
	/**
	 * Flags shared by the row text watchers and both button handlers; the watchers set
	 * isAnyItemEmpty on each edit, and the buttons' loops can only raise it.
	 */
	private boolean isAnyItemEmpty,isChioceDouble = false;
	private String lastChoice = null;
	private Calendar endCalendar,startCalendar;
	private String sScheduleTime;
	/**
	 * Written on the UI thread just before PublishVoteThread starts and read by that thread;
	 * Thread.start makes the write visible to it.
	 */
	String reqData;
	private CustomProgressDialog cProgressDialog ;  
	private AnalyzeNetData net;
	/**
	 * Values for Message.what that PublishVoteThread sends to the Handler.
	 */
	final int PUBLISH_FAILED = 1;
	final int PUBLISH_SUCCESS = 2;
	/**
	 * These result fields are filled on the worker thread before its message is sent, so the
	 * Handler reads values that are already set.
	 */
	private String jsonResultString;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private int hourOfDay;
	private int minute;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private ProgressTask progressTask;
	private String resultVoteError,resultVoteId;
	private ImageView fistImageView = null;
	private ImageView secondImageView=null;
	private SimpleDateFormat dateAndTimeSf = null;
	private String startTimeString = "";
	private String endTimeString = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.vote_publish_layout);
		initTitle();
		
		voteTitleEdit = (EditText)findViewById(R.id.vote_title_edit);
		voteDetailsEdit = (EditText)findViewById(R.id.vote_detail_edit);
		voteMaxEdit = (EditText)findViewById(R.id.vote_max_edit);
		voteMinEdit = (EditText)findViewById(R.id.vote_min_edit);
		voteStarttime= (TextView)findViewById(R.id.vote_starttime);
		voteEndtime = (TextView)findViewById(R.id.vote_endtime);
		mlistView = (ListView)findViewById(R.id.vote_item_list);
		addVoteChoiceBtn = (ImageButton)findViewById(R.id.add_vote_item_btn);
		publishVoteBtn = (Button)findViewById(R.id.publish_vote_btn);
		
		// Two empty choices are the starting rows, the minimum the delete icons allow, since they
		// are hidden whenever exactly two entries remain.
		VoteChoices.add("");
		VoteChoices.add("");
		
		isAnyItemEmpty =true;
		isChioceDouble = false;
		// The list is passed by reference, not copied.
		adapter = new VoteAddListAdapter(VoteChoices);
		mlistView.setAdapter(adapter);
		// The list needs its height set again after every change in row count, so add and delete
		// call this too.
		setListViewHeightBasedOnChildren(mlistView);
		
		addVoteChoiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new row is allowed only when no choice is empty and the last choice does not
				// repeat an earlier one; for example ["a","b","a"] is refused as a duplicate,
				// while ["a","a","b"] passes here and is caught by the full check on publish.
				lastChoice = VoteChoices.get(VoteChoices.size()-1);
				for(int i=0;i<VoteChoices.size();i++){
					if(VoteChoices.get(i).equals("")){
						// This loop can only set the flag; it becomes false again only when a text
						// watcher sees non-empty text.
						isAnyItemEmpty = true;
					}
					if(i!=(VoteChoices.size()-1)&&VoteChoices.get(i).equals(lastChoice))
						isChioceDouble = true;
				}
				if(!isAnyItemEmpty&&!isChioceDouble){
					VoteChoices.add("");
					// setChoiceList receives the same list object the adapter already holds, so
					// notifyDataSetChanged is what makes the new empty row appear.
					adapter.setChoiceList(VoteChoices);
					adapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(mlistView);
					isAnyItemEmpty = false;
					isChioceDouble = false;
				}else {
					if(isAnyItemEmpty){
						AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
				        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
				        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
				        builder.setIcon(android.R.drawable.ic_dialog_info);  
				        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_contentempty));
				        builder.show();
					}
					else{
						AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
				        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
				        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
				        builder.setIcon(android.R.drawable.ic_dialog_info);  
				        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_repeat));
				        builder.show();
				        // Only the duplicate flag is reset after the warning, so a later click
				        // checks duplicates afresh, while the empty flag keeps its state until a
				        // field is edited.
				        isChioceDouble = false;
					}
				}
			}
		});
		
		// In this pattern M and d are not zero-padded and kk is the hour of day from 1 to 24.
		dateAndTimeSf = new SimpleDateFormat("yyyy-M-d kk:mm");
		  
		voteStarttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Calendar returned by the picker dialog replaces startCalendar, and publish
				// compares it against the end time; the text the user sees is read back from
				// voteStarttime separately.
				startCalendar = Calendar.getInstance();
				DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(VotePublishActivity.this);
				startCalendar = dateTimePickerDialog.dateTimePicKDialog(voteStarttime,startCalendar,0
						,2,null, null,null);
			}
		});
		
		voteEndtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the start picker; endCalendar is later compared with the current time
				// and with startCalendar.
				endCalendar = Calendar.getInstance();
				DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(VotePublishActivity.this);
				endCalendar = dateTimePickerDialog.dateTimePicKDialog(voteEndtime,endCalendar,0
						,2,null, null,null);
			}
		});
		
		publishVoteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voteTitleString = voteTitleEdit.getText().toString();
				voteDetailsString = voteDetailsEdit.getText().toString();
				voteMaxString =voteMaxEdit.getText().toString();
				voteMinString = voteMinEdit.getText().toString();
				startTimeString =  voteStarttime.getText().toString();
				endTimeString =   voteEndtime.getText().toString();
				// The duplicate flag is cleared before each publish so the pairwise scan below
				// decides it from the current list alone.
				isChioceDouble = false;
				
				int i,j;
				for(i=0;i<VoteChoices.size();i++){
					if(VoteChoices.get(i).equals("")){
						isAnyItemEmpty = true;
					}
				}
				
				// Pairwise scan: each entry is compared with every later one and the loop stops at
				// the first repeat; for ["a","b","a"], i=0 finds a match at j=2.
				for(i=0;i<VoteChoices.size()-1;i++){
					lastChoice = VoteChoices.get(i);
					int flag = 0;
					for(j=i+1;j<VoteChoices.size();j++){
						if(VoteChoices.get(j).equals(lastChoice)){
							flag = 1;
							break;
						}
					}
					if(flag == 1){
						isChioceDouble = true;
						break;
					}
				}
				
				// The current time, taken once, against which the end time must not fall earlier.
				Calendar calendar=Calendar.getInstance();

				// The checks run in a fixed order and only the first failing one shows its
				// message, so at most one dialog appears per click.
				if(isAnyItemEmpty == true){
					AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
			        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
			        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
			        builder.setIcon(android.R.drawable.ic_dialog_info);  
			        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_contentempty));
			        builder.show();
				}else if(isChioceDouble == true){
					AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
			        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
			        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
			        builder.setIcon(android.R.drawable.ic_dialog_info);  
			        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_repeat));
			        builder.show();
			        isChioceDouble = false;
				}else if(VoteChoices.size() == 1){
					AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
			        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
			        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
			        builder.setIcon(android.R.drawable.ic_dialog_info);  
			        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_atleasttwo));
			        builder.show();
				}else if(voteTitleString == null || voteTitleString.equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
			        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
			        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
			        builder.setIcon(android.R.drawable.ic_dialog_info);  
			        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_emptyname));
			        builder.show();
				}else if(voteDetailsString == null || voteDetailsString.equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
			        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
			        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
			        builder.setIcon(android.R.drawable.ic_dialog_info);  
			        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_nodetail));
			        builder.show();
				}else if(voteMaxString == null || voteMaxString.equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
			        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
			        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
			        builder.setIcon(android.R.drawable.ic_dialog_info);  
			        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_max));
			        builder.show();
				}else if(voteMinString == null || voteMinString.equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
			        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
			        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
			        builder.setIcon(android.R.drawable.ic_dialog_info);  
			        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_min));
			        builder.show();
				}else if((Integer.parseInt(voteMaxString)) > VoteChoices.size()){
					AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
			        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
			        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
			        builder.setIcon(android.R.drawable.ic_dialog_info);  
			        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_maxmin));
			        builder.show();
				}else if((Integer.parseInt(voteMinString)) < 1){
					AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
			        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
			        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
			        builder.setIcon(android.R.drawable.ic_dialog_info);  
			        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_one));
			        builder.show();
				}else if((Integer.parseInt(voteMinString)) > (Integer.parseInt(voteMaxString))){
					AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
			        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
			        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
			        builder.setIcon(android.R.drawable.ic_dialog_info);  
			        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_two));
			        builder.show();
				}else if(startTimeString == null || startTimeString.equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
			        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
			        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
			        builder.setIcon(android.R.drawable.ic_dialog_info);  
			        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_nostarttime));
			        builder.show();
				}else if(endTimeString == null || endTimeString.equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
			        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
			        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
			        builder.setIcon(android.R.drawable.ic_dialog_info);  
			        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_noedntime));
			        builder.show();
				}else if(endCalendar.getTime().getTime() < calendar.getTime().getTime()){
					AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
			        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
			        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
			        builder.setIcon(android.R.drawable.ic_dialog_info);  
			        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_endtime));
			        builder.show();
				}else if(endCalendar.getTime().getTime() < startCalendar.getTime().getTime()){
					AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
			        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
			        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
			        builder.setIcon(android.R.drawable.ic_dialog_info);  
			        builder.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_starttime));
			        builder.show();
				}else if(voteTitleString != null&&voteDetailsString != null&&voteMaxString != null&&voteMinString != null&&startTimeString != null
						&&endTimeString != null&&!(voteTitleString.equals(""))&&!(voteDetailsString.equals(""))&&!(voteMaxString.equals(""))&&
						!(voteMinString.equals(""))&&!(startTimeString.equals(""))
						&&!(endTimeString.equals(""))){
					// The choices are sent in list order, taken from the shared list at this
					// moment.
					reqData = getReqData(voteTitleString,voteDetailsString,voteMaxString,voteMinString,VoteChoices,startTimeString,
							endTimeString);
					cProgressDialog = CustomProgressDialog.createDialog(VotePublishActivity.this);
					cProgressDialog.setMessage(VotePublishActivity.this.getString(R.string.vote_publish_waiting));
					// The progress dialog can be cancelled, but the button stays disabled until
					// the Handler gets a failure message.
					cProgressDialog.setCancelable(true);
					cProgressDialog.show();
					publishVoteBtn.setEnabled(false);
					publishVoteBtn.setBackgroundResource(R.drawable.roundbutton_grey);
					new PublishVoteThread().start();
				} 
			}
		});
	}
	
	
	/**
	 * Shapes the request body: the title goes under "viname", the description under "des", and the
	 * counts under "max" and "min" as the strings typed, and the choices go under "vititle" as an
	 * array of objects each holding "vtname". For choices ["a","b"] the array is
	 * [{"vtname":"a"},{"vtname":"b"}]; "uoid" is always "-1" and "state" always 0.
	 */
	private String getReqData(String voteTitle,String voteDetail,String voteMaxString,String voteMinString,
			List<String> voteList,String startTimeString,String endTimeString){
		JSONObject jObject = new JSONObject();
		JSONArray vtnameMap = new JSONArray();
		try {
			for(int i=0;i<voteList.size();i++){
				JSONObject item = new JSONObject();
				item.put("vtname", voteList.get(i).toString());
				vtnameMap.put(item);
			}
			jObject.put("viname", voteTitle);
			jObject.put("des",voteDetail);
			jObject.put("max",voteMaxString);
			jObject.put("min", voteMinString);
			jObject.put("uoid", "-1");
			jObject.put("state", 0);
			jObject.put("start",startTimeString);
			jObject.put("end",endTimeString);
			jObject.put("vititle", vtnameMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject.toString();
	}
	
	/**
	 * Created with no Looper argument during construction of the activity, so it binds to the UI
	 * thread's looper, and messages from PublishVoteThread are handled there.
	 */
	private Handler handler = new Handler() {  
		@Override
		public void handleMessage(Message msg) {  
			if(cProgressDialog!=null&&cProgressDialog.isShowing()){
				cProgressDialog.dismiss();  
			}
			// The answer may come after the user has left the screen; no dialog is shown then.
			if (isFinishing()) return;
			switch(msg.what){
			case PUBLISH_FAILED:  
				// On failure the button is turned back on and given its blue background again, so
				// the user can correct the input and retry.
				publishVoteBtn.setEnabled(true);
				publishVoteBtn.setBackgroundResource(R.drawable.roundbutton_blue);
				AlertDialog.Builder builder = new AlertDialog.Builder(VotePublishActivity.this);  
		        builder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
		        builder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),null);  
		        builder.setIcon(android.R.drawable.ic_dialog_info);  
		        // The text shown is the server's "result" value; after a reply that cannot be
		        // parsed, resultVoteError still holds whatever the last failed reply set, or null
		        // if there was none.
		        builder.setMessage(resultVoteError);
		        builder.show();
				break;
			case PUBLISH_SUCCESS:
				AlertDialog.Builder successBuilder = new AlertDialog.Builder(VotePublishActivity.this);  
		        successBuilder.setTitle(VotePublishActivity.this.getString(R.string.notice));  
		        successBuilder.setMessage("发布投票成功");
		        successBuilder.setPositiveButton(VotePublishActivity.this.getString(R.string.yes),new DialogInterface.OnClickListener() {  
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {  
		                    	// Pressing OK opens the vote list, logs an analytics event, closes
		                    	// this screen and broadcasts an action so that listeners can
		                    	// refresh their vote list.
		                    	Intent itent = new Intent(VotePublishActivity.this,VoteListActivity.class);
		                    	MobclickAgent.onEvent(VotePublishActivity.this, "VotePublishActivity", "投票"); 
		                    	startActivity(itent);
		                    	finish();
		                    	Intent intent = new Intent();
								intent.setAction("com.quanquan.updatevotelist");
								sendBroadcast(intent);
		                    }  
		        });  
		        successBuilder.setIcon(android.R.drawable.ic_dialog_info);  
		        successBuilder.show();
				break;
			default:
				break;
			}    
		}  
	 }; 
	 
	/**
	 * Runs the network call off the UI thread; its only way back is the Handler message.
	 */
	private class PublishVoteThread extends Thread { 
		@Override  
	    public void run(){ 
			net = new AnalyzeNetData(VotePublishActivity.this);
			jsonResultString = net.AddVote(reqData);
			try {
				JSONObject oj = new JSONObject(jsonResultString);
				// A "result" equal to "ok" counts as success and the returned "viid" is kept; any
				// other "result" value, including a missing one, becomes the error text.
				if(oj.optString("result").equals("ok")){
					resultVoteId = oj.optString("viid");
					handler.sendEmptyMessage(PUBLISH_SUCCESS);
				}else{
					resultVoteError = oj.optString("result");
					handler.sendEmptyMessage(PUBLISH_FAILED);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(PUBLISH_FAILED);
			}
		}
	}
	 
	/**
	 * Binds one editable row per entry of the shared choice list; positions are captured into each
	 * row's text watcher and delete listener when the row is bound.
	 */
	public class VoteAddListAdapter extends BaseAdapter{ 
		
		private LayoutInflater mInflator;  
		public int row;
		 private List<String> mVoteChoices = new ArrayList<String>();  
		
		public VoteAddListAdapter(List<String> VoteChoices) {  
			this.mVoteChoices = VoteChoices; 
	    }
		
		public void setChoiceList(List<String> VoteChoices){
			 this.mVoteChoices = VoteChoices;  
		}
		

		@Override
		public int getCount() {
			return mVoteChoices.size();
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are not used by this list; rows are looked up by position only.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EditText ItemEdit; 
			if (convertView == null) {  
		          // The hint number is set only when a row is inflated, so a recycled row keeps
		          // the number of the position it was first made for.
		          mInflator = LayoutInflater.from(VotePublishActivity.this);  
		            convertView = mInflator.inflate(R.layout.vote_add_list_item, null  
		                    );  
		            ItemEdit = (EditText) convertView.findViewById(R.id.ItemEdit);  
		            ItemEdit.setHint(VotePublishActivity.this.getString(R.string.vote_publish_item) + (position+1));
		          // The row view's tag holds its EditText, while the EditText's own tag holds its
		          // current watcher; the two tags are separate.
		          convertView.setTag(ItemEdit);  
		    } else {  
		          ItemEdit = (EditText) convertView.getTag();  
		    }  
			// A recycled row keeps only the watcher of its current position, held as the EditText's tag.
			ItemEdit.removeTextChangedListener((TextWatcher) ItemEdit.getTag());
			ItemEdit.setTag(new MyTextChangeListener(position));
			ItemEdit.addTextChangedListener((TextWatcher) ItemEdit.getTag());  
			// The watcher is attached before setText, so setting the text fires afterTextChanged.
			// That writes the shown text back into VoteChoices at this position, and sets
			// isAnyItemEmpty when the text is empty.
			ItemEdit.setText(mVoteChoices.get(position));
			ImageView imageview  = (ImageView) convertView.findViewById(R.id.deleteIcon);
			// With exactly two entries the first two rows' delete icons are remembered and hidden;
			// with more, those remembered icons are shown again, so the icon fields must have been
			// set during a two-entry bind first.
			if(mVoteChoices.size() == 2)
			{
				if(position == 0)
					fistImageView=imageview;
				else
					secondImageView=imageview;
				imageview.setVisibility(View.GONE);
			}else
			{
				fistImageView.setVisibility(View.VISIBLE);
				secondImageView.setVisibility(View.VISIBLE);
			}
			// The delete listener removes the entry at the position this row was bound to, and
			// rebinding after the change gives rows their new positions.
			imageview.setOnClickListener(new deleteListener(position));
			return convertView;
		}
		
		
		
		/**
		 * One watcher per bound row, keyed by the position it was created with; it writes the
		 * field's text into VoteChoices at that index.
		 */
		private class MyTextChangeListener implements TextWatcher {  
		        private int position;  
		  
		        public MyTextChangeListener(int position) {  
		            this.position = position;  
		        }  
		  
		        @Override  
		        public void afterTextChanged(Editable s) {  
				    // Empty text is written to the list too, so the add and publish checks find
				    // the empty entry. The single activity-wide flag reflects whichever field
				    // changed last.
				    if(s.toString().equals("")||s.toString() == null){
				    	isAnyItemEmpty = true;
				    	VoteChoices.set(position , "");
				    }else {
				    	isAnyItemEmpty = false;
				    	VoteChoices.set(position , s.toString());
				    }
		        }   
		        @Override  
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
		        }  
		  
		        @Override  
		        public void onTextChanged(CharSequence s, int start, int before, int count) {  
		        }  
		    } 
		
		//删除投票选项
		private class deleteListener implements View.OnClickListener{
			int flag;
			deleteListener(int position){
				flag = position;
			}
			
			@Override
			public void onClick(View v) {
				// Removes from the shared list; the following notify and height update rebind the
				// rows, whose setText calls rewrite the list from the shown texts.
				mVoteChoices.remove(flag);
				// Back at two entries, both remembered icons are hidden so the list cannot drop
				// below two through the icons.
				if(mVoteChoices.size() == 2)
				{
					fistImageView.setVisibility(View.GONE);
					secondImageView.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(mlistView);
			}
		}
	}
	
	/**
	 * Sets the screen title and shows a back arrow that only closes the activity.
	 */
	public void initTitle(){
        TextView titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText(this.getString(R.string.vote_publish_title));
        ImageView backButton = (ImageView)findViewById(R.id.title_bt_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                public void onClick(View v) {
                        finish();
                 }
          });
	}
	
	/**
	 * Sets the list's height to the total of all its rows, so every row is shown at once. Each row
	 * is built with getView and a null convertView, and measured unconstrained; for 3 rows of 100
	 * px and a 2 px divider the height becomes 3*100 + 2*2 = 304.
	 */
	public  void setListViewHeightBasedOnChildren(ListView listView) {
	    ListAdapter listAdapter = listView.getAdapter();   
	    if (listAdapter == null) {
	        return;
	    }
	    int totalHeight = 0;
	    int len = listAdapter.getCount();
		for(int i=0;i<len;i++)
		{
			// Building rows here runs the adapter's getView in full, so watchers fire their
			// setText write-back and, with two entries, the remembered delete icons are replaced
			// by these measuring rows.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0,0);
			totalHeight += listItem.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
