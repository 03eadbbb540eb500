/*
 * Shows one class and lets the user join it, leave it, edit it or open its group chat. onCreate
 * takes the class from the launching intent, either as a parcelable or by looking up its ID in the
 * local ClassManager store. It then starts GetDataTask when the status is below 2, or
 * GetClassMateTask otherwise. Both tasks end by calling initDate, which fills the views and wires
 * the buttons. The classdata field is the shared state: tasks replace it, the adapter reads its
 * classmate list, and the join and leave tasks change its status and the local store.
 */
package com.lorrilix.client;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.ClassSyllabusUnitDate;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.receiver.AlarmFunctionTool;
import com.lorrilix.client.utils.ClassNetDate;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client.utils.ProgressedTask;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassDetailActivity extends BaseActivity {

	private TextView createrTev;
	private TextView classmateTev;
	private TextView moreClassmatesTev;
	private TextView ClassNameTev;
	private TextView TeacherTeV;
	private TextView ClassTLTeV;
	private MyGridView classmate;
	MultyClassAdapter adapter;
	private TextView modify;
	private Button delete;
	private Button add;
	/**
	 * Class being shown. onCreate, onActivityResult and the load tasks replace it, and
	 * MultyClassAdapter reads it on every redraw.
	 */
	ClassItem classdata = new ClassItem();
	ClassItem netClassData = new ClassItem();
	private ProgressBar Onloading;
	/**
	 * ID used for the network lookups and the circle request; it comes from the parcelable or from
	 * the "ClassID" extra.
	 */
	private String classID;
	/**
	 * Status captured in onCreate, before any network refresh; GetDataTask checks it to decide
	 * whether to write the refreshed class back to the local store.
	 */
	private int Status = 0;
	private CustomProgressDialog cProgressDialog;
	private RelativeLayout interCircleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.class_detail_activity_layout);
		Bundle bundle = getIntent().getExtras();

		// Without extras there is nothing to show, so the screen closes; the return keeps
		// initTitle and initUI from running on a finishing activity.
		if (bundle == null) {
			finish();
			return;
		}

		classdata = bundle.getParcelable("class");

		// A caller may pass only "ClassID". The class is then read from the local store, and an
		// unknown ID closes the screen.
		if (classdata == null) {

			classID = bundle.getString("ClassID");
			ClassManager classManager = new ClassManager(this);
			classdata = classManager.findClass(classID);
			if (classdata == null) {
				finish();
				return;
			}
		} else {
			classID = classdata.getClassID();
		}

		// initTitle and initUI must run before either task starts, because each task's
		// onPostExecute uses the spinner and the views these methods look up.
		initTitle();
		initUI();
		Status = classdata.getStatus();
		// Status 0 or 1 fetches full class info from the network. Status 2 or higher, the value
		// AddTask and GetDataTask store for joined classes, only refreshes the classmates.
		if (classdata.getStatus() < 2) {
			new GetDataTask().execute();
		} else {
			new GetClassMateTask().execute();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every RESULT_OK reply is handled the same way, whatever the request code. The class is
		// reloaded from the local store by the returned "classid", and a class no longer found
		// closes this screen.
		switch (resultCode) {
		case RESULT_OK:
			ClassManager classManager = new ClassManager(this);
			classID = data.getExtras().getString("classid");
			classdata = classManager.findClass(classID);
			if (classdata == null) {
				finish();
			} else {
				initTitle();
				initDate();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets up the title bar: an edit menu item, the class name or a fallback title when the name
	 * is null or empty, a back button, and a visible spinner that the load tasks hide later.
	 */
	public void initTitle() {
		
		TextView titleText = (TextView) findViewById(R.id.title_text);
		modify = (TextView)findViewById(R.id.title_textMenu);
		modify.setVisibility(View.VISIBLE);
		modify.setText("编辑");
		modify.setTextColor(Color.WHITE);
		if (classdata != null&&classdata.getClassName()!=null&&!classdata.getClassName().equals("")) {
			titleText.setText(classdata.getClassName());
		}
		else{
			titleText.setText(getString(R.string.class_details_title));
		}
		
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The title-bar back button sends the class alarm broadcast through
				// AlarmFunctionTool before closing the screen.
				AlarmFunctionTool tool = new AlarmFunctionTool(ClassDetailActivity.this);
				tool.sendClassAlarmBroadcast();
				finish();
			}
		});
		Onloading = (ProgressBar) findViewById(R.id.title_progressBar);
		Onloading.setVisibility(View.VISIBLE);

	}

	/**
	 * Fills the views from classdata and attaches the button listeners. It runs again after each
	 * reload, so each call sets a new adapter and new listeners on the views.
	 */
	private void initDate() {

		ClassNameTev.setText(classdata.getClassName());
		TeacherTeV.setText(classdata.getTeacher());

		adapter = new MultyClassAdapter();
		classmate.setAdapter(adapter);
		if ((classdata.getCredit() != null && !"".equals(classdata.getCredit()))
				|| classdata.getType() == null || "".equals(classdata.getType())) {
		}

		if (classdata.getCreator() != null && !"".equals(classdata.getCreator())) {
			createrTev.setText("创建者：" + classdata.getCreator());
		}
		
		// ClassSyllabusUnitDate turns the class-time list into one display string.
		ClassSyllabusUnitDate Unit = new ClassSyllabusUnitDate(this);
		ClassTLTeV.setText(Unit.GetClassTLShowAll(classdata.getClasstime()));
		
		modify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ClassDetailActivity.this, "ClassDetailActivity","编辑信息");
				Intent it = new Intent(ClassDetailActivity.this,ClassCreateActivity.class);
				it.putExtra("ClassID",classdata.getClassID());
				// Request code 2 starts the editor, and its RESULT_OK reply arrives in
				// onActivityResult.
				startActivityForResult(it, 2);

				
			}
		});
		
		// The count label gets its member-list listener only when the attend number is non-zero.
		classmateTev.setText((classdata.getAttendNubmer()+"人"));
		if(classdata.getAttendNubmer()!=0)
		 classmateTev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClassDetailActivity.this, ClassMemberDetailActivity.class);
				Bundle extras = new Bundle();
				extras.putParcelable("class", classdata);
				intent.putExtras(extras);
				startActivity(intent);
			}
		});;

		// Taps on a classmate get a handler only when the list exists. The position indexes the
		// same list the adapter draws, so grid position 3 opens the fourth classmate's profile.
		if (classdata.getClassMateList() != null) {
			adapter.notifyDataSetChanged();
			classmate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// 友盟统计
					MobclickAgent.onEvent(ClassDetailActivity.this, "ClassDetailActivity", "点击头像");
					
					Intent it = new Intent(ClassDetailActivity.this,
							UserInforActivityNew.class);
					it.putExtra("flag", "ClassMateDetails");
					it.putExtra("ContactID", classdata.getClassMateList()
							.get(arg2).getMateID());
					startActivity(it);
				}
			});
		}
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ClassDetailActivity.this, "ClassDetailActivity", "退出课程");
				// The dialog is shown before DeleteTask starts and is dismissed in its
				// onPostExecute. Because it is cancelable, the user may close it while the request
				// still runs.
				cProgressDialog = CustomProgressDialog
						.createDialog(ClassDetailActivity.this);
				cProgressDialog.setMessage(getString(R.string.send_request));
				cProgressDialog.setCancelable(true);
				cProgressDialog.show();
				new DeleteTask().execute();
			}
		});

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ClassDetailActivity.this, "ClassDetailActivity", "加入课程");
				cProgressDialog = CustomProgressDialog
						.createDialog(ClassDetailActivity.this);
				cProgressDialog.setMessage(getString(R.string.send_request));
				cProgressDialog.setCancelable(true);
				cProgressDialog.show();
				new AddTask().execute();
			}
		});

		// Status above 0 means the user is in the class: show the circle, leave and edit controls
		// and hide join. Any value of 0 or below takes the second branch, which shows only join.
		if (classdata.getStatus() >0){
			interCircleLayout.setVisibility(View.VISIBLE);
			interCircleLayout.setEnabled(true);
			delete.setVisibility(View.VISIBLE);
			add.setVisibility(View.GONE);
			modify.setVisibility(View.VISIBLE);
		}else {
			interCircleLayout.setEnabled(false);
			interCircleLayout.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			add.setVisibility(View.VISIBLE);
			modify.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the content views once and wires the circle entry; it must run before initDate,
	 * which uses these fields.
	 */
	private void initUI() {
		ClassNameTev = (TextView) findViewById(R.id.class_name_tv);
		TeacherTeV = (TextView) findViewById(R.id.class_teacher_tv);
		ClassTLTeV = (TextView) findViewById(R.id.classroom_tv);
		classmate = (MyGridView) findViewById(R.id.classmate_grid);
		modify=(TextView)findViewById(R.id.title_textMenu);
		delete = (Button) findViewById(R.id.class_details_delete);
		add = (Button) findViewById(R.id.class_details_add);
		classmateTev= (TextView)findViewById(R.id.class_introduce_tv);
		interCircleLayout = (RelativeLayout)findViewById(R.id.interCircleLayout);
		interCircleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			MobclickAgent.onEvent(ClassDetailActivity.this, "ClassDetailActivity", "进入圈子");
				// Sends the JoinCourseCircle request with the user's token, user ID and classID
				// off the main thread, and turns the reply into a chat URI.
				new ProgressedTask<String, Void, String>(ClassDetailActivity.this){

					@Override
					protected String doInBackground(String... params) {

						String ret = null;
						UserInforData user = new UserInforData(ClassDetailActivity.this);
						ArrayList<NameValuePair> netParams = new ArrayList<NameValuePair>();
						netParams.add(new BasicNameValuePair("if", "JoinCourseCircle"));
						netParams.add(new BasicNameValuePair("token", user.getUsertoken()));
						netParams.add(new BasicNameValuePair("userid", user
								.getUserID()));
						netParams.add(new BasicNameValuePair("courseid", classID));
						String result = NetUtils.httpPostUtil(
								ClassDetailActivity.this,
								"https://if.campus-app.example/?", netParams);
						// A null reply leaves ret null, so onPostExecute does nothing. A reply
						// without a "data" object throws NullPointerException at optString; that
						// exception is caught, so ret also stays null.
						if (result != null) {

							try {
								JSONObject jobj = new JSONObject(result);
								JSONObject data = jobj.optJSONObject("data");
								String circleID = data.optString("Circle_ID");
								ret = "quanquan://chat?friendid="
										+ circleID
										+ XMPPConnectionManager.MULTI_DOMAIN;
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (NullPointerException e){
								e.printStackTrace();
							}
						}

						return ret;
					}

					@Override
					protected void onPostExecute(String result) {

						// The chat URI also serves as the lookup key in InformationManager. An
						// entry with this body is created only when findInformation finds none, so
						// repeated taps do not add duplicates.
						if (result != null) {
							Uri uri = Uri.parse(result);
							InformationItem i = new InformationItem();
							i.setTitle(classdata.getClassName() + "圈子");
							i.setImage(null);
							i.setTime(new Date());
							i.setType("");
							i.setMessage(getString(R.string.contact_select_starttalk));
							i.setStatus(0);
							i.setBody(result);
							i.setApp(4);
							InformationManager informationManager = new InformationManager(ClassDetailActivity.this);
							InformationItem Temp = informationManager.findInformation(result);
							if(Temp == null)
								informationManager.createInformation(i);

							// The chat is opened by an implicit intent: the custom action and
							// categories, with the chat URI as data, reach whichever activity
							// declares that filter.
							Intent intent = new Intent();
							intent.setAction("lorrilix");
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.addCategory("lorrilix");
							intent.setData(uri);
							intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							startActivity(intent);
						}
						super.onPostExecute(result);
					}
				}.execute();
			}
		});
		createrTev = (TextView) findViewById(R.id.class_createname_tv);

	}

	/**
	 * Grid adapter that shows each classmate's head image as a rounded picture. It reads classdata
	 * on every call, so after classdata is replaced, a new adapter or notifyDataSetChanged shows
	 * the new list.
	 */
	public class MultyClassAdapter extends BaseAdapter {

		public ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Missing, empty or failed image URLs all fall back to the default head image, and images
		 * are cached in memory and on disk.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_userhead_image)
				.showImageForEmptyUri(R.drawable.default_userhead_image)
				.showImageOnFail(R.drawable.default_userhead_image)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(200)).build();

		@Override
		public int getCount() {
			// A null class or a null classmate list counts as zero rows, so the grid stays empty.
			return classdata == null ? 0
					: classdata.getClassMateList() == null ? 0 : classdata
							.getClassMateList().size();
		}

		@Override
		public ClassItem.ClassMate getItem(int position) {
			return classdata.getClassMateList() == null ? null : classdata
					.getClassMateList().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports ID 0; the click listener uses the position instead.
			return 0;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView holder;
			// Recycled rows keep their ImageView in the view tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(ClassDetailActivity.this)
						.inflate(R.layout.class_details_classmate_item, null);
				holder = (ImageView) convertView.findViewById(R.id.classmate);
				convertView.setTag(holder);
			} else {
				holder = (ImageView) convertView.getTag();
			}
			imageLoader.displayImage(classdata.getClassMateList()
					.get(position).getHeadImage(), holder, options);

			return convertView;
		}

	}

	/**
	 * Refreshes the classmate list of a class the user already has, passing classdata and 5 to
	 * UpdateClassmate. tmp is written in the background and read in onPostExecute.
	 */
	private class GetClassMateTask extends AsyncTask<Void, Void, String[]> {

		ClassItem tmp;

		@Override
		protected String[] doInBackground(Void... params) {
			ClassNetDate net = new ClassNetDate(ClassDetailActivity.this);
			// A null result from UpdateClassmate keeps classdata; the screen is drawn either way.
			tmp = net.UpdateClassmate(classdata, 5);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// The spinner is hidden and the screen drawn whether or not the refresh succeeded.
			Onloading.setVisibility(View.GONE);
			if (tmp != null) {
				classdata = tmp;
			}
			initDate();
		}

	}

	/**
	 * Fetches full class info by classID for classes with status below 2, then compares it field
	 * by field with the local copy.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		ClassItem tmp = new ClassItem();

		@Override
		protected String[] doInBackground(Void... params) {
			ClassNetDate net = new ClassNetDate(ClassDetailActivity.this);
			// GetClassInfo may return null. onPostExecute then keeps classdata as it is, hides the
			// spinner and shows the locally known class.
			tmp = net.GetClassInfo(classID);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			Onloading.setVisibility(View.INVISIBLE);
			if (tmp != null) {
				// The network copy replaces classdata, so the local status is saved here and put
				// back after the swap.
				int i = classdata.getStatus();
				// Collects one label plus a space for each field that differs. If the name and the
				// teacher both changed, it holds those two labels in that order.
				String modifiedContent = "";
				if (!classdata.getClassName().equals(tmp.getClassName())) {
					modifiedContent = modifiedContent + "课程名称 " ;
				}
				if (!classdata.getTeacher().equals(tmp.getTeacher())) {
					modifiedContent = modifiedContent + "上课教师 " ;
				}
				// Class times are compared through their JSON form, so two lists match only when
				// they serialize to the same string.
				if (!classdata.GetClassTimeJSON(classdata.getClasstime())
						.equals(tmp.GetClassTimeJSON(tmp.getClasstime()))) {
					modifiedContent = modifiedContent + "上课时间/地点 " ;
				}
				
				classdata = tmp;
				classdata.setStatus(i);
				initDate();

				ClassManager classMag = new ClassManager(
						ClassDetailActivity.this);
				// This uses Status from onCreate, not the restored value. A class opened with
				// status 1 is saved here with status 2, so the next opening takes the
				// GetClassMateTask path.
				if (Status > 0) {
					classdata.setStatus(2);
					classMag.UpdateClass(classdata);
				}
			} else {
				initDate();
			}
		}

	}

	/**
	 * Leaves the class on the server. A null reply means a network error, "ok" means success, and
	 * any other string is shown to the user as the server's message.
	 */
	private class DeleteTask extends AsyncTask<Void, Void, String[]> {
		public String result;

		@Override
		protected String[] doInBackground(Void... params) {
			ClassNetDate net = new ClassNetDate(ClassDetailActivity.this);
			if (classdata != null) {
				result = net.DeleteMyClass(classdata.getClassID());
			} else {
				result = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			if (this.result == null) {
				Toast.makeText(getApplicationContext(),
						R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if ("ok".equals(this.result)) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.class_details_quit_suc),
						Toast.LENGTH_SHORT).show();

				ClassManager classMag = new ClassManager(
						ClassDetailActivity.this);
				// On success, the class is removed from the local store and its status set to 0.
				// The controls then switch to the same layout as initDate's not-joined branch.
				classMag.DeleteClass(classdata.getClassID());
				classdata.setStatus(0);
				interCircleLayout.setEnabled(false);
				interCircleLayout.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
				add.setVisibility(View.VISIBLE);
				modify.setVisibility(View.GONE);
			} else {
				Toast.makeText(getApplicationContext(), this.result,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Joins the class on the server; only the exact reply "ok" counts as success.
	 */
	private class AddTask extends AsyncTask<Void, Void, String[]> {
		public String result;

		@Override
		protected String[] doInBackground(Void... params) {
			ClassNetDate net = new ClassNetDate(ClassDetailActivity.this);

			result = net.SelectClass(classdata.getClassID());

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			if ("ok".equals(this.result)) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.class_details_select_suc),
						Toast.LENGTH_SHORT).show();

				ClassManager classMag = new ClassManager(
						ClassDetailActivity.this);
				// A joined class is stored with status 2, the same value GetDataTask writes, and
				// the controls switch to the joined layout.
				classdata.setStatus(2);
				classMag.createClass(classdata);
				
				interCircleLayout.setVisibility(View.VISIBLE);
				interCircleLayout.setEnabled(true);
				delete.setVisibility(View.VISIBLE);
				add.setVisibility(View.GONE);
				modify.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(getApplicationContext(), this.result,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
