/*
 * Binds a chat conversation's message list to a list view, drawing each row as a left bubble for
 * other senders or a right bubble for the current user. Each row shows text, a voice clip, an
 * image or a shared web page. getView reads rows in reverse list order and fills a per-row holder.
 * When a sender is unknown locally, it starts a background fetch whose result reaches the
 * main-thread handler; the handler stores the sender and redraws the list. Click, long-click and
 * error-icon listeners index into the same msg_array that getView reads. The adapter also acts as
 * a proximity-sensor listener that switches the audio mode between speaker and earpiece.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.chat.DownLoadFileFromQiNiu;
import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.chat.XMPPchat;
import com.lorrilix.client.clouddisk.UpDownActivity;
import com.lorrilix.client.data.ChatItem;
import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.data.ChatMessageItem.ImageMsg;
import com.lorrilix.client.data.ChatMessageItem.TextMsg;
import com.lorrilix.client.data.ChatMessageItem.WebpageMsg;
import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SettingData;
import com.lorrilix.client.data.SimpleUserInfoItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.CircleManager;
import com.lorrilix.client.database.CircleMember;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.database.ContactsManager;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.face.FaceConversionUtil;
import com.lorrilix.client.tools.DateConversion;
import com.lorrilix.client.utils.AnalyzeClassData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client3_0.ChatMessageToOtherActivity;
import com.lorrilix.client3_0.data.CommonShowImageData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.lorrilix.view.RecordLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends BaseAdapter implements SensorEventListener{
    
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    
	private Context mContext;
	public ChatItem chat;

	private List<ChatMessageItem> msg_array;
    public ImageLoader imageLoader=ImageLoader.getInstance();

	
	private LayoutInflater mInflater;
	private UserInforData User;

	DisplayImageOptions headoptions;
    DisplayImageOptions options;
    DisplayImageOptions weboptions;
    
    FaceConversionUtil faceConversionUtil ;
    
    private MediaPlayer mPlayer = null;
    private int PlaySoundID=-1;
    
    /**
     * Builds three image-loading profiles: round head images, chat pictures and web-page
     * thumbnails. It then creates the managers the listeners use and starts GetIsService. Until
     * that task returns, isService stays "-1", so unknown single-chat senders never get the
     * service-agent click branch.
     */
    public ChatAdapter(Context context,ChatItem chat) {
        mContext = context;
        this.msg_array=chat.getMsgArray();
        this.chat=chat;
        faceConversionUtil=FaceConversionUtil.getInstace();
        mInflater = LayoutInflater.from(context);
        User =new UserInforData(context);
        headoptions=new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_userhead_image)
            .showImageForEmptyUri(R.drawable.default_userhead_image)
            .showImageOnFail(R.drawable.default_userhead_image)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .displayer(new RoundedBitmapDisplayer(200))
            .build();
        options=new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.no_image)
            .showImageForEmptyUri(R.drawable.image_error)
            .showImageOnFail(R.drawable.image_error)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();
        weboptions=new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.no_image)
            .showImageForEmptyUri(R.drawable.logo)
            .showImageOnFail(R.drawable.logo)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

        manager=new ChatMessageManager(mContext);
        audioManager=(AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
        mSensorManager=(SensorManager) mContext.getSystemService(mContext.SENSOR_SERVICE);
        // The proximity sensor is only looked up here; onSensorChanged receives events only once
        // the adapter is registered as a listener with mSensorManager.
        mSensor=mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        circleManager=new CircleManager(mContext);
        contactsManager=new ContactsManager(mContext);
        settingdata = new SettingData(mContext);
        user = new UserInforData(mContext);
        gettingInforIdList = new ArrayList<String>();
        new GetIsService().execute();
    }
    
    /**
     * Swaps the conversation and rebinds msg_array to its message list; callers still need
     * notifyDataSetChanged to redraw.
     */
    public void setChat(ChatItem chat) {
        this.chat = chat;
        msg_array = chat.getMsgArray();
    }
    
    /**
     * Appends to msg_array without refreshing; because getView reads the list in reverse, an
     * appended message is drawn as the first row.
     */
    public void addMsg(ChatMessageItem c) {
    	
    	msg_array.add(c);

    }
    
    public void addMsg(List<ChatMessageItem> c) {
    	
    	msg_array.addAll(c);

    }

    public int getCount() {
        return msg_array.size();
    }

    public Object getItem(int position) {
        return msg_array.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount(){
    	return 2;
    }
    private Date lastDate;
    private CommonShowImageData showImage;
    private long time;
    private ChatMessageItem translateMsg;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
    /**
     * Holds the views of one bubble side, looked up once when a row is inflated so that recycled
     * rows skip findViewById.
     */
    static class MessageView{

    	public ImageView headimage;
    	public TextView tvUserName;
    	public TextView tvContent;
    	public TextView tvTime;
    	public ImageView ivContent;
    	public ImageView iserror;
    	public View    shareLayout;
    	public TextView shareTitle;
    	public ImageView shareImage;
    	public TextView shareSummary;
    	public TextView tvName;
    }
    
    /**
     * Holds both halves of one row layout; getView hides one half and fills the other, depending
     * on the sender.
     */
    static class CMessage{
    	public View leftView;
    	public View rightView;
    	public MessageView left = new MessageView();
    	public MessageView right= new MessageView();
    }
    private ProgressTask progressTask;
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        CMessage view;
        MessageView Msgview;

        if(msg_array.size()!=0)
        {
        // rows are shown in reverse order of the message list
        final int position=msg_array.size()-1-index;
        final ChatMessageItem c = msg_array.get(position);
        if (convertView == null)
        {
        	convertView = mInflater.inflate(R.layout.chat_message_item, null);
        	view = new CMessage();
	    	view.leftView = convertView.findViewById(R.id.message_left);
	    	view.rightView = convertView.findViewById(R.id.message_right);
	    	
	    	   view.left.headimage=(ImageView) view.leftView.findViewById(R.id.iv_userhead);
	           view.left.tvUserName=(TextView) view.leftView.findViewById(R.id.tv_username);
	           view.left.tvContent=(TextView) view.leftView.findViewById(R.id.tv_chatcontent);
	           view.left.tvTime=(TextView) view.leftView.findViewById(R.id.tv_time);
	           view.left.ivContent=(ImageView) view.leftView.findViewById(R.id.iv_chatcontent);
	           view.left.iserror=(ImageView) view.leftView.findViewById(R.id.iv_error);
	           
	           view.left.shareLayout=view.leftView.findViewById(R.id.layout_sharecontent);
		       view.left.shareTitle=(TextView) view.leftView.findViewById(R.id.tv_share_title);
		       view.left.shareImage=(ImageView) view.leftView.findViewById(R.id.iv_share_image);
		       view.left.shareSummary=(TextView) view.leftView.findViewById(R.id.tv_share_summary);
		       view.left.tvName=(TextView) view.leftView.findViewById(R.id.tv_name);
	    	
		       view.right.headimage=(ImageView) view.rightView.findViewById(R.id.iv_userhead);
		       view.right.tvUserName=(TextView) view.rightView.findViewById(R.id.tv_username);
		       view.right.tvContent=(TextView) view.rightView.findViewById(R.id.tv_chatcontent);
		       view.right.tvTime=(TextView) view.rightView.findViewById(R.id.tv_time);
		       view.right.ivContent=(ImageView) view.rightView.findViewById(R.id.iv_chatcontent);
		       view.right.iserror=(ImageView) view.rightView.findViewById(R.id.iv_error);  
		       
		       view.right.shareLayout=view.rightView.findViewById(R.id.layout_sharecontent);
		       view.right.shareTitle=(TextView) view.rightView.findViewById(R.id.tv_share_title);
		       view.right.shareImage=(ImageView) view.rightView.findViewById(R.id.iv_share_image);
		       view.right.shareSummary=(TextView) view.rightView.findViewById(R.id.tv_share_summary);
		       view.right.tvName= (TextView) view.rightView.findViewById(R.id.tv_username);
           
        	   convertView.setTag(view);

        }else {
            view=(CMessage) convertView.getTag();

        }
        	// Messages whose sender equals the logged-in user's id go to the right half.
        	if(c.getSender().equals(new UserInforData(mContext).getUserID())){
        		Msgview = view.right;
        		view.leftView.setVisibility(View.GONE);
        		view.rightView.setVisibility(View.VISIBLE);
        		// The placeholder is set first so that a recycled row never keeps the previous
        		// sender's picture while the new one loads.
        		Msgview.headimage.setImageResource(R.drawable.default_userhead_image);
        		if(!User.getUserImageUrl().equals(""))
        		imageLoader.displayImage(User.getUserImageUrl(),Msgview.headimage,headoptions);  
            Msgview.tvUserName.setText(mContext.getString(R.string.me));
            Msgview.headimage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "ChatActivity","点击我的头像");
					UserInforData user = new UserInforData(mContext);
					Intent intent = new Intent(mContext,UserInforActivityNew.class);
					intent.putExtra("userName", user.getUserRealName());
					intent.putExtra("type", 1);
					mContext.startActivity(intent);
				}
			});

        	}else{
        		Msgview = view.left;
        		view.rightView.setVisibility(View.GONE);
        		view.leftView.setVisibility(View.VISIBLE);
        		if(Msgview.tvName !=null)
        			Msgview.tvName.setText(chat.getSenderName());
        		Msgview.headimage.setImageResource(R.drawable.default_userhead_image);
        		// A chat id containing SINGLE_DOMAIN is a one-to-one chat. Any other id is treated
        		// as a group chat whose circle id is the text before MULTI_DOMAIN.
        		if(c.getChatID().contains(XMPPConnectionManager.SINGLE_DOMAIN)){
        			
                    ChatMessageManager.showChatImage(mContext, c.getSender()+XMPPConnectionManager.SINGLE_DOMAIN, Msgview.headimage, headoptions,c.getChatType());
                    ContactsManager contactsManager=new ContactsManager(mContext);
                    // The click target is chosen in this order: a real contact, then a fake
                    // contact, then any sender when the current user is a service agent (isService
                    // "1"), and otherwise no click at all.
                    if(contactsManager.findRealContactsbyContactId(c.getSender())!=null){
                    	Msgview.headimage.setOnClickListener(new OnClickListener() {
        				
        				@Override
        				public void onClick(View v) {
        					MobclickAgent.onEvent(mContext, "ChatActivity","点击好友头像");
        					ContactsManager contactsManager=new ContactsManager(mContext);
        					Intent intent = new Intent(mContext,
        							UserInforActivityNew.class);
        					intent.putExtra("Parcelable",
        							contactsManager.findRealContactsbyContactId(c.getSender()));
        					intent.putExtra("flag", "Contact");
        					intent.putExtra("type", 2);
        					mContext.startActivity(intent);
        					
        				}


                    });
                    }else if(contactsManager.findFakeContactsbyContactId(c.getSender())!=null){
                    	Msgview.headimage.setOnClickListener(new OnClickListener() {
           				
           				@Override
           				public void onClick(View v) {
							MobclickAgent.onEvent(mContext, "ChatActivity","点击非好友头像");
           					ContactsManager contactsManager=new ContactsManager(mContext);
           					Intent intent = new Intent(mContext,
           							UserInforActivityNew.class);
           					intent.putExtra("flag", "ClassMateDetails");   		
           					intent.putExtra("ContactID", c.getSender());
           					mContext.startActivity(intent);
           				}
                   });
                    }else if(isService.equals("1")){
                    	Msgview.headimage.setOnClickListener(new OnClickListener() {
               				
               				@Override
               				public void onClick(View v) {
    							MobclickAgent.onEvent(mContext, "ChatActivity","点击用户头像");
               					ContactsManager contactsManager=new ContactsManager(mContext);
               					Intent intent = new Intent(mContext,
               							UserInforActivityNew.class);
               					intent.putExtra("flag", "ClassMateDetails");   		
               					intent.putExtra("ContactID", c.getSender());
               					mContext.startActivity(intent);
               				}
                       });
                    }else{
                    	Msgview.headimage.setOnClickListener(null);
                    	// gettingInforIdList allows one lookup per sender for the adapter's
                    	// lifetime. A failed lookup leaves the id in the list, so it is not
                    	// retried. On success the handler saves the sender as a contact and
                    	// redraws.
                    	strangerId = c.getSender();
                    	if(strangerId == null ||(!gettingInforIdList.contains(strangerId)
                    			&& c.getChatType()==0)){
                    		gettingInforIdList.add(strangerId);
                    		final String contactId = strangerId;
                    		new Thread(new Runnable() {
                    			@Override
                    			public void run() {
                    				NetResultData contactResult = new AnalyzeNetData(mContext).getSimpleContactInfo(contactId);
                    				if (contactResult != null && contactResult.getCode()==1) {
                    					handler.obtainMessage(GET_SIMPLECONTACTINFO_SUCCESS, contactResult).sendToTarget();
                    				} else {
                    					handler.sendEmptyMessage(GET_SIMPLEINFO_ERROR);
                    				}
                    			}
                    		}).start();
                    	}
                    }
        		}else{
        				// In this branch the chat id must contain MULTI_DOMAIN, because indexOf
        				// would return -1 and substring(0, -1) would throw.
        				CircleMember circleMember = circleManager.getAllMembersInCircleByUserID(c.getChatID().substring(0, c.getChatID().indexOf(XMPPConnectionManager.MULTI_DOMAIN)), c.getSender());
            			// circleId is shared with the handler. A member fetched later is saved
            			// under whatever circle the most recently drawn group row had.
            			circleId = c.getChatID().substring(0, c.getChatID().indexOf(XMPPConnectionManager.MULTI_DOMAIN));
            			if(circleMember != null){
            				if(circleMember.getAvatar() !=null&&!circleMember.getAvatar().equals("")){
            					imageLoader.displayImage(circleMember.getAvatar(), Msgview.headimage, headoptions);
            				}
            				if(Msgview.tvName != null)
                				Msgview.tvName.setText(circleMember.getNickname());
                    		Msgview.headimage.setOnClickListener(new CricleImageOnClick(circleMember.getUserID()));
            			}else {
            				// When the sender is not a circle member, any stored contact is used
            				// for the avatar and name, and the click opens that sender's details.
            				ContactsItem contact = contactsManager.findBothContactsbyContactId(c.getSender());
            				if(contact !=null){
            				if(contact.getHeadImage() !=null&&!contact.getHeadImage().equals("")){
            					imageLoader.displayImage(contact.getHeadImage(), Msgview.headimage, headoptions);
            			}
            			if(Msgview.tvName != null)
            				Msgview.tvName.setText(contact.getName());
            			Msgview.headimage.setOnClickListener(new CricleImageOnClick(c.getSender()));
    				}else {
    					Msgview.headimage.setOnClickListener(null);
    					strangerId = c.getSender();
                    	// The group-chat lookup uses the same once-per-sender list as the
                    	// single-chat one, but it does not depend on the chat type.
                    	if(strangerId == null ||(!gettingInforIdList.contains(strangerId))){ 
                    			gettingInforIdList.add(strangerId);
                    			final String memberId = strangerId;
                    			new Thread(new Runnable() {
                    				@Override
                    				public void run() {
                    					NetResultData memberResult = new AnalyzeNetData(mContext).getSimpleUserInfo(memberId);
                    					if (memberResult != null && memberResult.getCode()==1) {
                    						handler.obtainMessage(GET_SIMPLEMEMBERINFO_SUCCESS, memberResult).sendToTarget();
                    					} else {
                    						handler.sendEmptyMessage(GET_SIMPLEINFO_ERROR);
                    					}
                    				}
                    			}).start();
                    	}
    				}

            			}

        		}
        	}
	
       Msgview.tvContent.requestLayout();
       // show the time only when more than two minutes passed since the neighbouring message
       if (position == msg_array.size() - 1
				|| c.getTime().getTime() - msg_array.get(position + 1).getTime().getTime() > 2* 60 * 1000) {
			Msgview.tvTime.setVisibility(View.VISIBLE);
			Msgview.tvTime.setText(DateConversion.getChatFormatTime(mDateFormat.format(c.getTime()), "yyyy-MM-dd HH:mm:ss"));
		} else {
			Msgview.tvTime.setVisibility(View.GONE);
		}
       if (c.getType().equals("text"))
       {

           // A stored translation is appended under a dotted separator line in the same text view,
           // and the whole string then goes through the face converter, so emoticon codes in
           // either part become images.
           String translateString = "";
    	   Msgview.shareLayout.setVisibility(View.GONE);
    	   Msgview.ivContent.setVisibility(View.GONE);
    	   Msgview.tvContent.setVisibility(View.VISIBLE);
    	   Msgview.tvContent.setOnLongClickListener(new contentLongClickLitener(c, position));
    	   Msgview.tvContent.setOnClickListener(null);
    			  String contentString=((ChatMessageItem.TextMsg) c.getMsg()).getContent();
        		  if(((ChatMessageItem.TextMsg) c.getMsg()).getTranslate() !=null&&
        				  !((ChatMessageItem.TextMsg) c.getMsg()).getTranslate().equals("")){
        			  translateString = "\n··········\n"+
                			  ((ChatMessageItem.TextMsg) c.getMsg()).getTranslate();
        		  }
        		  SpannableString spannableString = faceConversionUtil.getExpressionString(mContext,
        				  contentString+translateString);
        
               Msgview.tvContent.setText(spannableString);
               // Clears drawables a recycled row may still carry from another message type.
               Msgview.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
               Msgview.tvContent.setMinWidth((int) (50 * mContext.getResources().getDisplayMetrics().density));


           
       }
       else{
        if (c.getType().equals("sound"))
        {
        	Msgview.shareLayout.setVisibility(View.GONE);
        	Msgview.ivContent.setVisibility(View.GONE);
        	Msgview.tvContent.setVisibility(View.VISIBLE);
        	Msgview.tvContent.setOnLongClickListener(new contentLongClickLitener(c, position));
            // Recording time is stored in milliseconds. Bubble width is 10 dp per whole second,
            // clamped to 20..220 dp. Examples: 7500 ms gives 7 s and 70 dp; 1 s gives 20 dp; 30 s
            // gives 220 dp.
            long recordtime=((ChatMessageItem.SoundMsg) c.getMsg()).getRecordingTime()/1000;
            int lenth;
        	Msgview.tvContent.setText(String.valueOf(recordtime)+"s");
            lenth=Integer.valueOf(String.valueOf(recordtime))*10;
            if (lenth>220) lenth=220;
            if (lenth<20) lenth=20;
        	Msgview.tvContent.setMinWidth((int) (lenth*mContext.getResources().getDisplayMetrics().density));
        	Msgview.tvContent.setOnClickListener(new Btn_playListener(position));
        	
        	// A received clip whose local file is missing is marked status 2 before the status
        	// check below, so the same pass shows the error icon that offers a re-download.
        	if (!c.getSender().equals(new UserInforData(mContext).getUserID())) {
        		if (!new RecordLoader(mContext).getFileName(
        				((ChatMessageItem.SoundMsg)c.getMsg()).getUrl()).exists()) {
        			c.setStatus(2);
        		}
        	}
        	
        }else{
        if (c.getType().equals("image"))
        {
        	Msgview.shareLayout.setVisibility(View.GONE);
        	Msgview.ivContent.setVisibility(View.VISIBLE);
        	Msgview.tvContent.setVisibility(View.GONE);
        	Msgview.ivContent.setOnLongClickListener(new contentLongClickLitener(c, position));
        	Msgview.ivContent.setOnClickListener(new Btn_viewListener(position));
            // Only the thumbnail is loaded into the bubble; Btn_viewListener opens the full-size
            // URL.
            String picPath = ((ChatMessageItem.ImageMsg) c.getMsg()).getThumbnail();
        	imageLoader.displayImage(picPath,Msgview.ivContent,options);            

        }
        else{
        	 if(c.getType().equals("webpage"))
        	 {
        		 Msgview.ivContent.setVisibility(View.GONE);
        		 Msgview.tvContent.setVisibility(View.GONE);
        		 Msgview.shareLayout.setVisibility(View.VISIBLE);
             	 Msgview.shareLayout.setOnLongClickListener(new contentLongClickLitener(c, position));
        		 final WebpageMsg msg=(WebpageMsg) c.getMsg();
        		 Msgview.shareLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The link is routed by prefix. A class-table share fetches the friend's
						// class list. A cloud-disk share takes everything after the first '=' as
						// the file URL and opens the transfer screen. Any other URL opens in the
						// web page activity, titled with the summary.
						if (msg.getUrl().startsWith("quanquan://classTableShare")) {
							new GetFriendClassList(msg.getUrl()).execute();
						} else {
							if (msg.getUrl().startsWith(
									"quanquan://cloudDiskShare")) {
								String url = msg.getUrl();
								String fileUrl = url.substring(url
										.indexOf("=") + 1);
								ArrayList<String> fileUrlList = new ArrayList<>();
								fileUrlList.add(fileUrl);
								Intent intent = new Intent();
								intent.setClass(mContext, UpDownActivity.class);
								intent.putExtra("type", 1);
								intent.putExtra("url", fileUrlList);
								mContext.startActivity(intent);
							} else {
								Intent intent = new Intent(mContext,
										CommonWebActivity.class);
								intent.putExtra("title", msg.getSummary());
								intent.putExtra("url", msg.getUrl());
								mContext.startActivity(intent);
							}
						}
					}


				});
        		 Msgview.shareTitle.setText(msg.getTitle());
        		 Msgview.shareTitle.setVisibility(View.GONE);
        		 Msgview.shareSummary.setText(msg.getSummary());
        		 imageLoader.displayImage(msg.getThumbUrl(), Msgview.shareImage, weboptions);
        	 }
        }
       }
       }
       
       // status 1: sending failed, status 2: receiving failed
       if(c.getStatus()  == 1){
    	   Msgview.iserror.setVisibility(View.VISIBLE);
           Msgview.iserror.setOnClickListener(new BtnSendErrorListener(position));
       }else if(c.getStatus()  == 2){
    	   Msgview.iserror.setVisibility(View.VISIBLE);
           Msgview.iserror.setOnClickListener(new BtnReceiverErrorListener(position));
       }else
    	   Msgview.iserror.setVisibility(View.INVISIBLE);
        }
    	
        return convertView;
    }
    
	/**
	 * Message codes the handler switches on. Worker threads and AsyncTasks post them so that UI
	 * and adapter updates run on the thread that created the handler.
	 */
	private final int TRANSLATE_ERROR = 0;
	private final int TRANSLATE_SUCCESS = 1;
	private final int GET_FRIEND_CLASS_SUCCESS = 2;
	private final int GET_ERROR = 3;
	private final int GET_SIMPLEINFO_ERROR = 4;
	private final int GET_SIMPLECONTACTINFO_SUCCESS = 5;
	private final int GET_SIMPLEMEMBERINFO_SUCCESS = 6;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any progress dialog is closed before the result is handled, whatever the outcome.
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			switch (msg.what) {
			case TRANSLATE_ERROR:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("翻译结果");
				builder.setPositiveButton("确定", null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("翻译失败，请稍候重试");
				builder.show();
				break;
			case TRANSLATE_SUCCESS:
				((TextMsg)(msg_array.get(longClickPosition).getMsg())).setTranslate(translateResult);
				manager.updateSuccess(msg_array.get(longClickPosition));
				longClickPosition = -1;
				notifyDataSetChanged();
				break;
				
			case GET_FRIEND_CLASS_SUCCESS:
				Intent intent = new Intent(mContext,
						ClassImportListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("classlist", classList);
				intent.putExtras(bundle);
				mContext.startActivity(intent);

				break;
			case GET_ERROR:
				AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
				builder1.setTitle("提示");
				builder1.setPositiveButton("确定", null);
				builder1.setIcon(android.R.drawable.ic_dialog_info);
				builder1.setMessage(result);
				if(mContext != null)
					builder1.show();
				break;
			case GET_SIMPLECONTACTINFO_SUCCESS:
					// The fetched sender is stored as a contact with flag 0. The redraw then lets
					// getView find the sender locally, so the lookup is not repeated. Any
					// information entry for this chat is renamed to the sender's nickname, and a
					// broadcast tells listeners to refresh.
					SimpleUserInfoItem simpleItem = (SimpleUserInfoItem) ((NetResultData) msg.obj).getDataObject();
					ContactsItem item = new ContactsItem();
					item.setContactId(simpleItem.getUserId());
					item.setHeadImage(simpleItem.getFacepath());
					item.setName(simpleItem.getNickname());
					item.setFlag(0);
					contactsManager.createContact(item);
					notifyDataSetChanged();
				InformationManager im = new InformationManager(mContext);
				String body = "quanquan://chat?friendid="+simpleItem.getUserId();
	    		InformationItem imItem = im.findInformation(body);
	    		if(imItem != null){
				imItem.setTitle(item.getName());
				im.updateInformation(imItem);}
				Intent updateIntent = new Intent();
				updateIntent.setAction("com.quanquan.UpdateInformation");
				mContext.sendBroadcast(updateIntent);
			break;
			case GET_SIMPLEMEMBERINFO_SUCCESS:
				CircleMember member = new CircleMember();
				String facepath = null,nickname = null;
				String contactId = ((NetResultData) msg.obj).getExtendString();
				try {
					// optString returns "" for a missing key, so nickname stays null only when the
					// data string is not valid JSON. In that case nothing is stored.
					JSONObject oj = new JSONObject(((NetResultData) msg.obj).getDataString());
					facepath = oj.optString("facepath");
					nickname = oj.optString("nickname");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(nickname != null){
					member.setNickname(nickname);
					if(facepath != null)
					member.setAvatar(facepath);
					member.setUserID(contactId);
					member.setCircleID(circleId);
					member.setExtend("0");
					circleManager = new CircleManager(mContext);
					// The member is created only when circleId is set and the member is not
					// already stored, so repeated results do not add duplicates.
					if(circleId != null&&circleManager.getAllMembersInCircleByUserID(circleId, contactId)==null){
					circleManager.createCircleMember(member);
					}
				}
				notifyDataSetChanged();
				break;
			}

		}
	};

	public static String result = null;

	/**
	 * Translates translateText into the language chosen in the settings; the index from
	 * getTranslateLanguageNumber selects the language code in translateLanguageGETArray. It
	 * reports the outcome to the handler.
	 */
	Runnable translateAble = new Runnable() {

		@Override
		public void run() {
			AnalyzeNetData net = new AnalyzeNetData(mContext);
			translateResult = net.translate(translateText,
					SettingData.translateLanguageGETArray[settingdata
							.getTranslateLanguageNumber()]);
			if (translateResult != null && translateResult != "") {
				handler.sendEmptyMessage(TRANSLATE_SUCCESS);
			} else {
				handler.sendEmptyMessage(TRANSLATE_ERROR);
			}
		}
	};
	
	
    /**
     * Releases any current player first, so only one clip plays at a time. prepare() is
     * synchronous and runs on the calling thread. On an IOException the new player is left
     * unstarted but non-null.
     */
    private void startPlaying(String soundurl) {
        if (mPlayer != null) stopPlaying();
        mPlayer = new MediaPlayer();
        try {
        	System.out.println("The sound on start");
            mPlayer.setDataSource(soundurl);
            mPlayer.prepare();
            mPlayer.start();
            mPlayer.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					System.out.println("The sound on complete");
					
				}
			});
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }
    
    private void stopPlaying() {
        mPlayer.release();
        mPlayer = null;
    }
    
    
    /**
     * Resolves the clip source when the listener is created. The user's own messages play from the
     * message URL; received ones play from the local file RecordLoader maps that URL to.
     */
    private class Btn_playListener implements OnClickListener{
    	String soundUrl;
		int ID;
		public Btn_playListener(int ID) {
			if (msg_array.get(ID).getSender().equals(new UserInforData(mContext).getUserID())) {
				soundUrl=((ChatMessageItem.SoundMsg) msg_array.get(ID).getMsg()).getUrl();
			} else
			{
				System.out.println("The url is: " +((ChatMessageItem.SoundMsg) msg_array.get(ID).getMsg()).getUrl());				
				File file = new RecordLoader(mContext).getFileName(((ChatMessageItem.SoundMsg) msg_array.get(ID).getMsg()).getUrl());;
				soundUrl= file.toString();
			}
			this.ID=ID;
		}

		@Override
		public void onClick(View v) {
			// Clicking the clip that is playing stops it. Clicking any other clip, or the same
			// clip after it was stopped, since mPlayer is then null, starts playback and records
			// its position in PlaySoundID.
			if (mPlayer != null&& ID==PlaySoundID) {
				stopPlaying();
			} else
			{
				startPlaying(soundUrl);
				PlaySoundID=ID;
			}
		}
    }
    
    /**
     * Opens the full-screen viewer over every image in the conversation, starting at the clicked
     * one.
     */
    private class Btn_viewListener implements OnClickListener{
    	
		   private ArrayList<String> imagelist = new ArrayList<String>();
			private ArrayList<String> thumbimagelist = new ArrayList<String>();
			   int i,j;
    	String imageUrl;
		int ID;    	
    	public Btn_viewListener(int ID) {
			imageUrl=((ChatMessageItem.ImageMsg) msg_array.get(ID).getMsg()).getUrl();
			this.ID=ID;
		}

		@Override
		public void onClick(View v) {
		   imagelist.clear();
		   thumbimagelist.clear();
			// The walk goes from the last position to 0, which matches the on-screen order. j
			// counts images at positions above ID, which makes j the clicked image's index in
			// imagelist. Example: images at positions 4, 2 and 0 with ID 2 give imagelist [4, 2,
			// 0] and j = 1.
			for (i=msg_array.size()-1,j=0; i >= 0; i--) {
				if(msg_array.get(i).getType().equals("image")){
					imagelist.add(((ImageMsg)msg_array.get(i).getMsg()).getUrl());
					thumbimagelist.add(((ImageMsg)msg_array.get(i).getMsg()).getThumbnail());
					if(i>ID)
						j++;
				}
			}
			showImage = new CommonShowImageData(mContext);
			showImage.show(imagelist, j);
		}
    }
	
	
    public class MsgLongClickListener implements OnLongClickListener{
    	int position = 0;
    	
		public MsgLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
    	
    }
    
    
    
    /**
     * Offers delete and forward for every message type. It adds copy for text and copy-link for
     * web pages. The chosen item's index selects the action, so the menu order must match the
     * switch below.
     */
    private class contentLongClickLitener implements OnLongClickListener{
    	ChatMessageItem Msg;
    	int position;
    	public contentLongClickLitener (ChatMessageItem Msg,int position){
    		this.Msg=Msg;
    		this.position=position;
    	}
		@Override
		public boolean onLongClick(View arg0) {
			String [] type;
			if(Msg.getType().equals("text"))
				type =new String[]{"删除","转发","复制"};
			else if(Msg.getType().equals("webpage"))
				type =new String[]{"删除","转发","复制链接"};
			else
				type =new String[]{"删除","转发"};

			new AlertDialog.Builder(mContext)
					.setItems(
							type,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {
									String[] PK = {mContext.getString(R.string.delete),mContext.getString(R.string.chat_transtation)};
									switch (which) {
									case 0:

										// PK[0] is the delete label, so this check passes for item
										// 0. The message is removed from the database and from the
										// chat before the redraw.
										if(PK[which].equals(mContext.getString(R.string.delete))){
											ChatAdapter.this.manager.deleteChatMessage(Msg.getID());
											ChatAdapter.this.chat.RemoveMessage(Msg);
											ChatAdapter.this.notifyDataSetChanged();
										}
										break;
									case 1:
										Intent intent = new Intent(mContext,ChatMessageToOtherActivity.class);
										// The whole message object goes to the forwarding screen
										// as an extra, so ChatMessageItem must be serialisable or
										// parcelable.
										intent.putExtra("ChatMessage", Msg);  
										mContext.startActivity(intent); 										
										break;
									case 2:
										ClipboardManager myClipboard; 
										myClipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
										// Text messages copy their content and web pages copy
										// their URL; other types never show this item.
										if(Msg.getType().equals("text")){
											ClipData myClip;
											String text; 
											text = ((TextMsg)Msg.getMsg()).getContent();
											myClip = ClipData.newPlainText("text", text);  
											myClipboard.setPrimaryClip(myClip);  
										}else if(Msg.getType().equals("webpage")){
											ClipData myClip; 
											String text; 
											text = ((WebpageMsg)Msg.getMsg()).getUrl();
											myClip = ClipData.newPlainText("text", text);  
											myClipboard.setPrimaryClip(myClip);
										}
										break;
									default:
										break;
									}
								}
							}).show();
			return true;
		}
    	
    }
    /**
     * Asks for confirmation, then re-downloads the attachment of the message at ID with
     * DownLoadFileFromQiNiu.
     */
    private class  BtnReceiverErrorListener implements OnClickListener
	{
		int ID;
		
		public BtnReceiverErrorListener(int ID) {
			this.ID=ID;
		}

		@Override
		public void onClick(View v)
		{
			new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.chat_redownload)).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new DownLoadFileFromQiNiu(mContext, msg_array.get( ID)).execute();
				}
			}).setNegativeButton(mContext.getString(R.string.cancle), null).show();
		}
 
	}

	private class  BtnSendErrorListener implements OnClickListener
	{
		int ID;
		
		
		public BtnSendErrorListener(int ID) {
			this.ID=ID;
		}

		@Override
		public void onClick(View v)
		{
			new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.chat_resend)).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The status is reset to 0 and broadcast with the message first, so listeners
					// show it as sending again before the resend starts.
					msg_array.get(ID).setStatus(0);
					
					Intent intent=new Intent();
					intent.setAction("com.quanquan.UpdateMessage");
					intent.putExtra("friendid", chat.getChatID());
					intent.putExtra("msgItem", (Parcelable) msg_array.get(ID));
					mContext.sendBroadcast(intent);
					
					XMPPchat mXMPPchat = new XMPPchat(mContext,
							chat.getChatID());
					// Text is resent as a text message and web pages as a share; every other type
					// is uploaded again as a file.
					if (msg_array.get(ID).getType().equals("text")) {
						mXMPPchat.sendTextMsg(msg_array.get(ID));
					}
					else if (msg_array.get(ID).getType().equals("webpage")) {
						mXMPPchat.sendShareMsg(msg_array.get(ID));
					}
					else {
						mXMPPchat.sendFileToQiNiu(msg_array.get(ID));
					}
									
				}
			}).setNegativeButton(mContext.getString(R.string.cancle), null).show();
		}
 
	}

    
    ChatMessageManager manager;

	
	public AudioManager audioManager;
	public SensorManager mSensorManager;
	public Sensor mSensor;


    @Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
    @Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the measured proximity distance. A reading equal to the sensor's maximum
		// range is treated as nothing near the phone.
		float range =event.values[0];
		SettingData settingData = new SettingData(mContext);
		// With the handset setting on, the in-call mode is forced on every reading, whatever the
		// distance.
		if(settingData.isHanset()){
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}else {
		// proximity sensor: maximum range means nothing is near the phone
		if(range == mSensor.getMaximumRange()){
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}else {
		    Toast.makeText(mContext, mContext.getString(R.string.chat_earphone), Toast.LENGTH_LONG).show();
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
		}
	}
    /**
     * Opens the details screen of the given user id, used for circle members and for stored
     * contacts in group chats.
     */
    class CricleImageOnClick implements OnClickListener{
    	String CricleID;
    	public CricleImageOnClick(String CircleID) {
    		this.CricleID = CircleID;
    	}
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(mContext, "ChatActivity","点击好友头像");
			ContactsManager contactsManager=new ContactsManager(mContext);
			Intent intent = new Intent(mContext,
					UserInforActivityNew.class);
			intent.putExtra("ContactID",
					CricleID);
			intent.putExtra("flag", "ClassMateDetails");
			intent.putExtra("type", 2);
			mContext.startActivity(intent);
			
		}
    	
    }
    private SettingData settingdata;UserInforData user;
    
    
 
    public class GetFriendClassList extends AsyncTask<Void, Void, String[]> {
		private String firendUid;
		private String FSchoolCalenderID;
    	GetFriendClassList(String url){
    		// The share id is the text between "shareID=" and the first '&', and the calendar id
    		// runs from "calendarID=" to the end. Example: "…?shareID=42&calendarID=7" gives 42
    		// and 7. The first '&' must come after shareID.
    		firendUid = url.substring(url.indexOf("shareID=")+"shareID=".length(), url.indexOf("&"));
    		FSchoolCalenderID = url.substring(url.indexOf("calendarID=")+"calendarID=".length(), url.length());
    	}
    	@Override
    	protected String[] doInBackground(Void... arg0) {

    		AnalyzeClassData net = new AnalyzeClassData(mContext);
    		// The result goes into the shared classList field instead of being returned;
    		// onPostExecute and the GET_FRIEND_CLASS_SUCCESS case read that field.
    		classList = net.GetFriendClassList(firendUid, FSchoolCalenderID);
    		return null;
    	}

    	@Override
    	protected void onPostExecute(String[] result) {
    		super.onPostExecute(result);
    		if(classList == null)
    			handler.sendEmptyMessage(GET_ERROR);
    		else 
    			handler.sendEmptyMessage(GET_FRIEND_CLASS_SUCCESS);
    	}
    }
    private ArrayList<ClassItem> classList = new ArrayList<ClassItem>();
    /**
     * Asks the server whether the current user is a customer service agent and stores the answer
     * in isService, which getView checks for unknown single-chat senders.
     */
    public class GetIsService extends AsyncTask<Void, Void, String > {

 		@Override
		protected String  doInBackground(Void... params) {
 			String s = null;
			ArrayList<NameValuePair> serviceparams = new ArrayList<NameValuePair>();
			serviceparams.add(new BasicNameValuePair("if",
					"IsCustomerServiceAgent"));
			serviceparams.add(new BasicNameValuePair("token", User
					.getUsertoken()));
			serviceparams.add(new BasicNameValuePair("userid", User.getUserID()));
			String result =  NetUtils.httpPostUtil(mContext, "https://if.chat.example/?", serviceparams);
			try {
				JSONObject oj = new JSONObject(result);
				// data.result is read only when msg is "ok". Any exception, including a null
				// response, leaves the answer null, and then isService keeps its value.
				if(oj.optString("msg").equals("ok")){
					s = oj.optJSONObject("data").optString("result");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

 		@Override
 		protected void onPostExecute(String result) {
 			if(result !=null){
 				ChatAdapter.this.isService =result;
 			}
 			super.onPostExecute(result);
 		}
    }
 
    /**
     * Holds "-1" until GetIsService answers; getView treats only "1" as service-agent mode.
     */
    private String isService = "-1";
    private CustomProgressDialog cProgressDialog;
	private String translateText = "", translateResult = "";
	private String translateUrl = "";
	/**
	 * -1 means no message is waiting for a translation result.
	 */
	private int longClickPosition = -1;
	CircleManager circleManager;ContactsManager contactsManager;
	private String strangerId = "";
	private String circleId;
	/**
	 * Sender ids whose profile lookup has already started. Entries are never removed.
	 */
	ArrayList<String> gettingInforIdList ;

}
