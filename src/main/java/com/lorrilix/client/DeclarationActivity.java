package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.DeclarationFormChoiceItem;
import com.lorrilix.client.data.DeclarationFormItem;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client3_0.DeclarationOrderActivity;
import com.lorrilix.view.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写申报
 * The form of one declaration: its questions from the server (a text box each, or one choice of
 * several), filled with the record's answers when a record is given (editing it), else empty (a
 * new record). 提交 sends the answers; then the submission and its review show.
 * Extras: applyid, recordid (empty for a new record), isApplied, status, title, repeat.
 */
public class DeclarationActivity extends BaseActivity {

	private static final int NET_ERROR = 0;
	private static final int GET_SUCCESS = 1;
	private static final int GET_ERROR = 2;
	private static final int SUBMIT_SUCCESS = 3;

	private String applyId, recordId, title;
	private LinearLayout formLayout;
	private List<DeclarationFormItem> items = new ArrayList<DeclarationFormItem>();
	/** The input of each item, in the same order: an EditText or a RadioGroup. */
	private List<View> inputs = new ArrayList<View>();
	private NetResultData netData;
	private CustomProgressDialog cProgressDialog;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			switch (msg.what) {
			case GET_SUCCESS:
				items = (List<DeclarationFormItem>) netData.getDataObject();
				showForm();
				break;
			case SUBMIT_SUCCESS:
				String message = netData.getMessage();
				Toast.makeText(getApplicationContext(), message == null || message.equals("")
						? getString(R.string.declaration_declarate_suc) : message, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(DeclarationActivity.this, DeclarationOrderActivity.class);
				intent.putExtra("applyid", applyId);
				intent.putExtra("From", "declaration");
				startActivity(intent);
				finish();
				break;
			case GET_ERROR:
				Toast.makeText(getApplicationContext(), netData.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case NET_ERROR:
				Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.declaration_activity_layout);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			applyId = bundle.getString("applyid");
			recordId = bundle.getString("recordid");
			title = bundle.getString("title");
		}
		((TextView) findViewById(R.id.title_text)).setText(title == null ? getString(R.string.declaration_title) : title);
		ImageView back = (ImageView) findViewById(R.id.title_bt_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView submit = (TextView) findViewById(R.id.title_textMenu);
		submit.setText(getString(R.string.declaration_submit));
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		formLayout = (LinearLayout) findViewById(R.id.formLayout);

		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		new Thread() {
			public void run() {
				netData = new AnalyzeNetData(DeclarationActivity.this).GetDeclarationItems(applyId, recordId, "1");
				if (netData == null) {
					handler.sendEmptyMessage(NET_ERROR);
				} else if (netData.getCode() == 1 && "ApplyItemList".equals(netData.getDataString())) {
					handler.sendEmptyMessage(GET_SUCCESS);
				} else {
					handler.sendEmptyMessage(GET_ERROR);
				}
			}
		}.start();
	}

	private void showForm() {
		formLayout.removeAllViews();
		inputs.clear();
		for (DeclarationFormItem item : items) {
			TextView label = new TextView(this);
			label.setText(item.getRequired() == 1 ? item.getTitle() + " *" : item.getTitle());
			label.setPadding(0, 24, 0, 8);
			formLayout.addView(label);
			View input;
			if (item.getItemList() != null) {
				RadioGroup group = new RadioGroup(this);
				for (DeclarationFormChoiceItem choice : item.getItemList()) {
					RadioButton button = new RadioButton(this);
					button.setText(choice.getText());
					button.setTag(choice.getValue());
					group.addView(button);
					button.setChecked("1".equals(choice.getSelected()));
				}
				input = group;
			} else {
				EditText edit = new EditText(this);
				edit.setHint(item.getHint());
				edit.setText(item.getContent());
				if ("textarea".equals(item.getType())) {
					edit.setMinLines(3);
				}
				input = edit;
			}
			formLayout.addView(input);
			inputs.add(input);
		}
	}

	/** The answer of the item's input: the text typed, or the value of the choice made. */
	private static String answer(View input) {
		if (input instanceof EditText) {
			return ((EditText) input).getText().toString().trim();
		}
		View checked = input.findViewById(((RadioGroup) input).getCheckedRadioButtonId());
		return checked == null ? "" : (String) checked.getTag();
	}

	/**
	 * Each required item needs an answer; the answers go as [{"id":…,"value":…}].
	 */
	private void submit() {
		final JSONArray value = new JSONArray();
		try {
			for (int i = 0; i < items.size(); i++) {
				String answer = answer(inputs.get(i));
				if (items.get(i).getRequired() == 1 && answer.equals("")) {
					Toast.makeText(getApplicationContext(), items.get(i).getTitle()
							+ getString(R.string.declaration_notempty), Toast.LENGTH_SHORT).show();
					return;
				}
				value.put(new JSONObject().put("id", items.get(i).getId()).put("value", answer));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		cProgressDialog.show();
		new Thread() {
			public void run() {
				netData = new AnalyzeNetData(DeclarationActivity.this).SubmitDeclaration(applyId, recordId,
						value.toString());
				if (netData == null) {
					handler.sendEmptyMessage(NET_ERROR);
				} else if (netData.getCode() == 1) {
					handler.sendEmptyMessage(SUBMIT_SUCCESS);
				} else {
					handler.sendEmptyMessage(GET_ERROR);
				}
			}
		}.start();
	}
}
