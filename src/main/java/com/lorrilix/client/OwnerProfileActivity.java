/*
 * Shows one user's profile as a header with photo and summary line above an expandable list of
 * sections. The user id comes from the "id" intent extra, or from UserInforData when that is
 * absent. GetDataTask fetches a MyProfileData off the UI thread and stores it in myProfile, which
 * MyProfileAdapter reads directly. onCreate and onResume each start a load, so the first launch
 * sends two requests. A null result or any code other than "1" shows a dialog that closes the
 * activity.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.data.myprofile.DataLine;
import com.lorrilix.client.data.myprofile.GetNetProfileData;
import com.lorrilix.client.data.myprofile.MyProfileData;
import com.lorrilix.view.CustomProgressDialog;

public class OwnerProfileActivity extends BaseActivity{
	
	String UserID;
	ImageView headImage;
	TextView headLine;
	ExpandableListView exListView;
	MyProfileData myProfile;
	MyProfileAdapter adapter; 
	DisplayImageOptions options;
	private CustomProgressDialog cProgressDialog;
	
	private ProgressDialog progressDialog;
	private static final int arg =1;
	public ImageLoader imageLoader=ImageLoader.getInstance();
	String newPhoneNumber = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.owner_profile_layout);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
		{
			UserID = bundle.getString("id");
		}
		// Without an id from the intent, the screen shows the signed-in user's own profile.
		if(UserID == null)
			 UserID = new UserInforData(OwnerProfileActivity.this).getUserID();
		
		((TextView) findViewById(R.id.title_text)).setText("个人简历");
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		exListView = (ExpandableListView)findViewById(R.id.infor_list);
		// Passing null removes the default expand arrow from the group rows.
		exListView.setGroupIndicator(null);
		
		LinearLayout headView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.owner_profile_exlist_header, null);
		// The header is added here, before onPostExecute sets any adapter on the list.
		exListView.addHeaderView(headView);
		headImage = (ImageView) headView.findViewById(R.id.head_image);
		headLine = (TextView) headView.findViewById(R.id.head_line);
		
		imageLoader=((MyApplication)this.getApplicationContext()).imageLoader;
		// The no_image drawable is shown while loading, for an empty URI and on failure; loaded
		// photos are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		myProfile = new MyProfileData();
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		// Only this first load shows the progress dialog; onPostExecute dismisses it only while it
		// is still showing.
		cProgressDialog.show();
		new GetDataTask().execute();
	}

	public void onResume(){
		super.onResume();
	
		// Reloading on resume refreshes the profile when the user comes back from the
		// number-change screen launched from a child row.
		new GetDataTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	public class MyProfileAdapter extends BaseExpandableListAdapter{
		private LayoutInflater mInflator;
		public MyProfileAdapter(){
			mInflator = LayoutInflater.from(OwnerProfileActivity.this);
		}
		
		public final class childItem{
			public TextView title;
			public TextView content;
			public TextView singalTitle;
			public TextView singalContent;
			public ImageView changeButton;
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		/**
		 * Groups past the end of the data, and types other than "1" and "2", get no children. For
		 * example, a type "1" group whose first line has 5 fields gets 5 children, and a type "2"
		 * group with 3 lines gets 3.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			int childSize = 0;
			if(groupPosition < myProfile.getDatas().size()){
				if(myProfile.getDataitem(groupPosition).getDiType().equals("1")&&
						myProfile.getDataitem(groupPosition).getDataLines().size()>0){
					// 单条记录：子项数为字段数
					childSize = myProfile.getDataitem(groupPosition).getDataLines().get(0).getArraySize();
				}
				else if(myProfile.getDataitem(groupPosition).getDiType().equals("2")){
					// 多条记录：子项数为记录数
					childSize = myProfile.getDataitem(groupPosition).getDataLines().size();
				}
			}
			return childSize;
			
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			// One group per data item; it reads myProfile each time, so the count follows the
			// latest loaded profile.
			return myProfile.getDatas().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// The group holder is the title TextView itself, stored directly as the tag.
			TextView title;
			if(convertView == null){
				convertView = mInflator.inflate(R.layout.owner_profile_group_item, null);
				title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(title);
			}
			else{
				title = (TextView)convertView.getTag();
			}
			title.setText(myProfile.getDataitem(groupPosition).getDiName());
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A new holder is created on every call, but on recycled rows it is replaced at once
			// by the one stored in the tag.
			childItem item = new childItem();
			if(convertView == null){
				convertView = mInflator.inflate(R.layout.owner_profile_child_item, null);
				item.title = (TextView) convertView.findViewById(R.id.title);
				item.content = (TextView) convertView.findViewById(R.id.content);
				item.singalTitle = (TextView) convertView.findViewById(R.id.singalTitle);
				item.singalContent = (TextView) convertView.findViewById(R.id.singalContent);
				item.changeButton = (ImageView) convertView.findViewById(R.id.changeNumber);
				convertView.setTag(item);
			}
			else{
				item = (childItem) convertView.getTag();
			}
			// The change button starts hidden on every bind so a recycled row never keeps it from
			// the phone row.
			item.changeButton.setVisibility(View.GONE);
			if(myProfile.getDataitem(groupPosition).getDiType().equals("1")){
				if(myProfile.getDataitem(groupPosition).getDataLines().size()>0){
					item.title.setVisibility(View.GONE);
					item.content.setVisibility(View.GONE);
					item.singalTitle.setVisibility(View.VISIBLE);
					item.singalContent.setVisibility(View.VISIBLE);
	
					// For type "1", childPosition indexes the fields of the single first line,
					// each shown as a name and value pair.
					String stitle = myProfile.getDataitem(groupPosition).getDataLine(0).getArray(childPosition).getName();
					item.singalTitle.setText(stitle);
					item.singalContent.setText(myProfile.getDataitem(groupPosition).getDataLine(0).getArray(childPosition).getValue());
					// 仅本人可修改联系电话
					if(stitle.equals("联系电话")&&UserID != null&&UserID.equals(new UserInforData(OwnerProfileActivity.this).getUserID())){
						item.changeButton.setVisibility(View.VISIBLE);
						// These values are copied into finals so the click listener can pass them
						// to OwnerProfileChangeNumberActivity as extras.
						final String di_id = myProfile.getDataitem(groupPosition).getDiID().toString();
						final String sl_id = myProfile.getDataitem(groupPosition).getDataLine(0).getSLID();
						final String scontent = myProfile.getDataitem(groupPosition).getDataLine(0).getArray(childPosition).getValue();
						item.changeButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Intent it = new Intent(OwnerProfileActivity.this, OwnerProfileChangeNumberActivity.class);
								it.putExtra("di_id", di_id);
								it.putExtra("sl_id", sl_id);
								it.putExtra("cur_num", scontent);
								it.putExtra("case", 0);
								startActivity(it);
							}
						});
					}
					
				}
			}
			else if(myProfile.getDataitem(groupPosition).getDiType().equals("2")){
				// For type "2", each child is a whole line: field 0 is its title and later fields
				// build the summary.
				DataLine myDataLine = myProfile.getDataitem(groupPosition).getDataLine(childPosition);
				String title = myDataLine.getArray(0).getValue();
				String content="";
				int flag = 0;
				// 拼接最多三个非空字段
				for(int i = 1; flag<3&&i<myDataLine.getArraySize(); i++){
					if(!myDataLine.getArray(i).getValue().equals("")){
						content+=myDataLine.getArray(i).getValue()+", ";
						flag++;
					}
					
				}
				// This strips the trailing ", ", turning "B, C, D, " into "B, C, D". When no field
				// has a value, content stays "" and is left as is.
				if(content.length()>=2){
					content = content.subSequence(0,content.length()-2).toString();
				}
				item.title.setVisibility(View.VISIBLE);
				item.content.setVisibility(View.VISIBLE);
				item.singalTitle.setVisibility(View.GONE);
				item.singalContent.setVisibility(View.GONE);
				item.title.setText(title);
				item.content.setText(content);
			}
			return convertView;
		}		
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs on the UI thread
		 * after the background work ends.
		 */
		private MyProfileData loaded;

		@Override
		protected String[] doInBackground(Void... params) {
			GetNetProfileData net = new GetNetProfileData(OwnerProfileActivity.this, UserID);
			loaded = net.GetMyProfile();

			// The String[] result is always null; the profile travels through the loaded field
			// instead.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The progress dialog is dismissed before any other dialog appears, whatever the
			// outcome.
			myProfile = loaded;
			if (cProgressDialog != null
					&& cProgressDialog.isShowing()) {

				cProgressDialog.dismiss();
			}	
			AlertDialog.Builder builder = new AlertDialog.Builder(OwnerProfileActivity.this);

			// A null result is treated as a network failure; pressing the button closes the
			// activity.
			if(myProfile == null){
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								OwnerProfileActivity.this.finish();
							}
						});
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("网络连接有误，请检查网络设置");
				// The dialog is only shown while the activity is not finishing, since a dialog
				// cannot be attached to a window that is closing.
				if(!OwnerProfileActivity.this.isFinishing()){
					builder.show();
				}
			}
			else if(myProfile.getCode().equals("9")){
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								OwnerProfileActivity.this.finish();
							}
						});
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage( myProfile.getMsg());
				if(!OwnerProfileActivity.this.isFinishing()){
					builder.show();
				}
				
			}
			else if(!myProfile.getCode().equals("1")){
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								OwnerProfileActivity.this.finish();
							}
						});
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage( "网络连接有误，请检查网络设置");
				if(!OwnerProfileActivity.this.isFinishing()){
					builder.show();
				}
				
			}
			else{				
				
				imageLoader.displayImage(myProfile.getPhoto(), headImage, options);
				// The headline joins name, sex, age and nation, separated by two full-width
				// spaces.
				String headLineStr= myProfile.getRealName() +"　　"+
									myProfile.getSex() + "　　"+
									myProfile.getAge() + "　　"+
									myProfile.getNation();
				headLine.setText(headLineStr);
				// Each successful load builds a new adapter over the freshly stored myProfile.
				adapter = new MyProfileAdapter();
				exListView.setAdapter(adapter);
				// The groups are expanded right away so every section shows its rows open without
				// a tap.
				int groupCount = exListView.getCount();
				for(int i = 0 ; i<groupCount ; i++){
					exListView.expandGroup(i);
				}
				super.onPostExecute(result);
			}
		}
	}
	
	

}
