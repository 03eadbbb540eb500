/*
 * Shows one conversation, either a single chat or a group chat whose ID contains MULTI_DOMAIN, and
 * sends text, image and voice messages while showing incoming ones. onCreate gets the chat ID from
 * a Parcelable contact extra or from the launching URI's query string, then init builds the views,
 * registers a receiver for incoming and updated messages and loads the first page of history from
 * ChatMessageManager. Every send path builds a ChatMessageItem, stores it to get a row id, appends
 * it to chatdata (which ChatAdapter renders) and then hands it to XMPPchat. getPhoto and
 * onActivityResult share filename and filepath, and recording shares mediaRecorder with a
 * level-polling thread. finish marks the matching information entry as read and broadcasts an
 * update.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.chat.CalculateRecordTime;
import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.chat.XMPPchat;
import com.lorrilix.client.data.ChatItem;
import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.data.SettingData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.Circle;
import com.lorrilix.client.database.CircleManager;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.database.ContactsManager;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.face.ChatEmoji;
import com.lorrilix.client.face.FaceAdapter;
import com.lorrilix.client.face.FaceConversionUtil;
import com.lorrilix.client.face.ViewPagerAdapter;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.ProgressedTask;
import com.lorrilix.client3_0.ContactsSelectListActivity;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns off the lint check for calls newer than the declared minimum API level, such as
 * View.setBackground in the record button listener.
 */
@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {

	// 图片获取
	public static final int PHOTO_TAKEN_WITH_DATA = 2;
	public static final int PHOTO_SELECTED_FROM_ALBUM = 3;
	
	/**
	 * CHAT_ID and CHAT_TYPE serve as URI query parameter names in onCreate and finish; CHAT_ID is
	 * also the extra key that the broadcast receiver compares.
	 */
	public static final String CHAT_ID = "friendid";
	public static final String CHAT_TYPE = "ChatType";
	public static final String CIRCLE_ID = "circle_id";

	/**
	 * NET_ERROR and UPDATE_SUCCESS are Message.what values for handler. REQUEST_CIRCLE_DETAIL is a
	 * request code, so it does not clash with UPDATE_SUCCESS even though both equal 1.
	 */
	public static final int NET_ERROR = 0;
	public static final int UPDATE_SUCCESS = 1;
	public static final int REQUEST_CIRCLE_DETAIL = 1;
	/**
	 * Result codes that CircleDetailActivity can return; onActivityResult finishes this screen on
	 * RESULT_CLOSE and retitles it on RESULT_NAME_MODIFIED.
	 */
	public static final int RESULT_CLOSE = 101;
	public static final int RESULT_NAME_MODIFIED = 102;

	// 表情部分
	private ViewPager vp_face;
	private LinearLayout layout_point;
	/**
	 * One emoji list per grid page. faceAdapters runs in parallel, so the adapter for pager page p
	 * sits at index p - 1 because of the blank leading page.
	 */
	private List<List<ChatEmoji>> emojis;
	private List<FaceAdapter> faceAdapters;
	/**
	 * One dot per pager page, including the two blank edge pages, whose dots are hidden.
	 */
	private ArrayList<ImageView> pointViews;
	private ArrayList<View> pageViews;

	private EditText messageEditText;

	private TextView titleText;
	private PullToRefreshListView mPullListView;
	private ListView listView;
	/**
	 * Holds the chat ID, chat type, title and message list. ChatAdapter reads the same object, so
	 * every change must be followed by a notify call on adapter.
	 */
	private ChatItem chatdata;
	private ChatAdapter adapter;
	/**
	 * Registered in init and unregistered in onDestroy. onDestroy uses adapter != null as its sign
	 * that init ran.
	 */
	private ReceiveMsgReciver receiver = new ReceiveMsgReciver();

	/**
	 * 聊天界面顶层布局
	 */
	private ImageView backImageView;
	private String chatBackString;

	/**
	 * 录音部分
	 */
	private MediaRecorder mediaRecorder = null;
	/**
	 * Target directory for voice files. FileCache sets it in onCreate before any recording can
	 * start.
	 */
	File cacheDir;

	/**
	 * 多媒体发送部分
	 */

	private ImageView moreBtn;
	private ImageView biaoqingBtn;
	private ImageView recordOrKeyboardBtn;

	private Button sendBtn;
	private Button touchToRecordBtn;

	/**
	 * Polls the recorder's amplitude while a voice message is being recorded. It is created in
	 * Startrecord and stopped in StopRdcord.
	 */
	private ObtainDecibelThread thread;
	private Handler volumeHandler;

	private Dialog recordIndicator;
	/**
	 * The .amr file of the current recording. Startrecord creates it, and the ACTION_UP branch
	 * reads its duration and sends it.
	 */
	private File Msg_File;

	/**
	 * The input-mode methods switch this between TEXT_MSG and SOUND_MSG. SendListerner acts only
	 * when it is TEXT_MSG.
	 */
	private int MessageType;// 1代表输入文字，2代表录制音频,3代表拍摄图片
	private final int TEXT_MSG = 1;
	private final int SOUND_MSG = 2;
	private final int IMAGE_MSG = 3;

	private ChatRecordMeter mSensor;

	/**
	 * Set only when the activity starts with a "Parcelable" extra; its name is then passed to
	 * getChatTitle.
	 */
	public ContactsItem friend = null;

	/**
	 * Rebuilt for the same chat ID in onRestart.
	 */
	private XMPPchat mXMPPchat;
	private ChatMessageManager MSGManager;

	/**
	 * 拍摄图片命名使用
	 */
	private String filepath = "";
	/**
	 * getPhoto sets filename and filepath before the camera starts, and the album query replaces
	 * filepath. onActivityResult derives smallfilepath from filename, or from the current time
	 * when filename is empty.
	 */
	private String smallfilepath = "";
	public String filename = "";
	public String friendNickName = "";
	/**
	 * True while the biaoqing_layout panel is visible. biaoqingBtn's click handler reads it to
	 * choose between initBiaoqingView and initKeyboardView.
	 */
	private Boolean biaoqing = false;
	/**
	 * Becomes false once the chat ID contains MULTI_DOMAIN. It selects the analytics labels,
	 * limits finish's title update to single chats and gates the circle update in onDestroy.
	 */
	private boolean isSingleDomain = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the framework rejects window feature requests
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_layout);
		net = new AnalyzeNetData(ChatActivity.this);
		circleManager = new CircleManager(ChatActivity.this);

		titleText = (TextView) findViewById(R.id.title_text);
		// 初始化聊天记录内容
		chatdata = new ChatItem();
		// The Parcelable contact extra is checked first. For a contact whose ID is "42", the chat
		// ID becomes "42" + SINGLE_DOMAIN, and the type is set to 1 when the "flag" extra is
		// "Service".
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("Parcelable")) {
				friend = (ContactsItem) bundle.getParcelable("Parcelable");
				if (friend != null)
					chatdata.setChatID(friend.getContactId()
							+ XMPPConnectionManager.SINGLE_DOMAIN);
				if ("Service".equals(bundle.getString("flag"))) {
					chatdata.setChatType(1);
				}
			}
		}
		if (chatdata.getChatID() == null) {
			if (getIntent().getData() != null) {
				try {
					Uri uri = getIntent().getData();
					chatdata.setChatID(uri.getQueryParameter(CHAT_ID));
					if ("Service".equals(uri.getQueryParameter(CHAT_TYPE))) {
						chatdata.setChatType(1);
					} else
						chatdata.setChatType(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		// Without a chat ID the activity closes before init runs, so adapter stays null and
		// onDestroy skips unregistering the receiver.
		if (chatdata.getChatID() == null) {
			finish();
			return;
		}
		// A group chat is recognised only by the MULTI_DOMAIN marker in its ID.
		if(chatdata.getChatID().contains(XMPPConnectionManager.MULTI_DOMAIN)){
			isSingleDomain = false;
		}
		// Chooses the voice file directory before anything can record.
		FileCache(this);
		mSensor = new ChatRecordMeter();
		mXMPPchat = new XMPPchat(this, chatdata.getChatID());
		MSGManager = new ChatMessageManager(this);
		if (friend != null){
			chatdata.setSenderName(ChatMessageManager.getChatTitle(this,chatdata.getChatID(), chatdata.getChatType(), friend.getName()));
		}
		else{
			chatdata.setSenderName(ChatMessageManager.getChatTitle(this,chatdata.getChatID(), chatdata.getChatType(), null));
		}		
		init();
	}

	@Override
	protected void onRestart(){
		super.onRestart();
		// Gives the activity a new XMPPchat for the same chat ID each time it returns from being
		// stopped.
		mXMPPchat = new XMPPchat(this, chatdata.getChatID());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Bitmap compressImgae;
		File myCaptureFile;
		// Camera and album results share this branch only with RESULT_OK. For the camera, the
		// image was already written to filepath through EXTRA_OUTPUT, so data is not read.
		if ((requestCode == PHOTO_TAKEN_WITH_DATA || requestCode == PHOTO_SELECTED_FROM_ALBUM)
				&& resultCode == RESULT_OK) {
			
			if (requestCode == PHOTO_SELECTED_FROM_ALBUM) {
				
				Uri fileUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// managedQuery binds the cursor to the activity lifecycle, which is why it is not
				// closed here. If the cursor is empty, filepath keeps its previous value.
				Cursor cursor = managedQuery(fileUri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst())
						filepath = cursor.getString(column_index);
				}
			}
			
			if (!filename.equals(""))
				smallfilepath = "/mnt/sdcard/lorrilix/" + filename + "small.jpg";
			else{
				smallfilepath = "/mnt/sdcard/lorrilix/" + System.currentTimeMillis() + "small.jpg";
			}

			// Decodes the full image. If decoding fails, the method returns before any message is
			// created or stored, with filename already cleared.
			compressImgae = BitmapFactory.decodeFile(filepath);
			myCaptureFile = new File(smallfilepath);
			myCaptureFile.getParentFile().mkdirs();
			filename = "";
			if (compressImgae == null)
				return;
			ChatMessageItem c = new ChatMessageItem();
			c.setMsg(new ChatMessageItem.ImageMsg("file://" + smallfilepath,
					"file://" + filepath));
			c.setType("image");
			c.setChatID(chatdata.getChatID());
			c.setSender(new UserInforData(this).getUserID());
			c.setStatus(0);
			c.setChatType(chatdata.getChatType());
			c.setTime(new Date());
			
			BufferedOutputStream bos;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(
						myCaptureFile));
				// Re-encodes the bitmap as JPEG at quality 95 into smallfilepath. The pixel
				// dimensions stay the same because no scaling is done.
				compressImgae.compress(Bitmap.CompressFormat.JPEG, 95, bos);
			
				try {
					if(!isSingleDomain && chatdata.getChatID().contains(XMPPConnectionManager.MULTI_DOMAIN)){
						isSingleDomain = false;
					}
					// Chooses the analytics label for single or group chat from isSingleDomain.
					if(isSingleDomain){
						MobclickAgent.onEvent(this, "ChatActivity", "聊天-发送图片-单聊");
					}else{
						MobclickAgent.onEvent(this, "ChatActivity", "聊天-发送图片-群聊");
					}
					
					bos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			// The message is stored first so its row id (used only when > 0) is set before it is
			// appended, shown and passed to sendFileToQiNiu. Any failure here is only printed,
			// which can leave the message stored but not sent.
			try {
				long id = MSGManager.createChatMessage(c);
				if (id > 0)
					c.setID(id);
				chatdata.AddMessageAtLast(c);
				adapter.notifyDataSetInvalidated();
				listView.setSelection(adapter.getCount());
				mXMPPchat.sendFileToQiNiu(c);
								
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
		}else if(requestCode == REQUEST_CIRCLE_DETAIL) {
			 // A circle-detail result either closes this chat or replaces the title with the
			 // "circleName" extra.
			 if (resultCode == RESULT_CLOSE){
				 finish();
			}else if(resultCode == RESULT_NAME_MODIFIED){
				Bundle bundel2 = data.getExtras();
				titleText.setText(bundel2.getString("circleName"));
			}
		}
	}

	/**
	 * Builds the whole screen from chatdata, so chatdata's ID, type and title must already be set.
	 * It also registers the receiver and loads the first history page.
	 */
	private void init() {

		backImageView = (ImageView) findViewById(R.id.backImageView);
		SettingData settingData = new SettingData(this);
		String chatBackString = settingData.getChatBackUri();

		int chatBackId = settingData.getChatBackId();

		volumeHandler = new ShowVolumeHandler();

		// Background order is: a custom image URI, then preset IDs 1–3, then the default light
		// grey. The URI stream is opened twice because a decoded stream cannot be rewound, and any
		// exception leaves the background unchanged.
		if (chatBackString != null && !chatBackString.equals("")) {
			Uri chatBackUri = Uri.parse(chatBackString);
			try {
				Options factory = new Options();
				factory.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(
						getContentResolver().openInputStream(chatBackUri),
						null, factory);

				factory.inJustDecodeBounds = false;

				Bitmap bmp = BitmapFactory.decodeStream(
						getContentResolver().openInputStream(chatBackUri),
						null, factory);
				backImageView.setImageBitmap(bmp);

			} catch (Exception fe) {
			}

		} else if (chatBackId != 0) {

			// A nonzero ID other than 1–3 falls into default and leaves the background untouched.
			switch (chatBackId) {
			case 1:

				backImageView.setBackgroundColor(getResources().getColor(
						R.color._3_0_chat_background));

				break;
			case 2:
				backImageView.setBackgroundColor(getResources().getColor(
						R.color.background_lightblue));
				break;
			case 3:
				backImageView.setBackgroundColor(getResources().getColor(
						R.color.background_darkgrey));
				break;
			default:
				break;
			}
		} else {
			backImageView.setBackgroundResource(R.color._3_0_lightgrey_background);
		}

		titleText.setText(chatdata.getSenderName());
		// Only non-service single chats get a clickable title. The contact ID is the chat ID with
		// SINGLE_DOMAIN removed, e.g. "42" + SINGLE_DOMAIN becomes "42".
		if (chatdata.getChatType() == 0 && !chatdata.getChatID().contains(XMPPConnectionManager.MULTI_DOMAIN)) {
			titleText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ChatActivity.this, "ChatActivity", "点击聊天页面title");
					Intent intent = new Intent(ChatActivity.this,
							UserInforActivityNew.class);
					ContactsManager contactsManager = new ContactsManager(
							ChatActivity.this);
					intent.putExtra("Parcelable",
							contactsManager.findBothContactsbyContactId(chatdata
									.getChatID().replace(
											XMPPConnectionManager.SINGLE_DOMAIN, "")));
					intent.putExtra("flag", "ClassMateDetails");
					intent.putExtra("ContactID", chatdata.getChatID().replace(
							XMPPConnectionManager.SINGLE_DOMAIN, ""));
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			});
		}

		ImageView back_btn = (ImageView) findViewById(R.id.title_bt_back);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatActivity.this.finish();
			}
		});
		
		final ImageView addButton = (ImageView) findViewById(R.id.title_bt_add);
		// For a group chat the circle ID is the text before "@", so "abc@host" gives "abc".
		if (chatdata.getChatID().contains(XMPPConnectionManager.MULTI_DOMAIN)) {
			CircleManager circleManager = new CircleManager(ChatActivity.this);
			circleID = chatdata.getChatID().split("@")[0];
			// progressedtask只针对未入圈的情况
			if (circleManager.getCircleByID(circleID) == null) {
				new ProgressedTask<String, Void, Void>(ChatActivity.this) {

					@Override
					protected Void doInBackground(String... params) {
						CircleManager circleManager = new CircleManager(
								ChatActivity.this);
						circleManager.syncCircleInfor(params[0]);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {

						addButton.setVisibility(View.VISIBLE);
						addButton.setPadding(10, 10, 10, 10);
						addButton.setScaleType(ScaleType.CENTER);
						addButton
								.setImageResource(R.drawable.icon_circle_detail);
						addButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(ChatActivity.this, "ChatActivity", "单聊时添加更多人");
								Intent it = new Intent(ChatActivity.this,
										CircleDetailActivity.class);
								it.putExtra(
										CIRCLE_ID,
										chatdata.getChatID().split(
												"@")[0]);
								startActivityForResult(it, REQUEST_CIRCLE_DETAIL);
							}
						});

						super.onPostExecute(result);
					}

				}.execute(circleID);
			}
			// 如果已入圈，则没有progressedtask
			else if (circleManager.getCircleByID(circleID) != null) {
				// 更新圈信息
				new Thread(updateCircleThread).start();
				// For a known circle, updateCircleThread fetches fresh info and posts it to
				// handler, and CustomTimerTask syncs the circle again 5000 ms later on the Timer's
				// thread.
				Timer timer = new Timer();
				Date d = new Date();
				Date dd = new Date(d.getTime() + 5000);
				timer.schedule(new CustomTimerTask(), dd);
				addButton.setVisibility(View.VISIBLE);
				addButton.setPadding(10, 10, 10, 10);
				addButton.setScaleType(ScaleType.CENTER);
				addButton.setImageResource(R.drawable.icon_circle_detail);
				addButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(ChatActivity.this, "ChatActivity", "群聊时进入圈子详情");
						Intent it = new Intent(ChatActivity.this,
								CircleDetailActivity.class);
						it.putExtra(CIRCLE_ID, chatdata.getChatID().split("@")[0]);
						startActivityForResult(it, REQUEST_CIRCLE_DETAIL);
					}
				});
			}
		} else {
			// In single chats the add button opens contact selection, passing the bare ID before
			// "@".
			addButton.setVisibility(View.VISIBLE);
			addButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ChatActivity.this, "ChatActivity", "单聊时添加更多人");
					Intent it = new Intent(ChatActivity.this,
							ContactsSelectListActivity.class);
					it.putExtra(CHAT_ID, chatdata.getChatID().split("@")[0]);
					startActivity(it);
				}
			});
		}
		sendBtn = (Button) findViewById(R.id.ebtn_send);
		// Service chats hide the add button after the branches above have set it up.
		if (chatdata.getChatType() == 1) {
			addButton.setVisibility(View.GONE);
		}
		moreBtn = (ImageView) findViewById(R.id.btn_more);
		recordOrKeyboardBtn = (ImageView) findViewById(R.id.btn_record);

		// The send button stays hidden until there is text. The TextWatcher below swaps it with
		// moreBtn.
		sendBtn.setVisibility(View.INVISIBLE);
		moreBtn.setVisibility(View.VISIBLE);

		biaoqingBtn = (ImageView) findViewById(R.id.btn_biaoqing);
		biaoqingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!biaoqing) {
					initBiaoqingView();
					MobclickAgent.onEvent(ChatActivity.this, "ChatActivity", "表情输入");
				} else {
					MobclickAgent.onEvent(ChatActivity.this, "ChatActivity", "由表情转为键盘输入");
					initKeyboardView();
				}
			}
		});

		messageEditText = (EditText) findViewById(R.id.et_sendmessage);
		touchToRecordBtn = (Button) findViewById(R.id.btn_rcd);

		messageEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Switches to keyboard mode and scrolls to the newest message on touch-down.
				// Returning false lets the EditText handle the touch as usual for focus and the
				// cursor.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					initKeyboardView();
					listView.setSelection(adapter.getCount());
				}
				return false;
			}
		});

		messageEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				// A lone newline is erased. The setText call fires this callback again with "",
				// which then hides sendBtn and shows moreBtn.
				if (str.equals("\n"))
					messageEditText.setText("");

				if (str == null || str.equals("")) {
					sendBtn.setVisibility(View.INVISIBLE);
					moreBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.INVISIBLE);
					sendBtn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Only when enter-to-send is on, Enter builds the same text message as SendListerner,
		// without analytics and whatever MessageType is. Returning false lets the EditText process
		// the key as well; if that leaves a lone "\n", the TextWatcher clears it.
		if (settingData.isEnterToSend()) {
			messageEditText.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_ENTER)
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						if (messageEditText.getText().toString().equals("")) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.empty),
									Toast.LENGTH_SHORT).show();
						} else {
							ChatMessageItem c = new ChatMessageItem();
							c.setMsg(new ChatMessageItem.TextMsg(
									messageEditText.getText().toString(), ""));
							c.setType("text");
							c.setChatID(chatdata.getChatID());
							c.setSender(new UserInforData(ChatActivity.this)
									.getUserID());
							c.setStatus(0);
							c.setTime(new Date());
							// Only the last setStatus call counts, so the stored status is 3.
							c.setStatus(3);
							c.setChatType(chatdata.getChatType());
							long id = MSGManager.createChatMessage(c);
							if (id > 0)
								c.setID(id);

							chatdata.AddMessageAtLast(c);
							adapter.notifyDataSetInvalidated();
							listView.setSelection(adapter.getCount());
							messageEditText.setText("");
							mXMPPchat.sendTextMsg(c);
						}
					}
					return false;
				}
			});
		}
		sendBtn.setOnClickListener(new SendListerner());

		recordOrKeyboardBtn.setOnClickListener(new Btu_RecordListerner());
		touchToRecordBtn.setOnTouchListener(new touchToRecordBtnOnTouchLIstener());
		moreBtn.setOnClickListener(new MoreListener());

		// Pulling down loads older history through GetDataTask. Pull-up and scroll loading are
		// off, so onPullUpToRefresh is never needed.
		mPullListView = (PullToRefreshListView) findViewById(R.id.charmessage_list);
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);

		listView = mPullListView.getRefreshableView();
		listView.setDivider(null);
		adapter = new ChatAdapter(this, chatdata);
		listView.setAdapter(adapter);

		MessageType = TEXT_MSG;

		IntentFilter intentFilter = new IntentFilter();
		// These action strings must match what the sending side broadcasts; the receiver also
		// checks the chat ID.
		intentFilter.addAction("com.quanquan.ChatReceiver");
		intentFilter.addAction("com.quanquan.UpdateMessage");
		registerReceiver(receiver, intentFilter);

		// 获取历史记录
		List<ChatMessageItem> msgArray = MSGManager.ChatMessageByChatID(
				lasttime, chatdata.getChatID(), chatdata.getChatType());
		// The first history page is loaded with lasttime still 0.
		chatdata.AddMessage(msgArray);
		adapter.notifyDataSetChanged();

		// Runs last because the emoji click handler writes into messageEditText, which is assigned
		// above.
		initBiaoqingViews();
	}

	@Override
	public void finish() {
		InformationManager informationManager = new InformationManager(this);
		String body;
		if (chatdata.getChatType() == 1) {
			body = "quanquan://chat?" + CHAT_ID + "=" + chatdata.getChatID()
					+ "&" + CHAT_TYPE + "=Service";
		} else
			body = "quanquan://chat?" + CHAT_ID + "=" + chatdata.getChatID();
		InformationItem information = informationManager
				.findInformation(body);
		if (information != null) {
			informationManager.clearStatusInformation(information);// 置为已读
			if (isSingleDomain
					&& chatdata.getChatType() == 0) { // 如果是聊天,修改昵称
				ContactsManager contactsManager = new ContactsManager(this);
				ContactsItem c = contactsManager
						.findBothContactsbyContactId(chatdata
								.getChatID()
								.substring(
										0,
										chatdata.getChatID().indexOf(
												XMPPConnectionManager.SINGLE_DOMAIN)));
				if (c != null) {
					information.setTitle(c.getName());
					informationManager.updateInformation(information);
				}
			}
		}
		// Broadcast every time, whether or not an information entry was found.
		Intent intent = new Intent();
		intent.setAction("com.quanquan.UpdateInformation");
		sendBroadcast(intent);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws for a receiver that was never registered, so the call is
		// limited to the case where init ran.
		if (adapter != null)
			unregisterReceiver(receiver);
		// Dismisses a still-visible record indicator so its window does not outlive the activity.
		if (recordIndicator != null && recordIndicator.isShowing())
			recordIndicator.dismiss();
		// 更新圈信息
		if(!isSingleDomain && updateResult != null && !updateResult.equals(""))
		{
			// Runs only for group chats after handler stored a non-empty updateResult and only
			// when the circle exists locally.
			if(circleManager.getCircleByID(circleID) != null){
			try {
				// Each field is read with getString or getInt. A missing key throws JSONException,
				// which is caught below, and then updateCircle is not called.
				JSONObject circleObject = new JSONObject();
				Circle circle = new Circle();
				circle.setCircleID(circleObject.getString("Circle_ID"));
				circle.setName(circleObject.getString("Circle_Name"));
				circle.setType(circleObject.getInt("Circle_Type"));
				circle.setOwner(circleObject.getString("Owner_ID"));
				circle.setAvatar(circleObject.getString("Circle_Pic"));
				circle.setBulletin(circleObject.getString("Bulletin"));
				circle.setSource(circleObject.getString("Source"));
				if (circleObject.getString("Remind").equals("REMIND")) {
					circle.setRemind("1");
				} else {
					circle.setRemind("-1");
				}
				circle.setCreateTime(circleObject
						.getString("Create_Time"));
				circle.setLastUpdateTime(circleObject
						.getString("LastUpdate_Time"));
				circle.setTheme(circleObject.getString("Subject"));
				circle.setLogo(circleObject.getString("SubjectLogo"));
				circleManager.updateCircle(circle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			}
		}
		super.onDestroy();
	}

	/**
	 * Runs on the Timer's own thread and syncs the current circleID.
	 */
	private class CustomTimerTask extends TimerTask {

		@Override
		public void run() {
			CircleManager circleManager = new CircleManager(ChatActivity.this);
			circleManager.syncCircleInfor(circleID);
		}

	}

	private class ReceiveMsgReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Each action applies only when the CHAT_ID extra equals the full chat ID, domain
			// included.
			if (action.equals("com.quanquan.ChatReceiver")) {
				String friendID = intent.getStringExtra(CHAT_ID);
				if (friendID.equals(chatdata.getChatID())) {
					ChatMessageItem c = intent.getParcelableExtra("msgItem");
					// Appends the incoming message and scrolls to the last row.
					chatdata.AddMessageAtLast(c);
					adapter.notifyDataSetChanged();
					listView.setSelection(adapter.getCount());// 将listview定位到最后一行
				}
			}
			if (action.equals("com.quanquan.UpdateMessage")) {
				String friendID = intent.getStringExtra(CHAT_ID);
				if (friendID.equals(chatdata.getChatID())) {
					try {
						ChatMessageItem c = intent
								.getParcelableExtra("msgItem");
						// Replaces the matching message in place; any exception is dropped and the
						// list is left unchanged.
						chatdata.updateMessage(c);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			}
			if (action.equals("com.quanquan.deleteMessage")) {
				String friendID = intent.getStringExtra(CHAT_ID);
				if (friendID.equals(chatdata.getChatID())) {
					ChatMessageItem c = intent.getParcelableExtra("msgItem");
					chatdata.RemoveMessage(c);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Sends text only in TEXT_MSG mode; empty text just shows a toast. In every mode the list
	 * scrolls to the end afterwards.
	 */
	private class SendListerner implements OnClickListener {

		@Override
		public void onClick(View v) {
			ChatMessageItem c = new ChatMessageItem();

			switch (MessageType) {
			case TEXT_MSG:
				if (messageEditText.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.empty), Toast.LENGTH_SHORT)
							.show();
				} else {
					if(!isSingleDomain && chatdata.getChatID().contains(XMPPConnectionManager.MULTI_DOMAIN)){
						isSingleDomain = false;
					}
					if(isSingleDomain){
						MobclickAgent.onEvent(ChatActivity.this, "ChatActivity", "聊天-发送文字-单聊");
					}else{
						MobclickAgent.onEvent(ChatActivity.this, "ChatActivity", "聊天-发送文字-群聊");
					}
					c.setChatID(chatdata.getChatID());
					c.setMsg(new ChatMessageItem.TextMsg(messageEditText
							.getText().toString(), ""));
					c.setType("text");
					c.setSender(new UserInforData(ChatActivity.this)
							.getUserID());
					c.setStatus(0);
					c.setTime(new Date());
					c.setChatType(chatdata.getChatType());
					c.setStatus(3);
					long id = MSGManager.createChatMessage(c);
					if (id > 0)
						c.setID(id);

					// Clearing the field fires the TextWatcher, which hides the send button again.
					messageEditText.setText("");
					chatdata.AddMessageAtLast(c);
					adapter.notifyDataSetInvalidated();
					mXMPPchat.sendTextMsg(c);
				}
				break;
			default:
				break;
			}
			listView.setSelection(adapter.getCount());
		}
	}

	private class MoreListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The popup offers camera and album. Both return through onActivityResult with their
			// own request codes.
			PopupMenu popupMenu = new PopupMenu(ChatActivity.this, v);
			popupMenu
					.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
							case R.id.takePhoto:
								MobclickAgent.onEvent(ChatActivity.this, "ChatActivity", "使用相机添加图片");
								getPhoto();
								break;
							case R.id.album:
								MobclickAgent.onEvent(ChatActivity.this, "ChatActivity", "从相册添加图片");
								Intent intent = new Intent(
										Intent.ACTION_PICK,
										android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(
										intent,
										PHOTO_SELECTED_FROM_ALBUM);
								break;
							default:
								break;
							}
							return false;
						}
					});

			MenuInflater inflater = popupMenu.getMenuInflater();
			inflater.inflate(R.menu.chat_more_button_menu, popupMenu.getMenu());
			popupMenu.show();
		}
	}

	/**
	 * 启动相机拍照，返回照片保存路径
	 */
	private String getPhoto() {
		// The current time becomes the base name, e.g. "123" gives "/mnt/sdcard/lorrilix/123.jpg".
		// The camera writes there through EXTRA_OUTPUT, and onActivityResult later saves the copy
		// as "123small.jpg".
		filename = System.currentTimeMillis() + "";
		filepath = "/mnt/sdcard/lorrilix/" + filename + ".jpg";
		File file = new File(filepath);
		file.getParentFile().mkdirs();
		Uri imageuri = Uri.fromFile(file);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
		startActivityForResult(intent, PHOTO_TAKEN_WITH_DATA);

		return filepath;
	}

	private class mPullListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}

	/**
	 * lasttime is the timestamp cursor passed to ChatMessageByChatID for paging. current is the
	 * selected emoji page index, i.e. pager page minus 1.
	 */
	private long lasttime = 0;
	private int current = 0;

	/**
	 * Loads the next history page in the background. The adapter and list view are updated only in
	 * onPostExecute, on the UI thread.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, String[]> {
		int position = 0;
		List<ChatMessageItem> loaded = null;

		// 后台处理部分
		@Override
		protected String[] doInBackground(Void... params) {
			// Reads the time of the element at adapter.getCount() - 1 in the message array, which
			// assumes the adapter's count equals that array's size.
			if (adapter.getCount() > 0)
				lasttime = chatdata.getMsgArray()
						.get(adapter.getCount() - 1).getTime().getTime();
			List<ChatMessageItem> msgArray = MSGManager.ChatMessageByChatID(
					lasttime, chatdata.getChatID(), chatdata.getChatType());
			// An empty result leaves lasttime and loaded unchanged, so only the refresh header is
			// reset.
			if (msgArray != null && msgArray.size() != 0) {
				loaded = msgArray;
				lasttime = msgArray.get(msgArray.size() - 1).getTime()
						.getTime();
			}
			// position is the number of rows loaded; with 20 loaded, the list is set to index 20
			// after the batch is added.
			position = msgArray.size();
			return null;
		}

		// 根据AsyncTask的原理，onPostExecute里的result的值就是doInBackground()的返回值
		@Override
		protected void onPostExecute(String[] result) {
			if (loaded != null)
				chatdata.AddMessage(loaded);
			adapter.notifyDataSetChanged();
			listView.setSelection(position);
			// Ends the pull-down animation whether or not anything loaded.
			mPullListView.onPullDownRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Pressing starts recording and shows the mic indicator; releasing stops it and sends the file
	 * if it is long enough. Returning true consumes ACTION_DOWN, which the view needs in order to
	 * receive ACTION_UP.
	 */
	public class touchToRecordBtnOnTouchLIstener implements OnTouchListener {

		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchToRecordBtn.setBackground(getResources().getDrawable(
						R.drawable.record_button_radius_focused));
				recordIndicator = new Dialog(ChatActivity.this,
						R.style.like_toast_dialog_style);
				// Stored in the static view field so ShowVolumeHandler can change this dialog's
				// image.
				view = new ImageView(ChatActivity.this);
				view.setImageResource(R.drawable.mic_1);

				recordIndicator.setContentView(view,new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				
				recordIndicator.setOnDismissListener(onDismiss);
				WindowManager.LayoutParams lp = recordIndicator.getWindow()
						.getAttributes();
				lp.gravity = Gravity.CENTER;
				Startrecord();
				recordIndicator.show();

				break;
			case MotionEvent.ACTION_UP:
				touchToRecordBtn.setBackground(getResources().getDrawable(
						R.drawable.record_button_radius_normal));
				StopRdcord();

				long time = 0;
				CalculateRecordTime cal = null;
				try {
					cal = new CalculateRecordTime();
					// If measuring fails, time stays 0, so the recording is not sent.
					time = cal.getAmrDuration(Msg_File);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// A measured duration below 100 means no message is created.
				if (time >= 100) {
					ChatMessageItem c = null;
					if(!isSingleDomain && chatdata.getChatID().contains(XMPPConnectionManager.MULTI_DOMAIN)){
						isSingleDomain = false;
					}
					if(isSingleDomain){
						MobclickAgent.onEvent(ChatActivity.this, "ChatActivity", "聊天-发送录音-单聊");
					}else{
						MobclickAgent.onEvent(ChatActivity.this, "ChatActivity", "聊天-发送录音-群聊");
					}
					c = new ChatMessageItem();
					c.setChatID(chatdata.getChatID());
					c.setMsg(new ChatMessageItem.SoundMsg(time, Msg_File
							.toString()));
					c.setType("sound");
					c.setSender(new UserInforData(ChatActivity.this)
							.getUserID());
					c.setStatus(0);
					c.setTime(new Date());
					c.setChatType(chatdata.getChatType());
					long id = MSGManager.createChatMessage(c);
					if (id > 0)
						c.setID(id);
					chatdata.AddMessageAtLast(c);
					adapter.notifyDataSetInvalidated();
					// Uses chatdata's array size rather than the adapter count; both point at the
					// last row.
					listView.setSelection(chatdata.getMsgArray().size());
					mXMPPchat.sendFileToQiNiu(c);

				}

				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Created on the main thread, so its messages are handled there. NET_ERROR shows a dialog, and
	 * UPDATE_SUCCESS keeps the fetched text for onDestroy.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NET_ERROR:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ChatActivity.this);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(getString(R.string.net_error));
				builder.show();

				break;
			case UPDATE_SUCCESS:
				updateResult = msg.getData().get("result").toString();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Set in init for group chats. The timer task, updateCircleThread and onDestroy read it.
	 */
	public String circleID;
	CircleManager circleManager;
	/**
	 * Stays empty until updateCircleThread succeeds, which keeps onDestroy's update from running.
	 */
	private String updateResult = "";
	AnalyzeNetData net;


	// 更新圈子信息
	Runnable updateCircleThread = new Runnable() {

		@Override
		public void run() {
			// A blocking network call on a worker thread. A null result is reported to handler as
			// NET_ERROR.
			String result = net.getCircleInfo(circleID);
			// 判断网络请求是否出错
			if (result != null) {

				// 创建Message对象
				Message msg = new Message();
				msg.what = UPDATE_SUCCESS;

				// 将要传送的数据打包到Bundle对象中
				Bundle data = new Bundle();
				data.putString("result", result);
				msg.setData(data);

				// 用Handler对象将消息发出去
				handler.sendMessage(msg);

			} else {
				handler.sendEmptyMessage(NET_ERROR);
			}
		}
	};
	
	Runnable asyncCircleThread = new Runnable() {
		
		@Override
		public void run() {
			CircleManager circleManager = new CircleManager(ChatActivity.this);
			circleManager.syncCircleInfor(circleID);
		}
	};
	private OnDismissListener onDismiss = new OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
		}
	};

	private void Startrecord() {

		// The polling thread starts first but sleeps 200 ms before its first check. If
		// mediaRecorder is still null by then, the thread ends and no level updates follow.
		thread = new ObtainDecibelThread();
		thread.start();

		try {
			String filename = Long.toString(new Date().getTime());
			// createTempFile needs a prefix of at least three characters, which the millisecond
			// timestamp always has.
			Msg_File = File.createTempFile(filename, ".amr", cacheDir);
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// AMR-NB output, matching getAmrDuration's read of the file on release.
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mediaRecorder.setOutputFile(Msg_File.getAbsolutePath());
			// If prepare throws, the recorder stays assigned but not started. StopRdcord's stop
			// then throws a RuntimeException, which it catches before release.
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Dismisses the indicator, stops the polling thread and then stops and releases the recorder.
	 * stop throws a RuntimeException when no valid audio was captured, so release still runs after
	 * the catch.
	 */
	private void StopRdcord() {
		recordIndicator.dismiss();
		if (thread != null) {
			thread.exit();
			thread = null;
		}
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * Voice files go to lorrilix/record on external storage when it is mounted, and otherwise to
	 * the app cache directory.
	 */
	public void FileCache(Context context) {

		// 如果有SD卡则在SD卡中建一个目录存放录音文件
		// 没有SD卡就放在系统的缓存目录中
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"lorrilix/record");
		else
			cacheDir = context.getCacheDir();
		// Creates the directory chain if it is missing, because createTempFile needs it to exist.
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/**
	 * Static because ShowVolumeHandler is a static class that can only reach static state. res
	 * holds seven images, indexed 0–6 by the level message's what value.
	 */
	private static ImageView view;
	private static int[] res = { R.drawable.mic_1, R.drawable.mic_2,
			R.drawable.mic_3, R.drawable.mic_4, R.drawable.mic_5,
			R.drawable.mic_6, R.drawable.mic_7 };

	private class ObtainDecibelThread extends Thread {
		/**
		 * volatile so a running = false set by exit() on the UI thread is seen by the polling
		 * loop.
		 */
		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mediaRecorder == null || !running) {
					break;
				}
				int x = 0;
				try {
					// getMaxAmplitude returns the peak since the previous call. If the recorder is
					// in the wrong state, the value stays 0 and this round is skipped.
					x = mediaRecorder.getMaxAmplitude();
				} catch (IllegalStateException e) {
				}

				if (x != 0) {
					// f = 10·log10(x). For example, x = 10000 gives 40, which sends 1 (mic_2), and
					// x = 100000 gives 50, which sends 6 (mic_7).
					double f = 10 * Math.log(x) / Math.log(10);
					if (f < 39)
						volumeHandler.sendEmptyMessage(0);
					else if (f < 43)
						volumeHandler.sendEmptyMessage(1);
					else if (f < 45)
						volumeHandler.sendEmptyMessage(2);
					else if (f < 45.1)
						volumeHandler.sendEmptyMessage(3);
					else if (f < 45.15)
						volumeHandler.sendEmptyMessage(4);
					else if (f < 45.2)
						volumeHandler.sendEmptyMessage(5);
					else
						volumeHandler.sendEmptyMessage(6);
				}
			}
		}
	}

	@Override
	public void onResume() {
		// The adapter listens to its own sensor only while the activity is in the foreground;
		// onPause removes it.
		adapter.mSensorManager.registerListener(adapter, adapter.mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}

	@Override
	public void onPause() {
		adapter.mSensorManager.unregisterListener(adapter);
		super.onPause();
	}

	/**
	 * Created in init on the main thread, so setImageResource runs on the thread that owns the
	 * views. msg.what must stay within 0–6.
	 */
	@SuppressLint("HandlerLeak")
	static class ShowVolumeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			view.setImageResource(res[msg.what]);

		}
	}

	/**
	 * Voice mode: hides the keyboard, the text field and the panel, shows the hold-to-record
	 * button and switches the toggle icon to the keyboard.
	 */
	private void initRecordView() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0); // 强制隐藏键盘
		messageEditText.setVisibility(View.INVISIBLE);
		touchToRecordBtn.setVisibility(View.VISIBLE);
		MessageType = SOUND_MSG;
		recordOrKeyboardBtn.setImageResource(R.drawable.chatting_keyboard_btn);
		findViewById(R.id.biaoqing_layout).setVisibility(View.GONE);
		biaoqingBtn.setImageResource(R.drawable.icon_biaoqing);
		
		biaoqing = false;
	}

	/**
	 * Keyboard mode: the state the emoji and record toggles return to, with MessageType set back
	 * to TEXT_MSG and the panel closed.
	 */
	private void initKeyboardView() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(messageEditText, 0);
		touchToRecordBtn.setVisibility(View.INVISIBLE);
		messageEditText.setVisibility(View.VISIBLE);
		MessageType = TEXT_MSG;
		recordOrKeyboardBtn.setImageResource(R.drawable.chatting_voice_btn);
		findViewById(R.id.biaoqing_layout).setVisibility(View.GONE);
		biaoqingBtn.setImageResource(R.drawable.icon_biaoqing);
		biaoqing = false;
	}

	/**
	 * Panel mode: hides the keyboard but keeps the text field visible so tapped emoji can be
	 * appended, and leaves MessageType as TEXT_MSG.
	 */
	private void initBiaoqingView() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0); // 强制隐藏键盘
		findViewById(R.id.biaoqing_layout).setVisibility(View.VISIBLE);
		biaoqingBtn.setImageResource(R.drawable.chatting_keyboard_btn);
		biaoqing = true;
		touchToRecordBtn.setVisibility(View.INVISIBLE);
		messageEditText.setVisibility(View.VISIBLE);
		MessageType = TEXT_MSG;
		recordOrKeyboardBtn.setImageResource(R.drawable.chatting_voice_btn);
	}

	private class Btu_RecordListerner implements OnClickListener {

		@Override
		public void onClick(View v) {
			// In TEXT_MSG mode a click switches to voice; in SOUND_MSG mode it switches back to
			// the keyboard.
			if (MessageType == TEXT_MSG)
				initRecordView();
			else if (MessageType == SOUND_MSG)
				initKeyboardView();
		}
	}

	/**
	 * 初始化表情布局
	 */
	private void initBiaoqingViews() {
		emojis = FaceConversionUtil.getInstace().emojiLists;
		// Init_View must run first because the other steps use vp_face and layout_point.
		// Init_Point needs the pages from Init_viewPager, since it makes one dot per page.
		Init_View();
		Init_viewPager();
		Init_Point();
		Init_Data();
	}

	/**
	 * 初始化表情
	 */
	private void Init_viewPager() {
		// Pages are a blank page, one grid per emoji list and another blank page; for example, 3
		// lists give pages 0–4.
		pageViews = new ArrayList<View>();
		// 左侧添加空页
		View nullView1 = new View(this);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		// 中间添加表情页
		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(this);
			FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Reads the emoji from the adapter of the current page rather than from this
					// grid's own adapter.
					ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current)
							.getItem(position);
					if (emoji.getId() == R.drawable.face_del_icon) {
						int selection = messageEditText.getSelectionStart();
						String text = messageEditText.getText().toString();
						if (selection > 0) {
							// The tail equals "]" only when the cursor sits right after a final
							// "]". In that case everything from the last "[" to the cursor goes,
							// so "hi[smile]" with the cursor at 9 becomes "hi". Otherwise one
							// character before the cursor is deleted.
							String text2 = text.substring(selection - 1);
							if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
								int start = text.lastIndexOf("[");
								int end = selection;
								messageEditText.getText().delete(start, end);
								return;
							}
							messageEditText.getText().delete(selection - 1,
									selection);
						}
					}
					// Appends at the end of the text, not at the cursor, and only when the emoji
					// has a character string.
					if (!TextUtils.isEmpty(emoji.getCharacter())) {
						SpannableString spannableString = FaceConversionUtil
								.getInstace().addFace(ChatActivity.this,
										emoji.getId(), emoji.getCharacter());
						messageEditText.append(spannableString);

					}
				}
			});
			// Seven columns per page; the transparent selector and cache hint keep the panel
			// background showing through.
			view.setNumColumns(7);
			// 设置透明背景
			view.setBackgroundColor(Color.TRANSPARENT);
			// 设置间距
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			// 设置按钮内边距
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		// 右侧添加空页面
		View nullView2 = new View(this);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * 初始化点
	 */
	private void Init_Point() {
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			// Edge dots are hidden, and dot 1 starts highlighted to match the pager opening on
			// page 1.
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			// Sizes and margins are raw pixels, because LayoutParams fields are not scaled by
			// density.
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);

		}
	}

	/**
	 * 填充数据
	 */
	private void Init_Data() {
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));

		// Opens on the first grid page, so current starts at 0 = 1 - 1.
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Landing on a blank edge page bounces back. With 5 pages, selecting 4 jumps to 3
				// and highlights dot 3, and selecting 0 jumps to 1.
				current = arg0 - 1;
				// 描绘分页点
				draw_Point(arg0);
				// 如果选中的是第一个或者最后一个
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);// 跳到第一个
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						vp_face.setCurrentItem(arg0 - 1);// 跳到最后一个
						pointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.d2);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * 初始化组件
	 */

	private void Init_View() {
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
	}

	/**
	 * 描绘分页点
	 */

	public void draw_Point(int index) {
		// Starts at 1 because dot 0 belongs to the hidden blank page. Exactly the dot at index is
		// highlighted, and all the others are reset.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

}
