package com.lorrilix.client3_0.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.MyUrl;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client.utils.ProgressedThread;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the instructor's invitation code (GetInvitationCode), which students enter in InviteVerify
 * when they register, and sends it on through the system share sheet.
 */
public class InviteStudent extends BaseActivity {

	String inviteCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_student_layout);

		initUI();
		initData();
	}

	private void initUI() {
		((TextView) findViewById(R.id.title_text)).setText("邀请学生");
		View back = findViewById(R.id.title_bt_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.send_invite).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing to send until the code has loaded.
				if (inviteCode == null) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, "我的班级邀请码：" + inviteCode
						+ "。请在登录页点击注册，选择“我是学生，我有邀请码”后输入。");
				startActivity(Intent.createChooser(intent, "发送邀请"));
			}
		});
	}

	private void initData() {
		new ProgressedThread<Void, Void, Boolean>(this) {
			String msg = "";
			String code;

			@Override
			protected Boolean doInBackground(Void... params) {
				UserInforData userInforData = new UserInforData(InviteStudent.this);
				ArrayList<NameValuePair> ps = new ArrayList<NameValuePair>();
				ps.add(new BasicNameValuePair("if", MyUrl.GetInvitationCode));
				ps.add(new BasicNameValuePair("u", userInforData.getUserID()));
				ps.add(new BasicNameValuePair("t", userInforData.getUsertoken()));
				String result = NetUtils.httpPostUtil(InviteStudent.this, "https://api.campus.example/?", ps);
				if (result == null || result.equals("")) {
					return false;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					msg = jsonObject.optString("msg", "");
					if (jsonObject.optInt("code") == 1) {
						code = jsonObject.getJSONObject("data").optString("invitationCode");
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
					inviteCode = code;
					((TextView) findViewById(R.id.invite_code)).setText(code);
				} else {
					if (msg == null || msg.equals("")) {
						msg = "网络连接异常";
					}
					Toast.makeText(InviteStudent.this, msg, Toast.LENGTH_LONG).show();
				}
			}
		}.setTitle("加载中...").execute();
	}
}
