/*
 * Lists an association's members from a pull-to-refresh list so each pending one can be approved.
 * onCreate takes the association id from the "oaid" query parameter of the launching intent's URI,
 * binds the list to the adapter, shows a progress dialog and starts the background load. The load
 * task replaces the shared memberOrFansData object on the main thread and refreshes the adapter. A
 * pending row shows an approve button. Its task sends the member's oamid with "1" and, on "ok",
 * marks the row approved locally without reloading. Pull-down reruns the load, and pull-up loading
 * is switched off.
 */
package com.lorrilix.client;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.AssociationMemberOrFansData;
import com.lorrilix.client.utils.AssociationNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class AssociationCheckMemberActivity extends BaseActivity{
	
	private PullToRefreshListView mPullListView;
	private ListView list;
	private MemberCheckAdapter adapter;
	/**
	 * Association id read from the intent URI in onCreate and sent to every member load along with
	 * "2".
	 */
	private String AoID;
	private CustomProgressDialog cProgressDialog;
	/**
	 * Shared by the adapter, the load task and the approve task; it starts as an empty object and
	 * is replaced by each load result, which may be null.
	 */
	AssociationMemberOrFansData memberOrFansData = new AssociationMemberOrFansData();
	/**
	 * Records the direction of the latest pull gesture; each refresh handler sets it.
	 */
	private boolean PullIsDown=true;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.association_membercheck_layout);
        ((TextView) findViewById(R.id.title_text)).setText("社团审核成员");
        ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		finish();
        	}
        	
        });
        Intent intent = this.getIntent();
		Uri data=intent.getData();
		// The launching intent must carry a data URI, since getQueryParameter is called on it
		// directly.
		AoID = data.getQueryParameter("oaid");
		
		mPullListView=(PullToRefreshListView)findViewById(R.id.list);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        list =mPullListView.getRefreshableView();
        mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());
        
        adapter = new MemberCheckAdapter();
		list.setAdapter(adapter);
		
		// Shown before the first load and dismissed in the load task's onPostExecute.
		cProgressDialog = CustomProgressDialog.createDialog(AssociationCheckMemberActivity.this);
		cProgressDialog.setMessage(this.getString(R.string.progress));
		cProgressDialog.show(); 
		
		new GetMemberAndFansAsyncTask().execute();
	}
	
	public class MemberCheckAdapter extends BaseAdapter{
		private LayoutInflater mInflator;
		/**
		 * Holds the position of the most recent getView call, which the approve listener captures
		 * for its row.
		 */
		public int row;
		public ImageLoader imageLoader;
		// 显示头像的options设置
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(com.lorrilix.client.R.drawable.default_userhead_image)
				.showImageForEmptyUri(
						com.lorrilix.client.R.drawable.default_userhead_image)
				.showImageOnFail(com.lorrilix.client.R.drawable.default_userhead_image)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(200)).build();
		
		public MemberCheckAdapter(){
            super();
            mInflator = LayoutInflater.from(AssociationCheckMemberActivity.this);
            MyApplication my=(MyApplication)getApplication();
            imageLoader=my.imageLoader;
        }
		@Override
		public int getCount() {
			// the list is empty while the last load failed
			if (memberOrFansData == null)
				return 0;
			return memberOrFansData.getArray().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is built from the entry at this index in the shared data's array.
			row = position;
			ContactLayoutItem layoutItem;
			// A recycled view reuses the holder stored in its tag, so findViewById runs only when
			// a row is first inflated.
			if(convertView == null){
				convertView = mInflator.inflate(R.layout.add_contact_frommobile_item,null);
				layoutItem = new ContactLayoutItem();
				layoutItem.headPic = (ImageView)convertView.findViewById(R.id.head_pic);
				layoutItem.nameText = (TextView)convertView.findViewById(R.id.name);
				layoutItem.detailsText = (TextView)convertView.findViewById(R.id.details);
				layoutItem.addBtn = (Button)convertView.findViewById(R.id.add);
				layoutItem.hasSentRequestText = (TextView)convertView.findViewById(R.id.send_add_request);
				layoutItem.addedText = (TextView)convertView.findViewById(R.id.has_add);
				
				convertView.setTag(layoutItem);
			}else
				layoutItem = (ContactLayoutItem)convertView.getTag();
			
			layoutItem.nameText.setText(memberOrFansData.getArray().get(position).getName());
			layoutItem.detailsText.setText(memberOrFansData.getArray().get(position).getStatus());
			
			// An identity of "-1" or empty marks a pending member who gets the approve button; any
			// other value shows the approved text instead.
			if(memberOrFansData.getArray().get(position).getIdentity().equals("-1") || memberOrFansData.getArray().get(position).getIdentity().equals("")){
				layoutItem.hasSentRequestText.setVisibility(View.INVISIBLE);
				layoutItem.addedText.setVisibility(View.INVISIBLE);
				layoutItem.addBtn.setVisibility(View.VISIBLE);
				layoutItem.addBtn.setText("同意");
				// A new listener is set on every bind, so a recycled button always acts on the row
				// it currently shows.
				layoutItem.addBtn.setOnClickListener(new addOnClickListener(row));
			}
			else
			{
				layoutItem.addedText.setVisibility(View.VISIBLE);
				layoutItem.addBtn.setVisibility(View.INVISIBLE);
				layoutItem.hasSentRequestText.setVisibility(View.INVISIBLE);
				layoutItem.addedText.setText("已同意");
			}
			// The image loader is called only for a non-empty, non-null URL; the options fall back
			// to the default head image while loading or on failure.
			if(!"".equals(memberOrFansData.getArray().get(position).getHeadImg()) && memberOrFansData.getArray().get(position).getHeadImg()!=null){
	        	imageLoader.displayImage(memberOrFansData.getArray().get(position).getHeadImg(), layoutItem.headPic, options);
	        }
			return convertView;
		}
		public final class ContactLayoutItem{
			public ImageView headPic;
			public TextView nameText;
			public TextView detailsText;
			public Button addBtn;
			public TextView hasSentRequestText;
			public TextView addedText;
		}
		public class addOnClickListener implements View.OnClickListener{

			int position;
			public addOnClickListener(int position){
				this.position = position;
			}
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(AssociationCheckMemberActivity.this,
						"ContactAddActivity", "社团成员审核");
				// Assigning the activity's shared dialog field lets the later dismiss check find
				// this dialog.
				cProgressDialog = CustomProgressDialog
						.createDialog(AssociationCheckMemberActivity.this);
				cProgressDialog.setMessage("正在发送请求，请稍候");
				cProgressDialog.setCancelable(true);
				cProgressDialog.show();
				new AddTask(position).execute();
				
			}
			private class AddTask extends AsyncTask<Void, Void, String[]>
			{
				public String result;
				public int index;
				AddTask(int position){
					this.index = position;
				}
				@Override
				protected String[] doInBackground(Void... voids) {
					AssociationNetData net = new AssociationNetData(AssociationCheckMemberActivity.this);
					// The server reply goes into the result field, and doInBackground returns
					// null, so onPostExecute reads this.result rather than its parameter.
					result = net.MemberCheck(memberOrFansData.getArray().get(index).getOamid(), "1");
					return null;
				}
				
				@Override
				protected void onPostExecute(String[] result) {
					super.onPostExecute(result);
					if (cProgressDialog != null && cProgressDialog.isShowing())
						cProgressDialog.dismiss();
					// A null reply means the request failed, "ok" means the member was approved,
					// and any other string is shown as the server's message.
					if(this.result == null)
						Toast.makeText(getApplicationContext(), "请求发送失败，请检查网络设置", Toast.LENGTH_SHORT).show();
					else{
						if(this.result.equals("ok")){
							// Setting identity to "2" sends this row into getView's approved
							// branch, so it redraws as approved without another load.
							memberOrFansData.getArray().get(index).setIdentity("2");
							MemberCheckAdapter.this.notifyDataSetChanged();
							Toast.makeText(getApplicationContext(), "请求发送成功", Toast.LENGTH_SHORT).show();}
						else
							Toast.makeText(getApplicationContext(), this.result, Toast.LENGTH_SHORT).show();
					}
						
					
				}
			}
		}
	}
	private class GetMemberAndFansAsyncTask extends AsyncTask<Void,Void,String>{

		/**
		 * Set on the background thread and only copied into the shared data in onPostExecute.
		 */
		private AssociationMemberOrFansData loaded;

		@Override
		protected String doInBackground(Void... params) {
			AssociationNetData net = new AssociationNetData(AssociationCheckMemberActivity.this);
			// The loaded data object, which may be null, replaces the whole data object on the main
			// thread. getCount() then returns 0, so getView is never reached with null data.
			loaded = net.GetOrganassnMember(AoID,"2");
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// The swap happens on the main thread, so the adapter never sees the data change while
			// it draws a row.
			memberOrFansData = loaded;
			adapter.notifyDataSetChanged();
			// Ends the pull indicator whether the load succeeded or not.
			mPullListView.onPullDownRefreshComplete();
			if (cProgressDialog != null && cProgressDialog.isShowing())
				cProgressDialog.dismiss();

			// Example: a null object or a null HTTP result shows the network error, "ok" refreshes
			// the list, and any other result string such as a server error text is shown as given.
			if (memberOrFansData == null||memberOrFansData.getHttpResult()==null) {
				Toast.makeText(AssociationCheckMemberActivity.this, AssociationCheckMemberActivity.this.getString(R.string.net_error), Toast.LENGTH_LONG).show();
			} else if (memberOrFansData.getHttpResult().equals("ok")) {
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(AssociationCheckMemberActivity.this, memberOrFansData.getHttpResult(), Toast.LENGTH_LONG).show();
			}
		}
	}
	private class mPullListViewOnRefreshListener implements
	PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 顶部刷新
			PullIsDown = true;
			// Each pull-down starts a fresh load that replaces the whole list.
			new GetMemberAndFansAsyncTask().execute();
			
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 底部刷新
			// Only the flag is set here, since pull-up loading is switched off in onCreate.
			PullIsDown = false;

			
		}

		

	}
}
