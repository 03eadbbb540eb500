/*
 * Lists friend-request contacts kept locally by AddContactsManager and adds the contact named in
 * the launching URI if it is not stored yet. onCreate shows the stored entries at once and a
 * progress dialog, then a background thread reads the UserId query parameter and the "time" extra.
 * If no stored entry matches, the thread fetches the user's info, sets its add time and add state
 * from the URI host, and saves it. It then reloads the stored list and posts SEARCH_SUCCESS, and
 * the handler closes the dialog and refreshes the adapter on the UI thread.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.database.AddContactItem;
import com.lorrilix.client.database.AddContactsManager;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加好友信息验证
 * @ClassName ContactVerifyActivity 
 * 
 */
public class ContactVerifyActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Replaced by the list from AddMag; it starts empty so the adapter has a list even when
	 * GetAddContacts returns null.
	 */
	private List<AddContactItem> contact_array = new ArrayList<AddContactItem>();
	private ContactAddAdapter adapter;
	private AddContactsManager AddMag;
	private CustomProgressDialog cProgressDialog;
	private ProgressTask progressTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.verify_contact_layout);
		((TextView)findViewById(R.id.title_text)).setText(getString(R.string.contact_verify_title));
		
		listView = (ListView)findViewById(R.id.list);
		AddMag = new AddContactsManager(this);		
		// Shows stored requests right away, before the background lookup finishes.
		List<AddContactItem> tmp = AddMag.GetAddContacts();
		if(tmp != null)
			contact_array = tmp;
		adapter = new ContactAddAdapter(this,contact_array,getString(R.string.contact_verify_notext));
		listView.setAdapter(adapter);
		
		// This title button only records an analytics event and closes the screen; it changes no
		// stored entries.
		Button clearButton = (Button)findViewById(R.id.title_bt);
		clearButton.setVisibility(View.VISIBLE);
		clearButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ContactVerifyActivity.this,
						"ContactVerifyActivity", "清除");	
				finish();
			}
		});
		
		ImageView back_btn = (ImageView) findViewById(R.id.title_bt_back);
		back_btn.setVisibility(View.VISIBLE);		
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.send_request));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		
		// The local lookup and the network fetch block, so they run off the UI thread, and results
		// return through handler.
		new Thread(){
			@Override
			public void run() {
				try {
					Uri uri = getIntent().getData();
					// Any exception in this block, such as a missing URI, is caught and logged,
					// and the reload below still runs.
					final String contactID = uri.getQueryParameter("UserId");// 联系人的id	
					long time = getIntent().getLongExtra("time", 0);
					// Only contacts not yet stored are fetched and saved, so opening the same
					// UserId again adds no duplicate.
					AddContactItem item = AddMag.findAddContactsbyContactId(contactID);
					if(item == null){
						AnalyzeNetData net = new AnalyzeNetData(ContactVerifyActivity.this);
						List<String> array = new ArrayList<String>();
						array.add(contactID);
						List<AddContactItem> alist = net.GetFriendInfo(array);
						if(alist != null && alist.size() != 0){						
							AddContactItem newItem = alist.get(0);
							
							// The "time" extra defaults to 0 when absent, which gives the epoch
							// date.
							newItem.setAddtime(new Date(time));
							
							// The host selects the add state: "addfriend" gives 2 and
							// "agreeaddfriend" gives 3. Any other host keeps the value from
							// GetFriendInfo.
							if(uri.getHost().equals("addfriend"))
								newItem.setAdd(2);
							if(uri.getHost().equals("agreeaddfriend"))
								newItem.setAdd(3);
							
							AddMag.createAddContact(newItem);
						}
						else{
							// For a null or empty server result a toast is shown, and
							// SEARCH_SUCCESS still follows to refresh the list.
							handler.sendEmptyMessage(NET_ERROR);
						}
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Reloads after the possible insert so the new entry appears.
				List<AddContactItem> tmp = AddMag.GetAddContacts();
				if(tmp != null)
					contact_array = tmp;
				handler.sendEmptyMessage(SEARCH_SUCCESS);				
			}			
		}.start();
	}
	private final int NO_CONTACT = 0;
	private final int NET_ERROR = 1;
	private final int SEARCH_SUCCESS = 2;
	/**
	 * Built during construction on the main thread, so messages run there. Every message first
	 * closes the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (cProgressDialog != null && cProgressDialog.isShowing())
				cProgressDialog.dismiss();
			
			AlertDialog.Builder builder= new AlertDialog.Builder(ContactVerifyActivity.this);
			switch (msg.what) {
			case NO_CONTACT:
				Toast.makeText(getApplicationContext(), getString(R.string.send_error), Toast.LENGTH_LONG).show();
				break;
			case NET_ERROR:
				Toast.makeText(getApplicationContext(), getString(R.string.send_error), Toast.LENGTH_LONG).show();
				break;
			case SEARCH_SUCCESS:			
				adapter.SetArray(contact_array);
				// Invalidating makes the list redraw from the array just handed over.
				adapter.notifyDataSetInvalidated();				
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Closes the dialog so it does not outlive the activity's window.
		if (cProgressDialog != null && cProgressDialog.isShowing())
			cProgressDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Column indexes below refer to this projection: display name at 0, number at 1.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
        Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

    /** 联系人显示名称 **/
    private static final int NAME_INDEX = 0;

    /** 电话号码 **/
    private static final int NUMBER_INDEX = 1;
}
