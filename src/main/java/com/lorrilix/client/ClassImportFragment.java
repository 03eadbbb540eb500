/*
 * Lets the user import a class schedule: the user picks undergraduate or graduate, enters a user
 * name and password, and the imported class list opens in ClassImportListActivity. When the view
 * is created, ImportClassList asks AnalyzeClassData whether import is supported, and its code is
 * turned into a message for handler. Handler may hide one radio button and fix the type, or show a
 * dialog that closes the host activity. The import button runs sendable in the background, which
 * fetches the list and reports through the same handler. Background tasks write shared fields
 * (res, classList, net) that handler later reads on the main thread.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.utils.AnalyzeClassData;
import com.lorrilix.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ClassImportFragment extends Fragment{

	private RadioGroup group;
	private EditText UserNameText;
	private EditText PassWordText;
	private Button importButton;
	
	private Context context;
	private RadioButton UGRButton;
	private RadioButton GRButton;
	
	private String UserName;
	private String PassWord;
	
	private CustomProgressDialog cProgressDialog;

	/**
	 * Values of msg.what for handler. The first four reflect the support code, and the rest report
	 * input and import outcomes; CLASS_GET_NULL and OTHER_REEOR_INROEMATION are public static, so
	 * other classes can use them with the handler passed to GetImportClassList.
	 */
	private final int CANNOT_SUPPORT_ALL = 0;
	private final int CANNOT_SUPPORT_UG = 1;
	private final int CANNOT_SUPPORT_G = 2;
	private final int SUPPORT_ALL = 3;
	
	private final int ERROR_MSG = 4;
	private final int GET_DATA_SUCCESS = 5;
	private final int INFORMATION_NULL = 6;
	public static final int CLASS_GET_NULL = 7;
	private final int CLASS_GET_SIZEZERO = 8;
	public static final int OTHER_REEOR_INROEMATION = 9;

	/**
	 * Stays -1 until a radio button is checked or a support code forces a choice. While it is -1
	 * the click check refuses to import; otherwise it is sent as "0" or "1" through
	 * String.valueOf.
	 */
	private int isUG = -1;//0:本科生；1：研究生
	private AnalyzeClassData net;
	/**
	 * Static, so it keeps the last support code across fragment instances.
	 */
	public static String res;//"-1":都不支持,"0":仅本科生,"1":仅研究生,"2":都支持
	/**
	 * Replaced by whatever GetImportClassList returns, which can be null or empty; onPostExecute
	 * tells these cases apart.
	 */
	private ArrayList<ClassItem> classList = new ArrayList<ClassItem>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout mview = (LinearLayout) inflater.inflate(
				R.layout.import_class_layout, container, false);
		
		context = getActivity();
		UserNameText = (EditText) mview.findViewById(R.id.stuIDEdit);
		PassWordText = (EditText) mview.findViewById(R.id.passEdit);
		group = (RadioGroup) mview.findViewById(R.id.radioGroup_id);
		UGRButton = (RadioButton) mview.findViewById(R.id.UndergraduateButton);
		GRButton = (RadioButton) mview.findViewById(R.id.GraduateButton);
		importButton = (Button) mview.findViewById(R.id.ImportButton);
		initData();
		
		//第一步是判断选项
		cProgressDialog = CustomProgressDialog.createDialog(context);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		// The support check runs on every view creation, and handler dismisses the dialog shown
		// above once the check reports.
		new ImportClassList().execute();
		
		return mview;
	}
	
	@Override
	public void onDestroy() {
		// The dialog can still be up if a task has not reported yet.
		if(cProgressDialog != null && cProgressDialog.isShowing())
		{
			cProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void initData() {
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids other than the two buttons leave isUG unchanged.
				switch(group.getCheckedRadioButtonId())
				{
				case R.id.UndergraduateButton:
					MobclickAgent.onEvent(context, "ClassImportDeanOffice", "选中本科生");
					isUG = 0;
					break;
				case R.id.GraduateButton:
					MobclickAgent.onEvent(context, "ClassImportDeanOffice", "选中研究生");
					isUG = 1;
					break;
				}
			}
		});
		
		importButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "ClassImportDeanOffice", "点击登录按钮");
				
				UserName = UserNameText.getText().toString();
				PassWord = PassWordText.getText().toString();
				
				// When no type is chosen or either field is empty, a toast is shown and no task
				// starts.
				if(isUG == -1 || UserName == null || UserName.equals("") || PassWord == null || PassWord.equals(""))
				{
					handler.sendEmptyMessage(INFORMATION_NULL);
				}
				else
				{
					// This replaces the field's reference, so handler dismisses this newest
					// dialog.
					cProgressDialog = CustomProgressDialog.createDialog(context);
					cProgressDialog.setMessage(getString(R.string.progress));
					cProgressDialog.setCancelable(true);
					cProgressDialog.show();
					new sendable().execute();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only GET_SUCCESS (11), set by ClassImportListActivity after saving, closes this screen;
		// any other result code, such as from leaving with back, keeps it open.
		if(resultCode == ClassImportListActivity.GET_SUCCESS)//导入成功，需要关闭掉该界面
		{
			getActivity().finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The handler is passed into GetImportClassList, so messages can arrive from that call as well
	 * as from onPostExecute. onPostExecute sends CLASS_GET_NULL for a null list,
	 * CLASS_GET_SIZEZERO for an empty list, and GET_DATA_SUCCESS otherwise.
	 */
	public class sendable extends AsyncTask<Void, Void, String[]> 
	  {
	       @Override
	          protected String[] doInBackground(Void... params) {
	    	   	  net = new AnalyzeClassData(context);
	    	   	  classList = net.GetImportClassList(UserName, PassWord, String.valueOf(isUG), handler);
	              // The list travels through the classList field, not the return value, and
	              // onPostExecute reads it on the main thread.
	              return null;
	          }
	       @Override
	          protected void onPostExecute(String[] result) {
	              super.onPostExecute(result);
	              if(classList == null)
	              {
	            	  handler.sendEmptyMessage(CLASS_GET_NULL);
	              }
	              else if(classList.size() == 0)
	              {
	            	  handler.sendEmptyMessage(CLASS_GET_SIZEZERO);
	              }
	              else
	              {
	            	  handler.sendEmptyMessage(GET_DATA_SUCCESS);
	              }
	          }
	       
	  }
	
	/**
	 * Maps the support code: "-1" to CANNOT_SUPPORT_ALL, "0" to CANNOT_SUPPORT_UG, "1" to
	 * CANNOT_SUPPORT_G, "2" to SUPPORT_ALL. Null, empty or any other value, for example "3", gives
	 * ERROR_MSG, whose dialog closes the activity.
	 */
	public class ImportClassList  extends AsyncTask<Void, Void, String[]> 
	  {
	       @Override
	          protected String[] doInBackground(Void... params) {
	    	   	  net = new AnalyzeClassData(context);
	    	   	  res = net.IsCanImportClass();
	              return null;
	          }
	       @Override
	          protected void onPostExecute(String[] result) {
	              super.onPostExecute(result);
	              if(res != null && !res.equals(""))
	              {
	            	  if(res.equals("-1"))//学校不支持教务导入
	            	  {
	            		  handler.sendEmptyMessage(CANNOT_SUPPORT_ALL);
	            	  }
	            	  else if(res.equals("0"))
	            	  {
	            		  handler.sendEmptyMessage(CANNOT_SUPPORT_UG);
	            	  }
	            	  else if(res.equals("1"))
	            	  {
	            		  handler.sendEmptyMessage(CANNOT_SUPPORT_G);
	            	  }
	            	  else if(res.equals("2"))
	            	  {
	            		  handler.sendEmptyMessage(SUPPORT_ALL);
	            	  }
	            	  else
	            	  {
	            		  handler.sendEmptyMessage(ERROR_MSG);
	            	  }
	              }
	              else
	              {
	            	  handler.sendEmptyMessage(ERROR_MSG);
	              }
	          }
	       
	  }
	
	/**
	 * Runs on the main thread. A message that comes after the fragment has left its activity is
	 * dropped; every other message first dismisses the progress dialog, SUPPORT_ALL included.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (getActivity() == null)
			{
				return;
			}
			if (cProgressDialog != null
					&& cProgressDialog.isShowing())
			{
				cProgressDialog.dismiss();
			}
			switch(msg.what)
			{
				case CANNOT_SUPPORT_ALL:
					// The dialog is only built while the activity is not finishing.
					if(!getActivity().isFinishing())
					{
						new AlertDialog.Builder(context)
						.setMessage("您的学校暂不支持教务导入")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int which)
									{
										// Import is impossible here, so OK closes the host
										// activity.
										getActivity().finish();
									}
								}).show();
					}
					break;
				case CANNOT_SUPPORT_UG:
					if(!getActivity().isFinishing())
					{
						new AlertDialog.Builder(context)
						.setMessage("您的学校暂不支持研究生教务导入")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int which)
									{
									}
								}).show();
						// Code "0" path: the graduate option disappears and undergraduate is
						// checked. setChecked also fires the group listener, which sets isUG to 0
						// and logs an event; the line below sets it directly as well.
						GRButton.setVisibility(View.GONE);
						UGRButton.setChecked(true);
						isUG = 0;
					}
					break;
				case CANNOT_SUPPORT_G:
					if(!getActivity().isFinishing())
					{
						new AlertDialog.Builder(context)
						.setMessage("您的学校暂不支持本科生教务导入")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int which)
									{
									}
								}).show();
						// Mirror of the case above for code "1": undergraduate is hidden and isUG
						// becomes 1.
						GRButton.setChecked(true);
						UGRButton.setVisibility(View.GONE);
						isUG = 1;
					}
					break;
				// Both options stay visible, and the user must pick one before importing.
				case SUPPORT_ALL:
					break;
				case GET_DATA_SUCCESS:
					// ClassImportListActivity reads the list from key "classlist". Request code 0
					// is not checked in onActivityResult, which looks only at resultCode.
					Intent intent = new Intent(context, ClassImportListActivity.class); 
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("classlist", classList);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);  
					break;
				case ERROR_MSG:
					if(!getActivity().isFinishing())
					{
						new AlertDialog.Builder(context)
						.setMessage("网络连接错误，请检查网络")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int which)
									{
										// A network failure on the support check leaves nothing to
										// do on this screen.
										getActivity().finish();
									}
								}).show();
					}
					break;
				case INFORMATION_NULL:
					Toast.makeText(context, "请先完善信息", Toast.LENGTH_SHORT).show();
					break;
				case CLASS_GET_NULL:
					Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				case CLASS_GET_SIZEZERO:
					Toast.makeText(context, "您的教务处课表为空", Toast.LENGTH_SHORT).show();
					break;
				// AnalyzeClassData leaves the dean's office's message in ClassImportDeanOffice.result.
				case OTHER_REEOR_INROEMATION:
					Toast.makeText(context, ClassImportDeanOffice.result, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
}
