/*
 * Runs the step where a student picks a class and enters a real name, then submits a student
 * authentication request. On start it loads form data from the server in the background, using one
 * of two calls depending on whether an invite code is stored. Both calls fill the public static
 * fields and OrganizationSelection.list. The class is picked in OrganizationSelection, and the
 * result comes back through onActivityResult. Commit checks the name and class, posts everything
 * held in the statics, and on success updates a local information item and closes the screen.
 */
package com.lorrilix.client3_0.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.BigDataSearchBasicItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.preferences.ReRegistrerPreferences;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client.utils.ProgressedThread;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentRecommitInfo extends BaseActivity {
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult, so only the
	 * class-picker result updates the chosen class.
	 */
	public final static int REQUEST_SELECT_ORGANIZATION = 1;
	
	/**
	 * Shared form state: the load calls and the picker result write these, and the commit request
	 * reads them. Because they are static, they outlive this activity and other classes can see
	 * them. orgId 0 or an empty orgName counts as "no class chosen", which commit rejects.
	 */
	public static int orgId = 0;
	public static String orgName = "";
	public static String name;
	public static String phone;
	public static String uid;
	public static String university;
	/**
	 * Holds the server's invitationID; the commit sends it as invId.
	 */
	public static int verifyCodeId;
	public static int verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_register_info_layout);
		
		// initUI runs first, so the listeners and the class hint are in place before the
		// background load finishes and writes the class label.
		initUI();
		initData();
	}
	
	private void initData() {
		ReRegistrerPreferences pref = new ReRegistrerPreferences(this);
		// No stored invite code: load the form using the logged-in user's id and token. Otherwise:
		// validate the stored invite code and load by that.
		if (pref.getInviteCode() == null) {
			getUnauthClassInfo();
		} else {
			getReRegisterClassInfo();
		}
	}

	private void getUnauthClassInfo() {
		// msg keeps the server's message so onPostExecute can show it when the call fails.
		new ProgressedThread<String, Void, Boolean>(this) {
			String msg = "";
			@Override
			protected Boolean doInBackground(String... params) {
				Boolean flag = false;
				UserInforData userInforData = new UserInforData(StudentRecommitInfo.this);
				String url = "https://api.campus.example/?";
				
				ArrayList<NameValuePair> ps = new ArrayList<NameValuePair>();
				ps.add(new BasicNameValuePair("if", "GetUnAuthStudentFormData"));
				ps.add(new BasicNameValuePair("u", userInforData.getUserID()));
				ps.add(new BasicNameValuePair("t", userInforData.getUsertoken()));
				String respon = NetUtils.httpPostUtil(StudentRecommitInfo.this, url, ps);
				if (respon != null && !respon.equals("")) {
					try {
						JSONObject jobj = new JSONObject(respon);
						msg = jobj.optString("msg", "");
						// Only code 1 counts as success. Any other code, an empty response or a
						// JSON error leaves flag false, and the user sees msg or a fixed
						// network-error text.
						if (jobj.optInt("code") == 1) {
							JSONObject obj = jobj.getJSONObject("data");
							// These overwrite the statics, pre-filling the chosen class, name and
							// phone from the server.
							verifyCodeId = obj.optInt("invitationID");
							orgName = obj.optString("college");
							orgId = obj.optInt("uoId");
							name = obj.optString("realName");
							phone = obj.optString("mobile");
							
							// getJSONArray throws when listOrg is absent. That lands in the catch
							// with flag still false, although the fields above are already set.
							JSONArray array = obj.getJSONArray("listOrg");
							// A non-empty list replaces OrganizationSelection.list entirely; an
							// empty one leaves the previous list. A missing selectstatus defaults
							// to 1.
							if (array != null && array.length() != 0) {
								OrganizationSelection.list = new ArrayList<BigDataSearchBasicItem>();
								for (int i = 0 ; i < array.length(); i++) {
									JSONObject o = array.getJSONObject(i);
									BigDataSearchBasicItem item = new BigDataSearchBasicItem(
											o.optInt("orgid"), o.optInt("orgpid"), o.optString("orgname"), o.optInt("selectstatus", 1));
									OrganizationSelection.list.add(item);
								}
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
					TextView tv = (TextView) findViewById(R.id.school).findViewById(R.id.ItemName);
					// The label is derived from orgId through OrganizationSelection's list, which
					// was just refreshed.
					tv.setText(OrganizationSelection.getOrganizationName(orgId, true));
				} else {
					if (msg == null || msg.equals("")) {
						msg = "网络连接异常";
					}
					Toast.makeText(StudentRecommitInfo.this, msg, Toast.LENGTH_LONG).show();
				}
			}
		}.setTitle("正在获取您的班级信息...").execute();
	}
	
	/**
	 * Same parsing as the call above, but it authenticates with the invite code passed as
	 * params[0] and sets only verifyCodeId and the class list. The label shows whatever orgId
	 * already holds.
	 */
	private void getReRegisterClassInfo() {
		new ProgressedThread<String, Void, Boolean>(this) {
			String msg = "";
			@Override
			protected Boolean doInBackground(String... params) {
				Boolean flag = false;
				String url = "https://api.campus.example/?";
				
				ArrayList<NameValuePair> ps = new ArrayList<NameValuePair>();
				ps.add(new BasicNameValuePair("if", "VerifyInvitationCode"));
				ps.add(new BasicNameValuePair("ic", params[0]));
				String respon = NetUtils.httpPostUtil(StudentRecommitInfo.this, url, ps);
				if (respon != null && !respon.equals("")) {
					try {
						JSONObject jobj = new JSONObject(respon);
						msg = jobj.optString("msg", "");
						if (jobj.optInt("code") == 1) {
							JSONObject obj = jobj.getJSONObject("data");
							verifyCodeId = obj.optInt("invitationID");
							
							JSONArray array = obj.getJSONArray("listOrg");
							if (array != null && array.length() != 0) {
								OrganizationSelection.list = new ArrayList<BigDataSearchBasicItem>();
								for (int i = 0 ; i < array.length(); i++) {
									JSONObject o = array.getJSONObject(i);
									BigDataSearchBasicItem item = new BigDataSearchBasicItem(
											o.optInt("orgid"), o.optInt("orgpid"), o.optString("orgname"), o.optInt("selectstatus", 1));
									OrganizationSelection.list.add(item);
								}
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
				
				if (!result) {
					if (msg == null || msg.equals("")) {
						msg = "网络连接异常";
					}
					Toast.makeText(StudentRecommitInfo.this, msg, Toast.LENGTH_LONG).show();
				} else {
					TextView tv = (TextView) findViewById(R.id.school).findViewById(R.id.ItemName);
					tv.setText(OrganizationSelection.getOrganizationName(orgId, true));
				}
			}
		}.setTitle("正在获取您的班级信息...").execute(new ReRegistrerPreferences(this).getInviteCode());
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
		
		// Tapping the class row opens the picker; the chosen class arrives in onActivityResult.
		view = findViewById(R.id.school);
		TextView tv_school = (TextView) view.findViewById(R.id.ItemName);
		tv_school.setHint("请选择班级");
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudentRecommitInfo.this, OrganizationSelection.class);
				startActivityForResult(intent, REQUEST_SELECT_ORGANIZATION);
			}
		});
		
		view = findViewById(R.id.real_name);
		TextView tv_name = (TextView) view.findViewById(R.id.name);
		tv_name.setVisibility(View.GONE);
		TextView tv_value = (TextView) view.findViewById(R.id.value);
		tv_value.setHint("请输入真实姓名");
		
		// The password row is hidden because this form collects only the class and name.
		view = findViewById(R.id.password_layout);
		view.setVisibility(View.GONE);
		
		view = findViewById(R.id.commit);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv_value = (TextView) findViewById(R.id.real_name).findViewById(R.id.value);
				String username = tv_value.getText().toString();
				// The name is checked before the class. An empty name, for example, shows only the
				// name prompt.
				if (username.equals("")) {
					Toast.makeText(StudentRecommitInfo.this, "请输入真实姓名", Toast.LENGTH_LONG).show();
					return;
				}
				if (orgId == 0 || orgName == null || orgName.equals("")) {
					Toast.makeText(StudentRecommitInfo.this, "请选择您的班级", Toast.LENGTH_LONG).show();
					return;
				}
				// name is overwritten with the typed value only after both checks pass, so the
				// request sends it.
				name = tv_value.getText().toString();

				new ProgressedThread<String, Void, Boolean>(StudentRecommitInfo.this) {
					String msg = "";
					@Override
					protected Boolean doInBackground(String... params) {
						Boolean flag = false;
						UserInforData userInforData = new UserInforData(StudentRecommitInfo.this);
						String url = "https://api.campus.example/?";
						
						ArrayList<NameValuePair> ps = new ArrayList<NameValuePair>();
						ps.add(new BasicNameValuePair("if", "StudentAuth"));
						ps.add(new BasicNameValuePair("u", userInforData.getUserID()));
						ps.add(new BasicNameValuePair("t", userInforData.getUsertoken()));
						ps.add(new BasicNameValuePair("invId", String.valueOf(verifyCodeId)));
						ps.add(new BasicNameValuePair("rn", String.valueOf(name)));
						ps.add(new BasicNameValuePair("uoid", String.valueOf(orgId)));
						ps.add(new BasicNameValuePair("uoname", String.valueOf(orgName)));
						ps.add(new BasicNameValuePair("m", String.valueOf(phone)));
						String respon = NetUtils.httpPostUtil(StudentRecommitInfo.this, url, ps);
						if (respon != null && !respon.equals("")) {
							try {
								JSONObject jobj = new JSONObject(respon);
								msg = jobj.optString("msg", "");
								// Code 9000015 is treated as success, the same as code 1.
								if (jobj.optInt("code") == 1 || jobj.optInt("code") == 9000015) {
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
							InformationManager im = new InformationManager(StudentRecommitInfo.this);
							// Looks up the local information item with source 30. If it exists,
							// its message and subtype (3) are updated. The screen finishes whether
							// or not the item was found.
							InformationItem item = im.findInformationBySRC(30);
							if (item != null) {
								item.setMessage("请等待您的辅导员审核您的信息");
								item.setSubtype(3);
								im.updateInformation(item);
							}
							
							finish();
						} else {
							if (msg == null || msg.equals("")) {
								msg = "网络连接异常";
							}
							Toast.makeText(StudentRecommitInfo.this, msg, Toast.LENGTH_LONG).show();
						}
					}
				}.setTitle("正在提交信息...").execute();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK is handled; a cancelled picker keeps the previous class.
		if (resultCode == RESULT_OK) {
			switch(requestCode) {
				case REQUEST_SELECT_ORGANIZATION:
					TextView tv = (TextView) findViewById(R.id.school).findViewById(R.id.ItemName);
					tv.setText(data.getStringExtra("showName"));
					orgName = data.getStringExtra("name");
					// id defaults to 0 when the extra is missing, which commit then treats as no
					// class chosen.
					orgId = data.getIntExtra("id", 0);
					break;
				default:
					break;
			}
		}
	}
}
