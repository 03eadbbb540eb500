/*
 * Shows the students waiting for verification, grouped by class, lets the user filter them by
 * name, and lets the user approve or reject one student or approve every shown student at once.
 * onCreate clears a red-dot flag, builds the views and then starts initData, which posts a list
 * request and fills mAllStudents off the UI thread. On success it sorts the students and copies
 * them into mList. mAllStudents keeps the full server set, while mList is the visible subset that
 * filterData rebuilds and MyAdapter reads. Every approve or reject call posts to the same server
 * operation, and each success removes the affected students from both lists.
 */
package com.lorrilix.client3_0.registration;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client.utils.ProgressedThread;
import com.lorrilix.client3_0.data.RedDotManager;
import com.lorrilix.sortlistview.CharacterParser;
import com.lorrilix.sortlistview.ClearEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyList extends BaseActivity {

	/**
	 * The adapter reads mList directly, so any change to mList must be followed by
	 * notifyDataSetChanged on this adapter.
	 */
	MyAdapter myAdapter;
	private CharacterParser characterParser;
	/**
	 * Full result of the last successful load; filterData always rebuilds mList from this list, so
	 * records missing here can never be shown.
	 */
	List<Student> mAllStudents = new ArrayList<Student>();
	List<Student> mList = new ArrayList<Student>();
	
	private RedDotManager redDot;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_list_layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		redDot = new RedDotManager(this);
		// The badge key is removed only when it is currently set, so opening this screen clears
		// it.
		if(redDot.QueryRedDot("office_newstudentverify")){
			redDot.RemoveRedDot("office_newstudentverify");
		}
		
		characterParser = CharacterParser.getInstance();
		initUI();
		initData();
	}

	private void initUI() {
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText("待认证学生");
		ImageView imageView = (ImageView) findViewById(R.id.title_bt_back);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ClearEditText filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		// Filtering runs on every text change in onTextChanged; the other two callbacks are left
		// empty on purpose.
		filterEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		filterEdit.clearFocus();
		
		ListView listView = (ListView) findViewById(R.id.students);
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		
		View passAll = findViewById(R.id.pass_all);
		passAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Approve-all sends only the students currently in mList, so an active filter
				// limits which students get approved.
				new ProgressedThread<Void, Void, Boolean>(VerifyList.this) {
					String msg = "";

					@Override
					protected Boolean doInBackground(Void... p) {
						// 进行网络访问
						if (mList != null && mList.size() > 0) {
							// Builds a comma-joined id list; for ids a and b this gives "a,b," and
							// then "a,b". The size check above guarantees at least one id, so the
							// substring never gets a negative end.
							String ids = "";
							for (Student student : mList) {
								ids += student.AUSVId + ",";
							}
							ids = ids.substring(0, ids.length() - 1);

							UserInforData userInforData = new UserInforData(VerifyList.this);
							ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("if", "SetUnAuthSchoolUserStatus"));
							params.add(new BasicNameValuePair("u", userInforData.getUserID()));
							params.add(new BasicNameValuePair("t", userInforData.getUsertoken()));
							params.add(new BasicNameValuePair("ids", ids));
							params.add(new BasicNameValuePair("isApprove", "1"));
							String result = NetUtils.httpPostUtil(VerifyList.this, "https://api.campus.example/?", params);

							// A null or empty reply counts as failure, and on any failure both
							// lists stay unchanged.
							if (result == null || result.equals("")) {
								return false;
							}

							try {
								JSONObject jsonObject = new JSONObject(result);
								msg = jsonObject.optString("msg");
								if (jsonObject.optInt("code") == 1) {
									return true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return false;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if (result) {
							//清空列表
							mAllStudents.removeAll(mList);
							mList.clear();
							myAdapter.notifyDataSetChanged();
						}
					}
					
				}.setTitle("操作中...").execute();
			}
		});
	}

	private void initData() {
		 // Students are appended to mAllStudents inside doInBackground, and the sort and the list
		 // swap happen in onPostExecute.
		 new ProgressedThread<String, Void, Boolean>(this) {
			 String msg = "";
			 int code = -1;
			
			 @Override
			 protected Boolean doInBackground(String... params) {
				 // 进行网络访问
				 UserInforData userInforData = new UserInforData(VerifyList.this);
				 ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				 nameValuePairs.add(new BasicNameValuePair("if", "GetUnAuthList"));
				 nameValuePairs.add(new BasicNameValuePair("u", userInforData.getUserID()));
				 nameValuePairs.add(new BasicNameValuePair("t", userInforData.getUsertoken()));
				 String result = NetUtils.httpPostUtil(VerifyList.this, "https://api.campus.example/?", nameValuePairs);

				 if (result == null || result.equals("")) {
					 return false;
				 }
				
				 try {
					 JSONObject jsonObject = new JSONObject(result);
					 msg = jsonObject.optString("msg","");
					 // Kept so that onPostExecute can decide whether to show a toast.
					 code = jsonObject.optInt("code");
					
					 if (jsonObject.optInt("code") == 1){
						 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						 JSONObject dataObject = jsonObject.getJSONObject("data");
						 JSONArray studentsJSONArray = dataObject.getJSONArray("userList");
						 for (int i = 0; i < studentsJSONArray.length(); i++) {
							 JSONObject item = studentsJSONArray.getJSONObject(i);
							 Student student = new Student();
							 student.name = item.optString("realName");
							 student.className = item.optString("orgName");
							 student.phone = item.optString("userMobile");
							 student.AUSVId = item.optString("AUSVId");
							 student.classId = item.optInt("orgId");
							 try {
								 // If addTime cannot be parsed, time keeps its default value 0,
								 // and the student sorts first within its class.
								 student.time = formatter.parse(item.optString("addTime")).getTime();
							 } catch (ParseException e) {
								 e.printStackTrace();
							 }
							 mAllStudents.add(student);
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
				 if (!result) {
					 if(msg == null || msg.equals("")){
						 msg = "网络连接异常";
					 }
					
					 // A toast appears when code is not 1. This includes a null or empty reply,
					 // where code stays -1, and an unparseable reply. A reply with code 1 whose
					 // data fails to parse returns false but shows no toast.
					 if(code != 1){
						 Toast.makeText(VerifyList.this, msg, Toast.LENGTH_LONG).show();
					 }
				 } else {
					 // Sorts by classId ascending, then by time ascending, so each class forms one
					 // contiguous run. getView relies on these runs to place one catalog header
					 // per class; for example, classIds 5,3,5 become 3,5,5.
					 Collections.sort(mAllStudents, new Comparator<Student>() {
						 @Override
						 public int compare(Student lhs, Student rhs) {
							 if (lhs.classId != rhs.classId) {
								 return lhs.classId - rhs.classId;
							 } else {
								 if (lhs.time > rhs.time) {
									 return 1;
								 } else if (lhs.time < rhs.time) {
									 return -1;
								 } else {
									 return 0;
								 }
							 }
						 }
					 });
					
					 // Shows the full sorted set, because no filter has been applied yet after a
					 // load.
					 mList.clear();
					 mList.addAll(mAllStudents);
					 myAdapter.notifyDataSetChanged();
				 }
			 }
		 }.setTitle("加载中...").execute();
	}

	private void filterData(String charSequence) {
		mList.clear();
		// An empty query restores every student.
		if(TextUtils.isEmpty(charSequence)){
			mList.addAll(mAllStudents);
		} else {
			for (Student student : mAllStudents) {
				String name = student.name;
				// A student matches when its name contains the query, or when
				// characterParser.getSelling of the name starts with the query.
				if(name.indexOf(charSequence.toString()) != -1
						||characterParser.getSelling(name).startsWith(charSequence.toString())){
					mList.add(student);
				}
			}
		}
		
		// 根据a-z进行排序
		Collections.sort(mList, new Comparator<Student>() {
			@Override
			public int compare(Student lhs, Student rhs) {
				return characterParser.getSelling(lhs.name).compareTo(characterParser.getSelling(rhs.name));
			}
		});
		myAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sends one student's AUSVId with isApprove "1" to approve or "0" to reject. On success it
	 * drops the student from both lists; on failure it shows the server message, or a fallback
	 * text when the message is empty.
	 */
	public void auth(final Student student, final boolean approve) {
		new ProgressedThread<String, Void, Boolean>(this)  {
			String msg = "";

			@Override
			protected Boolean doInBackground(String... params) {  
				// 进行网络访问
				UserInforData userInforData = new UserInforData(VerifyList.this);
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("if", "SetUnAuthSchoolUserStatus"));
				nameValuePairs.add(new BasicNameValuePair("u", userInforData.getUserID()));
				nameValuePairs.add(new BasicNameValuePair("t", userInforData.getUsertoken()));
				nameValuePairs.add(new BasicNameValuePair("ids", params[0]));
				nameValuePairs.add(new BasicNameValuePair("isApprove", params[1]));
				String result = NetUtils.httpPostUtil(VerifyList.this, "https://api.campus.example/?", nameValuePairs);

				if (result == null || result.equals("")) {
					return false;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					msg = jsonObject.optString("msg","");
					if (jsonObject.optInt("code") == 1) {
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
					Student delete = null;
					for (Student item : mAllStudents) {
						// The student comes from mList, which holds the same objects as
						// mAllStudents, so its own entry matches on this comparison.
						if(item.AUSVId == student.AUSVId){
							delete = item;
							break;
						}
					}
					mAllStudents.remove(delete);
					mList.remove(student);
					myAdapter.notifyDataSetChanged();
				} else {
					if(msg == null || msg.equals("")){
						msg = "网络连接异常";
					}
					Toast.makeText(VerifyList.this, msg, Toast.LENGTH_LONG).show();
				}
			}

		}.setTitle("操作中...").execute(String.valueOf(student.AUSVId), approve?"1":"0");
	}

	/**
	 * One pending student; time holds addTime converted to epoch milliseconds.
	 */
	class Student {
		String name;
		int classId;
		String className;
		String phone;
		String AUSVId;
		long time;
	}
	
	class MyAdapter extends BaseAdapter {

		LayoutInflater inflater = LayoutInflater.from(VerifyList.this);
		public MyAdapter() {
			
		}

		public int getCount() {
			return mList.size();
		}

		@Override
		public Student getItem(int position) {
			return mList.get(position);
		}

		/**
		 * Always returns 0, so rows carry no stable id.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated only when there is no view to reuse; a recycled row keeps its
			// ViewHolder in the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.verify_list_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
				viewHolder.className = (TextView) convertView.findViewById(R.id.class_name);
				viewHolder.accept = (TextView) convertView.findViewById(R.id.accept);
				viewHolder.wrong = (TextView) convertView.findViewById(R.id.wrong);
				viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final Student item = getItem(position);
			viewHolder.name.setText(item.name);
			viewHolder.phone.setText(item.phone);
			viewHolder.className.setText(item.className);
			
			// The listeners are set again on every bind, so a recycled row always acts on the
			// student it currently shows.
			viewHolder.accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					auth(item, true);
				}
			});
			viewHolder.wrong.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					auth(item, false);
				}
			});
			// Shows the class header on the first row and on any row whose classId differs from
			// the previous row. For example, classIds 3,3,5 put headers at positions 0 and 2.
			if(position == 0 || getItem(position - 1).classId != item.classId){
				viewHolder.catalog.setVisibility(View.VISIBLE);
				viewHolder.catalog.setText(item.className);
			}else{
				viewHolder.catalog.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView phone;
			TextView className;
			TextView accept;
			TextView wrong;
			TextView catalog;
		}
	}
}
