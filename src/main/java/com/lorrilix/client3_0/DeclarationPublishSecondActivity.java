/*
 * Collects the second step of publishing a declaration: the items to declare, participants,
 * approvers, a headcount limit, an end date and notice options, then sends them with the
 * DeclarationPublishData passed in from the previous screen. On creation two loaders run at once,
 * one fetching approvers and one fetching the default items, and a shared counter keeps the
 * progress dialog up until both report back. Child screens return items and participants through
 * onActivityResult, with participant choices kept in StaticSelectData's static sets. Worker
 * threads post result codes to a main-thread Handler, which dismisses the dialog and updates the
 * UI; the SMS toggle, its balance check and SMS applications pass state through netData,
 * smsActivated and isListenCheck.
 */
package com.lorrilix.client3_0;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client3_0.data.CommonLabelData;
import com.lorrilix.client3_0.data.DeclarationItem;
import com.lorrilix.client3_0.data.DeclarationPublishData;
import com.lorrilix.client3_0.data.StaticSelectData;
import com.lorrilix.client3_0.notice.SendNoticeRecipients;
import com.lorrilix.client3_0.utils.AnalyzeDeclarationData;
import com.lorrilix.client3_0.utils.AnalyzeNoticeData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.DateTimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class DeclarationPublishSecondActivity extends BaseActivity
{
	
	/**
	 * Message codes posted to handler by the worker threads. PUBLISH_SUCCESS's value 2 matches the
	 * result code the activity hands back to its caller after a successful publish.
	 */
	public static final int PUBLISH_SUCCESS = 2;
	private static final int GET_ERROR = 4;
	private static final int NET_ERROR = 5;
	private static final int GET_SUEECSS = 3;
	private static final int APPLY_SUCCESS = 6;
	
	private TextView NumberText, TimeText, show_resummer_text;
	private LinearLayout ItemLayout;
	/**
	 * Display strings of the chosen declaration items, taken from the item picker's result;
	 * setItem turns each non-empty one into a label.
	 */
	private String[] information;
	/**
	 * Declaration kind read from the launching intent; 2 selects the scholarship title, any other
	 * value the daily one.
	 */
	private int type = 1;
	private HorizontalScrollView scrollView;
	private LinearLayout contenter;
	
	private CustomProgressDialog cProgressDialog;
	
	// 申报事项的全局变量定义
	private RelativeLayout DeclarationItemLayout, AttenderLayout, TimeLayout,
			NumberLayout, ResumeerLayout;
	private ToggleButton xin_notice, information_notice, resume_notice;
	private UserInforData user;
	private EditText NumberEdit;
	/**
	 * Request built on the earlier screen; publish fills in the remaining fields before
	 * PublishApply sends it.
	 */
	private DeclarationPublishData data;
	/**
	 * Candidate approvers loaded by GetApproveTeacher; each entry's selected flag, "1" or "0",
	 * records whether it is chosen.
	 */
	private ArrayList<BaseItem> Teachers = new ArrayList<BaseItem>();
	/**
	 * Comma-joined id lists filled by publish and getPeople, read when the request is sent or the
	 * SMS balance is checked.
	 */
	private String teacherIds, studentIds, orgIds, comGroupIds, itemIds;
	/**
	 * Items the server offers, replaced by the picker's own list when it returns; publish refuses
	 * to send while it is null or empty.
	 */
	private ArrayList<DeclarationItem> DeclarationItem = new ArrayList<DeclarationItem>();
	public static String results = "";
	/**
	 * Number of startup loaders still pending; CloseDialog counts it down and dismisses the
	 * progress dialog at zero.
	 */
	private int isDialogShow;
	/**
	 * Allows setItem to build the labels; set by onActivityResult and by regaining window focus,
	 * cleared by setItem itself.
	 */
	private boolean isFristTime = false;
	public static final int GET_ITEM = 1;
	
	/**
	 * Becomes true once the participant chooser has been opened; the SMS toggle refuses to turn on
	 * before that.
	 */
	private boolean isChooseAttend = false;
	/**
	 * SMS service state taken from the balance check's reply message: "0" leads to an activation
	 * request, "1" to a request for a number of messages.
	 */
	private String smsActivated;
	/**
	 * Message count typed by the user, sent by ApplySMS when the service is already active.
	 */
	private int SMSNumber;
	/**
	 * Last server reply, shared by the SMS threads and by PublishApply's error path; the handler
	 * reads its message or data object.
	 */
	private NetResultData netData = new NetResultData();
	/**
	 * Guards the SMS toggle listener: false while a balance check is running, so the listener's
	 * own setChecked calls start no second check.
	 */
	private boolean isListenCheck = true; 

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.publish_declaration_layout);
		Bundle extract = getIntent().getExtras();
		if(extract != null)
		{
			type = extract.getInt("type");
			data = extract.getParcelable("DeclarationPublishData");
		}
		

		scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
		
		initView();
		
		user = new UserInforData(this);
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		// Two loaders are started below and each calls CloseDialog once, so the dialog stays up
		// until both have finished.
		isDialogShow = 2;
		
		// Approvers load through an AsyncTask whose completion runs on the main thread; default
		// items load on a plain thread.
		new GetApproveTeacher().execute();
		new GetApplyDefaultItem().start();
	}

	// 控件初始化
	public  void initView()
	{
		DeclarationItemLayout = (RelativeLayout) this
				.findViewById(R.id.DeclarationItemLayout);
		AttenderLayout = (RelativeLayout) this
				.findViewById(R.id.AttenderLayout);
		TimeLayout = (RelativeLayout) this.findViewById(R.id.TimeLayout);
		ResumeerLayout = (RelativeLayout) this
				.findViewById(R.id.ResumeerLayout);
		ItemLayout = (LinearLayout) findViewById(R.id.ItemLayout);
		resume_notice = (ToggleButton) findViewById(R.id.resume_notice);
		TimeText = (TextView) findViewById(R.id.TimeText);
		NumberLayout = (RelativeLayout) findViewById(R.id.NumberLayout);
		NumberEdit = (EditText) findViewById(R.id.NumberEdit);
		NumberText = (TextView) findViewById(R.id.NumberText);

		xin_notice = (ToggleButton) findViewById(R.id.xin_notice);
		information_notice = (ToggleButton) findViewById(R.id.information_notice);

		show_resummer_text = (TextView) findViewById(R.id.show_resummer_text);

		contenter = (LinearLayout) findViewById(R.id.RecipientsContainer);

		if (type == 2)
		{
			TextView title_text = (TextView) findViewById(R.id.title_text);
			title_text.setText("发起奖学金申报");
		} else
		{
			TextView title_text = (TextView) findViewById(R.id.title_text);
			title_text.setText("发起日常申报");
		}

		TextView title_text_left = (TextView) findViewById(R.id.title_text_left);
		title_text_left.setText("上一步");
		title_text_left.setVisibility(View.VISIBLE);
		// The left title button goes back to the previous step by closing this screen; the right
		// one starts publish.
		title_text_left.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		TextView title_text_right = (TextView) findViewById(R.id.title_text_right);
		title_text_right.setText("发布");
		title_text_right.setVisibility(View.VISIBLE);
		title_text_right.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				publish();
			}
		});

		// 分配人员的点击事件
		AttenderLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The SMS toggle is reset because the participants it was checked for may change
				// in the chooser.
				xin_notice.setChecked(false);
				isChooseAttend =  true;
				StaticSelectData.initSelectData();
				Intent intent = new Intent(DeclarationPublishSecondActivity.this, SendNoticeRecipients.class);
				// Request code 0; onActivityResult tells results apart by result code only, and
				// rebuilds the participant labels when that code is 0.
				startActivityForResult(intent, 0);
			}
		});

		// 时间选择器的点击事件
		TimeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Calendar calendar = Calendar.getInstance();

				// The picker is handed TimeText with the pattern yyyy-MM-dd; publish later sends
				// that text as the end time and refuses an empty one.
				DateTimePickerDialog dialog = new DateTimePickerDialog(DeclarationPublishSecondActivity.this);
				dialog.dateTimePicKDialog(TimeText, calendar, 1,
						2,
						null, "yyyy-MM-dd", null);
			}
		});

		NumberLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(DeclarationPublishSecondActivity.this)
						.setItems(new String[]
						{ "无人数限制", "有人数限制" },
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int which)
									{
										// The visibilities set here are the only record of the
										// choice: publish reads a visible NumberText as no limit
										// (0) and a visible NumberEdit as a typed limit.
										switch (which)
										{
										case 0:
											NumberText
													.setVisibility(View.VISIBLE);
											NumberEdit
													.setVisibility(View.GONE);
											break;
										case 1:
											NumberText
													.setVisibility(View.GONE);
											NumberEdit
													.setVisibility(View.VISIBLE);
											NumberEdit.requestFocus();
											break;
										}
									}
								}).show();
			}
		});

		// Approval starts on, so the approver row is shown and publish requires at least one
		// approver; turning it off hides the row and drops that requirement.
		resume_notice.setChecked(true);
		resume_notice.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					ResumeerLayout.setVisibility(View.VISIBLE);
				} else
					ResumeerLayout.setVisibility(View.GONE);
			}
		});
		
		isListenCheck = true;

		xin_notice.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Turning the toggle off needs no server check.
				if (!xin_notice.isChecked())
				{
					xin_notice.setChecked(false);
				} else if (isChooseAttend && isListenCheck)
				{
					// A check starts here: the guard is dropped and the toggle is unchecked at
					// once, and that nested setChecked re-enters this listener but takes the first
					// branch. The toggle only turns on when the handler receives a sufficient
					// balance.
					isListenCheck = false;
					cProgressDialog.show();
					xin_notice.setChecked(false);
					// the check counts the participants chosen so far
					getPeople();
					new GetSMSLimitEnough().start();
				}else if (isListenCheck){
					xin_notice.setChecked(false);
					Toast.makeText(getApplicationContext(), "请先选择参与人",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 进行申报的多项验证操作和向服务器发送申请
	public  void publish()
	{
		// 得到审批人
		teacherIds = "";
		// Selected approver ids are joined with a trailing comma that is then cut; ids 4 and 9
		// give "4,9," and then "4,9". A null Teachers list leaves the string empty.
		for (int i = 0; Teachers != null && i < Teachers.size(); i++)
		{
			if (Teachers.get(i).getSelected().equals("1"))
			{
				teacherIds += Teachers.get(i).getId() + ",";
			}
		}
		if (teacherIds.length() > 0)
			teacherIds = teacherIds.substring(0, teacherIds.length() - 1);
		// 得到参加人员的ID组合
		getPeople();
		// Checks run in this order and only the first failure is shown as a toast; nothing is sent
		// until all pass.
		if (DeclarationItem == null || DeclarationItem.size() == 0 || itemIds == null)
		{
			Toast.makeText(getApplicationContext(), "请选择申报项", Toast.LENGTH_SHORT)
					.show();
		} else if (resume_notice.isChecked() && teacherIds.equals(""))
		{
			Toast.makeText(getApplicationContext(), "请选择审批人", Toast.LENGTH_SHORT)
					.show();
		} else if (NumberEdit.getVisibility() == View.GONE
				&& NumberText.getVisibility() == View.GONE)
		{
			// Neither limit view visible means no headcount choice has been made in the dialog.
			Toast.makeText(getApplicationContext(), "请选择人数上限", Toast.LENGTH_SHORT)
					.show();
		} else if (NumberEdit.getVisibility() == View.VISIBLE
				&& NumberEdit.getText().toString().equals(""))
		{
			Toast.makeText(getApplicationContext(), "请输入人数上限", Toast.LENGTH_SHORT)
					.show();
		} else if (TimeText.getText().toString().equals(""))
		{
			Toast.makeText(getApplicationContext(), "请选择截止时间", Toast.LENGTH_SHORT)
					.show();
		} else
		{
			// 向data中设置所需要的信息
			data.setAttend_group(comGroupIds);
			data.setAttend_org(orgIds);
			data.setAttend_user(studentIds);
			if (information_notice.isChecked())
				data.setIs_notice(1);
			else
				data.setIs_notice(0);
			if (xin_notice.isChecked())
				data.setIs_message(1);
			else
				data.setIs_message(0);
			data.setItem_id(itemIds);
			// A visible NumberText means no limit, sent as 0. A typed value that does not parse is
			// only logged, leaving the request's upper limit unchanged.
			if (NumberText.getVisibility() == View.VISIBLE)
				data.setUpperlimmit(0);
			else
				try
				{
					data.setUpperlimmit(Integer.parseInt(NumberEdit.getText()
							.toString()));
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			data.setEnd_time(TimeText.getText().toString());
			// The approver ids are set even when approval is off, in which case they may be empty.
			data.setApprover_id(teacherIds);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.notice));
			builder.setMessage("确定发布申报？");
			builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cProgressDialog.show();
					new PublishApply().start();
				}
			});
					
			builder.setNegativeButton(getString(R.string.cancle),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			// The confirmation only appears while the activity is not finishing; PublishApply
			// starts only after the user confirms.
			if(!isFinishing()){
				builder.show();
			}
		}
	}

	/**
	 * Rebuilds the three participant id strings from the chooser's static sets, resetting each to
	 * empty first. A set's text form such as "[12, 7]" loses its first and last characters and its
	 * spaces, giving "12,7"; a null or empty set leaves an empty string.
	 */
	public  void getPeople()
	{
		studentIds = "";
		comGroupIds = "";
		orgIds = "";
		if (StaticSelectData.savedGroupIdSet != null
				&& !StaticSelectData.savedGroupIdSet.isEmpty())
		{
			comGroupIds = StaticSelectData.savedGroupIdSet.toString();
			comGroupIds = comGroupIds.substring(1, comGroupIds.length() - 1);
			comGroupIds = comGroupIds.replace(" ", "");
		}
		if (StaticSelectData.savedPeopleSet != null
				&& !StaticSelectData.savedPeopleSet.isEmpty())
		{
			studentIds = StaticSelectData.savedPeopleSet.toString();
			studentIds = studentIds.substring(1, studentIds.length() - 1);
			studentIds = studentIds.replace(" ", "");
		}
		if (StaticSelectData.savedOrgIdSet != null
				&& !StaticSelectData.savedOrgIdSet.isEmpty())
		{
			orgIds = StaticSelectData.savedOrgIdSet.toString();
			orgIds = orgIds.substring(1, orgIds.length() - 1);
			orgIds = orgIds.replace(" ", "");
		}
	}

	/**
	 * Counts down the pending startup loaders and dismisses the progress dialog once none remain;
	 * any later call also finds the count at or below zero and dismisses a showing dialog.
	 */
	public  void CloseDialog()
	{
		isDialogShow--;
		if (isDialogShow <= 0)
			if (cProgressDialog.isShowing())
				cProgressDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1, the item picker's answer, carries the item labels, their id list and the
		// item objects; the old labels are cleared before setItem rebuilds them.
		if (resultCode == 1 && data != null)
		{
			Bundle bundle = data.getExtras();
			ItemLayout.removeAllViewsInLayout();
			information = bundle.getStringArray("Information");
			itemIds = bundle.getString("IDS");
			DeclarationItem = bundle.getParcelableArrayList("DeclarationItem");
			// Setting the flag here lets setItem run right away instead of waiting for focus.
			isFristTime = true;
			setItem();
		}
		// Result code 0, which is also what Android returns when a child screen is cancelled,
		// rebuilds the participant labels from the names saved in StaticSelectData.
		if (resultCode == 0)
		{
			scrollView.setVisibility(View.VISIBLE);
			contenter.removeAllViewsInLayout();
			ArrayList<BaseItem> persons = new ArrayList<BaseItem>();
			if (StaticSelectData.savedNameSet != null)
			{
				for (String name : StaticSelectData.savedNameSet)
				{
					BaseItem baseItem = new BaseItem();
					baseItem.setName(name);
					persons.add(baseItem);
				}

				// CommonLabelData is given the container and the name list; the object itself is
				// not kept.
				CommonLabelData labelData = new CommonLabelData(this,
						contenter, persons, true);
			}

		}

	}

	@ Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			// Regaining focus re-arms setItem's one-shot flag.
			isFristTime = true;
		}
	}

	// 动态添加申报事项
	@ SuppressLint("InflateParams")
	public  void setItem()
	{
		// Runs once per armed flag: the flag is cleared first, so a second call without re-arming
		// adds nothing.
		if (isFristTime)
		{
			isFristTime = false;
			int totalWidth = ItemLayout.getMeasuredWidth()
					- ItemLayout.getPaddingRight()
					- ItemLayout.getPaddingLeft();

			LayoutInflater inflater = getLayoutInflater();

			Paint mPaint = new Paint();
			TextView tempTextView = (TextView) inflater.inflate(R.layout.information_textview, null);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ImageProcess.dip2px(this, 82.5F), ImageProcess.dip2px(this,25));
			params.setMargins(0, 0, ImageProcess.dip2px(this,10F), 0);

			mPaint.setTextSize(tempTextView.getTextSize());

			// All labels go into one horizontal row added under ItemLayout, each fixed at 82.5 by
			// 25 dp with a 10 dp right gap.
			LinearLayout tempLayout = new LinearLayout(this);
			tempLayout
					.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tempLayout.setOrientation(LinearLayout.HORIZONTAL);
			ItemLayout.addView(tempLayout);

			// 为每个非空的申报项添加一个标签
			for (int i = 0; i < information.length; i++)
			{
				String itemString = information[i];
				if (itemString != null && !itemString.equals(""))
					addItemView(inflater, tempLayout, params, itemString);
			}

			//清除最后一个TextView的margin
			resetTextViewMarginsRight(tempLayout);
		}
	}

	/**
	 * Replaces the last child's layout params with the same size and no margins, so the final
	 * label has no trailing gap. With no children getChildAt returns null and the resulting
	 * NullPointerException is caught and logged.
	 */
	private  void resetTextViewMarginsRight(ViewGroup viewGroup)
	{
		TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup
				.getChildCount() - 1);
		try
		{
			tempTextView
			.setLayoutParams(new LinearLayout.LayoutParams(ImageProcess.dip2px(this, 82.5F), ImageProcess.dip2px(this, 25)));
		} catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one label with the item's text and fills its GradientDrawable background with
	 * opaque RGB 249,249,249 before adding it to the row with the shared params.
	 */
	@ SuppressLint("InflateParams")
	private  void addItemView(LayoutInflater inflater, ViewGroup tempLayout,
			ViewGroup.LayoutParams params, String itemString)
	{
		TextView tvItem = (TextView) inflater.inflate(R.layout.information_textview, null);
		tvItem.setText(itemString);
		GradientDrawable myGrad = (GradientDrawable) tvItem.getBackground();
		myGrad.setColor(Color.argb(255, 249, 249, 249));
		tempLayout.addView(tvItem, params);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it processes the worker
	 * threads' messages there; every message first dismisses the progress dialog.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (cProgressDialog != null && cProgressDialog.isShowing())
			{
				cProgressDialog.dismiss();
			}

			switch (msg.what)
			{
			case PUBLISH_SUCCESS:
				Toast.makeText(getApplicationContext(), "发布申报成功",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// Result code 2, equal to PUBLISH_SUCCESS, tells the caller that a declaration was
				// published.
				setResult(2, intent);
				finish();
				break;
			case GET_SUEECSS:
				// A data object equal to 1 means the balance covers the chosen participants, so
				// the toggle is checked. The guard is restored only after setChecked, so the
				// listener call that setChecked triggers sees it false and starts no new check.
				if (netData.getDataObject().equals(1))
				{
					xin_notice.setChecked(true);
					isListenCheck = true;
				}else{
					xin_notice.setChecked(false);
					isListenCheck = true;
					// Otherwise smsActivated decides the follow-up: "0" offers to apply for the
					// SMS service, "1" asks how many messages to request.
					if (smsActivated.equals("0"))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(DeclarationPublishSecondActivity.this);
						builder.setTitle(getString(R.string.notice));
						builder.setMessage("申请发送短信服务");
						builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cProgressDialog.show();
								new ApplySMS().start();
								dialog.dismiss();
							}
						});

						if(!isFinishing()){
							builder.show();
						}
					}else if (smsActivated.equals("1")){
						final EditText edit = new EditText(DeclarationPublishSecondActivity.this);
						edit.setInputType(InputType.TYPE_CLASS_NUMBER);
						new AlertDialog.Builder(DeclarationPublishSecondActivity.this)
						.setTitle("请输入申请短信条数")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(edit)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										try {
											// A non-numeric entry shows a toast and sends nothing.
											SMSNumber = Integer.parseInt(edit.getText().toString());
											cProgressDialog.show();
											new ApplySMS().start();			
										} catch (Exception e) {
											Toast.makeText(DeclarationPublishSecondActivity.this, "请输入数字", Toast.LENGTH_LONG).show();
											return;
										}
										dialog.dismiss();
									}
								})
						.setNegativeButton("取消", null)					
										.show();
					}

					// This balance notice is shown for every insufficient result, alongside either
					// dialog above.
					Toast.makeText(getApplicationContext(), "您的短信余额不足,请到WEB端申请短信", Toast.LENGTH_SHORT)
					.show();
				}
				break;
			case GET_ERROR:
				Toast.makeText(getApplicationContext(), netData.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case NET_ERROR:
				Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case APPLY_SUCCESS:
				// After an activation request the balance is checked again with the same id lists;
				// after a message-count request the user is told to wait for approval.
				if (smsActivated.equals("0"))
				{
					new GetSMSLimitEnough().start();
				}else{
					Toast.makeText(getApplicationContext(), "短信申请成功，请等待审批", Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};
	
	/*
	 * 得到申报事项
	 */
	class GetApplyDefaultItem extends Thread
	{
		/**
		 * Loads the default items on a worker thread, counts down the startup dialog, and installs
		 * the listener that opens DeclarationItemActivity with the current list under request code
		 * GET_ITEM. Any non-null list, even an empty one, installs the listener; a null list
		 * leaves the item row without one.
		 */
		public  void run()
		{
			AnalyzeDeclarationData net = new AnalyzeDeclarationData(
					DeclarationPublishSecondActivity.this);
			DeclarationItem = net.GetApplyDefaultItem();
			CloseDialog();
			if (DeclarationItem != null && DeclarationItem.size() >= 0)
			{
				DeclarationItemLayout
						.setOnClickListener(new OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								Bundle bb = new Bundle();
								bb.putParcelableArrayList("DeclarationItem",
										DeclarationItem);
								Intent intent = new Intent(
										DeclarationPublishSecondActivity.this,
										DeclarationItemActivity.class);
								intent.putExtras(bb);
								startActivityForResult(intent, GET_ITEM);
							}
						});
			}
		}
	}
	
	// 发布申报的函数
	class PublishApply extends Thread
	{
		/**
		 * Sends the filled request: null means no connection, "success" means published, and any
		 * other reply is kept in netData as the error text the handler shows.
		 */
		public  void run()
		{
			AnalyzeDeclarationData net = new AnalyzeDeclarationData(
					DeclarationPublishSecondActivity.this);
			String result = net.PublishApply(data);
			if (result == null)
				handler.sendEmptyMessage(NET_ERROR);
			else if (result.equals("success"))
				handler.sendEmptyMessage(PUBLISH_SUCCESS);
			else
			{
				netData.setMessage(result);
				handler.sendEmptyMessage(GET_ERROR);
			}
		}
	}

	// 得到审批人
	public class GetApproveTeacher extends
			AsyncTask<Void, Void, String[]>
	{
		/**
		 * Stores the approver list in Teachers and returns nothing; the work continues in
		 * onPostExecute on the main thread.
		 */
		@ Override
		protected String[] doInBackground(Void... params)
		{
			AnalyzeDeclarationData net = new AnalyzeDeclarationData(
					DeclarationPublishSecondActivity.this);
			Teachers = net.GetApproveTeacher();
			return null;
		}

		@ Override
		protected void onPostExecute(final String[] result)
		{
			super.onPostExecute(result);
			// One of the two startup loaders is done.
			CloseDialog();
			// If loading failed the approver row gets no listener.
			if (Teachers != null)
			{
				int i;
				final String teach[] = new String[Teachers.size()];
				for (i = 0; i < Teachers.size(); i++)
				{
					teach[i] = Teachers.get(i).getName();
					// The signed-in user is preselected as approver and shown as the current
					// choice.
					if(Teachers.get(i).getId().equals(user.getUserID())){
						Teachers.get(i).setSelected("1");
						show_resummer_text.setText(Teachers.get(i).getName());
					}
				}

				// Mirror of the selected flags that the multi-choice dialog reads, so it reopens
				// with the same ticks; anything other than "0" counts as chosen.
				final boolean isChoose[] = new boolean[Teachers.size()];
				for (i = 0; i < Teachers.size(); i++)
				{
					if (Teachers.get(i).getSelected().equals("0"))
						isChoose[i] = false;
					else
						isChoose[i] = true;
				}

				ResumeerLayout.setOnClickListener(new OnClickListener()
				{

					public  void onClick(View v)
					{
						new AlertDialog.Builder(DeclarationPublishSecondActivity.this)
								.setTitle("选择审批人员")
								.setMultiChoiceItems(teach, isChoose,
										new DialogInterface.OnMultiChoiceClickListener()
										{
											public  void onClick(
													DialogInterface dialog,
													int which, boolean isChecked)
											{
												// Each tick updates both the Teachers entry and the
												// mirror array.
												if (isChecked)
												{
													Teachers.get(which)
															.setSelected("1");
													isChoose[which] = true;
												} else
												{
													Teachers.get(which)
															.setSelected("0");
													isChoose[which] = false;
												}
											}
										})
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener()
										{
											public  void onClick(
													DialogInterface dialog,
													int which)
											{
												// Chosen names are joined with a leading comma that
												// is then cut; names A and C give ",A,C" and then
												// "A,C".
												String names = "";
												for (int i = 0; i < Teachers
														.size(); i++)
												{
													if (Teachers.get(i)
															.getSelected()
															.equals("1"))
														names += ","
																+ Teachers
																		.get(i)
																		.getName();
												}
												if (names.length() > 0)
													names = names
															.substring(1);
												show_resummer_text
														.setText(names);
												dialog.dismiss();
											}
										}).show();
					}
				});
			}
		}
	}
	
	
	/**
	 * Applies for SMS according to smsActivated: "0" sends an activation request with ("1", ""),
	 * any other value requests SMSNumber messages with "2". A reply code of 1 posts APPLY_SUCCESS,
	 * a null reply NET_ERROR, anything else GET_ERROR with netData's message.
	 */
	private class ApplySMS extends Thread {

		@Override
		public void run() {
			AnalyzeNoticeData net = new AnalyzeNoticeData(
					DeclarationPublishSecondActivity.this);
			if (smsActivated.equals("0")) {
				netData = net.ApplySMS("1", "");
			} else {
				netData = net.ApplySMS("2",String.valueOf(SMSNumber));
			}
			if (netData == null){
				handler.sendEmptyMessage(NET_ERROR);
			} else if (netData.getCode() == 1) {
				handler.sendEmptyMessage(APPLY_SUCCESS);
			} else {
				handler.sendEmptyMessage(GET_ERROR);
			}
		}
	}

	/**
	 * Asks whether the SMS balance covers the current participant id lists, which the caller fills
	 * with getPeople before starting it. On success the reply message becomes smsActivated and the
	 * guard stays off until the handler restores it; on a null or failed reply the guard is
	 * restored here so the toggle can try again.
	 */
	class GetSMSLimitEnough extends Thread {

		@Override
		public void run() {
			AnalyzeNoticeData net = new AnalyzeNoticeData(
					DeclarationPublishSecondActivity.this);
			netData = net.GetSMSLimitEnough(studentIds,comGroupIds,orgIds);
			if (netData == null){
				isListenCheck = true;
				handler.sendEmptyMessage(NET_ERROR);
			} else if (netData.getCode() == 1) {
				smsActivated = netData.getMessage();
				handler.sendEmptyMessage(GET_SUEECSS);
			} else {
				isListenCheck = true;
				handler.sendEmptyMessage(GET_ERROR);
			}
		}

	}

}
