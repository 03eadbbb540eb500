/*
 * Shows one person's profile screen and, when it is the signed-in user's own profile, lets them
 * edit nickname, signature, sex and avatar. onCreate resolves the viewer relation into type from
 * the intent extras, then starts GetAmusementUserInfo, which first runs any pending contact search
 * and then fetches the profile into info. Background work reports through numeric codes sent to
 * handler, which runs on the UI thread, dismisses the shared progress dialog and, on success,
 * fills the views and calls initButton. GetUserRelation fetches relation tags into tags, and
 * setRelation lays them out in wrapping rows once the container has a measured width. Avatar
 * changes go through picker and crop activities into onActivityResult, which saves and uploads a
 * JPEG and refetches the profile a few seconds later.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorrilix.client.data.AmusementUserFaceData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.data.UserInforDataNew;
import com.lorrilix.client.database.AddContactItem;
import com.lorrilix.client.database.AddContactsManager;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.database.ContactsManager;
import com.lorrilix.client.preferences.GuidePreferences;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.utils.AnalyzeClassData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.GetFriendShipData;
import com.lorrilix.client.utils.PictureHelper;
import com.lorrilix.client3_0.RewardActivity;
import com.lorrilix.client3_0.data.RoleTypeListData;
import com.lorrilix.client3_0.notice.SendNoticeEdit;
import com.lorrilix.view.AvatarAdapter;
import com.lorrilix.view.AvatarLayout;
import com.lorrilix.view.CustomEditDialog;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ScheduleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class UserInforActivityNew extends BaseActivity{
	/**
	 * Codes 0 to 4 here and 11 to 19 below are message codes for handler. The request codes
	 * further down belong to startActivityForResult, so overlapping values do not collide.
	 */
	private final int NET_ERROR = 0; 
	private final int GET_INFOR_SUCCESS = 1; 
	private final int GET_INFOR_ERROR = 2;
	private final int UPLOAD_SUCCESS = 3; 
	private final int UPLOAD_ERROR = 4;
	/**
	 * Starts as an empty instance and is replaced by each profile fetch on a worker thread. The
	 * handler and the click listeners read whichever instance is current.
	 */
	UserInforDataNew info = new UserInforDataNew();
	/**
	 * Replaced with info's list when a fetch succeeds, so this initial empty list only backs the
	 * adapter until then.
	 */
	ArrayList<AmusementUserFaceData> faceDataList = new ArrayList<AmusementUserFaceData>();
	private AvatarAdapter adapter;
	private AvatarLayout avatarLayout;
	private TextView nicknameText;
	private TextView ageText;
	private TextView sexText;
	// 联系方式
	private TextView phoneText;
	private TextView schoolText;
	// 所在院系
	private TextView collegeText;
	private TextView signatureText;
	/**
	 * Title text until the profile arrives. For some entry paths it is overwritten with the
	 * contact's stored name.
	 */
	String userName="";
	TextView rightText;
	/**
	 * Written by DeleteFriend and ADDFriend and shown by the SEND_ERROR toast, so it always holds
	 * the last server reply of either task.
	 */
	String result = "";
	private Button AddfriendText;
	private Button AMlookInforText;
	private Button AMsendMessageText;
	private ImageView menuButton;
	TextView titleText;
	/**
	 * Local contacts record of the viewed person, or null when they are not in contacts. Chat and
	 * delete use its name and contact id.
	 */
	ContactsItem friend;
	/**
	 * Person to befriend, taken from the intent or from InitContactByClassThread's search.
	 * ADDFriend and the SEND_SUCCESS branch need it to be non-null.
	 */
	AddContactItem addfriend;
	LinearLayout personalSignatureLayout;
	String filepath;
	String filename;
	private CustomProgressDialog cProgressDialog;
	final int SEND_SUCCESS = 11;
	final int SEND_ERROR = 12;
	final int ADDBLACK_SUCCESS = 13;
	final int updateContactNote_SUCCESS = 14;
	final int DELETECONTACT_SUCCESS = 15;	
	final int GET_FRIEND_DETAIL_INFO_SUCCESS = 16;
	final int GET_FRIEND_DETAIL_INFO_ERROR = 17;
	final int SEACHCONTACT_SUCCESS = 18;
	final int SEACHCONTACT_ERROR = 19;
	/**
	 * The signed-in account. Its user id and token go with every profile request, and comparing
	 * ids against it detects self-viewing.
	 */
	UserInforData user;
	// 1为自己查看自己信息,2为好友信息显示,3为非好友信息显示,4为查看学生信息
	public int type;
	/**
	 * Reassigned by each worker thread. The edit listeners call UpdateMyInforFunc on it, and they
	 * only proceed after isNetGetInforSuccess is true, by which point GetAmusementUserInfo has
	 * already set it.
	 */
	private AnalyzeNetData net;
	private static final int IMAGE_CUT = 3;
	private static final int SELECT_PIC = 4;
	private static final int SELECT_PIC_KITKAT = 5;
	private static final int SEND_NOTICE = 4;
	private static final int EDIT_INFOR = 2;
	public static final int UPLOADAVATAR_REQUEST = 6;
	String newAvatarUrl;
	// 裁切的request code
	public static final int KITKAT_CUT = 0x7;
	/**
	 * String id of the viewed person. For types 2 and 3 initView parses it with Integer.parseInt,
	 * so it must be numeric there.
	 */
	String contactID = "";
	private int friendID;
	/**
	 * Set only on GET_INFOR_SUCCESS. Until then the edit and phone listeners return immediately,
	 * so nothing is edited or dialed before info holds real data.
	 */
	boolean isNetGetInforSuccess = false;
	/**
	 * Built but never started as its own thread. GetAmusementUserInfo calls its run() inline so
	 * the search finishes before the profile request.
	 */
	private InitContactByClassThread initContact;
	/**
	 * Holds 100 null entries until GetUserRelation replaces it. setRelation only iterates it after
	 * onPostExecute has stored a non-empty result and set isFristTime.
	 */
	private String[] tags = new String[100];
	public UserInforActivityNew() {

	}

	private RoleTypeListData roleType;
	private View RelationView;
	private RelativeLayout nicknameLayout;
	private LinearLayout RelationLayout;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ViewGroup containerLayout;
	/**
	 * Fixed seed 100, so every instance of this screen produces the same color sequence for its
	 * tags.
	 */
	Random random1 = new Random(100); // 随即颜色池的随即数生成器
	/**
	 * One-shot flag set by GetUserRelation. setRelation clears it, so the tags are added to the
	 * layout once even if focus changes repeatedly.
	 */
	private boolean isFristTime = false;
	private RelativeLayout sexLayout;
	private RelativeLayout phoneLayout;
	private TextView constellationText;

	private LinearLayout AddfriendLayout;
	private LinearLayout DoubleButtonLayout;
	private RelativeLayout AMsendMessageLayout;
	private View phoneLine;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Request and content setup run before any findViewById, and the title feature must be
		// requested before setContentView.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.amusement_member_info_activity);
		//头部版面 标题
		titleText = (TextView)findViewById(R.id.title_text);
		//底部版面
		//总布局
		DoubleButtonLayout = (LinearLayout)findViewById(R.id.DoubleButtonLayout);
		//加好友按钮布局
		AddfriendLayout = (LinearLayout)DoubleButtonLayout.findViewById(R.id.AddfriendLayout);
		//发送通知布局
		AMsendMessageLayout = (RelativeLayout)DoubleButtonLayout.findViewById(R.id.AMsendMessageLayout);
		AddfriendText = (Button)DoubleButtonLayout.findViewById(R.id.AddfriendText);
		AMlookInforText = (Button)DoubleButtonLayout.findViewById(R.id.AMlookInforText);
		AMsendMessageText = (Button)DoubleButtonLayout.findViewById(R.id.AMsendMessageText);

		RelationLayout = (LinearLayout)findViewById(R.id.RelationLayout);
		containerLayout = (ViewGroup) RelationLayout.findViewById(R.id.containerLayout);
		nicknameLayout  = (RelativeLayout)findViewById(R.id.nicknameLayout);

		imageView1 = (ImageView)findViewById(R.id.imageView1);
		imageView2 = (ImageView)findViewById(R.id.imageView2);
		imageView3 = (ImageView)findViewById(R.id.imageView3);
		imageView4 = (ImageView)findViewById(R.id.imageView4);

		RelationView = findViewById(R.id.RelationView);
		sexLayout = (RelativeLayout)findViewById(R.id.sex_layout);
		phoneLayout = (RelativeLayout)findViewById(R.id.phone_layout);
		phoneLine = findViewById(R.id.phone_line);
		menuButton = (ImageView)findViewById(R.id.title_menu);
		rightText  		= (TextView)findViewById(R.id.title_textMenu);
		cProgressDialog = CustomProgressDialog.createDialog(this);
		roleType = new RoleTypeListData(this);
		// The extras decide type and the ids. A caller passing type 1 skips all flag handling.
		Bundle bundle =this.getIntent().getExtras();
		user = new UserInforData(this);
		// finish() only schedules closing, so the rest of onCreate still runs with type 0 and an
		// empty userName.
		if(bundle == null){
			this.finish();
		}
		else{
			userName = bundle.getString("userName");
			type = bundle.getInt("type");
			if(type != 1){
				// In the AddContact path, getAdd()==3 is treated as an existing contact. The
				// record is loaded for chat and delete, and type becomes 2.
				if (bundle.getString("flag").equals("AddContact")) {
					addfriend = bundle.getParcelable("Parcelable");
					contactID = addfriend.getContactId();
					userName = addfriend.getName();
					//自己
					if(contactID.equals(user.getUserID())){
						type = 1;
					}
					else if (addfriend.getAdd()==3) {
						ContactsManager mContactsManager = new ContactsManager(this);
						friend = mContactsManager.findRealContactsbyContactId(addfriend.getContactId());
						type = 2;
					} else {
						type = 3;
					}
				}
				else if(bundle.getString("flag").equals("ClassMateDetails")){
					// 只有contactID,存在该联系人的时候type值才为2
					contactID = bundle.getString("ContactID");
					//自己点击自己显示自己
					if(contactID.equals(user.getUserID()))
						type = 1;
					else{
						ContactsManager mContactsManager = new ContactsManager(this);
						friend = mContactsManager.findRealContactsbyContactId(contactID);
						//是朋友的contact
						if(friend != null){
							userName = friend.getName();
							type = 2;
						}
						else{
							type = 3;
							cProgressDialog.setMessage(getString(R.string.send_request));
							cProgressDialog.setCancelable(true);
							cProgressDialog.show();
							// Not started here. The first handler message dismisses the dialog
							// shown just above.
							initContact = new InitContactByClassThread();
						}					
					}
				}
                //点击学生头像跳转,只有contactID,type=4
				else if(bundle.getString("flag").equals("MyStudent")){
					// Students are always type 4 whether or not they are in contacts. Without a
					// local record, a search supplies addfriend, which initButton turns into a
					// ContactsItem.
					contactID = bundle.getString("ContactID");
					type = 4;
					ContactsManager mContactsManager = new ContactsManager(this);
					friend = mContactsManager.findRealContactsbyContactId(contactID);
					if(friend == null){
						cProgressDialog.setMessage(getString(R.string.send_request));
						cProgressDialog.setCancelable(true);
						cProgressDialog.show();
						initContact = new InitContactByClassThread();
					}	
					else{
						userName = friend.getName();
					}
				}
                //传入整个联系人
				else{
					// The caller passed a full ContactsItem, so the person is treated as a friend
					// unless the id matches the signed-in user.
					friend = bundle.getParcelable("Parcelable");
					userName = friend.getName();
					type = 2;
					contactID = friend.getContactId();
					if(contactID.equals(user.getUserID()))
						type = 1;
				}
			}
		}
		titleText.setText(userName);
		// Must follow the type resolution above, because initView branches on type and parses
		// contactID.
		initView();
		//头像列表
		avatarLayout = (AvatarLayout)findViewById(R.id.movieLayout); 
		avatarLayout.setActivityContext(this);
		adapter = new AvatarAdapter(this);
		adapter.setFaceList(faceDataList);
		avatarLayout.setAdapter(adapter);
		// rightText refers to this same title_textMenu view. So for a teacher viewing their own
		// profile, this replaces the delete-friend text and listener that initView installed.
		user = new UserInforData(this);
		//教师积分
		if(roleType.GetIfRoleTypeExist("0").size()>0&&type==1){
			final TextView score = (TextView)findViewById(R.id.title_textMenu);
			score.setText("积分");
			score.setVisibility(TextView.VISIBLE);
			score.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(UserInforActivityNew.this, RewardActivity.class);
					startActivity(intent);
				}
			});
		}
		// The same dialog may already be showing for InitContactByClassThread, which runs first on
		// the same thread. The handler dismisses it on the first message.
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();

		new GetAmusementUserInfo().start();
	}
	@Override
	protected void onDestroy() {
		// Dismissing here keeps a still-showing progress dialog from outliving the activity's
		// window.
		if(cProgressDialog!=null && cProgressDialog.isShowing())
			cProgressDialog.dismiss();
		super.onDestroy();
	}
	public void initView(){
		// Only the owner keeps imageView1 to imageView3. imageView4 stays visible for everyone.
		if(type!=1){
			imageView1.setVisibility(View.GONE);
			imageView2.setVisibility(View.GONE);
			imageView3.setVisibility(View.GONE);
		}
		// Types 2 and 3 share the same path. friendID is the parsed contactID that GetUserRelation
		// sends.
		if(type==2){		
			friendID = Integer.parseInt(contactID);
			new GetUserRelation().execute();
		}
		else if(type==3){
			friendID = Integer.parseInt(contactID);
			new GetUserRelation().execute();
		}
		// Installed for every type. initButton later decides whether rightText is visible, and for
		// types 4 and a teacher's own profile the listener is replaced.
		rightText.setText("删除好友");
		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isFinishing())
				{
					new AlertDialog.Builder(UserInforActivityNew.this)
					.setTitle("确定删除该好友")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定",new DialogInterface.OnClickListener()  
					{  
						@Override  
						public void onClick(DialogInterface dialog,int whichButton) {  
							new DeleteFriend().execute();
						}  
					}  
							)  
							.setNegativeButton("取消", null)  
							.show();  
				}
			}
		});
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInforActivityNew.this.finish();
			}
		});
		personalSignatureLayout = (LinearLayout)findViewById(R.id.personalSignatureLayout);
		nicknameText = (TextView)findViewById(R.id.nicknameText);
		ageText = (TextView)findViewById(R.id.ageText);
		sexText = (TextView)findViewById(R.id.sexText);
		constellationText = (TextView)findViewById(R.id.constellationText);
		phoneText = (TextView)findViewById(R.id.phoneText);
		schoolText = (TextView)findViewById(R.id.schoolText);
		collegeText = (TextView)findViewById(R.id.collegeText);
		signatureText = (TextView)findViewById(R.id.personalSignatureText);
		// Editing listeners exist only on the own profile. Other types get either no listeners or
		// the teacher phone dialog below.
		if(type == 1){
			nicknameLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isNetGetInforSuccess)
						return;
					if(isFinishing())
						return;
					final CustomEditDialog dialog = new CustomEditDialog(UserInforActivityNew.this);
					final EditText editText = dialog.getEditText();
					editText.setText(nicknameText.getText());
					editText.setSelection(nicknameText.getText().length());
					dialog.setTitle(getString(R.string.contact_details_please_edit) +"昵称");
					dialog.setOnNegativeListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setOnPositiveListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// Empty input is rejected with a toast and nothing is sent. The dialog
							// closes either way.
							String inputString = editText.getText().toString();
							if(inputString == null || inputString.equals("")){
								Toast.makeText(UserInforActivityNew.this, "输入内容不合法", Toast.LENGTH_LONG).show();
							}else{
								// Must precede GetUpdateDataNickNameJson, which reads the new
								// value back from nicknameText. The nickname is also stored
								// locally so other screens see it.
								nicknameText.setText(inputString);
								String updateData = GetUpdateDataNickNameJson();
								UserInforData User = new UserInforData(UserInforActivityNew.this);
								User.setUserNickName(inputString);
								User.SaveUserData();
								if(updateData!=null){
									net.UpdateMyInforFunc(updateData);
								}
							}
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			personalSignatureLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isNetGetInforSuccess)
						return;
					if(isFinishing())
						return;
					final CustomEditDialog dialog = new CustomEditDialog(UserInforActivityNew.this);
					final EditText editText = dialog.getEditText();
					editText.setText(signatureText.getText());
					editText.setSelection(signatureText.getText().length());
					dialog.setTitle(getString(R.string.contact_details_please_edit) +"个人签名");
					dialog.setOnNegativeListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setOnPositiveListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							String inputString = editText.getText().toString();
							if(inputString == null || inputString.equals("")){
								Toast.makeText(UserInforActivityNew.this, "输入内容不合法", Toast.LENGTH_LONG).show();
							}else{
								// GetUpdateDataJson reads signatureText, so the label is updated
								// before the JSON is built.
								signatureText.setText(inputString);
								new GuidePreferences(UserInforActivityNew.this).setGuideShow("signature", false);
								String updateData = GetUpdateDataJson();
								if(updateData!=null){
									net.UpdateMyInforFunc(updateData);
								}
							}
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			sexLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!isNetGetInforSuccess)
						return;
					if(isFinishing())
						return;
					// Item index 0 maps to male and 1 to female. Each choice sends one update and
					// then rewrites the label without waiting for the server.
					new AlertDialog.Builder(UserInforActivityNew.this)
					.setItems(new String[] {"男", "女" }, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 当前性别是哪个性别
							String thissex = sexText.getText().toString();
							switch (which) {
							case 0:
								// 修改性别
								final String male = "男";
								String updateData = GetUpdateDataSexJson(male);
								if (updateData != null) {
									net.UpdateMyInforFunc(updateData);
								}
								sexText.setText(male);
								break;
							case 1:
								final String female = "女";
								String updateData1 = GetUpdateDataSexJson(female);
								UserInforData User = new UserInforData(UserInforActivityNew.this);
								String finaldata = User.getUserDetail();
								int index = finaldata.indexOf("性别");
								if (updateData1 != null) {
									net.UpdateMyInforFunc(updateData1);
								}
								sexText.setText(female);
								break;
							default:
								break;
							}
						}
					}).show();
				} 
			});
		}
		else if(roleType.GetIfRoleTypeExist("0").size()>0){
			//----------教师给学生打电话----------
			phoneLayout.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view) {	
                	if(!isNetGetInforSuccess)
						return;
					if(isFinishing())
						return;
                    final String phone = info.getPhoneNumber();
                    String phoneNum = info.getRealname() + "["+ phone + "]";
                    // A null or empty phone number only shows a toast, and no dialog opens.
                    if( phone != null && !phone.isEmpty()){         
                        LinearLayout layout = (LinearLayout) LayoutInflater.from(UserInforActivityNew.this)
                            .inflate(R.layout.phone_dialog, null);
                        
                        Dialog dialog = new AlertDialog.Builder (UserInforActivityNew.this).create();
                        dialog.setCancelable(true);
                        
                        // show() runs before setContentView so the AlertDialog installs its own
                        // layout first and is then replaced by phone_dialog.
                        dialog.show();
                        dialog.getWindow().setContentView(layout); 
                        //得到加载view的布局文件 
                        TextView phoneView = (TextView) layout.findViewById(R.id.phone);
                        TextView send = (TextView) layout.findViewById(R.id.sendView);
                        TextView call = (TextView) layout.findViewById(R.id.callView);
                        
                        phoneView.setText(phoneNum);
                        send.setOnClickListener(new OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                 // smsto: opens a messaging app addressed to phone, with an empty
                                 // body.
                                 Uri smsToUri = Uri.parse("smsto:" + phone);
                                 Intent callIntent = new Intent(Intent.ACTION_SENDTO,smsToUri );
                                 callIntent.putExtra("sms_body", ""); 
                                 startActivity(callIntent);
                            }
                        });
                        call.setOnClickListener(new OnClickListener() {
                            
                            @Override
                            public void onClick(View view) {
                                // ACTION_CALL dials immediately instead of opening the dialer,
                                // which Android allows only with the call-phone permission.
                                Intent callIntent=new Intent(Intent.ACTION_CALL, 
                                        Uri.parse("tel:"+phone));
                                startActivity(callIntent);                                
                            }
                        });
                    }else{
                        Toast.makeText(UserInforActivityNew.this, "手机号码为空!", Toast.LENGTH_LONG).show();
                    }
                }               
            });
			//----------end----------
		}
	}
	
	/**
	 * Called only from GET_INFOR_SUCCESS, so info holds fetched data. Each case picks which bottom
	 * buttons, title actions and listeners apply to the viewer.
	 */
	private void initButton(){

		DoubleButtonLayout.setVisibility(View.VISIBLE);

		switch(type){
		case 1:
			RelationLayout.setVisibility(View.GONE);
			RelationView.setVisibility(View.GONE);
			// The surrounding spaces pad the button label.
			SpannableString ss = new SpannableString("  查看我的简历  ");  
			// The owner sees the bottom bar only with role "1". Otherwise the bar set visible
			// above is hidden again.
			if(roleType.GetIfRoleTypeExist("1").size()>0){
				DoubleButtonLayout.setVisibility(View.VISIBLE);
			}
			else
				DoubleButtonLayout.setVisibility(View.GONE);
			AddfriendText.setText(ss);  
			AddfriendText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(UserInforActivityNew.this,OwnerProfileActivity.class);

					startActivityForResult(intent, EDIT_INFOR);
				}
			});
			break;
		case 2:
			// A visible value other than "1" gives a single chat button. "1" switches to the
			// two-button bar, shows the phone row, and moves delete and resume into the popup
			// menu.
			if(!info.getVisiable().equals("1")){
				rightText.setVisibility(View.VISIBLE);
				menuButton.setVisibility(View.INVISIBLE);
				AddfriendText.setText("发送消息");
				AddfriendText.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent it = new Intent(UserInforActivityNew.this, ChatActivity.class);
						it.putExtra("Parcelable", friend);
						it.putExtra("title", friend.getName());
						startActivity(it); 
					}
				});
			}
			else{
				menuButton.setVisibility(View.VISIBLE);
				rightText.setVisibility(View.INVISIBLE);
				AddfriendLayout.setVisibility(View.GONE);
				AMsendMessageLayout.setVisibility(View.VISIBLE);
				phoneLine.setVisibility(View.VISIBLE);
				phoneLayout.setVisibility(View.VISIBLE);
				AMsendMessageText.setText("发送通知");  

				AMsendMessageText.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View view) {
						// The notice editor receives a one-item recipient list built from
						// contactID and the fetched real name.
						ArrayList<BaseItem> getOtherData = new ArrayList<BaseItem>();
						BaseItem item = new BaseItem();
						item.setId(contactID);
						item.setName(info.getRealname());
						getOtherData.add(item);
						Intent intent = new Intent(UserInforActivityNew.this,SendNoticeEdit.class);	
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("ChoosenData", getOtherData);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				AMlookInforText.setText("聊天");  
				AMlookInforText.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(UserInforActivityNew.this,ChatActivity.class );
						intent.putExtra("Parcelable", friend);
						intent.putExtra("title", friend.getName());
						startActivity(intent);
					}
				});
				menuButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						//popopmenu
						PopupMenu popupMenu = new PopupMenu(UserInforActivityNew.this, view);
						MenuInflater inflater = popupMenu.getMenuInflater();
						inflater.inflate(R.menu.userinfo_menu, popupMenu.getMenu());
						popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem menuItem) {
								switch (menuItem.getItemId()) {
								case R.id.deletefriend:
									if(!isFinishing())
									{
										new AlertDialog.Builder(UserInforActivityNew.this)
										.setTitle("确定删除该好友")
										.setIcon(android.R.drawable.ic_dialog_info)
										.setPositiveButton("确定",new DialogInterface.OnClickListener()  
										{  
											@Override  
											public void onClick(DialogInterface dialog,int whichButton) {  
												new DeleteFriend().execute();
											}  
										}  
												)  
												.setNegativeButton("取消", null)  
												.show();  
									}
									break;
								case R.id.checkresume:
									Intent intent = new Intent(UserInforActivityNew.this,OwnerProfileActivity.class);
									intent.putExtra("id", contactID);
									startActivityForResult(intent, EDIT_INFOR);
									break;
								}

								// Returning false leaves the click unconsumed, but both actions
								// have already run by then.
								return false;
							}
						});
						popupMenu.show();
					}
				});	
			}
			break;
		case 3:
			if(!info.getVisiable().equals("1")){
				AddfriendText.setText("加为好友");  
				AddfriendText.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// A new dialog replaces the field, so the handler's first message
						// dismisses this one rather than the earlier instance.
						cProgressDialog = CustomProgressDialog.createDialog(UserInforActivityNew.this);
						cProgressDialog.setMessage(getString(R.string.send_request));
						cProgressDialog.setCancelable(true);
						cProgressDialog.show();
						new ADDFriend().execute();

					}
				});
			}
			else{
				AddfriendLayout.setVisibility(View.GONE);
				AMsendMessageLayout.setVisibility(View.VISIBLE);
				AMsendMessageText.setText("加为好友");  
				AMsendMessageText.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						cProgressDialog = CustomProgressDialog.createDialog(UserInforActivityNew.this);
						cProgressDialog.setMessage(getString(R.string.send_request));
						cProgressDialog.setCancelable(true);
						cProgressDialog.show();
						new ADDFriend().execute();
					}
				});
				// Opens the person's resume, keeping the label from the layout because no text is
				// set here.
				AMlookInforText.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(UserInforActivityNew.this,OwnerProfileActivity.class);
						intent.putExtra("id", contactID);
						startActivityForResult(intent, EDIT_INFOR);
					}
				});
			}
			break;
		case 4:
			//查看学生
			rightText.setText("简历");
			// A student missing from contacts gets a ContactsItem assembled from the search
			// result, so chat has a name and id. If the search failed, friend stays null.
			if(friend==null&&addfriend!=null){
				friend = new ContactsItem();
				friend.setContactId(contactID);
				friend.setHeadImage(addfriend.getHeadPic());
				friend.setName(addfriend.getName());
				friend.setID(addfriend.getId());
				friend.setDetails(addfriend.getDetails());
			}			
			if(!info.getVisiable().equals("1")){			
				rightText.setVisibility(View.INVISIBLE);
				AddfriendText.setText("发送消息");
				AddfriendText.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent it = new Intent(UserInforActivityNew.this, ChatActivity.class);
						it.putExtra("Parcelable", friend);
						it.putExtra("title", friend.getName());
						startActivity(it); 
					}
				});
			}
			else{
				rightText.setVisibility(View.VISIBLE);
				AddfriendLayout.setVisibility(View.GONE);
				phoneLine.setVisibility(View.VISIBLE);
				phoneLayout.setVisibility(View.VISIBLE);
				AMsendMessageLayout.setVisibility(View.VISIBLE);
				AMsendMessageText.setText("发送通知");  
				AMsendMessageText.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View view) {
						ArrayList<BaseItem> getOtherData = new ArrayList<BaseItem>();
						BaseItem item = new BaseItem();
						item.setId(contactID);
						item.setName(info.getRealname());
						getOtherData.add(item);
						Intent intent = new Intent(UserInforActivityNew.this,SendNoticeEdit.class);	
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("ChoosenData", getOtherData);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				AMlookInforText.setText("聊天");  
				AMlookInforText.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(UserInforActivityNew.this,ChatActivity.class );
						intent.putExtra("Parcelable", friend);
						intent.putExtra("title", friend.getName());
						startActivity(intent);
					}
				});
				// Replaces the delete listener from initView, so in this branch the title action
				// opens the resume.
				rightText.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(UserInforActivityNew.this,OwnerProfileActivity.class);
						intent.putExtra("id", contactID);
						startActivityForResult(intent, EDIT_INFOR);
					}
				});
			}
			break;
		default:
			break;
		}
	}
	/**
	 * setRelation needs containerLayout's measured width, which exists once the window has focus.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			setRelation();
		}
	}

	/**
	 * Flows the tags into horizontal rows that wrap when the next tag does not fit. Each tag is
	 * measured as its text width plus the TextView's compound padding.
	 */
	public void setRelation() {
		if (isFristTime) {
			isFristTime = false;
			// 2.1获取父布局的边距（包括scrollView的无用区域即：containerLayout的无用区域部分）
			int containerWidth = containerLayout.getMeasuredWidth()
					- containerLayout.getPaddingRight()
					- containerLayout.getPaddingLeft();
			// 2.2创建并设置子布局的灵活的宽高和边距以达到动态性
			LayoutInflater inflater = getLayoutInflater();
			// 2.3用于测量文字宽度的画笔
			Paint paint = new Paint();
			// 2.4TextView的宽度由内容决定,这里经测量内容的宽度为控件宽度提供参考
			TextView textView = (TextView) inflater.inflate(
					R.layout.relation_textview, null);
			// 2.4.1textView用于tag的私有偏移量
			int itemPadding = textView.getCompoundPaddingLeft()
					+ textView.getCompoundPaddingRight();
			// 2.5创建子布局的布局参数
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 35 right margin is matched by the subtraction below. Both values must change
			// together or rows will overflow or leave gaps.
			tvParams.setMargins(0, 0,35, 0);//给tag设置边距
			// 2.6为画笔设置字体大小
			paint.setTextSize(textView.getTextSize());
			// 3.1获取相应根据算出来的行数创建用于容纳子布局的容器
			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.HORIZONTAL);

			// 3.2把生成好的容器添加到父布局中
			containerLayout.addView(layout);
			//3.3设置tag里块每行的参数
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Rows after the first get a 30 top margin. The first row, added above, uses the plain
			// params without a margin.
			params.setMargins(0, 30, 0, 0);
			// 3.3把子布局添加到容器中
			int remainWidth = containerWidth; // 用于指示每一个容器当前剩余的宽度数
			for (int i = 0; i < tags.length; i++) {
				String text = tags[i];
				// Example: with containerWidth 600 and tags 200 wide, the first tag leaves
				// (int)(600-200+0.5)-35=365 and the second leaves 130. The third does not fit in
				// 130, so it starts a new row, leaving 365 again.
				float itemWidth = paint.measureText(text) + (float) itemPadding;//没有分隔之前的宽度
				if (remainWidth > itemWidth) {
					// 容器剩余的宽度大于子控件的宽度时，前置操作：容器剩余的宽度进行相应的减值并四舍五入
					addItemView(inflater, layout, tvParams, text);
				} else {
					// The last tag of the finished row loses its right margin before a new row
					// starts.
					resetTextViewMarginsRight(layout);
					// 当容器一行内的宽度不够时，另起一行
					layout = new LinearLayout(this); // 创建一条新容器
					layout.setLayoutParams(params);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					addItemView(inflater, layout, tvParams, text); // 在新的一行中添加Tag视图
					containerLayout.addView(layout);
					remainWidth = containerWidth;// 换到下一行,容器剩余的宽度等于容器总大小
				}
				remainWidth = (int) (remainWidth - itemWidth + 0.5f);
				remainWidth -= 35;//textView的间隔
			}
			resetTextViewMarginsRight(layout);
		}
	}

	/**
	 * Swaps the last child's params for plain wrap_content params, removing its 35 right margin.
	 * An empty row, for example when the first tag is wider than the container, gives null from
	 * getChildAt(-1), and the resulting NullPointerException is caught.
	 */
	private void resetTextViewMarginsRight(ViewGroup viewGroup) {
		TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup
				.getChildCount() - 1);
		try {
			tempTextView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// 向容器中添加Tag视图
	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup,
			ViewGroup.LayoutParams params, String text) {
		TextView tvItem = (TextView) inflater.inflate(
				R.layout.relation_textview, null);
		tvItem.setText(text);
		// The relation_textview background must be a GradientDrawable or this cast throws.
		GradientDrawable myGrad = (GradientDrawable) tvItem.getBackground();
		//颜色池 
		myGrad.setColor(ScheduleView.classBgColors[Math.abs(random1.nextInt() % ScheduleView.classBgColors.length)]);
		viewGroup.addView(tvItem, params);
	}
	/**
	 * From KitKat on, a picked document goes SELECT_PIC_KITKAT, then startPhotoZoom, then
	 * KITKAT_CUT. When no document picker resolves, the crop-capable GET_CONTENT or a plain
	 * gallery pick is tried instead. Older versions go straight to the cropping GET_CONTENT with
	 * IMAGE_CUT.
	 */
	public void upLoadNewAvatar() {
		//图像裁剪
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			if (intent.resolveActivity(getPackageManager()) != null) { 
				startActivityForResult(intent, SELECT_PIC_KITKAT);
			}
			else{
				Intent intentOther = getImageClipIntent();
				//第三方图库，系统不提供裁剪
	            Intent intentThird = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
	            if (intentOther.resolveActivity(getPackageManager()) != null){ 
					startActivityForResult(intentOther, IMAGE_CUT);
				}	            
	            else if (intentThird.resolveActivity(getPackageManager()) != null) { 
					startActivityForResult(intentThird, SELECT_PIC_KITKAT);
				} 
			}
		} else {
			Intent intent = getImageClipIntent();
			startActivityForResult(intent, IMAGE_CUT);
		}
	}

	private Intent getImageClipIntent() {
		//系统剪裁
		Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		//circleCrop测试是否是圆形剪裁
		intent.putExtra("circleCrop", true);
		return intent;
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择结果成功
		if (resultCode == RESULT_OK) {
			if ((requestCode == IMAGE_CUT) && (data != null)) {
				//系统裁剪
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap == null && data.getData() != null)
					bitmap = getBitmapFromUri(data.getData());
				if (bitmap == null)
					return;
				// The file is named by the current time in milliseconds, so each crop gets its own
				// file. If the lorrilix folder is missing, FileOutputStream throws
				// FileNotFoundException, which is caught. In that case no upload and no refetch
				// happen.
				filepath = Environment.getExternalStorageDirectory().getPath()+"/lorrilix/"+System.currentTimeMillis()+".jpg";
				File headImageFile = new File(filepath);
				FileOutputStream output = null;
				try {
					output = new FileOutputStream(headImageFile);
					// Quality 100 writes the JPEG at maximum quality before the path is handed to
					// the upload call.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
					AnalyzeNetData net = new AnalyzeNetData(this);
					net.sendHeadPicToQiNiu(filepath);
					cProgressDialog = CustomProgressDialog
							.createDialog(this);
					cProgressDialog.setMessage("上传中...");
					cProgressDialog.setCancelable(false);
					cProgressDialog.show();
					// 设置定时器调用
					Timer timer = new Timer();
					Date d = new Date();
					Date dd = new Date(d.getTime() + 5 * 1000);
					timer.schedule(new CustomTimerTask(), dd);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			else if (requestCode == SELECT_PIC && data != null) {
				Uri uri = data.getData();
				Bitmap bit = getBitmapFromUri(uri);
				System.out.println("hihi");
			}
			else if(requestCode==SELECT_PIC_KITKAT&&data!=null){
				//选择图库照片，kitkat以上才有
				Uri selectedImage = data.getData();  
				String imagePath = PictureHelper.getPath(this,selectedImage);  
				Uri newUri = Uri.parse("file:///"+imagePath); 
				startPhotoZoom(newUri);
			}
			else if(requestCode == KITKAT_CUT){
				//KITKAT剪裁
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = extras.getParcelable("data");
					filepath = Environment.getExternalStorageDirectory().getPath()+"/lorrilix/"+System.currentTimeMillis()+".jpg";
					File headImageFile = new File(filepath);
					FileOutputStream output = null;
					try {
						output = new FileOutputStream(headImageFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
						AnalyzeNetData net = new AnalyzeNetData(this);
						net.sendHeadPicToQiNiu(filepath);
						cProgressDialog = CustomProgressDialog
								.createDialog(this);
						cProgressDialog.setMessage("上传中...");
						cProgressDialog.setCancelable(false);
						cProgressDialog.show();
						// 设置定时器调用
						Timer timer = new Timer();
						Date d = new Date();
						Date dd = new Date(d.getTime() + 4 * 1000);
						timer.schedule(new CustomTimerTask(), dd);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (output != null) {
							try {
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			else if(requestCode == 2){
				UserInforData user = new UserInforData(this);
				if(user.getUserNickName()!=null&&!user.getUserNickName().equals("")){
					info.setNickname(user.getUserNickName());
					titleText.setText(info.getRealname());
					nicknameText.setText(info.getNickname());
				}
			}
		}
	}

	/**
	 * Returns null on any failure, after logging the URI, so callers must check for null.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
		}
		return bitmap;
	}
	public void startPhotoZoom(Uri uri) {
		// Sends the image to the system crop action with a 1:1 ratio, 300x300 output and the
		// bitmap returned in the result extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);	
		intent.putExtra("noFaceDetection", true);//取消人脸识别
		startActivityForResult(intent, KITKAT_CUT);
	}
	/**
	 * Runs on the Timer's thread. It always refetches the signed-in user's own profile and reports
	 * through the same codes as GetAmusementUserInfo, so success rebuilds the avatar list.
	 */
	private class CustomTimerTask extends TimerTask {

		@Override
		public void run() {
			cProgressDialog.setCancelable(true);
			net = new AnalyzeNetData(UserInforActivityNew.this);
			info = net.getUserInforNew(user.getUserID(),user.getUsertoken());
			if(info==null)
				handler.sendEmptyMessage(NET_ERROR);
			else{
				if(info.getCode().equals("1")){
					handler.sendEmptyMessage(GET_INFOR_SUCCESS);
				}
				else{
					handler.sendEmptyMessage(GET_INFOR_ERROR);
				}
			}
		}
	}
	/**
	 * Writes the relation tags to the tags field instead of returning them, and onPostExecute
	 * reads that field. A null result shows a network toast, an empty one hides the relation
	 * section, and any other result is laid out.
	 */
	public class GetUserRelation extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			AnalyzeClassData net = new AnalyzeClassData(UserInforActivityNew.this);
			tags = net.GetUserRelationship(""+friendID);
			return null;
		}
		protected void onPostExecute(String[] result) {
			if (tags == null)
				// 网络错误
				Toast.makeText(UserInforActivityNew.this.getApplicationContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
			else {
				if(tags.length!=0){
					// The flag must be set before setRelation, which draws now if possible.
					// onWindowFocusChanged also checks the flag.
					isFristTime = true;
					setRelation();
				}
				else{
					RelationLayout.setVisibility(View.GONE);
					RelationView.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * Created during construction on the main thread, so messages from the worker threads are
	 * handled on the UI thread. Every message first dismisses whichever dialog cProgressDialog
	 * currently holds.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(cProgressDialog!=null&&cProgressDialog.isShowing())
				cProgressDialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(UserInforActivityNew.this);
			switch (msg.what) {
			case NET_ERROR:
				builder.setTitle(getString(R.string.notice))
				.setPositiveButton(getString(R.string.yes), null)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(getString(R.string.net_error));
				if(!UserInforActivityNew.this.isFinishing())
					builder.show();
				break;
			case GET_INFOR_SUCCESS:
				faceDataList = info.getFaceDataList();
				// type=1为本人资料，显示编辑按钮
				if(type==1){
					// The owner's list gets a trailing ADD_NEW_AVATAR entry as its last item.
					AmusementUserFaceData data = new AmusementUserFaceData();
					data.setType(AmusementUserFaceData.ADD_NEW_AVATAR);
					faceDataList.add(data);
				}
				adapter.setFaceList(faceDataList);
				avatarLayout.setAdapter(adapter);
				// A non-empty signature hides the red dot and marks the signature guide as done.
				// With no signature, only the owner sees the dot and an edit hint.
				if(info.getIntro()!=null&&!info.getIntro().equals("")){
					signatureText.setText(info.getIntro());
					findViewById(R.id.signatureDot).setVisibility(View.GONE);
					new GuidePreferences(UserInforActivityNew.this).setGuideShow("signature", false);
				}
				else{
					if(type==1){
						findViewById(R.id.signatureDot).setVisibility(View.VISIBLE);
						signatureText.setHint("点击编辑个人签名");
					}
					else{
						findViewById(R.id.signatureDot).setVisibility(View.GONE);
						signatureText.setHint("TA很懒，还没有个人签名");
					}
				}
				nicknameText.setText(info.getNickname());
				sexText.setText(info.getSex());
				ageText.setText(info.getAge()+"");
				titleText.setText(info.getRealname());
				constellationText.setText(info.getConstellation());
				schoolText.setText(info.getSchool());
				collegeText.setText(info.getCollege());
				phoneText.setText(info.getPhoneNumber());
				// An empty nickname turns the nickname guide back on.
				if(info.getNickname()==null||info.getNickname().equals("")){
					new GuidePreferences(UserInforActivityNew.this).setGuideShow("nickname", true);
				}
				if(userName == null || userName.equals("")){
					titleText.setText(info.getRealname());
				}
				// Enables the edit listeners before initButton configures the bottom buttons.
				isNetGetInforSuccess = true;
				initButton();
				break;
			case GET_INFOR_ERROR:
				Toast.makeText(getApplicationContext(), info.getMsg(), Toast.LENGTH_LONG).show();
				break;
			case UPLOAD_SUCCESS:
				AmusementUserFaceData face = new AmusementUserFaceData();
				break;
			case SEND_SUCCESS:
				// After a successful request the local entry is stored with add value 1, so this
				// screen's AddContact path will not treat the person as a contact.
				addfriend.setAdd(1);
				// 请求成功
				AddContactsManager addmag = new AddContactsManager(
						UserInforActivityNew.this);
				addmag.createAddContact(addfriend);
				builder.setTitle(getString(R.string.notice)).setPositiveButton(getString(R.string.yes), null)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(getString(R.string.contact_add_sendrequst));
				if(!UserInforActivityNew.this.isFinishing())
					builder.show();
				break;
			case SEND_ERROR:
				// 请求失败
				Toast.makeText(UserInforActivityNew.this,result, Toast.LENGTH_SHORT).show();
				break;
			case DELETECONTACT_SUCCESS:
				//删除联系人成功
				Intent myit = new Intent();  
				myit.setAction("com.quanquan.updatecontactlist");  
				UserInforActivityNew.this.sendBroadcast(myit);
				Toast.makeText(UserInforActivityNew.this, getString(R.string.delete_suc), Toast.LENGTH_SHORT).show();
				Intent inte = new Intent(UserInforActivityNew.this,TabMainActivity.class);
				startActivity(inte);
				break;
			case SEACHCONTACT_ERROR:
				//搜索联系人失败
				builder.setTitle(getString(R.string.notice)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}

				})
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(getString(R.string.getdata_error));
				if(!UserInforActivityNew.this.isFinishing())
					builder.show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds one-key JSON for the profile update. For example, "男" becomes {"性别":"男"}, and
	 * LinkedHashMap keeps the key order.
	 */
	public String GetUpdateDataSexJson(String sex) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("性别", sex);
		Gson gson = new Gson();
		return map.size() != 0 ? gson.toJson(map) : null;
	}
	public String GetUpdateDataNickNameJson() {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("昵称", nicknameText.getText());
		Gson gson = new Gson();
		return map.size() != 0 ? gson.toJson(map) : null;
	}
	public String GetUpdateDataJson() {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("签名", signatureText.getText());
		Gson gson = new Gson();
		return map.size() != 0 ? gson.toJson(map) : null;
	}
	/**
	 * The server reply "0" means deleted. That result also removes the local contact and triggers
	 * the success flow, and any other reply shows its text as a toast. friend must be non-null.
	 */
	public class DeleteFriend extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			GetFriendShipData net = new GetFriendShipData(UserInforActivityNew.this);
			result = net.DeleteFriend(friend.getContactId());
			return null;
		}
		protected void onPostExecute(String[] results) {
			if (result == null)
				handler.sendEmptyMessage(NET_ERROR);
			else {
				if (result.equals("0")) {
					handler.sendEmptyMessage(DELETECONTACT_SUCCESS);
					ContactsManager chatMag = new ContactsManager(UserInforActivityNew.this);
					chatMag.deleteContact(friend.getContactId());
				} else
					handler.sendEmptyMessage(SEND_ERROR);
			}
		}
	}
	/**
	 * The local variable named friend shadows the field. The request uses addfriend, which must be
	 * set by the intent or the contact search.
	 */
	public class ADDFriend extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {

			GetFriendShipData friend = new GetFriendShipData(UserInforActivityNew.this);
			result = friend.AddFriend(addfriend.getContactId(),addfriend.getName(),"0","0");
			return null;
		}

		protected void onPostExecute(String[] results) {
			if (result == null)
				handler.sendEmptyMessage(NET_ERROR);
			else {
				if (result.equals("0"))
					handler.sendEmptyMessage(SEND_SUCCESS);
				else
					handler.sendEmptyMessage(SEND_ERROR);
			}
		}
	}
	/**
	 * Own profiles are fetched by the signed-in user's id and all others by contactID. A code of
	 * "1" counts as success.
	 */
	private class GetAmusementUserInfo extends Thread{

		@Override
		public void run() {
			// the user found first, so that 加为好友 has what it sends
			if (initContact != null)
				initContact.run();
			net = new AnalyzeNetData(UserInforActivityNew.this);
			if(type==1)
				info = net.getUserInforNew(user.getUserID(),user.getUsertoken());
			else
				info = net.getUserInforNew(contactID,user.getUsertoken());
			if(info==null)
				handler.sendEmptyMessage(NET_ERROR);
			else{
				if(info.getCode().equals("1")){
					handler.sendEmptyMessage(GET_INFOR_SUCCESS);
				}
				else{
					handler.sendEmptyMessage(GET_INFOR_ERROR);
				}
			}
		}

	}

	/**
	 * Looks up contactID on the server. A null or empty result sends SEACHCONTACT_ERROR, and
	 * otherwise the first match becomes addfriend before the success code is sent.
	 */
	private class InitContactByClassThread extends Thread{

		@Override
		public void run() {
			GetFriendShipData friendship = new GetFriendShipData(UserInforActivityNew.this);
			net = new AnalyzeNetData(UserInforActivityNew.this);
			List<String> Array = new ArrayList<String>();
			Array.add(contactID);
			List<AddContactItem> SeachResultList = net.GetFriendInfo(Array);
			if( SeachResultList == null)
				handler.sendEmptyMessage(SEACHCONTACT_ERROR);
			else{
				if(SeachResultList.isEmpty())
					handler.sendEmptyMessage(SEACHCONTACT_ERROR);
				else{					
					// 获取成功
					addfriend = SeachResultList.get(0);
					handler.sendEmptyMessage(SEACHCONTACT_SUCCESS);	
				}
			}
		}

	}
}
