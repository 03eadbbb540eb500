/*
 * Shows one contact's profile and picks between a friend view and a non-friend view from the
 * launching intent's "flag" extra. The friend view (initcontact) shows the name and id, opens
 * ChatActivity from the button, loads detail info on a background thread and offers a popup menu
 * to edit the remark or delete the friend. The non-friend view (initaddcontact) masks the id and
 * sends an add-friend request. Every worker thread reports back by posting a code to the handler,
 * which first dismisses the shared progress dialog and then updates the views on the UI thread;
 * the shared result field carries the server's reply text to it.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.UserInforContentData;
import com.lorrilix.client.database.AddContactItem;
import com.lorrilix.client.database.AddContactsManager;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.database.ContactsManager;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.GetFriendShipData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示联系人的基本信息，包括图像、姓名和学号。
 * 为好友时点击更多信息进入ContactDetailInforActivity显示联系人详细信息，
 * 右上角弹出菜单可修改备注或删除好友；为非好友时可发送加好友请求。
 */
public class ContactInforActivity extends BaseActivity{
	TextView titleText,contactName,contactSchool;
	ImageView back_btn;
	ImageView headImageView;	
	Button sendmessageBtn;
	ListView  contactInforList;
	LinearLayout  moreInforLayout, contactInforErrorLayout;
	ContactInforAdapter adapter;
	List<UserInforContentData> FriendInforContentDataList;
	private ProgressTask progressTask;
	/**
	 * Contact shown in the friend view. It comes from the intent or from a lookup in the local
	 * contacts store, and getFriendDetail later stores the fetched detail string in it.
	 */
	ContactsItem friend;
	/**
	 * Record shown in the non-friend view. It comes from the intent, or the initContactByClass
	 * thread writes it before posting SEACHCONTACT_SUCCESS.
	 */
	AddContactItem addfriend;
	ImageView TitleMenu;
	/**
	 * Created again on each popup-menu click; worker threads use it to change the local store only
	 * after the server replies "0".
	 */
	ContactsManager chatMag;
	
	AnalyzeNetData net;
	
	/**
	 * Each operation puts a new dialog in this one field, and the handler dismisses whichever
	 * dialog the field holds when a message arrives.
	 */
	private CustomProgressDialog cProgressDialog;
	
	
	/**
	 * Codes that worker threads send with sendEmptyMessage and that the handler switches on, so
	 * the values must stay distinct.
	 */
	final int NET_ERROR = 0;
	final int SEND_SUCCESS = 1;
	final int SEND_ERROR = 2;
	final int ADDBLACK_SUCCESS = 3;
	final int updateContactNote_SUCCESS = 4;
	final int DELETECONTACT_SUCCESS = 5;
	final int GET_FRIEND_DETAIL_INFO_SUCCESS = 6;
	final int GET_FRIEND_DETAIL_INFO_ERROR = 7;
	final int SEACHCONTACT_SUCCESS = 8;
	final int SEACHCONTACT_ERROR = 9;
	/**
	 * Last server reply written by a worker thread. "0" means success; in any other non-null case
	 * the handler's SEND_ERROR branch shows this text as the toast.
	 */
	String result ="";
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the window feature request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_infor);
        
        titleText = (TextView)findViewById(R.id.title_text);
        contactName = (TextView)findViewById(R.id.ownerName);
        contactSchool = (TextView)findViewById(R.id.ownerSchool);
        sendmessageBtn = (Button)findViewById(R.id.sendmessageBtn);
        moreInforLayout = (LinearLayout)findViewById(R.id.more_contact_infor_layout);
        contactInforErrorLayout = (LinearLayout)findViewById(R.id.contact_infor_error_layout);
        back_btn = (ImageView)findViewById(R.id.title_bt_back);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        headImageView = (ImageView)findViewById(R.id.head_image);
        contactInforList = (ListView)findViewById(R.id.contact_base_infor_list);
        
        // The extras decide the mode; with no extras there is nothing to show, so the activity
        // closes.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
        	// "AddContact" carries an AddContactItem. When its add value is 3, the matching record
        	// is taken from the local contacts store and shown in the friend view; any other value
        	// shows the non-friend view.
        	if(bundle.getString("flag").equals("AddContact")){
	        	addfriend = bundle.getParcelable("Parcelable");
	        	if(addfriend.getAdd() == 3){
	        		ContactsManager mContactsManager = new ContactsManager(this);
	        		friend = mContactsManager.findRealContactsbyContactId(addfriend.getContactId());
	        		initcontact();
	        	}
	        	else{
	        		initaddcontact();
	        	}	        	
        	}
        	else if(bundle.getString("flag").equals("ClassMateDetails")){
            	String contactID = bundle.getString("ContactID");
            	ContactsManager mContactsManager = new ContactsManager(this);
        		friend = mContactsManager.findRealContactsbyContactId(contactID);
        		if(friend != null){
        			initcontact();
        		}
        		else{
        			initContactByClass(contactID);
        		}
            }
            else{
	        	// Any other flag means the parcel is already a ContactsItem.
	        	friend = bundle.getParcelable("Parcelable");
	        	initcontact();
            }			
        } else {
          finish();
        }
        
        
	}
	//非好友情况下的页面初始化 
	//页面只显示该联系人的基本信息，包括图像、姓名、和学号
	private void initaddcontact(){
		titleText.setText(addfriend.getName());
		contactName.setText(getString(R.string.contact_details_name)+addfriend.getName());
		contactSchool.setText(getString(R.string.contact_details_num)+"***"+addfriend.getContactId().charAt(addfriend.getContactId().length()-1));
		sendmessageBtn.setText(getString(R.string.contact_details_agreeadd));
		// The image is loaded only for a non-empty URL; otherwise the layout's default head image
		// stays. The loader keeps images in memory and on disk and rounds them with a radius of
		// 200.
		if(!addfriend.getHeadPic().equals("")){
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options;
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_userhead_image)
			.showImageForEmptyUri(R.drawable.default_userhead_image)
			.showImageOnFail(R.drawable.default_userhead_image)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(200))
			.build();
			imageLoader.displayImage(addfriend.getHeadPic(), headImageView, options);			
		}
		// The request runs on a worker thread. A null reply posts NET_ERROR, "0" posts
		// SEND_SUCCESS, and any other reply posts SEND_ERROR, whose toast shows that reply.
		sendmessageBtn.setOnClickListener(new OnClickListener(){

			
			public void onClick(View v) {
				MobclickAgent.onEvent(ContactInforActivity.this, "ContactInforActivity", "添加为好友");
				cProgressDialog = CustomProgressDialog.createDialog(ContactInforActivity.this);
				cProgressDialog.setMessage(getString(R.string.send_request));
			    cProgressDialog.setCancelable(true);
				cProgressDialog.show();
				new Thread ()
				{
					public void run(){
									
						GetFriendShipData friend = new GetFriendShipData(ContactInforActivity.this);
						result = friend.AddFriend(addfriend.getContactId(), addfriend.getName(), "0", "0");
					
					    if(result == null){
							handler.sendEmptyMessage(NET_ERROR);
						}
						else if(result.equals("0")){
							handler.sendEmptyMessage(SEND_SUCCESS);
						}
						else{
							handler.sendEmptyMessage(SEND_ERROR);
						}
						
				    }			
				}.start();
				
				
			}
			
			
		});
	}
	
	/**
	 * Searches the server for this one id on a worker thread. When the list is non-null, its first
	 * entry becomes addfriend before SEACHCONTACT_SUCCESS is posted, so the handler's
	 * initaddcontact call sees it.
	 */
	private void initContactByClass(final String contactID){
		
		cProgressDialog = CustomProgressDialog.createDialog(ContactInforActivity.this);
		cProgressDialog.setMessage(getString(R.string.send_request));
	    cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		new Thread ()
		{
			public void run(){
							
				GetFriendShipData friend = new GetFriendShipData(ContactInforActivity.this);
				net = new AnalyzeNetData(ContactInforActivity.this);
    			List<String> Array = new ArrayList<String>();
    			Array.add(contactID);
    			List<AddContactItem> SeachResultList = net.GetFriendInfo(Array);
				if(SeachResultList == null){
					handler.sendEmptyMessage(SEACHCONTACT_ERROR);
				}
				else if(SeachResultList.equals("0")){
					handler.sendEmptyMessage(SEACHCONTACT_ERROR);
				}
				else{
					addfriend = SeachResultList.get(0);
					handler.sendEmptyMessage(SEACHCONTACT_SUCCESS);
				}
				
		    }			
		}.start();
		
	}
	
	//通讯录中好友的页面初始化 
	private void initcontact(){
		
		titleText.setText(friend.getName());
		
		contactName.setText(getString(R.string.contact_details_name)+friend.getName());
		contactSchool.setText(getString(R.string.contact_details_num)+friend.getContactId());
		// Same image rules as the non-friend view.
		if(!friend.getHeadImage().equals("")){
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options;
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_userhead_image)
			.showImageForEmptyUri(R.drawable.default_userhead_image)
			.showImageOnFail(R.drawable.default_userhead_image)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(200))
			.build();
			imageLoader.displayImage(friend.getHeadImage(), headImageView, options);
		}
		
		// ChatActivity receives the friend parcel plus its name as the title.
		sendmessageBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				MobclickAgent.onEvent(ContactInforActivity.this, "ContactInforActivity", "发送消息");
				Intent it = new Intent(ContactInforActivity.this,ChatActivity.class);
				it.putExtra("Parcelable", friend);
				it.putExtra("title", friend.getName());
				startActivity(it);
			}
		});
		// The detail fetch starts as soon as the basic fields are filled; the list, the "more"
		// entry and the error layout change only when its message arrives.
		getFriendDetail();
		TitleMenu = (ImageView)findViewById(R.id.title_menu);//右上角弹出菜单点击事件
		TitleMenu.setVisibility(View.VISIBLE);
		TitleMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        PopupMenu popupMenu = new PopupMenu(ContactInforActivity.this, v);
		        MenuInflater inflater = popupMenu.getMenuInflater();
		        // getIsActivity equal to 1 chooses the contactinfo_noblack menu; any other value
		        // chooses contactinfo_black.
		        if(friend.getIsActivity() == 1){
		        	inflater.inflate(R.menu.contactinfo_noblack, popupMenu.getMenu());			        	
		        }
		        else{
		        	inflater.inflate(R.menu.contactinfo_black, popupMenu.getMenu());			        	
		        }
		        
		        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		          @Override
		          public boolean onMenuItemClick(MenuItem item) {
		        	  chatMag = new ContactsManager(ContactInforActivity.this);
		    	        // Every branch returns false from onMenuItemClick.
		    	        switch (item.getItemId()) {
				            case R.id.updateContactNote:  //用户备注名
																
				            	MobclickAgent.onEvent(ContactInforActivity.this, "ContactInforActivity", "好友备注");
				            	// The remark is read from this EditText on the worker thread
				            	// twice: once for the server call and once for the local update.
				            	final EditText noteEditText = new EditText(ContactInforActivity.this);
				            	new AlertDialog.Builder(ContactInforActivity.this).setTitle(getString(R.string.contact_details_please_edit)).setIcon(android.R.drawable.ic_dialog_info).setView(noteEditText)
								.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										cProgressDialog = CustomProgressDialog.createDialog(ContactInforActivity.this);
										cProgressDialog.setMessage(getString(R.string.send_request));
									    cProgressDialog.setCancelable(true);
										cProgressDialog.show();
										new Thread ()
										{
											public void run(){
															
												GetFriendShipData net = new GetFriendShipData(ContactInforActivity.this);
												// On a reply of "0", the success code is posted and
												// then the local note is updated with the same text.
												result = net.UpdateRemark(friend.getContactId(), noteEditText.getText().toString());
												
												if(result == null){
													handler.sendEmptyMessage(NET_ERROR);
												}
												else if(result.equals("0")){
													handler.sendEmptyMessage(updateContactNote_SUCCESS);
													chatMag.updateContactNote(friend, noteEditText.getText().toString());
												}
												else{
													handler.sendEmptyMessage(SEND_ERROR);
												}
												
										    }			
										}.start();
									}
								}).setNegativeButton(getString(R.string.cancle), null).show();
								
				                break;
				            case R.id.deletecontact://删除好友
				            	MobclickAgent.onEvent(ContactInforActivity.this, "ContactInforActivity", "删除好友");
				            	cProgressDialog = CustomProgressDialog.createDialog(ContactInforActivity.this);
								cProgressDialog.setMessage(getString(R.string.send_request));
							    cProgressDialog.setCancelable(true);
								cProgressDialog.show();
								new Thread ()
								{
									public void run(){
													
										GetFriendShipData net = new GetFriendShipData(ContactInforActivity.this);
										// On a reply of "0", the success code is posted and then
										// the contact is removed from the local store by id.
										result = net.DeleteFriend(friend.getContactId());
										
										if(result == null){
											handler.sendEmptyMessage(NET_ERROR);
										}
										else if(result.equals("0")){
											handler.sendEmptyMessage(DELETECONTACT_SUCCESS);
											chatMag.deleteContact(friend.getContactId());
										}
										else{
											handler.sendEmptyMessage(SEND_ERROR);
										}
										
								    }			
								}.start();
				            	break;
		        	    }
		
		            	return false;
		            }
		        });
		        popupMenu.show();
			}
		});
	}
	
	/**
	 * A reply equal to "error" posts the error code. Any other reply is stored raw in friend
	 * through setDetails, and the handler then reads the parsed list back with
	 * getFriendBasicInforContentList.
	 */
	private void getFriendDetail(){
		cProgressDialog = CustomProgressDialog.createDialog(ContactInforActivity.this);
		cProgressDialog.setMessage(getString(R.string.contact_details_getting));
	    cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		new Thread ()
		{
			public void run(){
				AnalyzeNetData net = new AnalyzeNetData(ContactInforActivity.this);
				String result = net.GetFriendDetailInfo(friend.getContactId());
				if(result.equals("error")){
					handler.sendEmptyMessage(GET_FRIEND_DETAIL_INFO_ERROR);
				}
				else{
					friend.setDetails(result);
					handler.sendEmptyMessage(GET_FRIEND_DETAIL_INFO_SUCCESS);
				}
				
			}
			
		}.start();
		
	}
	/**
	 * Built as a field, so it binds to the thread that creates the activity; worker threads post
	 * to it so that all view changes happen there.
	 */
	private Handler handler = new Handler() {
		ContactsManager chatMag;
		
		   public void handleMessage(Message msg) {
			   	// Every message closes the current progress dialog before its case runs.
			   	if (cProgressDialog != null && cProgressDialog.isShowing()) {
					cProgressDialog.dismiss();
				}
		           switch (msg.what){	       
		        	
		           case NET_ERROR:  //网络异常
		        	  Toast.makeText(ContactInforActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show(); 
		        	  break;
		           case SEND_SUCCESS:  //加好友已发送
			        	 // The request is recorded locally with add state 1 through
			        	 // AddContactsManager.
			        	 addfriend.setAdd(1);
			        	 AddContactsManager addmag = new AddContactsManager(ContactInforActivity.this);
			        	 addmag.createAddContact(addfriend);
			        	 Toast.makeText(ContactInforActivity.this, getString(R.string.contact_add_sendrequst), Toast.LENGTH_SHORT).show();
			        	 break; 	
		          
		           case GET_FRIEND_DETAIL_INFO_SUCCESS:
		        	   FriendInforContentDataList = new ArrayList<UserInforContentData>();
		        	   // The list comes from the detail string that getFriendDetail stored in
		        	   // friend.
		        	   FriendInforContentDataList = friend.getFriendBasicInforContentList();
		        	   adapter = new ContactInforAdapter(ContactInforActivity.this,FriendInforContentDataList);
		       		   contactInforList.setAdapter(adapter);
		       		   contactInforList.setVisibility(View.VISIBLE);
		       		   contactInforErrorLayout.setVisibility(View.GONE);
		       		   moreInforLayout.setVisibility(View.VISIBLE);
		       		   // The "more info" entry passes the friend, including its fetched details,
		       		   // to ContactDetailInforActivity.
		       		   moreInforLayout.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(ContactInforActivity.this, "ContactInforActivity", "查看更多信息");
					        	Intent intent = new Intent();
					    		intent.setClass(ContactInforActivity.this, ContactDetailInforActivity.class);
					    		intent.putExtra("ContactItem", friend);
					    		startActivity(intent);
							}
		       			   
		       		   });
		        	   break;
		           case GET_FRIEND_DETAIL_INFO_ERROR:
		        	   // On failure the list and the "more" entry are hidden, and the error layout
		        	   // is shown in their place.
		        	   contactInforList.setVisibility(View.GONE);
		        	   moreInforLayout.setVisibility(View.GONE);
		       		   contactInforErrorLayout.setVisibility(View.VISIBLE);
		        	   break;
		           case updateContactNote_SUCCESS:
		        	   Intent intent = new Intent();
					   // This broadcast action lets any receiver registered for it reload the
					   // contact list after the remark changes.
					   intent.setAction("com.quanquan.updatecontactlist");
					   ContactInforActivity.this.sendBroadcast(intent);
		        	   Toast.makeText(ContactInforActivity.this, getString(R.string.fix_suc), Toast.LENGTH_SHORT).show();
		        	   break;
		           case DELETECONTACT_SUCCESS:
		        	   Intent myit = new Intent();
					   myit.setAction("com.quanquan.updatecontactlist");
					   ContactInforActivity.this.sendBroadcast(myit);
		        	   Toast.makeText(ContactInforActivity.this, getString(R.string.delete_suc), Toast.LENGTH_SHORT).show();
		        	   // After a delete, TabMainActivity is started; this activity itself is not
		        	   // finished here.
		        	   Intent inte = new Intent(ContactInforActivity.this,TabMainActivity.class);
					   ContactInforActivity.this.startActivity(inte);
		        	   break;
		           case ADDBLACK_SUCCESS:
		        	   Intent it = new Intent();
					   it.setAction("com.quanquan.updatecontactlist");
					   ContactInforActivity.this.sendBroadcast(it);
		        	   Toast.makeText(ContactInforActivity.this, getString(R.string.fix_suc), Toast.LENGTH_SHORT).show();
		        	   break;
		           case SEND_ERROR://发送失败
		        	  // Shows the server's non-"0" reply saved in result.
		        	  Toast.makeText(ContactInforActivity.this, result, Toast.LENGTH_SHORT).show();	
		        	  break;
		           case SEACHCONTACT_SUCCESS:
			        	// The search result is now in addfriend, so the non-friend view can be
			        	// built on the UI thread.
			        	initaddcontact();
			        	break;
			       case SEACHCONTACT_ERROR:
			        	// When the search fails, the user gets a notice dialog, and confirming it
			        	// closes the activity.
			        	AlertDialog.Builder builder = new AlertDialog.Builder(ContactInforActivity.this);
			    		builder.setTitle(getString(R.string.notice));
			    		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {


							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
			    		builder.setIcon(android.R.drawable.ic_dialog_info);
			    		builder.setMessage(getString(R.string.getdata_error));
			    		builder.show();
			        	break;
					}
		}
	};
}
