/*
 * Shows the detail of one leave request, identified by the ha_id intent extra. onCreate builds the
 * title bar, shows a progress dialog and starts a GetAffairLeave thread. The thread fetches
 * through AnalyzeAffairData into the shared netData field, then posts one of three message codes
 * to handler. The handler runs on the main thread, dismisses the dialog, and on success casts the
 * payload to LeaveOrderData and calls initView. initView fills the screen, shows the approval
 * section only when the state id is not "0", and lets a tap on the summary open
 * StudentAskForLeaveSchoolActivity for the same request.
 */
package com.lorrilix.client3_0;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.StudentAskForLeaveSchoolActivity;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.tools.DateConversion;
import com.lorrilix.client3_0.data.LeaveOrderData;
import com.lorrilix.client3_0.utils.AnalyzeAffairData;
import com.lorrilix.view.CustomProgressDialog;

public class LeaveOrderActivity extends BaseActivity
{

	private RelativeLayout ShowTitleLayout;
	private TextView TitleText;
	/**
	 * Message codes the worker thread posts to handler to report the result of the fetch.
	 */
	private static final int GET_SUEECSS = 1;
	private static final int GET_ERROR = 2;
	private static final int NET_ERROR = 3;

	protected CustomProgressDialog cProgressDialog;

	/**
	 * Overwritten by the worker thread and possibly null. The handler reads it only after the
	 * message that follows that write.
	 */
	private NetResultData netData = new NetResultData();

	private LeaveOrderData leaveData;
	
	/**
	 * Stays null when the activity starts without extras; it is passed to the request unchanged.
	 */
	private String ha_id;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.leave_order_layout);

		ShowTitleLayout = (RelativeLayout) findViewById(R.id.ShowTitleLayout);
		TitleText = (TextView) findViewById(R.id.TitleText);

		// 设置标题
        TextView titletext = (TextView) findViewById(R.id.title_text);
        titletext.setText("请假");
        
        // 设置返回按钮
        ImageView Back = (ImageView) findViewById(R.id.title_image_left);
        Back.setVisibility(View.VISIBLE);
        Back.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v)
        	{
        		finish();
        	}
        });
        
		Bundle bundle = getIntent().getExtras();
		
        if(bundle != null)
        {
        	ha_id = bundle.getString("ha_id");
        }
        
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		// The user can cancel the dialog, but the thread keeps running and the handler still
		// processes its message.
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();

		// The fetch runs off the main thread; only message codes come back to the UI through
		// handler.
		GetAffairLeave net = new GetAffairLeave();
		net.start();

	}
	
	class GetAffairLeave extends Thread
	{

		@Override
		public void run()
		{
			AnalyzeAffairData net = new AnalyzeAffairData(LeaveOrderActivity.this);
			netData = net.GetAffairLeaveInfo(ha_id);

			// 错误判定
			if (netData == null)
			{
				handler.sendEmptyMessage(NET_ERROR);
			}
			else
			{
				// Code 1 means success. Any other code shows the message text returned with the
				// result.
				if (netData.getCode() == 1)
				{
					handler.sendEmptyMessage(GET_SUEECSS);
				}
				else
				{
					handler.sendEmptyMessage(GET_ERROR);
				}
			}

		}
	}

	/**
	 * Created while the activity is constructed, so messages are handled on the main thread, where
	 * views can be touched.
	 */
	Handler handler = new Handler()
	{
		// 处理消息队列
		@Override
		public void handleMessage(Message msg)
		{
			// 判断无论执行handler流程如何，关闭progressDialog
			if (cProgressDialog != null && cProgressDialog.isShowing())
			{
				cProgressDialog.dismiss();
			}

			switch (msg.what)
			{
			case GET_SUEECSS:
				// 解析数据
				leaveData = (LeaveOrderData)netData.getDataObject();
				initView();
				break;
			case GET_ERROR:
				Toast.makeText(getApplicationContext(), netData.getMessage(),
						Toast.LENGTH_SHORT).show();
				break;
			case NET_ERROR:
				Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	public void initView()
	{
		//先将箭头隐藏
		ImageView showDetails = (ImageView) findViewById(R.id.showDetails);
		// The arrow is hidden because this screen is already the detail view.
		showDetails.setVisibility(View.GONE);
		
	    TitleText.setText(leaveData.getHa_typestr()+" · " + leaveData.getHa_title());
	    
	    TextView TimeText = (TextView) findViewById(R.id.timeText);
	    TimeText.setText(DateConversion.getFormatTime(leaveData.getHa_time(),"yyyy-MM-dd kk:mm:ss"));
	    
	    TimeText = (TextView) findViewById(R.id.checkTimeText);
	    TimeText.setText(DateConversion.getFormatTime(leaveData.getCheck_time(),"yyyy-MM-dd kk:mm:ss"));
	    
	    // State "0" hides the second section and both divider views and labels the state as not
	    // yet approved. The checker name is shown in both branches.
	    if (leaveData.getHa_stateid().equals("0")){
	    	//未审批，隐藏页面第二个界面
	    	RelativeLayout layout = (RelativeLayout) findViewById(R.id.DataLayout2);
	    	layout.setVisibility(View.GONE);
	    	findViewById(R.id.view1).setVisibility(View.GONE);
	    	findViewById(R.id.view2).setVisibility(View.GONE);
	    	TextView stateText = (TextView) findViewById(R.id.stateText2);
	    	stateText.setText("未审批");
	    	TextView Resumer = (TextView) findViewById(R.id.Resumer);
	    	Resumer.setText(leaveData.getHa_checkor());
	    }else {
	    	//审批完毕，显示第二个界面
	    	RelativeLayout layout = (RelativeLayout) findViewById(R.id.DataLayout2);
	    	layout.setVisibility(View.VISIBLE);
	    	findViewById(R.id.view1).setVisibility(View.VISIBLE);
	    	findViewById(R.id.view2).setVisibility(View.VISIBLE);
	    	TextView stateText = (TextView) findViewById(R.id.stateText2);
	    	stateText.setText("已审批");
	    	TextView Resumer = (TextView) findViewById(R.id.Resumer);
	    	Resumer.setText(leaveData.getHa_checkor());
	    	
	    	TextView resultText = (TextView)findViewById(R.id.resultText);
	    	// The result text and the advice come straight from the request data.
	    	resultText.setText(leaveData.getHa_state());
	    	
	    	TextView ReasonText = (TextView)findViewById(R.id.ReasonText);
	    	ReasonText.setText(leaveData.getHa_advice());
	    	
	    	//判断是否通过，通过绿色，未通过红色
	    	if(leaveData.getHa_stateid().equals("1")){
	    		resultText.setTextColor(Color.argb(255, 64, 184, 60));
	    	}else {
	    		resultText.setTextColor(Color.argb(255, 255, 65, 0));
	    	}
	    }
	    
	    RelativeLayout layout = (RelativeLayout) findViewById(R.id.DataLayout);
		// The listener reads leaveData when tapped, so it always uses the data loaded by the last
		// successful fetch.
		layout.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(LeaveOrderActivity.this, StudentAskForLeaveSchoolActivity.class);				
						intent.putExtra("state", "1");
						// Type "0" and "1" map to two string resources. Any other type sends no
						// "type" extra.
						if (leaveData.getHa_type().equals("0")){
							intent.putExtra("type",getString(R.string.lorrilix_leaveschool));
						}
						else if(leaveData.getHa_type().equals("1")){
							intent.putExtra("type",getString(R.string.lorrilix_leaveactivity));  
						}
						intent.putExtra("isteacher", 0);  
						intent.putExtra("ha_id",leaveData.getHa_id());
						startActivity(intent);
					}
			
				});
	    
	}

}
