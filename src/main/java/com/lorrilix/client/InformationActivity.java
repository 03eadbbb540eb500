/*
 * Lists stored messages for one app group, picked by the "app" query parameter of the launching
 * intent's data URI. The messages are loaded through InformationManager into infor_array and shown
 * by InformationAdapter. A tap marks the item read in the database and may report it to the push
 * server in the background. Depending on the app type flag or the app number, it then opens
 * another screen, shows a read-only dialog, asks for a reply, or fires a "lorrilix" intent built
 * from the message body. A long press deletes the item locally, and deletes notices on the server
 * too. Typing in the search box swaps in an adapter holding only the matching items.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.data.VoteListItem;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client3_0.registration.TeacherAuthenticateStep1;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class InformationActivity extends BaseActivity{
	private InformationManager infor_mag;
	private ListView listView;
	private List<InformationItem> infor_array = new ArrayList<InformationItem>();
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Group number from the launch URI; it chooses which stored messages load and indexes
	 * InformationItem.APP_NAME for the title.
	 */
	private int app = 0; 
	private UserInforData user;
	/**
	 * These flags are written by the background tasks and read in their onPostExecute on the UI
	 * thread.
	 */
	private boolean isPushSuccess = false;
	private boolean isReplySuccess = false;
	private int replyNotifyPsition;
	private String replyContent;
	private EditText replyEditText;
	@SuppressLint("NewApi")
	private EditText searchEditText;
	private Context mContext;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.information_layout);	
		
		HashMap<String,String> item1 = new HashMap<String, String>();
		mContext = this;
		user = new UserInforData(mContext);
		// A non-numeric or missing "app" parameter makes parseInt throw here and ends onCreate.
		app = Integer.parseInt(getIntent().getData().getQueryParameter("app"));
		infor_mag = new InformationManager(this);
		listView = (ListView) findViewById(R.id.infor_list);
		
		InformationAdapter adapter = new InformationAdapter(this, infor_array);
		listView.setAdapter(adapter);
		// The list loads synchronously on the UI thread before any listener is attached.
		getInfors();	
				
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
	        @Override
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	final InformationItem it = (InformationItem) parent.getItemAtPosition(position);
	        	// The read status is cleared in the database and on the in-memory item, so the
	        	// adapter shows it as read without a reload.
	        	infor_mag.clearStatusInformation(it);
	        	it.setStatus(0);
	        	// An empty push id means the message did not come from a push, so there is nothing
	        	// to report.
	        	if(!it.getPushid().equals("")) //证明是消息推送返回的系统消息
	        	{
	        		new pushreport(it).execute();
	        		
	        	}
	        	
	        	
	    		// The order of checks decides the action: type flags 102, 106, 103, 105 and 50 are
	    		// tested before app 3. So a flag-50 notice gets the reply dialog even when its app
	    		// is 3, and flag 51 is only reached when app is not 3.
	    		if(it.getAppTypeFlag()==102) {
	    			MobclickAgent.onEvent(mContext,"InformationFragment","消息列表-系统提示-新闻");	
	    			Intent intent  = new Intent(InformationActivity.this,UniversityNewsListActivity.class);
	    			startActivity(intent);	
	    		}
	    		else if(it.getAppTypeFlag()==106){
	    			MobclickAgent.onEvent(mContext,"InformationFragmentClick","消息列表-系统提示-社团");	
	    			Intent intent  = new Intent(InformationActivity.this,AssociationHallActivity.class);
	    			startActivity(intent);	
	    		}
	    		else if(it.getAppTypeFlag()==103){
	    			MobclickAgent.onEvent(mContext,"InformationFragment","消息列表-系统提示-活动");	
	    			Intent intent  = new Intent(InformationActivity.this,TeacherAuthenticateStep1.class);
	    			startActivity(intent);
	    		}
	        	else if(it.getAppTypeFlag()==105){
	        		
	    		}
	        	else if(it.getAppTypeFlag() == 50){
	        		
	        		MobclickAgent.onEvent(mContext,"InformationFragment","消息列表-通知-需要回复");	
	           	 	replyEditText = new EditText(InformationActivity.this);
	           	 	
	           	 	replyNotifyPsition = position;
	           	 	
	           	 	// The dialog cannot be dismissed with Back, so the user has to press reply or
	           	 	// close.
	           	 	new AlertDialog.Builder(InformationActivity.this)
	           	 	.setTitle(it.getTitle())
	           	 	.setMessage(it.getMessage())
	           	 	.setView(replyEditText)               	 
	           	 	.setCancelable(false) //设置是否可以通过点击-返回键取消
	           	 	.setPositiveButton(getString(R.string.information_relay), 
	           	 			new DialogInterface.OnClickListener(){
	           	 		public void onClick(DialogInterface dialog, int which) {
	           	 			replyContent = replyEditText.getText().toString();
	           	 			// Only non-empty text is sent; an empty reply just shows a toast and
	           	 			// the dialog closes without sending.
	           	 			if(replyContent != null && !replyContent.equals("")){

		           	 			new pushreportNotifyReply(it, replyContent).execute();
		           	 			MobclickAgent.onEvent(mContext,"InformationFragment","消息列表-通知-回复按钮");	
		           	 			
	           	 			}else{
	           	 				Toast.makeText(InformationActivity.this, getString(R.string.information_relay_noempty), Toast.LENGTH_LONG).show();	
	           	 				MobclickAgent.onEvent(mContext,"InformationFragment","消息列表-通知-点击回复按钮且内容为空");	
	           	 			}
	           	 		}
	           	 	})
	           	 	.setNegativeButton(getString(R.string.information_shutdown), null)
	           	 	.show();
	        	}
	        	//通知消息只显示
	    		else if(it.getApp() == 3)
	    		{
	    			MobclickAgent.onEvent(mContext,"InformationFragment","消息列表-通知-不需回复");	
	    			new AlertDialog.Builder(InformationActivity.this)
	           	 	.setTitle(it.getTitle())
	           	 	.setMessage(it.getMessage())          	           	 	
	           	 	.setNegativeButton(getString(R.string.information_shutdown), null)
	           	 	.setCancelable(false)
	           	 	.show();
	    		}
	    		else if(it.getAppTypeFlag()==51){
	    			MobclickAgent.onEvent(mContext,"InformationFragment","消息列表-通知-已回复");	
	    			new AlertDialog.Builder(InformationActivity.this)
	           	 	.setTitle(it.getTitle())
	           	 	.setMessage(it.getMessage())          	           	 	
	           	 	.setNegativeButton(getString(R.string.information_shutdown), null)
	           	 	.setCancelable(false)
	           	 	.show();
	    		}
	    		else if(it.getApp() == 14){
	    			        	    
					Intent intent = new Intent(InformationActivity.this, VoteDetaiActivity.class);
					Uri uri = Uri.parse(it.getBody());
					VoteListItem voteItem = new VoteListItem();
					voteItem.setViid(uri.getQueryParameter("id"));
					intent.putExtra("vote", voteItem);
					startActivity(intent);			
					
	    		}
	    		else
	    		{
	    			MobclickAgent.onEvent(mContext,"InformationFragment","消息列表-其他通过uri跳转的内容");	
	    			Intent intent = new Intent();
		        	// Every other message is opened through an implicit intent: action and
		        	// category "lorrilix", with the body as the data URI, plus the title and time
		        	// in milliseconds.
		        	intent.setAction("lorrilix");
		        	intent.addCategory(Intent.CATEGORY_DEFAULT);
		        	intent.addCategory("lorrilix");
		        	intent.setData(Uri.parse(it.getBody()));
		        	intent.putExtra("title", it.getTitle());
		        	intent.putExtra("time", it.getTime().getTime());
		        	if(it.getApp() == 1)
		        	{
		        		// News items (app 1) also carry the news id from the extra string and an
		        		// "IsCol" of "0".
		        		intent.putExtra("newsid", it.getExtraString());
		        		intent.putExtra("IsCol", "0");            	
		        	}
		        	
	            	// The catch keeps the screen alive if no activity matches the intent
	            	// (startActivity then throws).
	            	try
	            	{
	            		startActivityForResult(intent,0);			
	            	}
					catch (Exception e) 
	            	{
						e.printStackTrace();
					}
	    		}           	
	    		// Clearing the search fires onTextChanged with "", which rebuilds the adapter with
	    		// the full list.
	    		searchEditText.setText("");
	        }
	    });	
		
		listView.setOnItemLongClickListener(mlistViewLongClickListener);
		
    	TextView text = (TextView) findViewById(R.id.title_text);
    	
    	try{
    		// An app number outside APP_NAME throws here, and the catch leaves the title as the
    		// layout set it.
    		text.setText(InformationItem.APP_NAME[app]);
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
    	ImageView left_backImageView = (ImageView) findViewById(R.id.title_bt_back);
        left_backImageView.setVisibility(View.VISIBLE);
        left_backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InformationActivity.this.finish();
			}
		});
		
		// Each keystroke filters infor_array again and replaces the adapter; infor_array itself is
		// never narrowed.
		searchEditText=(EditText) findViewById(R.id.search_edit);
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				List<InformationItem> newList = searchItem(s.toString());
				updateLayout(newList);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	/**
	 * A long press opens a one-entry menu whose only entry (index 0) deletes the pressed item.
	 */
	public AdapterView.OnItemLongClickListener mlistViewLongClickListener=new AdapterView.OnItemLongClickListener() 
	{
		public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id){
			final InformationItem it = (InformationItem) parent.getItemAtPosition(position);
			final String [] MenuStrings = {
					getString(R.string.delete),
			};
			new AlertDialog.Builder(InformationActivity.this)
			.setTitle(getString(R.string.chat_whichdo))
	        .setItems(MenuStrings, new DialogInterface.OnClickListener() 
	         {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {	
					 if(which == 0) {
						infor_mag.DeleteInformationbyID(it.getId());//从消息列表删除掉
				    	
						// Notices (app 3) are also deleted on the server, on a plain thread, using
						// the push id as the notice id.
						if(it.getApp()==3){//notice
				    		DeleteNoticeThread deleteThread = new DeleteNoticeThread();
				    		deleteThread.setNoticeId(it.getPushid());
				    		Thread thread = new Thread(deleteThread);
				    		thread.start();
				    	}
				    	
				    	// The item is removed from the full list, and that list is then set on
				    	// whatever adapter is current, including a filtered search adapter.
				    	infor_array.remove(it);
				    	((InformationAdapter)listView.getAdapter()).SetArray(infor_array);
				    	((InformationAdapter)listView.getAdapter()).notifyDataSetChanged();
					}
					 
				}
	         }).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				}).show(); 
			// This runs as soon as the menu opens, not after a choice, so any active search is
			// reset to the full list.
			searchEditText.setText("");
			
			// Returning true consumes the long press, so the normal item click does not also fire.
			return true;	
	     }
    };
    /**
     * Runnable for deleting a notice on the server; setNoticeId must be called before the thread
     * starts.
     */
    class DeleteNoticeThread implements Runnable{
    	
    	private String noticeId;
    	public void setNoticeId(String noticeId){
    		this.noticeId = noticeId;
    	}
		@Override
		public void run() {
			AnalyzeNetData net = new AnalyzeNetData(mContext);
			NetResultData resultData = net.deleteUserNotice(noticeId);
			
			// A result code of 1 counts as success; either way the outcome is only printed, and
			// the local list has already changed.
			if(resultData!=null&&resultData.getCode()==1){
				System.out.println("delete success");
			}
			
		}
    	
    }
    
	/**
	 * If the manager returns null, the previous list (empty at start) is kept, so the adapter
	 * never receives null.
	 */
	private void getInfors() {
		List<InformationItem> tmp = infor_mag.findInformationByAppGroup(app);
		if(tmp != null)
		{
			infor_array = tmp;
		}
		((InformationAdapter)listView.getAdapter()).SetArray(infor_array);
	}
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			getInfors();
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);

			((InformationAdapter)listView.getAdapter()).notifyDataSetChanged();
			listView.setSelection(0);
				
		}
	}
	
	/**
	 * A time of 0 gives an empty string; any other value is formatted as month-day hour:minute,
	 * e.g. "03-07 14:05".
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	/**
	 * Sends a reply text for a notice with its push id and status "1". On success the item's type
	 * flag becomes 51 and is saved, so later taps no longer take the reply branch.
	 */
	private class pushreportNotifyReply extends AsyncTask<Void, Void, String[]>
	{
		InformationItem it;
		String content;
		public pushreportNotifyReply(InformationItem it, String content) {
			this.it = it;
			this.content = content;
		}
		@Override
		protected String[] doInBackground(Void... params)
		{
			AnalyzeNetData net = new AnalyzeNetData(InformationActivity.this);
			// The flag is reset before each attempt so an earlier success cannot leak into this
			// result.
			isReplySuccess = false;
			if(it != null && net.pushreport(it.getPushid(), "1", content))
			{
				isReplySuccess = true;
			}
			return null;
		}
		@Override  
	    protected void onPostExecute(String[] result)
		{

			if(isReplySuccess)
			{
				it.setAppTypeFlag(51);
				infor_mag.updateInformation(it);
				
				Toast.makeText(InformationActivity.this, getString(R.string.information_relay_suc), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(InformationActivity.this, getString(R.string.information_relay_error), Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Reports a pushed message as read by sending its push id with status "1" and empty content.
	 */
	private class pushreport extends AsyncTask<Void, Void, String[]>
	{
		InformationItem it;
		public pushreport(InformationItem it) {
			this.it = it;
		}
		@Override
		protected String[] doInBackground(Void... params)
		{
			
			AnalyzeNetData net = new AnalyzeNetData(InformationActivity.this);
			if(it != null && net.pushreport(it.getPushid(), "1", ""))
			{
				isPushSuccess = true;
			}
			return null;
		}
		@Override  
	    protected void onPostExecute(String[] result)
		{
			if(isPushSuccess)
			{
				
			}
		}
	}
	
	/**
	 * Returns a new list of items whose body or title contains the text. An empty string matches
	 * every item, because indexOf("") is 0.
	 */
	public List<InformationItem> searchItem(String name){
		int index1;
		int index2;
		int index3;
		List<InformationItem> mSearchList = new ArrayList<InformationItem>();
		for(int i = 0; i<infor_array.size();  i++) {
			index1 = infor_array.get(i).getBody().indexOf(name);
			index2 = infor_array.get(i).getTitle().indexOf(name);
			index3 = infor_array.get(i).getBody().indexOf(name);
			if (index1!=-1 || index2!=-1 ||index3!=-1) {
				mSearchList.add(infor_array.get(i));
			} 
		}
        return mSearchList;
	}
	/**
	 * A new adapter is created on each call rather than reusing the current one.
	 */
	public void updateLayout(List<InformationItem> newList) {

		InformationAdapter adapter = new InformationAdapter(this, newList);
		listView.setAdapter(adapter);
	}
}
