/*
 * Registers a student by phone number: the user requests an SMS code, types its four digits into
 * four boxes, and the code is verified on the server. Requesting a code posts the number. On
 * success the button turns into a 60-second countdown; code 9000003 stores an invite code and
 * sends the user to log in instead. Verifying posts the number and the joined digits. On success
 * it records the phone in StudentRegisterInfo.phone and moves on to StudentRegisterInfo.
 */
package com.lorrilix.client3_0.registration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.LoginActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.preferences.ReRegistrerPreferences;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client.utils.ProgressedThread;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentRegister extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_register_layout);
		

		initUI();
	}

	private void initUI() {
		View view = findViewById(R.id.title_bt_back);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The phone row hides its label and uses a phone keyboard with a hint.
		view = findViewById(R.id.username);
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText("手机号");
		name.setVisibility(View.GONE);
		EditText vule = (EditText) view.findViewById(R.id.value);
		vule.setInputType(InputType.TYPE_CLASS_PHONE);
		vule.setHint("请输入手机号");
		
		view = findViewById(R.id.verify_code);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				View header = findViewById(R.id.username);
				TextView tv_value = (TextView) header.findViewById(R.id.value);
				final String username = tv_value.getText().toString();
				if (username == null || username.equals("")) {
					Toast.makeText(StudentRegister.this, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// This is a plain AsyncTask, so no progress dialog appears. code stays 0 unless
				// the server returns 9000003, which selects the dialog branch below.
				new AsyncTask<String, Void, Boolean>() {
					int code;
					String msg;
					@Override
					protected Boolean doInBackground(String... params) {
						Boolean flag = false;
						String url = "https://api.campus.example/?";
						
						ArrayList<NameValuePair> ps = new ArrayList<NameValuePair>();
						ps.add(new BasicNameValuePair("if", "GetVerificationCode"));
						ps.add(new BasicNameValuePair("from", "regist"));
						ps.add(new BasicNameValuePair("m", params[0]));
						String respon = NetUtils.httpPostUtil(StudentRegister.this, url, ps);
						if (respon != null && !respon.equals("")) {
							try {
								JSONObject jobj = new JSONObject(respon);
								msg = jobj.optString("msg", "");
								// Code 1 starts the countdown. 9000003 is stored in code. Every
								// other result shows the server message.
								if (jobj.optInt("code") == 1) {
									flag = true;
								} else if (jobj.optInt("code") == 9000003) {
									code = jobj.optInt("code");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return flag;
					}
					
					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if (result) {
							// Counts i from 60 down to 1, one second apart. onProgressUpdate is
							// called directly on the background thread, which is why the view is
							// touched through runOnUiThread. The label reads 60 first and 1 last.
							// After about 60 seconds, onPostExecute restores the text, color,
							// background and clickability.
							new AsyncTask<Void, Integer, Void>() {
								@Override
								protected Void doInBackground(Void... params) {
									for (int i = 60; i > 0; i--) {
										onProgressUpdate(i);
										
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									return null;
								}
								@Override
								protected void onProgressUpdate(final Integer... values) {
									super.onProgressUpdate(values);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											((TextView)v).setText(String.format("%1$d秒后重试", values[0]));
											// The button is disabled for the whole countdown, so a
											// second request cannot start until it ends.
											v.setClickable(false);
											((TextView)v).setTextColor(Color.parseColor("#cccccc"));
											v.setBackgroundResource(R.drawable.roundbutton_white_greystroke);
										}
									});
								}
								@Override
								protected void onPostExecute(Void arg0) {
									super.onPostExecute(arg0);
									if (StudentRegister.this != null) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												((TextView)v).setText("获取验证码");
												v.setClickable(true);
												((TextView)v).setTextColor(Color.parseColor("#40B8EF"));
												v.setBackgroundResource(R.drawable.roundbutton_white_bluestroke_off);
											}
										});
									}
								}
							}.execute();
						} else {
							if (code == 9000003) {
								// Saves StudentRegisterInfo.verifyCode as the invite code.
								// StudentRecommitInfo reads this preference to choose how it loads
								// class data.
								ReRegistrerPreferences pref = new ReRegistrerPreferences(StudentRegister.this);
								pref.setInviteCode(StudentRegisterInfo.verifyCode);
								AlertDialog.Builder updateAlert = new AlertDialog.Builder(StudentRegister.this);
								// The dialog cannot be dismissed. Its only button opens login in a
								// cleared task, so back does not return here.
								updateAlert.setCancelable(false);
								updateAlert.setTitle("已有帐号认证");
								updateAlert.setMessage("您的手机号已注册，请登录后进行新的学生身份认证！");
								updateAlert.setNegativeButton("去登录", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(StudentRegister.this, LoginActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												|Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
									}
								});
								// 提醒框没有显示异常处理
								if (StudentRegister.this != null && !StudentRegister.this.isFinishing())
									updateAlert.show();
							} else {
								if (msg == null || msg.equals("")) {
									msg = "网络连接异常";
								}
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
							}
						}
					}
				}.execute(new String[] { username });
			}
		});
		
		// Four one-character boxes. Forward focus moves them down the chain, and delete moves them
		// back.
		final EditText[] editTexts = new EditText[] {(EditText) findViewById(R.id.number1)
				, (EditText) findViewById(R.id.number2)
				, (EditText) findViewById(R.id.number3)
				, (EditText) findViewById(R.id.number4)};

		editTexts[0].setNextFocusDownId(R.id.number2);
		editTexts[1].setNextFocusDownId(R.id.number3);
		editTexts[2].setNextFocusDownId(R.id.number4);
		for (int i = 0; i < editTexts.length; i++) {
			final int curIndex = i;
			if (i != 0) {
				// Pressing delete in an empty box after the first moves focus to the previous box.
				// Returning false lets the key still be processed normally.
				editTexts[i].setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_DEL) {
							TextView tv = (TextView) v;
							if (tv.getText().toString().equals("")) {
								editTexts[curIndex - 1].requestFocus();
							}
						}
						return false;
					}
				});
			}
			// Any text entered moves focus to the next box; the last box keeps focus. For example,
			// typing in index 2 moves focus to index 3.
			editTexts[i].addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().length() > 0 && !s.toString().equals("")) {
						if (curIndex + 1 < editTexts.length) {
							editTexts[curIndex + 1].requestFocus();
						}
					}
				}
			});
		}
		
		final TextView textView = (TextView) findViewById(R.id.register);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View header = findViewById(R.id.username);
				TextView tv_value = (TextView) header.findViewById(R.id.value);
				final String username = tv_value.getText().toString();
				if (username == null || username.equals("")) {
					Toast.makeText(StudentRegister.this, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				// The code is the four boxes joined in order. Empty boxes give a shorter code, for
				// example "12", which is sent as is.
				String code = "";
				EditText editText = (EditText) findViewById(R.id.number1);
				code += editText.getText().toString();
				editText = (EditText) findViewById(R.id.number2);
				code += editText.getText().toString();
				editText = (EditText) findViewById(R.id.number3);
				code += editText.getText().toString();
				editText = (EditText) findViewById(R.id.number4);
				code += editText.getText().toString();
				final String vcode = code;
				new ProgressedThread<String, Void, Boolean>(StudentRegister.this) {
					String msg = "";
					@Override
					protected Boolean doInBackground(String... params) {
						Boolean flag = false;
						// The phone number is stored for StudentRegisterInfo before the request,
						// whatever the result.
						StudentRegisterInfo.phone = params[0];
						String url = "https://api.campus.example/?";
						
						ArrayList<NameValuePair> ps = new ArrayList<NameValuePair>();
						ps.add(new BasicNameValuePair("if", "VerifySMSCode"));
						ps.add(new BasicNameValuePair("m", params[0]));
						ps.add(new BasicNameValuePair("vc", params[1]));
						String respon = NetUtils.httpPostUtil(StudentRegister.this, url, ps);
						if (respon != null && !respon.equals("")) {
							try {
								JSONObject jobj = new JSONObject(respon);
								msg = jobj.optString("msg", "");
								if (jobj.optInt("code") == 1) {
									flag = true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return flag;
					}
					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						// On success: open the info screen, log an analytics event, and finish so
						// back does not return to this screen.
						if (result) {
							if (StudentRegister.this != null) {
								StudentRegister.this.startActivity(new Intent(StudentRegister.this, StudentRegisterInfo.class));
								MobclickAgent.onEvent(StudentRegister.this, "InviteVerify", "注册成功");
								StudentRegister.this.finish();
							}
						} else {
							if (msg == null || msg.equals("")) {
								msg = "网络连接异常";
							}
							Toast.makeText(StudentRegister.this, msg, Toast.LENGTH_LONG).show();
						}
					}
				}.setTitle("正在验证手机...").execute(new String[] { username, vcode });
			}
		});
	}
}
