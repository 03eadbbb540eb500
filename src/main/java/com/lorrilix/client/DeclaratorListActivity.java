/*
 * Shows the declarators of one application in a pull-to-refresh list; the application id comes
 * from the launching Intent's "applyid" extra. onCreate binds the adapter to declarator_array,
 * shows a progress dialog and starts GetDeclaratorList, a plain thread that fetches the first page
 * and posts a result code to handler. The handler runs on the main thread and shows an alert, a
 * toast or the rows. Later refreshes run GetDataTask: a pull down reloads the first page, and a
 * pull up fetches the rows after lastRecordId and appends them. Both paths share temp_array,
 * declarator_array and lastRecordId, and GetDataTask uses the net object that only
 * GetDeclaratorList creates.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.DeclaratorItem;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeclaratorListActivity extends BaseActivity {

		
	private PullToRefreshListView mPullListView;
	private ListView listView;
	private DeclaratorListAdapter adapter;			
	private ProgressTask progressTask;
	/**
	 * Sent as msg.what from GetDeclaratorList to handler, each matching one case of its switch.
	 */
	private final int NET_ERROR = 0;                            //网络状态的常量
	private final int GET_SUCCESS = 1;       
	private final int NO_DECLARATOR = 2;
	CustomProgressDialog cProgressDialog;
	

	/**
	 * Rows on screen. Each successful load replaces this with another list rather than editing it,
	 * then hands it to the adapter, which starts out sharing this initial empty list.
	 */
	private List <DeclaratorItem> declarator_array = new ArrayList<DeclaratorItem>();
	/**
	 * Latest page returned by net's GetDeclaratorList; null there stands for a failed fetch and an
	 * empty list for no rows.
	 */
	private List <DeclaratorItem> temp_array = new ArrayList<DeclaratorItem>();	
	
	/**
	 * Created only in GetDeclaratorList.run, so a refresh task relies on that thread having run
	 * first.
	 */
	private AnalyzeNetData net;
	private String applyId = null;
	
	/**
	 * Set by the refresh listener before each GetDataTask and read in both its background and
	 * main-thread steps, so this one flag chooses reload or append and the matching completion
	 * call.
	 */
	private boolean PullIsDown = true;
	/**
	 * page goes with cursor "0" for a first-page load, nextpage with lastRecordId for a following
	 * load.
	 */
	private String page="20";
	private String nextpage="10";
	/**
	 * Id of the last row shown, used as the cursor for the next append; it changes only when a
	 * load leaves the list non-empty.
	 */
	private String lastRecordId="0";
	/**
	 * Renders e.g. month 3, day 1, 14:05 as "03-01 14:05" for the last-updated label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.declarator_list_activity_layout);
        initTitle();
		// Without extras applyId stays null and is passed to every fetch as is.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null)
		{
			applyId = bundle.getString("applyid");						
		}
		mPullListView = (PullToRefreshListView) findViewById(R.id.declaratorList);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		listView = mPullListView.getRefreshableView();
		adapter = new DeclaratorListAdapter(this,declarator_array);
		listView.setAdapter(adapter);
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());	
		setLastUpdateTime();
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		// Shown before the thread starts; handler dismisses it on every outcome, and onDestroy
		// does so if the screen closes first.
		cProgressDialog.show();
		new GetDeclaratorList().start();				
	}
	
	@Override
	protected void onDestroy() {
		if(cProgressDialog != null && cProgressDialog.isShowing())
		{
			cProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	public void initTitle() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.declaration_list_look));
		final ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
    private void setLastUpdateTime() { 
        String text = formatDateTime( System.currentTimeMillis() ); 
        mPullListView.setLastUpdatedLabel( text ); 
	} 
		
	/**
	 * Zero maps to an empty label; the only caller passes the current time.
	 */
	private String formatDateTime( long time ) { 
        if ( 0 == time ) { 
            return ""; 
        } 
        return mDateFormat.format( new Date( time ) ); 
	} 
	
	/**
	 * Both callbacks set PullIsDown before starting a fresh task, because the task reads it to
	 * pick its path.
	 */
	private class mPullListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> { 

		@Override 
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){ 
			PullIsDown = true; 
			new GetDataTask().execute(); 
		}

		@Override 
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
		{ 
            PullIsDown = false;             
			new GetDataTask().execute(); 
		} 

	}			
	private class GetDataTask extends AsyncTask<Void, Void, String[]> { 
		@Override 
		protected String[] doInBackground(Void... params) { 
			if(PullIsDown){
				// A pull down restarts from cursor "0"; a null or empty answer leaves the old rows
				// and cursor in place.
				temp_array = net.GetDeclaratorList(applyId, "0", page);
				if(temp_array!=null&&temp_array.size()>0)
				{
					declarator_array = temp_array;
					// The cursor moves to the last row so the next pull up continues after it.
					lastRecordId = declarator_array.get(declarator_array.size()-1).getId();
				}	
			}
			else{
				temp_array = net.GetDeclaratorList(applyId, lastRecordId, nextpage);							
				// A null page leaves the list untouched. Otherwise the rows go into a new list, so
				// the list the adapter shows is not changed here. The cursor is recomputed from the
				// last row, so an empty page keeps the same cursor.
				if(temp_array!=null){
					// With 20 rows shown and 10 fetched, the new list holds 30, old rows first.
					temp_array.addAll(0, declarator_array);
					declarator_array = temp_array;
				}
				if(declarator_array!=null&&declarator_array.size()>0){
					lastRecordId = declarator_array.get(declarator_array.size()-1).getId();
				}
			}
			// The result is unused; onPostExecute reads the fields instead.
			return null; 
		} 
		@Override
		protected void onPostExecute(String[] result) { 
			// Runs on the main thread, so the adapter receives the new list only here, after the
			// background step is done.
			adapter.setdeclaratorArray(declarator_array);
			adapter.notifyDataSetChanged();
			// More data is reported after every load, even after an empty page, so further pull
			// ups stay possible.
			mPullListView.setHasMoreData(true);
			// Call onRefreshComplete when the list has been refreshed. 
			if(PullIsDown){
				mPullListView.onPullDownRefreshComplete();
			}
			else{
				mPullListView.onPullUpRefreshComplete();
			}
			setLastUpdateTime(); 
			super.onPostExecute(result);
		} 
	}	

	/**
	 * First load; it must run before any refresh because it creates net.
	 */
	private class GetDeclaratorList extends Thread
	{
		public void run()
		{
			net = new AnalyzeNetData(DeclaratorListActivity.this); 
				temp_array = net.GetDeclaratorList(applyId, "0", page);				
				// null becomes NET_ERROR, an empty list NO_DECLARATOR and anything else
				// GET_SUCCESS; temp_array stays set for handler to read.
				if(temp_array==null){
					handler.sendEmptyMessage(NET_ERROR);
				}else if(temp_array.size()==0){
					handler.sendEmptyMessage(NO_DECLARATOR);
				}else{			
					handler.sendEmptyMessage(GET_SUCCESS);
				}								
		}
	}
		
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Nothing is done once the user has left the screen. Otherwise the dialog is closed
			// first for every outcome.
			if (isFinishing()) return;
			if(cProgressDialog!=null&&cProgressDialog.isShowing())
			{
				cProgressDialog.dismiss();
			}
			switch(msg.what)
			{
				case NET_ERROR:
					AlertDialog.Builder builder = new AlertDialog.Builder(DeclaratorListActivity.this);
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes),null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(getString(R.string.net_error));
					builder.show();
					break;
				case GET_SUCCESS:									
					// GET_SUCCESS is only sent for a non-empty temp_array, so the last index is in
					// range.
					declarator_array = temp_array;
					lastRecordId = declarator_array.get(declarator_array.size()-1).getId();
					adapter.setdeclaratorArray(declarator_array);			
					adapter.notifyDataSetInvalidated();
					break;
				case NO_DECLARATOR:
					// The earlier list stays as it was; only a toast reports that there are no
					// rows.
					Toast.makeText(getApplicationContext(), getString(R.string.declaration_list_nodeclarato), Toast.LENGTH_LONG).show();
					break;	
			}			
		}
	};
}
