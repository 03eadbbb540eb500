/*
 * Lets the user pick which of their roles to act in. GetDataTask fetches the roles into RoleList
 * as maps with id, name and type keys, and SchoolAdapter shows them with a mark beside the current
 * role. Tapping another role copies its fields into RoleID, RoleName and RoleType and then starts
 * ChangeStatus, which asks the server to switch, saves the new role, clears cached data and calls
 * the class and term loaders off the main thread. On success it broadcasts the switch, returns
 * CHANGE_STATUS to the caller and closes.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lorrilix.client.data.GuideData;
import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.database.TermsManager;
import com.lorrilix.client.database.YearHolidaysManager;
import com.lorrilix.client.utils.ClassNetDate;
import com.lorrilix.client.utils.LoginGetNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SwitchStatusActivity extends BaseActivity{

	private PullToRefreshListView mPullListView;
	private SearchView searchView;
	private ListView mlListView;
	private SchoolAdapter adapter;
	private EditText searchEditText;
	private boolean PullIsDown = true;
	/**
	 * Role rows from the server, each a map with id, name and type keys; GetDataTask replaces the
	 * whole list.
	 */
	List<HashMap<String,String>> RoleList = new ArrayList<HashMap<String,String>>();

	UserInforData User;
	/**
	 * Set by the row click before ChangeStatus starts, and read by ChangeStatus on its background
	 * thread.
	 */
	private String RoleID = "";
	private String RoleName = "";
	private String RoleType = "";
	
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private CustomProgressDialog cProgressDialog;
	/**
	 * Result code returned to the caller after a successful switch.
	 */
	public static final int CHANGE_STATUS = 1121;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.switchstatus_layout);
		inittitle();
		User = new UserInforData(this);
		mPullListView = (PullToRefreshListView) findViewById(R.id.schoollist);
		mPullListView.setPullLoadEnabled(false);
		// Pull-up and scroll loading are both off, since GetRoleList takes no paging arguments and
		// the list comes in one request.
		mPullListView.setScrollLoadEnabled(false);
		mlListView = mPullListView.getRefreshableView();
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());
		
		adapter = new SchoolAdapter();
		mlListView.setAdapter(adapter);
		mlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RoleID = RoleList.get(position).get("id");
				RoleName = RoleList.get(position).get("name");
				RoleType = RoleList.get(position).get("type");
				
				// Tapping the current role does nothing; only a different role starts a switch.
				if(!User.getUserRoleId().equals(RoleID)){
					cProgressDialog = CustomProgressDialog.createDialog(SwitchStatusActivity.this);  
					cProgressDialog.setMessage(getString(R.string.login_switchprogress));
					cProgressDialog.setCancelable(true);
					cProgressDialog.show(); 
					new ChangeStatus().execute();
				}
			}
		});

		new GetDataTask().execute();
	}

	public void inittitle(){
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("身份切换");
		ImageView backbutton = (ImageView) findViewById(R.id.title_bt_back);
		backbutton.setVisibility(View.VISIBLE);	
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time yields an empty label.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time)); 
	}

	private class SchoolAdapter extends BaseAdapter{

		private LayoutInflater mInflator;
		/**
		 * Role labels, indexed by the numeric type value of each role.
		 */
		String statusType[] = getResources().getStringArray(R.array.statustype);
		public SchoolAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return RoleList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RoleName Role;
			if(convertView == null){
				mInflator = LayoutInflater.from(SwitchStatusActivity.this);
				convertView = mInflator.inflate(R.layout.switchstatus_item, null);

				Role = new RoleName();
				Role.roleNameTev = (TextView) convertView.findViewById(R.id.RoleName);
				Role.selectRoleImv = (ImageView) convertView.findViewById(R.id.SelectStatus);
			
				convertView.setTag(Role);
			}else{
				Role = (RoleName) convertView.getTag();
			}
	
			// type must parse as an int within the bounds of statustype; for example, type "1"
			// with name "A" shows "A-" followed by statustype[1], and a non-number throws
			// NumberFormatException.
			int flag = Integer.parseInt(RoleList.get(position).get("type"));
			Role.roleNameTev.setText(RoleList.get(position).get("name") + "-" + statusType[flag]);
			// The mark shows only on the row whose id equals the saved current role id.
			if (User.getUserRoleId().equals(RoleList.get(position).get("id"))) {
				Role.selectRoleImv.setVisibility(View.VISIBLE);
			}
			else {
				Role.selectRoleImv.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	private class RoleName{
		TextView  roleNameTev;
		ImageView selectRoleImv;
	}


	private class mPullListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulling up reloads the whole list, just as a pull-down does.
			PullIsDown = false;
			new GetDataTask().execute();
			
		}
	}


	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		List<HashMap<String,String>> tmp = new ArrayList<HashMap<String,String>>();
		@Override
		protected String[] doInBackground(Void... params) {
			LoginGetNetData net = new LoginGetNetData(SwitchStatusActivity.this);
			tmp = net.GetRoleList();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			
			// Only the pull-down completion is called, since both pulls run this same full reload.
			mPullListView.onPullDownRefreshComplete();
			if(tmp!=null){
				RoleList = tmp;
				// notifyDataSetInvalidated makes the list rebuild from the new RoleList.
				adapter.notifyDataSetInvalidated();
				setLastUpdateTime();
			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(SwitchStatusActivity.this);  
				builder.setTitle(SwitchStatusActivity.this.getString(R.string.notice));  
				builder.setPositiveButton(SwitchStatusActivity.this.getString(R.string.yes), null);  
				builder.setIcon(android.R.drawable.ic_dialog_info); 
				builder.setMessage(getString(R.string.getdata_error));  
				// The dialog is skipped when the activity is already finishing, so no dialog is
				// attached to a closing window.
				if(!isFinishing())
					builder.show();  
			}
			super.onPostExecute(result);
		}
	}
	
	 private class ChangeStatus extends AsyncTask<Void, Void, String[]> {
			boolean flag = false;
		 
			@Override
			protected String[] doInBackground(Void... params) {
				LoginGetNetData net = new LoginGetNetData(SwitchStatusActivity.this);
				flag = net.SwitchRole(RoleID, RoleType);
				
				// Local data changes only after the server accepts the switch; on failure nothing
				// is saved, and onPostExecute only dismisses the progress dialog.
				if(flag)
				{
					User.setUserType(RoleType);
					User.setUserRoleId(RoleID);
					User.setUserStatus(RoleName);
					User.SaveUserData();
					// Cached data of the old role is cleared before class and term data are
					// fetched again for the new role.
					logoff();
					ClassNetDate classNet = new ClassNetDate(SwitchStatusActivity.this);
					int classnum = classNet.GetMyClass();
					// When at least one class comes back, the curriculum guide flag is set and
					// saved.
					if(classnum > 0)
					{
						GuideData guideData = new GuideData(SwitchStatusActivity.this);
						guideData.setCurriCulumFirst(true);
						guideData.SaveSettingData();
					}
					TermsDate mTermsDate = new TermsDate(SwitchStatusActivity.this);
					mTermsDate.GetSchoolAll(new Date());
				}
				return null;
			}
			@Override
			protected void onPostExecute(String[] result) {
				
				if(cProgressDialog != null)
					cProgressDialog.dismiss();
				if(flag){
					// Setting the adapter again redraws the rows against the newly saved role id.
					mlListView.setAdapter(adapter);
					Intent intent = new Intent();
					// Receivers registered for this action are told that the role changed.
					intent.setAction("com.quanquan.SwitchStatus");
					sendBroadcast(intent);
					Intent returnintent = new Intent();
					SwitchStatusActivity.this.setResult(SwitchStatusActivity.CHANGE_STATUS, returnintent);
					finish();
				}
				super.onPostExecute(result);
			}
		}
	 
		/**
		 * Runs on ChangeStatus's background thread. It calls ClearDataAtSwitchStatus on the
		 * information manager and ClearData on the class, term and holiday managers, then empties
		 * three preference files.
		 */
		private void logoff(){
			InformationManager im;
			ClassManager classm;
			TermsManager tm;
			YearHolidaysManager ym;
			im = new InformationManager(this);			
			classm = new ClassManager(this);
			tm= new TermsManager(this);
			ym= new YearHolidaysManager(this);
			//清扫缓存
			im.ClearDataAtSwitchStatus();
			classm.ClearData();
			tm.ClearData();
			ym.ClearData();
			SharedPreferences sp = getSharedPreferences(
					"NewsReadIDDataPreference", MODE_APPEND);
			// commit writes synchronously, and this method runs off the main thread.
			sp.edit().clear().commit();
			sp = getSharedPreferences(
					"VerifiedTimeData", MODE_APPEND);
			sp.edit().clear().commit();
			sp = getSharedPreferences("TermsDate", MODE_APPEND);
			sp.edit().clear().commit();
			}

}
