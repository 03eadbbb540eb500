/*
 * Lets the user request an SMS verification code, type it in and have the server check it, then
 * opens AdministratorActivity on success. Button clicks start background threads that call
 * AnalyzeNetData and store the replies in shared result fields. Each thread posts only a status
 * code to the main-thread handler, which reads those fields to show an error or to act on success.
 * A 60-second countdown keeps the send button disabled between requests.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.NetResultCodeMsgPair;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 模块名称： 获取短信验证码并验证界面
 * 模块描述： 获取短信验证码并验证
 * 
 */
public class MessageAuthenticationActivity extends BaseActivity{
	private Context mContext;
	private ImageButton backButton;
	private Button sendMessageButton,commitButton;
	private EditText verifyCodeEdit;	//短信验证码
	private AnalyzeNetData net ;
	private TimeCount time ;	//获取验证码之后有时间的限制，60s后才能再次获取验证码
	/**
	 * Written by the worker threads and read by the handler after their message arrives, so a
	 * reply must be stored here before its status code is posted.
	 */
	private NetResultCodeMsgPair getResult = new NetResultCodeMsgPair(),checkResult = new NetResultCodeMsgPair();	//存放网络请求的结构体
	/**
	 * Message codes sent through handler. Negative values mean the server answered with a non-200
	 * code, positive values mean success, and zero means no reply at all.
	 */
	private final static int NET_ERROR = 0,GET_ERROR = -1,GET_SUCCESS = 1,CHECK_ERROR = -2,CHECK_SUCCESS = 2;	//请求结果的常量
	private TextView titleText;		//界面顶部标题文字
	/**
	 * Set on the UI thread just before CheckPushCodeThread starts, which then sends this value to
	 * the server.
	 */
	private String code = "";		//短信验证码
	private CustomProgressDialog cProgressDialog;		//加载进度图标
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.authentication_activity);	
	    
	    // 获得界面各组件ID
       	sendMessageButton = (Button)findViewById(R.id.sendMessageButton);
       	commitButton = (Button)findViewById(R.id.commitButton);
       	verifyCodeEdit = (EditText)findViewById(R.id.verifyCodeEdit);
        backButton = (ImageButton)findViewById(R.id.title_bt_back);
        // 60000 ms total with a 1000 ms interval gives about one onTick per second, so the send
        // button counts down from 60 before re-enabling.
        time = new TimeCount(60000, 1000);
        titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText("身份验证");
        mContext = this;
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	MobclickAgent.onEvent(mContext, "MessageAuthenticationActivity", "返回");
            	MessageAuthenticationActivity.this.finish();
            }
		});
        net = new AnalyzeNetData(mContext);
        commitButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {	//提交短信验证码进行验证
				// Read at click time and kept in the field so the check thread submits exactly the
				// text the user confirmed.
				code = verifyCodeEdit.getText().toString();
				if (code.equals("") || code == null )
				{	//验证码为空
					new AlertDialog.Builder(mContext)
				    .setTitle("错误提示").setMessage("请输入验证短信中的验证码！")
				    .setNegativeButton(getString(R.string.information_shutdown), null)
				    .setCancelable(false)
				    .show();
				}
				else
				{
					// Runs the server check off the UI thread. The reply arrives later as
					// CHECK_SUCCESS, CHECK_ERROR or NET_ERROR through handler.
					new CheckPushCodeThread().start();	//验证网络请求操作
				}
			}
		});

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	//点击按钮发送短信
				MobclickAgent.onEvent(mContext, "MessageAuthenticationActivity", "发送验证码");
				// The countdown starts whatever the request outcome is, so the button stays locked
				// for 60 s even after a network error.
				new GetPushCodeThread().start();	//请求发送短信验证码的网络操作
				time.start();	//开始计时
			}
		});
	}

	/**定义一个倒计时的内部类 ，该时间相当于在短信发送之后的60s的时间内，设置发送验证码按钮灰色且不可点击，60s之后发送验证码按钮恢复蓝色，可点击再次获取验证码
	**/
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		/**
		 * countDownInterval	单位时间的间隔，本处为1s
		 * millisUntilFinished	距离倒计时结束的时间
		 * millisInFuture		时间总长度,本处为：60000ms
		*/
		public void onFinish() {
			// 结束时，重新设置按钮为正常状态
			sendMessageButton.setBackgroundColor(Color.parseColor("#50b3e6"));
			sendMessageButton.setText("发送验证码");
			sendMessageButton.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// The first tick fires as soon as start() is called, so the button is locked almost at
			// once and stays locked on every later tick.
			sendMessageButton.setClickable(false);
			sendMessageButton.setBackgroundColor(Color.GRAY);
			// Integer division truncates, so for example 45500 ms left shows "45秒".
			sendMessageButton.setText("发送验证码("+ millisUntilFinished / 1000 +"秒)");
		}
	}
   
	/**
	 * 处理获取和校验验证码的网络请求结果
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread because the handler is created as a field during activity
		// construction. Only msg.what is used, and error text comes from getResult or checkResult.
		@Override
		public void handleMessage(Message msg) {
			if (cProgressDialog != null && cProgressDialog.isShowing()){
				cProgressDialog.dismiss();
			}
			switch(msg.what){
				case NET_ERROR://请求网络出错
					new AlertDialog.Builder(mContext)
				    .setTitle("错误提示").setMessage("网络连接错误！")
				    .setNegativeButton(getString(R.string.information_shutdown), null)
				    .setCancelable(false)
				    .show();
					break;
				case GET_ERROR:
					new AlertDialog.Builder(mContext)
				    .setTitle("错误提示").setMessage(getResult.getErrMsg())
				    .setNegativeButton(getString(R.string.information_shutdown), null)
				    .setCancelable(false)
				    .show();
					break;
				case CHECK_ERROR:
					new AlertDialog.Builder(mContext)
				    .setTitle("错误提示").setMessage(checkResult.getErrMsg())
				    .setNegativeButton(getString(R.string.information_shutdown), null)
				    .setCancelable(false)
				    .show();
					break;
				case GET_SUCCESS:
					Toast.makeText(mContext, "请求成功，请在输入框输入您收到的验证码", Toast.LENGTH_LONG).show();
					break;
				case CHECK_SUCCESS:
					//验证成功之后清空之前保存的验证时间，并记录本次验证时间
					SharedPreferences sp = mContext.getSharedPreferences("VerifiedTimeData", Context.MODE_APPEND);
					sp.edit().clear().commit();
					SharedPreferences.Editor spEd = sp.edit();
					// Stores the current epoch milliseconds under "verifiedTime", to be compared
					// against the time of later visits.
					spEd.putLong("verifiedTime", System.currentTimeMillis());
					spEd.commit();
					Toast.makeText(mContext, "校验成功，正在跳转", Toast.LENGTH_LONG).show();
			    	Intent intent = new Intent(MessageAuthenticationActivity.this, AdministratorActivity.class);
			    	startActivity(intent);
			    	// Finishing removes this screen from the back stack, so pressing back from
			    	// AdministratorActivity does not return to verification.
			    	finish();
					break;
			}
		}
	};
	
	/**
     * @function GetPushCodeThread类 请求获取短信验证码
     * （1）请求结果为200，网络操作成功。
     * （2）不为200，提示错误信息。
     */
	private class GetPushCodeThread extends Thread{
		@Override
		public void run() {
			// A new AnalyzeNetData is built on each run, replacing the instance created in
			// onCreate.
			net = new AnalyzeNetData(MessageAuthenticationActivity.this);
			getResult = net.GetPushCode();
			// A null reply means the request produced no result. Any non-null reply is judged only
			// by whether its error code string equals "200".
			if (getResult == null)
			{
				handler.sendEmptyMessage(NET_ERROR);
			}
			else if (getResult.getErrCode().equals("200"))
				handler.sendEmptyMessage(GET_SUCCESS);
			else
				handler.sendEmptyMessage(GET_ERROR);
		}
	}
	
	/**
     * @function CheckPushCodeThread类 验证短信验证码正确性
     * （1）请求结果为200，网络操作成功。
     * （2）不为200，提示错误信息。
     */
	private class CheckPushCodeThread extends Thread{
		public void run()
		{
			net = new AnalyzeNetData(MessageAuthenticationActivity.this);
			// Sends the code captured at click time. A reply of exactly "200" counts as correct,
			// and anything else shows the server's message.
			checkResult = net.CheckPushCode(code);
			if (checkResult == null)
			{
				handler.sendEmptyMessage(NET_ERROR);
			}
			else if (checkResult.getErrCode().equals("200"))
			{
				handler.sendEmptyMessage(CHECK_SUCCESS);
			}
			else
				handler.sendEmptyMessage(CHECK_ERROR);
		}
	}

	
}
