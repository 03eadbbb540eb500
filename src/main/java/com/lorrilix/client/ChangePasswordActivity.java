/*
 * Lets a user change their password. The confirm button checks three text fields on the UI thread,
 * then starts a background thread that sends the old and new passwords through
 * AnalyzeNetData.changePassword, each first passed through DESEncrypt.MD5encryptOnce. The thread
 * reports back only by sending a NET_ERROR, GET_SUCCESS or GET_ERROR code to the handler field,
 * which closes the progress dialog and shows the outcome. The click handler stores the entered
 * text in oldpwd and newpwd before the thread reads them, and the thread stores the reply in
 * resultData before the handler reads its message. On success a one-shot timer logs the user out
 * and opens LoginActivity.
 */
package com.lorrilix.client;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.DESEncrypt;
import com.lorrilix.client.utils.LogInOutUtils;
import com.lorrilix.view.CustomProgressDialog;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePasswordActivity extends BaseActivity {
	private Context mContext;
	private Button confirmButton;
	private TextView titleText;
	private EditText oldPassEdit;
	private EditText newPassEdit;
	private EditText confirmPassEdit;
	/**
	 * Set on each confirm tap from the edit fields and read afterwards by ChangePasswordThread on
	 * its own thread.
	 */
	private String oldpwd;
	private String newpwd;
	private String confirmpwd;
	private AnalyzeNetData net;
	private ImageView backButton;
	/**
	 * Replaced by each changePassword reply. It can become null on network failure, and in that
	 * case the handler gets NET_ERROR and does not read it.
	 */
	private NetResultData resultData=new NetResultData();
	/**
	 * Codes carried in Message.what from ChangePasswordThread to handler.
	 */
	private final static int NET_ERROR=0;
	private final static int GET_SUCCESS=1;
	private final static int NO_DATA=2;
	private final static int GET_ERROR=3;
	private UserInforData User;
	private CustomProgressDialog cProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password);
		mContext=this;
		User=new UserInforData(this);
		oldPassEdit=(EditText) findViewById(R.id.oldPassEdit);
		newPassEdit=(EditText) findViewById(R.id.newPassEdit);
		confirmPassEdit=(EditText) findViewById(R.id.confirmPassEdit);
		titleText=(TextView) findViewById(R.id.title_text);
		confirmButton=(Button) findViewById(R.id.confirm_button);
		// Screen title, meaning "Change password".
		titleText.setText("修改密码");
		backButton=(ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		// Each of the three watchers swaps a pair of views for its field. The Normal view shows
		// while the field is empty, and the Putin view shows once it holds any text. Only
		// onTextChanged does work.
		oldPassEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(TextUtils.isEmpty(s)){
					findViewById(R.id.oldPassNormal).setVisibility(View.VISIBLE);
					findViewById(R.id.oldPassPutin).setVisibility(View.GONE);
				}
				else{
					findViewById(R.id.oldPassPutin).setVisibility(View.VISIBLE);
					findViewById(R.id.oldPassNormal).setVisibility(View.GONE);
				}
					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		newPassEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(TextUtils.isEmpty(s)){
					findViewById(R.id.newPassNormal).setVisibility(View.VISIBLE);
					findViewById(R.id.newPassPutin).setVisibility(View.GONE);
				}
				else{
					findViewById(R.id.newPassPutin).setVisibility(View.VISIBLE);
					findViewById(R.id.newPassNormal).setVisibility(View.GONE);
				}
					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		confirmPassEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(TextUtils.isEmpty(s)){
					findViewById(R.id.confirmPassNormal).setVisibility(View.VISIBLE);
					findViewById(R.id.confirmPassPutin).setVisibility(View.GONE);
				}
				else{
					findViewById(R.id.confirmPassPutin).setVisibility(View.VISIBLE);
					findViewById(R.id.confirmPassNormal).setVisibility(View.GONE);
				}
					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		confirmButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// getText().toString() never gives null here, so the null checks below only matter
				// in form. Empty strings are what the checks catch.
				oldpwd=oldPassEdit.getText().toString();
				newpwd=newPassEdit.getText().toString();
				confirmpwd=confirmPassEdit.getText().toString();
				Builder builder = new Builder(ChangePasswordActivity.this);
				// Checks run in a fixed order and stop at the first failure: new empty, old empty,
				// confirm empty, new shorter than 6, new equal to old, confirm mismatch. Only when
				// all pass is the request sent.
				if(newpwd==null||newpwd.equals("")){
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes),
							null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("新密码不可为空，请重新输入。");
					builder.show();
				}else{
					if(oldpwd==null||oldpwd.equals("")){
						builder.setTitle(getString(R.string.notice));
						builder.setPositiveButton(getString(R.string.yes),
								null);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setMessage("原密码不可为空，请重新输入。");
						builder.show();
					}
					else {
						if(confirmpwd==null||confirmpwd.equals("")){
							builder.setTitle(getString(R.string.notice));
							builder.setPositiveButton(getString(R.string.yes),
									null);
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setMessage("确认密码不可为空，请重新输入。");
							builder.show();
						}else {
							// For example, a new password of "abc12" (5 characters) shows the
							// at-least-6 message before the equality checks are reached.
							if(newpwd.length()<6){
								builder.setTitle(getString(R.string.notice));
							builder.setPositiveButton(getString(R.string.yes),
									null);
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setMessage("请输入至少6位长度的密码。");
							builder.show();
							}
							else{
								// This check comes before the confirm match. So old "secret1", new
								// "secret1", confirm "secret2" gets the same-as-old message, not
								// the mismatch one.
								if(newpwd.equals(oldpwd)){
									builder.setTitle(getString(R.string.notice));
									builder.setPositiveButton(getString(R.string.yes),
											null);
									builder.setIcon(android.R.drawable.ic_dialog_info);
									builder.setMessage("您输入的原密码与新密码相同，请重新输入。");
									builder.show();
								}
								else{
						if(!(newpwd.equals(confirmpwd))){
							builder.setTitle(getString(R.string.notice));
							builder.setPositiveButton(getString(R.string.yes),
									null);
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setMessage("两次输入新密码不一致，请重试。");
							builder.show();
						}
						else{
							// The dialog is shown before the thread starts. The handler dismisses
							// it whichever code comes back.
							cProgressDialog = CustomProgressDialog.createDialog(ChangePasswordActivity.this);
							cProgressDialog.setMessage("修改中");
							cProgressDialog.setCancelable(true);
							cProgressDialog.show();
							new ChangePasswordThread().start();
							}
							}}}}}}});
		}
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from staying attached to the window of a destroyed
		// activity.
		if(cProgressDialog != null && cProgressDialog.isShowing())
			cProgressDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the main looper. That lets it touch dialogs and views posted from ChangePasswordThread.
	 */
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so the progress dialog closes for every code, including
			// unknown ones that fall to default.
			if(cProgressDialog != null && cProgressDialog.isShowing())
				cProgressDialog.dismiss();
			Builder builder;
			switch (msg.what) {
			case NET_ERROR:
				builder = new Builder(ChangePasswordActivity.this);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes),
						null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(getString(R.string.net_error));
				// The reply may come after the user has left the screen; no dialog is shown then.
				if (!isFinishing()) builder.show();
				break;
			case GET_SUCCESS:
				Toast.makeText(ChangePasswordActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
				// Log out and return to the login screen after one second
				Timer timer = new Timer();
				Date d=new Date();
				// Target time is now plus 1000 ms; schedule(TimerTask, Date) runs the task once at
				// that time.
				Date dd=new Date(d.getTime()+1000);
				timer.schedule(new CustomTimerTask(), dd);
				break;
			case GET_ERROR:
				builder = new Builder(ChangePasswordActivity.this);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes),
						null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				// The text comes from the server reply in resultData, which ChangePasswordThread
				// assigned before sending GET_ERROR.
				builder.setMessage(resultData.getMessage());
				if (!isFinishing()) builder.show();
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Runs once on the Timer's own thread. It clears the stored login through
	 * LogInOutUtils.Logout, closes this screen and opens LoginActivity.
	 */
	private class CustomTimerTask extends TimerTask{
		@Override
		public void run() {
			 cProgressDialog.setCancelable(true);
			 LogInOutUtils.Logout(mContext);
			 Intent intent = new Intent(ChangePasswordActivity.this,LoginActivity.class);
			 finish();
			 startActivity(intent);
		}
	}
	
	private class ChangePasswordThread extends Thread{

		@Override
		public void run() {
			// A fresh AnalyzeNetData is built on each run, so no connection state carries over
			// between attempts.
			net = new AnalyzeNetData(ChangePasswordActivity.this);
			resultData = net.changePassword(DESEncrypt.MD5encryptOnce(oldpwd), DESEncrypt.MD5encryptOnce(newpwd));
			// Reply mapping: null becomes NET_ERROR, code 1 becomes GET_SUCCESS, and any other
			// code becomes GET_ERROR, which shows the reply's message.
			if(resultData==null)
				handler.sendEmptyMessage(NET_ERROR);
			else if(resultData.getCode()==1){
				handler.sendEmptyMessage(GET_SUCCESS);
			}else{
				handler.sendEmptyMessage(GET_ERROR);}
		}
		
	}

}
