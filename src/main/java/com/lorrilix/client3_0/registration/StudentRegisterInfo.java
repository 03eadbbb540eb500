/*
 * Collects a student's real name, password (typed twice) and class, then posts a registration
 * request that also carries a verification code id, code and phone held in public static fields.
 * The class is chosen in OrganizationSelection, opened with startActivityForResult.
 * onActivityResult stores the returned id and name in the static orgId and orgName, which outlive
 * any one instance and are shown again when the screen is rebuilt. On a successful response the
 * task is cleared and LoginActivity starts; otherwise the server message or a network-error text
 * is toasted.
 */
package com.lorrilix.client3_0.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.LoginActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.circle.MD5Transfer;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client.utils.ProgressedThread;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentRegisterInfo extends BaseActivity {
	public final static int REQUEST_SELECT_ORGANIZATION = 1;

	/**
	 * 0 means no class has been chosen yet; the submit handler refuses to send while orgId is 0 or
	 * orgName is empty.
	 */
	public static int orgId = 0;
	public static String orgName = "";
	/**
	 * verifyCodeId, verifyCode and phone are sent as they stand when submit runs; nothing in this
	 * class assigns them.
	 */
	public static int verifyCodeId;
	public static String verifyCode;
	public static String name;
	public static String university;
	public static String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_register_info_layout);

		initUI();
	}

	private void initUI() {
		View view = findViewById(R.id.title_bt_back);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		view = findViewById(R.id.school);
		TextView displayView = (TextView) view.findViewById(R.id.ItemName);
		displayView.setHint("请选择班级");
		// Shows the class from the static orgId, so a selection made earlier survives re-creating
		// this activity.
		displayView.setText(OrganizationSelection.getOrganizationName(orgId,true));
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(StudentRegisterInfo.this,OrganizationSelection.class), REQUEST_SELECT_ORGANIZATION);
			}
		});

		view = findViewById(R.id.real_name);
		displayView = (TextView) view.findViewById(R.id.name);
		displayView.setVisibility(View.GONE);
		displayView = (TextView) view.findViewById(R.id.value);
		displayView.setHint("请输入真实姓名");

		view = findViewById(R.id.password);
		view.findViewById(R.id.name).setVisibility(View.GONE);
		EditText editText = (EditText) view.findViewById(R.id.value);
		// Combining TYPE_CLASS_TEXT with the password variation masks the typed characters; the
		// confirm field below is set up the same way.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText.setHint("请输入密码");

		view = findViewById(R.id.password_confirm);
		view.findViewById(R.id.name).setVisibility(View.GONE);
		editText = (EditText) view.findViewById(R.id.value);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText.setHint("请再次输入密码");

		view = findViewById(R.id.commit);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TextView contentView = (TextView)findViewById(R.id.real_name).findViewById(R.id.value);
				// Checks run in a fixed order (name, password, class, then matching confirmation)
				// and stop at the first failure with a toast, so no request is sent until all of
				// them pass.
				if(contentView.getText().toString().equals(""))
					Toast.makeText(StudentRegisterInfo.this,"请输入真实姓名",Toast.LENGTH_LONG).show();
				else{
					name = contentView.getText().toString();
					contentView = (TextView)findViewById(R.id.password).findViewById(R.id.value);
					final String password = contentView.getText().toString();
					if(password == null || password.equals(""))
						Toast.makeText(StudentRegisterInfo.this,"请输入密码",Toast.LENGTH_SHORT).show();
					else if(orgId == 0 || orgName == null || orgName.equals(""))
						Toast.makeText(StudentRegisterInfo.this,"请选择您的班级",Toast.LENGTH_LONG).show();
					else{		
						contentView = (TextView)findViewById(R.id.password_confirm).findViewById(R.id.value);
						final String passwordConfirm = contentView.getText().toString();
						// The request starts only when both entries match, and the password
						// reaches the background task as params[0] instead of being read from the
						// view there.
						if(password.equals(passwordConfirm))
						new ProgressedThread<String,Void,Boolean>(StudentRegisterInfo.this){
							String msg = "";
							@Override
							protected Boolean doInBackground(String... params) {
								ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
								values.add(new BasicNameValuePair("if","InstructorRegistor"));
								values.add(new BasicNameValuePair("invId",String.valueOf(verifyCodeId)));
								values.add(new BasicNameValuePair("ic",String.valueOf(verifyCode)));
								values.add(new BasicNameValuePair("rn",String.valueOf(name)));
								values.add(new BasicNameValuePair("uoid",String.valueOf(orgId)));
								values.add(new BasicNameValuePair("uoname",String.valueOf(orgName)));
								values.add(new BasicNameValuePair("m",String.valueOf(phone)));
								// The password is sent only after passing through MD5Transfer.MD5,
								// never as typed.
								values.add(new BasicNameValuePair("p",MD5Transfer.MD5(params[0])));

								String url = "http://if.school-app.example/?";
								String result = NetUtils.httpPostUtil(StudentRegisterInfo.this, url, values);

								// A null or empty response counts as failure and leaves msg empty,
								// so onPostExecute falls back to the network-error text.
								if (result == null || result.equals("")) {
									return false;
								}

								try {
									JSONObject rsJO = new JSONObject(result);
									msg = rsJO.optString("msg", "");
									// Success requires code 1; any other code returns false and
									// the server's msg becomes the toast text, e.g.
									// {"code":0,"msg":"x"} shows x.
									if (rsJO.optInt("code") == 1) {
										if(msg.equals("ok")){
											msg = "注册成功！";
										}
										return true;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								return false;
							}

							@Override
							protected void onPostExecute(Boolean result) {
								super.onPostExecute(result);

								if (result) {
									Intent intent = new Intent(StudentRegisterInfo.this,LoginActivity.class);
									// NEW_TASK with CLEAR_TASK removes this screen and everything
									// beneath it, so Back from the login screen cannot return to
									// the form.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
									MobclickAgent.onEvent(StudentRegisterInfo.this, "InviteVerify", "提交认证信息");
									startActivity(intent);
								} else {
									if(msg == null || msg.equals(""))
										msg = "网络连接异常";
									Toast.makeText(StudentRegisterInfo.this,msg,Toast.LENGTH_LONG).show();
								}
							}
						}.setTitle("正在提交信息...")
						.execute(password);
						else{
							Toast.makeText(StudentRegisterInfo.this,"请输入相同的密码",Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selection leaves the previously chosen class untouched.
		if (resultCode == RESULT_OK) {
			TextView textView = null;
			switch (requestCode) {
			case REQUEST_SELECT_ORGANIZATION:
				textView = (TextView) findViewById(R.id.school).findViewById(R.id.ItemName);
				textView.setText(data.getStringExtra("showName"));
				orgName = data.getStringExtra("name");
				// A missing id extra yields 0, which keeps the submit check rejecting the form as
				// if no class were chosen.
				orgId = data.getIntExtra("id", 0);
				break;
			default:
				break;
			}
		}
	}
}
