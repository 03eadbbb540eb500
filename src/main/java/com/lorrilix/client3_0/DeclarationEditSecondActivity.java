/*
 * Second step of editing a declaration. It reads the original values (DeclarationEditData) and the
 * request to send (DeclarationPublishData) from the launching intent, and pre-fills the end time,
 * upper limit and approver choices. Tapping publish validates the form, copies the values into
 * data, asks for confirmation and then starts EditApplyInfo on a worker thread. That thread calls
 * AnalyzeDeclarationData.EditApplyInfo and posts a message code to handler, which runs on the UI
 * thread. The selected flags on the Teachers items are the one record of approver choice: the
 * dialog and publish() both read them.
 */
package com.lorrilix.client3_0;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client3_0.data.DeclarationEditData;
import com.lorrilix.client3_0.data.DeclarationPublishData;
import com.lorrilix.client3_0.utils.AnalyzeDeclarationData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.DateTimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 编辑申报第二页
 */
public class DeclarationEditSecondActivity extends BaseActivity {

	/*
	 * controls
	 */
	private RelativeLayout TimeLayout; // 截止时间
	private RelativeLayout ResumeerLayout; // 审批人选择
	private ToggleButton resume_notice; // 是否需要审批人
	/**
	 * The limit mode is held only in visibility: NumberText visible means no limit (sent as 0),
	 * NumberEdit visible means a typed limit, and publish() checks exactly these states.
	 */
	private RelativeLayout NumberLayout; // 人数上限
	private TextView TimeText;
	private EditText NumberEdit; // 申请人数上限
	private TextView NumberText;
	/**
	 * Shows the comma-joined names of the chosen approvers, set only when the approver dialog's
	 * confirm button is pressed with at least one chosen.
	 */
	private TextView show_resummer_text; // 显示已选审批人员

	private CustomProgressDialog cProgressDialog;

	// 发起申请参数基本信息
	private DeclarationEditData editData;
	/**
	 * data is what gets sent. editData only supplies the initial values shown in initView.
	 */
	private DeclarationPublishData data;

	// 审批人信息
	private ArrayList<BaseItem> Teachers = new ArrayList<BaseItem>();

	/**
	 * Comma-joined ids of the chosen approvers, rebuilt on every publish; ids 3 and 7 give "3,7".
	 */
	private String teacherIds;

	/**
	 * Replaced by the worker thread before it posts a message, so handler can read the server
	 * message for GET_ERROR.
	 */
	private NetResultData netData = new NetResultData();

	public static final int GET_ITEM = 1;

	public static final int PUBLISH_SUCCESS = 2;

	private static final int NET_ERROR = 5;

	private static final int GET_ERROR = 4;
	
	public static String results = "";

	/**
	 * 处理网络线程返回的结果
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// The progress dialog is dismissed first, so every outcome, including unknown codes,
		// closes it.
		public void handleMessage(Message msg) {
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			switch (msg.what) {
			// 编辑申报成功
			case PUBLISH_SUCCESS:
				Toast.makeText(getApplicationContext(), "\u7f16\u8f91\u7533\u62a5\u6210\u529f",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// Result code PUBLISH_SUCCESS with an empty intent tells the caller that the edit
				// went through.
				setResult(PUBLISH_SUCCESS, intent);
				finish();
				break;
			case NET_ERROR:
				Toast.makeText(getApplicationContext(), "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
						Toast.LENGTH_SHORT).show();
				break;
			case GET_ERROR:
				// Shows the message text returned in netData for a non-success code.
				Toast.makeText(getApplicationContext(),
						netData.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.declaration_edit_layout);
		// initView dereferences editData right away, so the launching intent must carry
		// DeclarationEditData. DeclarationPublishData is needed once publish succeeds validation.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			editData = bundle
					.getParcelable("DeclarationEditData");
			data = bundle
					.getParcelable("DeclarationPublishData");
		}
		initView();

		// 网络过程提示
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		// ////////// controls ///////////////////
		TimeLayout = (RelativeLayout) findViewById(R.id.TimeLayout);
		ResumeerLayout = (RelativeLayout) findViewById(R.id.ResumeerLayout);
		resume_notice = (ToggleButton) findViewById(R.id.resume_notice);
		TimeText = (TextView) findViewById(R.id.TimeText);
		NumberLayout = (RelativeLayout) findViewById(R.id.NumberLayout);
		NumberEdit = (EditText) findViewById(R.id.NumberEdit);
		NumberText = (TextView) findViewById(R.id.NumberText);
		show_resummer_text = (TextView) findViewById(R.id.show_resummer_text);

		// ////////////// top title /////////////
		if (editData.getApply_type().equals("2")) {
			((TextView) findViewById(R.id.title_text)).setText("\u53d1\u8d77\u5956\u5b66\u91d1\u7533\u62a5");
		} else {
			((TextView) findViewById(R.id.title_text)).setText("\u53d1\u8d77\u65e5\u5e38\u7533\u62a5");
		}
		// The left title works as "previous step": it finishes without setting a result.
		TextView titleText = (TextView) findViewById(R.id.title_text_left);
		titleText.setText("\u4e0a\u4e00\u6b65");
		titleText.setVisibility(View.VISIBLE);
		titleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final TextView publish = (TextView) findViewById(R.id.title_text_right);
		publish.setText("\u53d1\u5e03");
		publish.setVisibility(View.VISIBLE);
		publish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});

		// //// triggers
		// ///////////////////////////////////////////////////////

		TimeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
						DeclarationEditSecondActivity.this);
				// TimeText is handed to the picker with pattern yyyy-MM-dd. publish() later sends
				// whatever text TimeText holds as the end time.
				dateTimePicKDialog.dateTimePicKDialog(TimeText, calendar, 1, 2,
						null, "yyyy-MM-dd", null);
			}
		});

		NumberLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(DeclarationEditSecondActivity.this)
						.setItems(
								new String[] { "\u65e0\u4eba\u6570\u9650\u5236", "\u6709\u4eba\u6570\u9650\u5236" },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Option 0 is the no-limit choice and shows NumberText.
										// Option 1 shows the input box. The two views are always
										// swapped, never both shown.
										switch (which) {
										case 0:
											NumberText.setVisibility(View.VISIBLE);
											NumberEdit.setVisibility(View.GONE);
											break;
										case 1:
											NumberText.setVisibility(View.GONE);
											NumberEdit
													.setVisibility(View.VISIBLE);
											break;
										default:
											break;
										}
									}

								}).show();
			}
		});
		// Set before the listener is attached, so this call does not change ResumeerLayout's
		// visibility.
		resume_notice.setChecked(true);
		resume_notice
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ResumeerLayout.setVisibility(View.VISIBLE);
						} else {
							ResumeerLayout.setVisibility(View.GONE);
						}
					}
				});
		// 处理审批人信息
		Teachers = editData.getApprover();
		// teach and isChoose are parallel to Teachers, so a dialog index maps straight to a list
		// index.
		final String[] teach = new String[Teachers.size()];
		for (int i = 0; i < Teachers.size(); i++) {
			teach[i] = Teachers.get(i).getName();
		}
		final boolean[] isChoose = new boolean[Teachers.size()];
		for (int i = 0; i < Teachers.size(); i++) {
			String enable = Teachers.get(i).getSelected();
			// Any value other than "0" counts as chosen. getSelected must not be null here.
			if (enable.equals("0")) {
				isChoose[i] = false;
			} else {
				isChoose[i] = true;
			}
		}

		ResumeerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 将选中的条目弹出显示
				// 多选列表框
				new AlertDialog.Builder(DeclarationEditSecondActivity.this)
						.setTitle("\u9009\u62e9\u5ba1\u6279\u4eba\u5458")
						.setMultiChoiceItems(teach, isChoose,
								new DialogInterface.OnMultiChoiceClickListener() {
									public void onClick(DialogInterface dialog,
											int which, boolean isChecked) {
										if (isChecked) {
											// 选中该项
											Teachers.get(which).setSelected("1");
											// Both the item flag and isChoose are updated, so
											// reopening the dialog shows the current ticks and
											// publish() sees them.
											isChoose[which] = true;
										} else {
											// 反选该项
											Teachers.get(which).setSelected("0");
											isChoose[which] = false;
										}
									}
								})
						// 添加确定按钮
						.setPositiveButton("\u786e\u5b9a",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// 将选中的条目显示
										String names = "";
										for (int i = 0; i < Teachers.size(); i++) {
											if (Teachers
													.get(i)
													.getSelected()
													.equals("1")) {
												// Each name is prefixed with a comma, which is
												// removed below; A and C chosen gives ",A,C", then
												// "A,C".
												names = names
														+ ","
														+ Teachers.get(i)
																.getName();
											}
										}
										// When nothing is chosen, the label keeps its previous
										// text.
										if (names.length() > 0) {
											names = names.substring(1);
											show_resummer_text.setText(names);
										}
										// 销毁对话框
										dialog.dismiss();
									}
								}).show();
			}
		});
		// An upper limit of "0" from editData means no limit.
		if (editData.getUpperlimmit().equals("0")) {
			NumberEdit.setVisibility(View.GONE);
			NumberText.setVisibility(View.VISIBLE);
		} else {
			NumberEdit.setText(editData.getUpperlimmit());
			NumberEdit.setVisibility(View.VISIBLE);
			NumberText.setVisibility(View.GONE);
		}
		TimeText.setText(editData.getEnd_time());
	}

	/**
	 * 发布申报
	 */
	public void publish() {
		// Ids are joined with a trailing comma that is then trimmed: "3,7," becomes "3,7". Only
		// "1" counts as chosen here.
		teacherIds = "";
		for (int i = 0; i < Teachers.size(); i++) {
			if (Teachers.get(i).getSelected().equals("1")) {
				teacherIds = teacherIds + Teachers.get(i).getId() + ",";
			}
		}
		if (teacherIds.length() > 0) {
			teacherIds = teacherIds.substring(0, teacherIds.length() - 1);
		}
		// Checks run in order: approvers (only while the toggle is on), limit mode, limit value,
		// end time. The first failure shows a toast and nothing is sent.
		if (resume_notice.isChecked() && teacherIds.equals("")) {
			Toast.makeText(getApplicationContext(), "\u8bf7\u9009\u62e9\u5ba1\u6279\u4eba",Toast.LENGTH_SHORT).show();
		} else if (NumberEdit.getVisibility() == View.GONE
				&& NumberText.getVisibility() == View.GONE) {
			Toast.makeText(getApplicationContext(), "\u8bf7\u9009\u62e9\u4eba\u6570\u4e0a\u9650",
					Toast.LENGTH_SHORT).show();
		} else if (NumberEdit.getVisibility() == View.VISIBLE
				&& NumberEdit.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "\u8bf7\u8f93\u5165\u4eba\u6570\u4e0a\u9650",
					Toast.LENGTH_SHORT).show();
		} else if (TimeText.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "\u8bf7\u9009\u62e9\u622a\u6b62\u65f6\u95f4",
					Toast.LENGTH_SHORT).show();
		} else {
			// The no-limit mode is sent as 0.
			if (NumberText.getVisibility() == View.VISIBLE) {
				data.setUpperlimmit(0);
			} else {
				try {
					data.setUpperlimmit(Integer.parseInt(NumberEdit.getText()
							.toString()));
				} catch (Exception e) {
					// 人数上限不是有效数字
					e.printStackTrace();
				}
			}
			data.setEnd_time(TimeText.getText().toString());
			// teacherIds is set whatever the toggle state.
			data.setApprover_id(teacherIds);

			// 确认对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.notice));
			builder.setMessage("\u786e\u5b9a\u7f16\u8f91\u7533\u62a5\uff1f");
			builder.setPositiveButton(getString(R.string.yes),
					new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The progress dialog shown here is dismissed by handler when the
							// worker reports back.
							cProgressDialog.show();
							new EditApplyInfo().start();
						}
					});
			builder.setNegativeButton(getString(R.string.cancle),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			// The dialog is not shown once the activity is finishing, since its window could not
			// be attached.
			if (!isFinishing()) {
				builder.show();
			}
		}
	}

	/**
	 * 编辑申报
	 */
	class EditApplyInfo extends Thread {
		/**
		 * Runs off the UI thread and talks back only through handler: null gives NET_ERROR, code 1
		 * gives PUBLISH_SUCCESS, and any other code gives GET_ERROR.
		 */
		public void run() {
			AnalyzeDeclarationData analyzeApproveData = new AnalyzeDeclarationData(
					DeclarationEditSecondActivity.this);
			netData = analyzeApproveData.EditApplyInfo(data);
			if (netData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else if (netData.getCode() == 1) {
				// 编辑申报成功
				handler.sendEmptyMessage(PUBLISH_SUCCESS);
			} else {
				handler.sendEmptyMessage(GET_ERROR);
			}
		} // end run
	}
}
