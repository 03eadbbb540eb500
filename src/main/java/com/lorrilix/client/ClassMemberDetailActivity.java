/*
 * Shows the people who share a class, starting from a class item passed in the intent under
 * "class", and closes at once if that item is absent. onCreate builds the title and an empty list,
 * then GetClassMateTask fetches the classmate list in the background and reports back through the
 * handler. On success initData refreshes MultyClassAdapter, which reads the shared classdata field
 * for its rows, and enables row clicks that open a profile for the tapped classmate. Leaving
 * through the title back button first sends the class alarm broadcast.
 */
package com.lorrilix.client;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.receiver.AlarmFunctionTool;
import com.lorrilix.client.utils.ClassNetDate;
import com.umeng.analytics.MobclickAgent;

public class ClassMemberDetailActivity extends BaseActivity {

	MultyClassAdapter adapter ;
	private ListView classmateListView ;
	/**
	 * Message codes for handler: NET_ERROR shows a toast, GET_SUCCESS runs initData.
	 */
	private final int NET_ERROR = 0 ;
	private final int GET_SUCCESS = 1 ;
	
	/**
	 * Class being shown; the adapter and click listener read it directly, and it is replaced by
	 * the fetched item once the task succeeds.
	 */
	ClassItem classdata = new ClassItem();
	/**
	 * Task result; null after the task means the fetch failed.
	 */
	ClassItem netClassData = new ClassItem();
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		   public void handleMessage(Message msg) {
			   switch (msg.what)
			   {
			   		case NET_ERROR:  
			   			Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			   			break;
			   		case GET_SUCCESS:
			   			initData() ;
			   			break;
			   		
			   }
		   };
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.class_member_detail_layout);
		Bundle bundle = getIntent().getExtras();
		// Missing extras and a missing class parcel both end the activity before any view is
		// wired, so later code can treat classdata as non-null.
		if(bundle == null){
			finish();
			return;
		}
		classdata = bundle.getParcelable("class");
		if(classdata == null){
			finish();
			return;
		}
		initTitle() ;
		initUI() ;
		// Started after initUI so the adapter already exists when initData notifies it.
		new GetClassMateTask().execute() ;
	}
	
	public void initTitle(){
		TextView titleText = (TextView)findViewById(R.id.title_text) ;
		titleText.setText("一起上课的人") ;
		ImageView backButton = (ImageView)findViewById(R.id.title_bt_back) ;
		backButton.setVisibility(View.VISIBLE) ;
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlarmFunctionTool tool=new AlarmFunctionTool(ClassMemberDetailActivity.this) ;
				tool.sendClassAlarmBroadcast() ;
				finish();
				
			}
		});
	}
	
	public void initUI(){
		classmateListView = (ListView)findViewById(R.id.classmateListView) ;  
		adapter = new MultyClassAdapter() ;
		classmateListView.setAdapter(adapter) ;
		
	}
	
	public void initData(){
		// Rows and clicks both index getClassMateList by position, so the listener is attached
		// only when that list exists; with a null list the adapter reports zero rows.
		if(classdata.getClassMateList() != null){
			adapter.notifyDataSetChanged() ;
			classmateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					MobclickAgent.onEvent(ClassMemberDetailActivity.this, "ClassDetailActivity", "点击头像");
					Intent it = new Intent(ClassMemberDetailActivity.this,
							UserInforActivityNew.class);
					it.putExtra("flag","ClassMateDetails") ;
					// Passes the flag "ClassMateDetails" and the tapped mate's ID as ContactID.
					it.putExtra("ContactID",classdata.getClassMateList().get(position).getMateID()) ;
					startActivity(it);
					
				}
			});
		}
	}
	
	public class MultyClassAdapter extends BaseAdapter {

		public ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_userhead_image) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_userhead_image) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_userhead_image) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中(***如果想让View在SDCard中有缓存,必须先设置让View能在内存中缓存***)
		.displayer(new RoundedBitmapDisplayer(200)) // 是否设置为圆角，弧度为多少
		.build();

		public final class ChoiceLayoutItem {
			public ImageView selectView;
			public TextView textView;
		}

		@Override
		public int getCount() {
			// Zero rows while there is no class or no mate list, for example before the task
			// returns.
			return classdata != null && classdata.getClassMateList() != null ? classdata.getClassMateList()
					.size() : 0;
		}

		@Override
		public ClassItem.ClassMate getItem(int arg0) {
			// A null list yields a null item instead of an exception.
			return (classdata.getClassMateList() == null ? null : classdata.getClassMateList().get(arg0));
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int pos, View view, ViewGroup viewgroup) {
			ChoiceLayoutItem item;
			// Inflates a row once and caches its text and image views in a ChoiceLayoutItem tag;
			// recycled rows reuse that holder instead of looking the views up again.
			if (view == null) {
				item = new ChoiceLayoutItem();
				view = LayoutInflater.from(ClassMemberDetailActivity.this).inflate(R.layout.addresslist_contacts_item, null);
				item.textView = (TextView) view.findViewById(R.id.textView1);
				item.selectView = (ImageView) view.findViewById(R.id.head_image);
				view.setTag(item);
			} else {
				item = (ChoiceLayoutItem) view.getTag();
			}
			item.textView.setText(classdata.getClassMateList().get(pos).getRealname());
			// With the options above, the default head image shows while loading, for an empty URI
			// and on failure, and the loaded image is drawn rounded with radius 200.
			imageLoader.displayImage(classdata.getClassMateList().get(pos).getHeadImage(), item.selectView, options);
			
			return view;
		}
	}
	
	private class GetClassMateTask extends AsyncTask<Void, Void, String[]>{

		@Override
		protected String[] doInBackground(Void... arg0) {
			ClassNetDate net = new ClassNetDate(ClassMemberDetailActivity.this) ;
			// Starting from the current item means a class without an ID still counts as success
			// and redisplays the passed data unchanged.
			netClassData = classdata;
			if(classdata.getClassID() != null){
				// UpdateClassmate fills in the item it is given, so it gets a copy; the returned
				// item replaces classdata on the main thread. A null result is reported later as
				// a network error.
				Parcel copy = Parcel.obtain();
				classdata.writeToParcel(copy, 0);
				copy.setDataPosition(0);
				netClassData = net.UpdateClassmate(ClassItem.CREATOR.createFromParcel(copy),-1);
				copy.recycle();
			}			
			// The result array is unused; the outcome is carried in netClassData.
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Runs on the main thread; posting a message defers initData or the error toast to a
			// later pass of the message loop.
			if(netClassData != null){
				classdata = netClassData;
				handler.sendEmptyMessage(GET_SUCCESS) ;
			}else{
				handler.sendEmptyMessage(NET_ERROR) ;
			}
		}
		
	}
}
