/*
 * Matches the phone's address book against the server and shows the matched contacts in a
 * pull-to-refresh list. onCreate builds the list with an empty adapter, starts a progress dialog,
 * then runs a worker thread that first calls UpdateLoadAddressList.Update() and then fetches the
 * matched list through GetFriendShipData.ExtractAddressBook(). The worker never touches views:
 * each outcome goes to the handler as a message code, and the handler closes the dialog, shows a
 * notice for failures and gives a finished list to the adapter.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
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

import com.lorrilix.client.data.SettingData;
import com.lorrilix.client.database.AddContactItem;
import com.lorrilix.client.utils.GetFriendShipData;
import com.lorrilix.client.utils.UpdateLoadAddressList;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 读取手机通讯录
 */
public class ContactAddFromMobileActivity extends BaseActivity {
	private static final String[] PHONES_PROJECTION = new String[] {
        Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID };
    
    /**
     * Starts empty so the adapter built in onCreate has a list before any result arrives; the
     * handler replaces it whole on GET_CONTACT_SUCCESS.
     */
    private List<AddContactItem> contact_array = new ArrayList<AddContactItem>();
    
    private static final int NAME_INDEX = 0;
    private static final int NUMBER_INDEX = 1;
    
    private ListView listView;
    private ContactAddAdapter adapter;
    private CustomProgressDialog cProgressDialog;
	private ProgressTask progressTask;
    
	/**
	 * Message codes the worker thread sends to the handler, each handled by one case in
	 * handleMessage; UPDATE_CONTACT_SUCCESS and GET_CONTACT_ERROR show no dialog.
	 */
	private final int UPDATE_CONTACT_SUCCESS = 0;
	private final int UPDATE_CONTACT_ERROR = 1;
	private final int GET_CONTACT_ERROR = 2;
	private final int GET_CONTACT_SUCCESS = 3;
	private final int NET_ERROR = 4;
	private final int UPDATE_NOCONTACT = 5;
	UpdateLoadAddressList updateLoadAddressList;
	
	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity,
	 * the UI thread, and messages posted from the worker run where views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is closed on every message, including the first one sent after the upload
			// step, so it can disappear before the contact list has been fetched.
			if(cProgressDialog != null && cProgressDialog.isShowing()){
            	cProgressDialog.dismiss();
            }
			// The result may come after the user has left the screen; nothing is shown then.
			if (isFinishing()) return;
			AlertDialog.Builder builder = new AlertDialog.Builder(ContactAddFromMobileActivity.this);
			switch (msg.what) {
				case UPDATE_CONTACT_SUCCESS:
					break;
				case UPDATE_CONTACT_ERROR:
					builder.setTitle(ContactAddFromMobileActivity.this.getString(R.string.notice));
					builder.setPositiveButton(ContactAddFromMobileActivity.this.getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(ContactAddFromMobileActivity.this.getString(R.string.contact_add_upload_error));
					builder.show();
					break;
				case UPDATE_NOCONTACT:
					builder.setTitle(ContactAddFromMobileActivity.this.getString(R.string.notice));
					builder.setPositiveButton(ContactAddFromMobileActivity.this.getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(ContactAddFromMobileActivity.this.getString(R.string.contact_add_getphonenum_error));
					builder.show();
					break;
				case GET_CONTACT_ERROR:
					break;
				case NET_ERROR:
					builder.setTitle(ContactAddFromMobileActivity.this.getString(R.string.notice));
					builder.setPositiveButton(ContactAddFromMobileActivity.this.getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(ContactAddFromMobileActivity.this.getString(R.string.net_error));
					builder.show();
					break;
				case GET_CONTACT_SUCCESS:
					// The worker thread fills a new list and sends it with this code, so the list
					// the adapter shows changes only here, on the UI thread, once it is complete.
					contact_array = (List<AddContactItem>) msg.obj;
					adapter.SetArray(contact_array);
					adapter.notifyDataSetInvalidated();
					break;
			}
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recommend_layout);
        TextView title_text = (TextView)findViewById(R.id.title_text);
        title_text.setText(getString(R.string.contact_add_fromphone));
        
        listView = ((PullToRefreshListView)findViewById(R.id.list)).getRefreshableView();
        adapter = new ContactAddAdapter(this, contact_array, ContactAddFromMobileActivity.this.getString(R.string.contact_add_noaddtext));
        listView.setAdapter(adapter);
        
        ImageView back_btn = (ImageView) findViewById(R.id.title_bt_back);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ContactAddFromMobileActivity.this.finish();
            }
        });
        
        cProgressDialog = CustomProgressDialog.createDialog(this);
        cProgressDialog.setMessage(getString(R.string.contact_add_marchphone));
        // Cancelable, so the user can dismiss the wait; nothing stops the worker thread, and its
        // later messages still arrive.
        cProgressDialog.setCancelable(true);
        
        progressTask = new ProgressTask(ContactAddFromMobileActivity.this, cProgressDialog);
        progressTask.execute();

        // Keeps the network work off the UI thread. An Update() result of 1 records the sync time
        // and goes on, 0 shows an upload error but still fetches the list, and -1 reports no phone
        // numbers and stops; any other value sends nothing and goes on to fetch.
        new Thread(){
        	public void run(){
        		updateLoadAddressList = new UpdateLoadAddressList(ContactAddFromMobileActivity.this);
            	int result = updateLoadAddressList.Update();
            	if(result == 1){
            		handler.sendEmptyMessage(UPDATE_CONTACT_SUCCESS);
            		//更新通讯录同步时间
            		SettingData setting = new SettingData(ContactAddFromMobileActivity.this);
            		Date currentDate = new Date(); 
            		setting.setIsUpdateAddressBookTime(currentDate.getTime());
            		setting.SaveSettingData();
            	}else if(result == 0){
            		handler.sendEmptyMessage(UPDATE_CONTACT_ERROR);
            	}else if(result == -1){
            		handler.sendEmptyMessage(UPDATE_NOCONTACT);
            		return;
            	}
            	
            	GetFriendShipData net = new GetFriendShipData(ContactAddFromMobileActivity.this);
    	        List<AddContactItem> tmp = net.ExtractAddressBook();
    	        // A null list is treated as a network failure; an empty list still goes through as
    	        // a success with no rows to show.
    	        if(tmp == null){
    	        	handler.sendEmptyMessage(NET_ERROR);
            	}else{
            		//根据状态值排序，状态为4的排在最后
            		List<AddContactItem> sorted = new ArrayList<AddContactItem>();
            		for(int i = 0; i < tmp.size(); i++){
                    	if(tmp.get(i).getAdd() != 4){
                    		sorted.add(tmp.get(i));
                    	}
                    }
                    for(int i = 0; i < tmp.size(); i++){
                    	if(tmp.get(i).getAdd() == 4){
                    		sorted.add(tmp.get(i));
                    	}
                    }
                    handler.obtainMessage(GET_CONTACT_SUCCESS, sorted).sendToTarget();
            	}
        	}
        }.start();
    }
}
