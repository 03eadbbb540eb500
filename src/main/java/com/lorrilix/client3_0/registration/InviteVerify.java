package com.lorrilix.client3_0.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.BigDataSearchBasicItem;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client.utils.ProgressedThread;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Student registration entry. The invite code is checked with VerifyInvitationCode. On success the
 * code and its invitation id go to StudentRegisterInfo's static fields, the code's class list to
 * OrganizationSelection.list, and StudentRegister opens.
 */
public class InviteVerify extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_verify_layout);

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

		EditText editText = (EditText) findViewById(R.id.invite_code);
		editText.setHint("请输入邀请码");

		view = findViewById(R.id.commit);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView tv_value = (TextView) findViewById(R.id.invite_code);
				final String inviteCode = tv_value.getText().toString();
				if (inviteCode == null || inviteCode.equals("")) {
					Toast.makeText(InviteVerify.this, "请输入邀请码", Toast.LENGTH_SHORT).show();
					return;
				}

				new ProgressedThread<String, Void, Boolean>(InviteVerify.this) {
					String msg = "";
					@Override
					protected Boolean doInBackground(String... params) {
						Boolean flag = false;
						String url = "https://api.campus.example/?";

						ArrayList<NameValuePair> ps = new ArrayList<NameValuePair>();
						ps.add(new BasicNameValuePair("if", "VerifyInvitationCode"));
						ps.add(new BasicNameValuePair("ic", params[0]));
						String respon = NetUtils.httpPostUtil(InviteVerify.this, url, ps);
						if (respon != null && !respon.equals("")) {
							try {
								JSONObject jobj = new JSONObject(respon);
								msg = jobj.optString("msg", "");
								if (jobj.optInt("code") == 1) {
									JSONObject obj = jobj.getJSONObject("data");
									StudentRegisterInfo.verifyCodeId = obj.optInt("invitationID");
									StudentRegisterInfo.verifyCode = params[0];

									JSONArray array = obj.getJSONArray("listOrg");
									OrganizationSelection.list = new ArrayList<BigDataSearchBasicItem>();
									for (int i = 0; i < array.length(); i++) {
										JSONObject o = array.getJSONObject(i);
										BigDataSearchBasicItem item = new BigDataSearchBasicItem(
												o.optInt("orgid"), o.optInt("orgpid"), o.optString("orgname"), o.optInt("selectstatus", 1));
										OrganizationSelection.list.add(item);
									}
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
						if (result) {
							startActivity(new Intent(InviteVerify.this, StudentRegister.class));
							finish();
						} else {
							if (msg == null || msg.equals("")) {
								msg = "网络连接异常";
							}
							Toast.makeText(InviteVerify.this, msg, Toast.LENGTH_LONG).show();
						}
					}
				}.setTitle("正在验证邀请码...").execute(new String[] { inviteCode });
			}
		});
	}
}
