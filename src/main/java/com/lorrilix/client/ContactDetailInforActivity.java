/*
 * Shows one contact's details: name, number, head image and a list of further information fields.
 * All of it comes from a ContactsItem passed as a parcelable extra under the key "ContactItem".
 * When the intent carries no extras, only the title bar and its back button are set up.
 */
package com.lorrilix.client;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.UserInforContentData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.utils.AnalyzeNetData;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailInforActivity extends BaseActivity {
	
	ImageView headImageView;
	TextView nameTextView;
	TextView classTextView;
	ListView contactInforList;
	ContactInforAdapter adapter;
	Button titleEdit;
	ImageView backButton;
	TextView titleTextView;
	UserInforData User;
	ContactsItem friend;
	private List<UserInforContentData> ContactInforContentList = new ArrayList<UserInforContentData>();

	String filename;
	String filepath;
	AnalyzeNetData net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_owner_infor);
		
		User=new UserInforData(this);

		titleTextView= (TextView) findViewById(R.id.title_text);
		backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ContactDetailInforActivity.this.finish();
			}
		});
		
		headImageView = (ImageView) findViewById(R.id.head_image);
		nameTextView = (TextView) findViewById(R.id.ownerName);
		classTextView = (TextView) findViewById(R.id.ownerSchool);

		Bundle bundle = this.getIntent().getExtras();
		
		// All content depends on the extras; without them the views keep their layout defaults and
		// the list gets no adapter.
		if(bundle != null){
			
			friend = new ContactsItem();
			friend = bundle.getParcelable("ContactItem");			
			
			titleTextView.setText(friend.getName());
			
			nameTextView.setText(getString(R.string.contact_details_name)+ friend.getName());
			classTextView.setText(getString(R.string.contact_details_num)+ friend.getContactId());

			// The image loader is used only for a non-empty image address. The same default head
			// image is shown while loading, for an empty address and on failure, and the loaded
			// image is cached in memory and on disk.
			if(!friend.getHeadImage().equals("")) {
				ImageLoader imageLoader = ImageLoader.getInstance(); 
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_userhead_image) 
				.showImageForEmptyUri(R.drawable.default_userhead_image) 
				.showImageOnFail(R.drawable.default_userhead_image) 
				.cacheInMemory(true) 
				.cacheOnDisc(true) 
				.displayer(new RoundedBitmapDisplayer(200)) 
				.build();
				
				imageLoader.displayImage(friend.getHeadImage(), headImageView,options);
			}
			
			// The adapter gets the item's own list, so the rows show the fields exactly as the
			// caller packed them into the parcel.
			ContactInforContentList = friend.getFriendInforContentList();
			
			adapter = new ContactInforAdapter(this, ContactInforContentList);

			contactInforList = (ListView) findViewById(R.id.ownerInforList);
			contactInforList.setAdapter(adapter);
		}
	}

}
