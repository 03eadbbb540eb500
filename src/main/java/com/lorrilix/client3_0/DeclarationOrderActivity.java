/*
 * Shows one declaration record fetched from the server. onCreate reads applyid and From from the
 * launching intent, shows a progress dialog and starts GetAffairApplyList on a worker thread. That
 * thread stores the result in netData and posts one of three message codes to handler. Handler
 * dismisses the dialog and, on success, copies the result into list and calls initView. initView
 * binds only the first record and decides whether the re-declare button can be tapped from the
 * record's limits and status.
 */
package com.lorrilix.client3_0;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.DeclarationDetailActivity;
import com.lorrilix.client.ManageDeclarationShowDatailActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.tools.DateConversion;
import com.lorrilix.client3_0.data.DeclarationRecordItem;
import com.lorrilix.client3_0.utils.AnalyzeAffairData;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;

/**申报个人申报记录界面
 * 
 *
 */
public class DeclarationOrderActivity extends BaseActivity {

	protected CustomProgressDialog cProgressDialog;
	
	/**
	 * Message codes posted by the worker thread; each matches one case in handleMessage.
	 */
	private static final int GET_SUEECSS=1; 
	
	private static final int GET_ERROR=2;
	
	private static final int NET_ERROR=3;
	
	/**
	 * Replaced by the worker thread's result before it posts a message, and read by handler only
	 * in response to that message.
	 */
	private NetResultData netData=new NetResultData();
	
	/**
	 * Starts empty, so initView returns early if there is no data; replaced as a whole on
	 * GET_SUEECSS.
	 */
	private ArrayList<DeclarationRecordItem>list=new ArrayList<DeclarationRecordItem>();
	
	private TextView nameText;
	
	private TextView dedlineText;
	
	private TextView showDedlineText;
	
	private TextView declarationAgainText;
	
	private TextView applyText;// 申请时间
	
	private TextView statusResultText;
	
	private TextView dateResultText;// 状态和日期
	
	private TextView reasonText; // 回复信息
	
	private RelativeLayout detailLayout;
	
	private RelativeLayout materialLayout;
	
	private RelativeLayout reasonLayout;// 布局
	
	private View dashLine;
	
	private String applyid;
	
	/**
	 * Value of the From extra. "affair" enables the re-declare button logic and "declaration"
	 * shows a finish button instead; null or any other value shows neither.
	 */
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.declaration_record_new_layout);
		
		dashLine = findViewById(R.id.dash_line);
		// Draws the dashed line in software, since dashed strokes are commonly not rendered on
		// hardware-accelerated layers.
		dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		TextView TitleText = (TextView) findViewById(R.id.title_text);
		TitleText.setText("申报");
		
		ImageView Back = (ImageView) findViewById(R.id.title_image_left);
		Back.setVisibility(View.VISIBLE);
		Back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Extras may be absent; then applyid and from stay null and the request is sent with a
		// null id.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			applyid = bundle.getString("applyid");
			from = bundle.getString( "From");
		}
		
		cProgressDialog = CustomProgressDialog.createDialog(DeclarationOrderActivity.this);
    	cProgressDialog.setMessage(this.getString(R.string.progress));
    	// Cancelable, so the user may close it early; handler only dismisses it if it is still
    	// showing.
    	cProgressDialog.setCancelable(true);
    	cProgressDialog.show();	
    	
    	// The fetch runs off the main thread; all view work happens later in handler.
    	new GetAffairApplyList().start();		
	}
	
	/**
	 * Called only after a successful fetch. Views are looked up before the empty check so the
	 * fields are set even with no record; every binding below reads only list.get(0).
	 */
	public void initView(){
		
		
		nameText = (TextView) findViewById(R.id.name_text);
		dedlineText = (TextView) findViewById(R.id.dedline_text);
		showDedlineText = (TextView) findViewById(R.id.show_dedline_text);
		declarationAgainText = (TextView) findViewById(R.id.declaration_again_text);
		applyText = (TextView) findViewById(R.id.apply_text);
		statusResultText = (TextView) findViewById(R.id.status_result_text);
		dateResultText = (TextView) findViewById(R.id.date_result_text);
		reasonText = (TextView) findViewById(R.id.reason_text);
		detailLayout = (RelativeLayout) findViewById(R.id.detail_layout);
		materialLayout = (RelativeLayout) findViewById(R.id.material_layout);
		reasonLayout = (RelativeLayout) findViewById(R.id.reason_layout);
		if (list.isEmpty()) {
			return;
		}
		nameText.setText(list.get(0).getApply_name());
		
		detailLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeclarationOrderActivity.this, ManageDeclarationShowDatailActivity.class);
				intent.putExtra("applyid",applyid);
				intent.putExtra("title",list.get(0).getApply_name());
				intent.putExtra("isMyDeclaration",0);
				startActivity(intent);
			}
		});
		
		// A null or empty deadline hides both the label and the value.
		if (list.get(0).getDeadline() != null && !list.get(0).getDeadline().equals("")) {
			dedlineText.setVisibility(View.VISIBLE);
			showDedlineText.setVisibility(View.VISIBLE);
			dedlineText.setText(DateConversion.getFormatTime(list.get(0)
					.getDeadline(), "yyyy-MM-dd kk:mm:ss.SSS"));
		} 
		else {
			dedlineText.setVisibility(View.GONE);
			showDedlineText.setVisibility(View.GONE);
		}
		
		// Flag starts true, meaning the button can be tapped, and each blocking case below turns
		// it off.
		if (from != null && from.equals("affair") && list.size()>0 ) {
			
			String maximumNum = list.get(0).getMax();
			String declaredNum = list.get(0).getApplied();
			
			int status = list.get(0).getStatus();
			int isApplied = list.get(0).getIsApplied();
			int repeat = list.get(0).getRepeat();
			
			boolean flag = true;
			
			boolean isLimit = false;
			
			// 判断申报是否达到人数上限
			try {
				// A null, empty or non-numeric count throws, and the exception is only printed, so
				// isLimit stays false and the status checks decide. A max of 0 means no limit: max
				// 50 with applied 50 disables the button, while max 0 with applied 120 does not.
				int max = Integer.parseInt(maximumNum);
				int apl = Integer.parseInt(declaredNum);
				if (max != 0 && max <= apl) {
					flag = false;
					isLimit = true;
					declarationAgainText.setText("人数已达上限");
					declarationAgainText.setBackgroundResource(R.drawable.roundbutton_grey_corner10dp);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Status 0 disables the button whatever isApplied is. With a nonzero status, isApplied
			// 0 allows re-declaring; otherwise repeat caps it, so repeat 3 with isApplied 3 shows
			// 已申报 and disables it, and repeat 0 never caps.
			if (!isLimit) {
				// 申报如果未达人数上限，则根据申报是否结束和当前是否已申报进行判断
				if (status != 0 && isApplied == 0) {
					declarationAgainText.setText("重申");
				}
				else if(status != 0 && isApplied != 0){
					if (repeat != 0 && isApplied >= repeat) {
						flag = false;
						declarationAgainText.setBackgroundResource(R.drawable.roundbutton_grey_corner10dp);
						declarationAgainText.setText("已申报");
					} 
					else {
						declarationAgainText.setText("重申");
					}
				} else if (status == 0 && isApplied != 0) {
					flag = false;
					declarationAgainText.setBackgroundResource(R.drawable.roundbutton_grey_corner10dp);
					declarationAgainText.setText(getString(R.string.declaration_details_end));
				} else if (status == 0 && isApplied == 0) {
					flag = false;
					declarationAgainText.setBackgroundResource(R.drawable.roundbutton_grey_corner10dp);
					declarationAgainText.setText(getString(R.string.declaration_details_end));
				} 
			}
			
			// Shown in every affair case; when flag is false it keeps its grey text but gets no
			// click listener.
			declarationAgainText.setVisibility(View.VISIBLE);
			// 如果可以申报
			if (flag) {
				declarationAgainText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Carries the record's ids, counts and status so the next screen starts
						// from the same values used here.
						Intent intent = new Intent(DeclarationOrderActivity.this,
								DeclarationDetailActivity.class);
						// 设置申报ID
						intent.putExtra("applyid",applyid);
						intent.putExtra("recordid",list.get(0).getRecordid());
						intent.putExtra("title",list.get(0).getApply_name());
						intent.putExtra("repeat",list.get(0).getRepeat());
						intent.putExtra("isApplied",list.get(0).getIsApplied());
						intent.putExtra("status",list.get(0).getStatus());
						intent.putExtra("maximumNum",list.get(0).getMax());
						intent.putExtra("declaredNum",list.get(0).getApplied());
						startActivity(intent);
					}
				});
			}
		}
		else if(from != null && from.equals("declaration")){
			
			// On the declaration route the button is hidden and the title bar's right text opens
			// DeclarationListActivity, then finishes this screen.
			declarationAgainText.setVisibility(View.GONE);
			
			TextView finishButton = (TextView) findViewById(R.id.title_text_right);
			finishButton.setText("完成");
			finishButton.setVisibility(View.VISIBLE);
			finishButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DeclarationOrderActivity.this, DeclarationListActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
		
		materialLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeclarationOrderActivity.this,
						DeclarationDataActivity.class);
				// 传ArrayList过去
				Bundle bundle = new Bundle();
				// The content list goes in a separate bundle that is merged into the intent's
				// extras below.
				bundle.putParcelableArrayList("DeclarationData",list.get(0).getContent());
				intent.putExtra("declaration_name",list.get(0).getApply_name());
				intent.putExtra("applyid",list.get(0).getApplyId());
				intent.putExtra("recordid",list.get(0).getRecordid());
				intent.putExtra("isApplied",list.get(0).getIsApplied());
				intent.putExtra("status",list.get(0).getStatus());
				intent.putExtra("repeat",list.get(0).getRepeat());
				intent.putExtra("apply_statusId",list.get(0).getApply_statusId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		applyText.setText(DateConversion.getFormatTime(list.get(0).getApply_time(), "yyyy-MM-dd kk:mm:ss.SSS"));
		
		// Status id "2" is shown as pending, with the reason row and its divider hidden. Otherwise
		// the server's status text and comment are shown, orange-red with the warning icon for
		// "0", green for "1", and with the existing color left unchanged for any other id.
		if (list.get(0).getApply_statusId().equals("2")) {
			statusResultText.setText("未审核");
			reasonLayout.setVisibility(View.GONE);
			findViewById(R.id.line_view).setVisibility(View.GONE);
			dateResultText.setText(DateConversion.getFormatTime(list.get(0).getCheck_time(), "yyyy-MM-dd kk:mm:ss.SSS"));
		} 
		else {
			findViewById(R.id.line_view).setVisibility(View.VISIBLE);
			reasonLayout.setVisibility(View.VISIBLE);
			dateResultText.setText(DateConversion.getFormatTime(list.get(0).getCheck_time(), "yyyy-MM-dd kk:mm:ss.SSS"));
			statusResultText.setText(list.get(0).getApply_status());
			reasonText.setText(list.get(0).getCheck_comment());
			if (list.get(0).getApply_statusId().equals("0")) {
				findViewById(R.id.warn_image).setVisibility(View.VISIBLE);
				reasonText.setTextColor(Color.argb(255, 255, 65, 0));
			} else if (list.get(0).getApply_statusId().equals("1")) {
				findViewById(R.id.warn_image).setVisibility(View.GONE);
				reasonText.setTextColor(Color.argb(255, 64, 184, 60));				
			}
		}
		
	}
	
	
	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there
	 * and initView may touch views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			// Runs for every outcome, so the dialog closes on success and on both error codes.
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}

			switch (msg.what) {

			case GET_SUEECSS:
				// The success result is cast unchecked to a list of records.
				list=(ArrayList<DeclarationRecordItem>)netData.getDataObject();
				initView();
				break;

			case GET_ERROR:
				Toast.makeText(getApplicationContext(), netData.getMessage(),Toast.LENGTH_SHORT).show();
				break;

			case NET_ERROR:
				Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	

	/**
	 * One-shot fetch. A null result posts NET_ERROR, code 1 posts GET_SUEECSS, and any other code
	 * posts GET_ERROR so handler can show netData's message.
	 */
	class GetAffairApplyList extends Thread {
		
		public void run() {
			
			AnalyzeAffairData net=new AnalyzeAffairData(DeclarationOrderActivity.this);
			netData=net.GetAffairApplyList(applyid);
			
			if (netData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else if (netData.getCode()==1) {
				handler.sendEmptyMessage(GET_SUEECSS);
			}
			else
			{
				handler.sendEmptyMessage(GET_ERROR);
			}
		}
	}
}
