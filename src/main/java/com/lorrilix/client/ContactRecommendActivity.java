/*
 * Shows recommended contacts in a pull-to-refresh list, loading them over the network on a
 * background task. onCreate sets up the list, adapter and a progress dialog, then starts the first
 * GetDataTask. Pull-down and pull-up both start the same task, and the shared PullIsDown flag
 * decides whether it replaces the list with the first 20 results or appends the next PAGE records
 * after ContactLastID. onPostExecute closes the dialog, hands the list to the adapter, moves the
 * cursor to the last item and ends the refresh animation. An empty result shows an error toast or
 * a notice instead.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.database.AddContactItem;
import com.lorrilix.client.utils.GetFriendShipData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 好友推荐
 *
 */
public class ContactRecommendActivity extends BaseActivity {
	private ListView listView;   	   
	private List<AddContactItem> ContactArray = new ArrayList<AddContactItem>();
	private PullToRefreshListView mPullListView;
	private CustomProgressDialog cProgressDialog;
	private ProgressTask progressTask;
	private ContactAddAdapter adapter;
	
	private SensorManager sensorManager;
	private Vibrator vibrator;
	
	/**
	 * Page size for pull-up loads; pull-down always asks for "20".
	 */
	private final String PAGE = "10";// 设置分页的个数
	/**
	 * Cursor for paging: after each non-empty load it holds the contact id of the last row, and
	 * pull-up asks for the records after it.
	 */
	private String ContactLastID = "0";//存储获取的最后的记录,以此为根据获取更多的记录
	private boolean isGetDateFromNet = false;//是否从网络获取数据，为false时说明数据是从本地获取的
	/**
	 * Set by the listener before each task starts and read in both task phases, so it chooses
	 * replace or append for that run.
	 */
	private boolean PullIsDown = true;//true 为下滑刷新 false为上滑加载
	
	/**
	 * Filter passed to every GetRecommendList call; it stays "" when the intent has no extras.
	 */
	private String type = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, so it runs before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_layout);
		initTitle();	
		
		((TextView)findViewById(R.id.title_text)).setText(getString(R.string.contact_recommend_title));
		
		Bundle bundle = getIntent().getExtras();  
        if(bundle != null){  
        	type = bundle.getString("type");
        }  
		
		mPullListView = (PullToRefreshListView)findViewById(R.id.list);
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());	      
        // Pull-up loads the next page; loading on scroll to the bottom is off.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);        
		listView = mPullListView.getRefreshableView();
		
		// The adapter starts with the empty list; each load later hands it the current list
		// through SetArray.
		adapter = new ContactAddAdapter(this,ContactArray,getString(R.string.contact_recommend_addfriend));
		listView.setAdapter(adapter);
		
		sensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.contact_recommend_getting));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		
		// PullIsDown starts true, so the first load fetches the first 20 items.
		new GetDataTask().execute();
	}
	
	public void initTitle() {
		ImageView back_btn = (ImageView) findViewById(R.id.title_bt_back);
		back_btn.setVisibility(View.VISIBLE);		
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private class mPullListViewOnRefreshListener implements OnRefreshListener<ListView>{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = false;
			new GetDataTask().execute();
		}
		
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]>{
		List<AddContactItem> tmp;
		@Override
		protected String[] doInBackground(Void... params) {
			isGetDateFromNet = true;
			GetFriendShipData net = new GetFriendShipData(ContactRecommendActivity.this);
			
			// Pull-down replaces the list only when the fetch returned data, so a failed refresh
			// keeps the old rows.
			if(PullIsDown){
				tmp = net.GetRecommendList("20","0",type);
				if(tmp !=null)
					ContactArray = tmp;
			}else{
				// The pull-up result stays in tmp and is appended on the UI thread in
				// onPostExecute.
				tmp = net.GetRecommendList(PAGE,ContactLastID,type);
			}		
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (cProgressDialog != null && cProgressDialog.isShowing())
				cProgressDialog.dismiss();

			// Append only on pull-up, because pull-down already swapped ContactArray in the
			// background.
			if (!PullIsDown && tmp != null)
				ContactArray.addAll(tmp);

			// With an empty list, a null tmp means the fetch failed, so a toast is shown. A
			// non-null tmp means there are no recommendations, so a notice dialog is shown.
			if (ContactArray.size() == 0) {
				if(PullIsDown)
					mPullListView.onPullDownRefreshComplete();
				else
					mPullListView.onPullUpRefreshComplete();
				if (tmp == null) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.getdata_error), Toast.LENGTH_SHORT)
							.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ContactRecommendActivity.this);
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(getString(R.string.contact_recommend_null));
					builder.show();
				}
			} else {
				adapter.SetArray(ContactArray);
				adapter.notifyDataSetChanged();
				
				// Example: if the last row's contact id is "57", the next pull-up requests 10
				// records after "57".
				if(ContactArray.size() > 0)
					ContactLastID = ContactArray.get(ContactArray.size() - 1).getContactId();
				if(PullIsDown)
					mPullListView.onPullDownRefreshComplete();
				else
					mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
			}
			
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Returns "" for 0; otherwise it formats the time with the "MM-dd HH:mm" pattern.
	 */
	private String formatDateTime(long time) {  
        if (0 == time) {  
            return "";  
        }  
  
        return mDateFormat.format(new Date(time));  
    }  
	  
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");  
    
	/**
	 * Stamps the current time on the refresh header after each non-empty load.
	 */
	private void setLastUpdateTime() {  
		String text = formatDateTime(System.currentTimeMillis());  
        mPullListView.setLastUpdatedLabel(text);  
    }
}
