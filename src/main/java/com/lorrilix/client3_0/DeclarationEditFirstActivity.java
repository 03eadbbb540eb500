/*
 * Loads an existing declaration application for editing and lets the user revise its title and
 * rich-text body before moving on to a second edit screen. onCreate shows a progress dialog and
 * starts GetApplyEditInfo, which fetches the record on a worker thread into netData and posts a
 * status code to handler. For code 1, handler fills the title field and editor, then calls
 * initView to wire the next-step button. Images chosen for the editor come back through
 * onActivityResult, are compressed and handed to UpLoadImageToQiNiu with the same handler, which
 * inserts the uploaded image or reports progress. The title, HTML content and type travel onward
 * as parcelables in the next activity's bundle.
 */
package com.lorrilix.client3_0;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.UpLoadImageToQiNiu;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.tools.DataTransfer;
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client.utils.UriUtils;
import com.lorrilix.client3_0.data.DeclarationEditData;
import com.lorrilix.client3_0.data.DeclarationPublishData;
import com.lorrilix.client3_0.data.RichEditData;
import com.lorrilix.client3_0.utils.AnalyzeDeclarationData;
import com.lorrilix.view.CustomProgressDialog;

public class DeclarationEditFirstActivity extends BaseActivity {
	private RelativeLayout RichEditLayout;
	private RichEditData richEditData;
	private DeclarationPublishData data;
	private int mScreenHeight; 
	private int mScreenWidth; 
	private EditText TitleEdit;
	private String title;
	private String content;
	private String applyId;//一般为空，修改正在审批过程中的申请时，用来加载修改界面
	/**
	 * The worker thread writes this field before posting a code, and handler reads it on the main
	 * thread; the fetch result replaces it entirely, so it can become null.
	 */
	private NetResultData netData = new NetResultData();
	private DeclarationEditData editData;
	/**
	 * These fetch status codes share handler with the upload codes from UpLoadImageToQiNiu, so
	 * their values must not clash with those.
	 */
	private static final int GET_SUEECSS = 1;
	private static final int GET_ERROR = 2;
	private static final int NET_ERROR = 3;
	protected CustomProgressDialog cProgressDialog;
	
	@SuppressLint("HandlerLeak") Handler handler = new Handler(){
		public void handleMessage(Message msg){			
			// Any message closes the open dialog first, whether it is the initial loading dialog
			// or the upload dialog.
			if(cProgressDialog != null && cProgressDialog.isShowing())cProgressDialog.dismiss();
			
			// 112: 上传成功, 114: 上传失败, 113: 上传进度
			if(msg.what == UpLoadImageToQiNiu.UPLOAD_SUCCESS)
			{
				Toast.makeText(getApplicationContext(),"上传图片成功", Toast.LENGTH_SHORT).show();
    			// The returned address gets the suffix ?imageView/2/w/320 before it is inserted
    			// into the current editor.
    			richEditData.getmEditor().insertImage(msg.getData().get("redirect")+"?imageView/2/w/320", "图片");
    			System.out.println("UpLoad Success" + msg.getData().get("redirect"));
			}
			else if(msg.what == UpLoadImageToQiNiu.UPLOAD_ERROR)
				Toast.makeText(getApplicationContext(),"上传图片失败，请重试", Toast.LENGTH_SHORT).show();

			else if(msg.what == UpLoadImageToQiNiu.UPLOADING){
				int progress = msg.getData().getInt("progress");
				cProgressDialog.setMessage("已上传"+progress+"%，正在上传中...");
			}
			else if(msg.what == GET_SUEECSS){
				// This is reached only after the worker saw code 1, and the cast relies on the
				// fetch returning a DeclarationEditData.
				editData = (DeclarationEditData) netData.getDataObject();
				
				TitleEdit.setText(editData.getTitle());//设置申请的名称
				richEditData.getmEditor().setHtml(DataTransfer.Decoder(editData.getContent()));//设置富文本内容
				data.setApplyid(editData.getApplyId());//设置当前申请任务的ID
				
				// initView needs editData, so the next-step button is wired only once loading
				// succeeds; after GET_ERROR or NET_ERROR it stays unset.
				initView();
			}
			else if(msg.what == GET_ERROR){
				Toast.makeText(getApplicationContext(), netData.getMessage(), Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == NET_ERROR)
				Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.declaration_publish_prelayout);

		RichEditLayout = (RelativeLayout)findViewById(R.id.RichEditLayout);
		richEditData = new RichEditData(RichEditLayout,this);
		
		data = new DeclarationPublishData();
		
		//获取传递过来的bundle数据
		Bundle bundle=this.getIntent().getExtras();
		if(bundle != null){
			// Without extras applyId stays null, and the fetch is still made with it.
			applyId = bundle.getString("applyid");
		}
		
		TitleEdit = (EditText)findViewById(R.id.TitleEdit);
		
		TextView back = (TextView)findViewById(R.id.title_text_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		
		// The screen size is kept to bound image compression in onActivityResult.
		DisplayMetrics outMetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
		mScreenHeight = outMetrics.heightPixels; 
		mScreenWidth = outMetrics.widthPixels;
		
		//自定义进度条
        cProgressDialog = CustomProgressDialog.createDialog(this);
        cProgressDialog.setMessage(getString(R.string.progress));
        cProgressDialog.setCancelable(true);
        // handler dismisses this dialog when the worker posts its first result.
        cProgressDialog.show();
        
        GetApplyEditInfo thread = new GetApplyEditInfo();
        thread.start();
	}
	
	public void initView(){
		// Type "2" picks the scholarship labels; every other value, including "1", picks the
		// daily-declaration labels.
		if(editData.getApply_type().equals("2")){
			TextView title = (TextView)findViewById(R.id.title_text);
			title.setText("发起奖学金申报");
			
			TitleEdit.setHint("奖学金名称");
		}
		else{			
			TextView title = (TextView)findViewById(R.id.title_text);
			title.setText("发起日常申报");
			
			TitleEdit.setHint("日常申报名称");
		}
		
		TextView nextStep = (TextView)findViewById(R.id.title_text_right);
		nextStep.setText("下一步");
		nextStep.setVisibility(View.VISIBLE);
		nextStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				title = TitleEdit.getText().toString();
				content = richEditData.getmEditor().getHtml();
				
				// A blank title, or editor HTML that is null or empty, stops here with an alert; a
				// title of only spaces still passes.
				if(title.equals("") || content == null || content.equals("")){
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							DeclarationEditFirstActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("请完善申报信息");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	dialog.dismiss();
			            }
			         });
					dialog.show();
				}
				else{					
					data.setTitle(title);
					data.setContent(content);
					
					// The string type maps to an int: "2" becomes 2, and anything else becomes 1.
					if(editData.getApply_type().equals("2"))
						data.setApply_type(2);
					else data.setApply_type(1);
					
					Bundle bundle=new Bundle();
					bundle.putParcelable("DeclarationPublishData", data);
					bundle.putParcelable("DeclarationEditData", editData);
					Intent intent = new Intent(DeclarationEditFirstActivity.this,DeclarationEditSecondActivity.class);
					intent.putExtras(bundle);
					// This uses request code 2; when the second screen returns result code 2,
					// onActivityResult finishes this screen as well.
					startActivityForResult(intent, 2);
				}
			}
		});
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(hasFocus){
			// Each time the window regains focus, a new RichEditData is built on the same layout,
			// so filepath and uri set on the earlier instance are not carried over.
			richEditData = new RichEditData(RichEditLayout, this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 11 is handled only with RESULT_OK and non-null data; request 12 is handled only
		// in the else branch, with RESULT_OK and null data, and it reads the filepath already
		// held in richEditData.
		if (resultCode == RESULT_OK&&data!=null) {
			if (requestCode == 11) { // 如果是直接从相册获取
				if(data != null && data.getData()!=null){
					// A file scheme gives the path directly, and a content scheme is resolved
					// through UriUtils; any other scheme leaves filepath as it was.
					if(data.getData().getScheme().equals("file"))
					{
						richEditData.filepath = data.getData().getPath();
					}
					else if(data.getData().getScheme().equals("content"))
					{
						richEditData.filepath = UriUtils.getPath(this, data
								.getData());
					}
				}
				if (richEditData.filepath != null && !richEditData.filepath.equals("")) {
					// Compression is bounded at twice the screen size, e.g. 2160 by 3840 for a
					// 1080 by 1920 screen, and the returned string is parsed as the upload uri.
					richEditData.uri = Uri
							.parse(ImageProcess.ImageCompression(this,  
									RichEditData.EDIR, richEditData.filepath, mScreenWidth*2, mScreenHeight*2));
					// The uploader gets handler, whose upload branches above update the dialog
					// shown next and insert the image.
					UpLoadImageToQiNiu upLoadimage = new UpLoadImageToQiNiu(this,handler,richEditData.uri);
					
					cProgressDialog = CustomProgressDialog.createDialog(this);
	                cProgressDialog.setMessage("上传中...");
	                cProgressDialog.setCancelable(false);
	                cProgressDialog.show();
				}
			}
		}
		else {
			// Request 12 reuses the filepath already stored on richEditData.
			if (requestCode == 12 && resultCode == RESULT_OK) {
				if (richEditData.filepath != null) {
					richEditData.uri = Uri
							.parse(ImageProcess.ImageCompression(this,  
									RichEditData.EDIR, richEditData.filepath, mScreenWidth*2, mScreenHeight*2));
					UpLoadImageToQiNiu upLoadimage = new UpLoadImageToQiNiu(this,handler,richEditData.uri);
					
					cProgressDialog = CustomProgressDialog.createDialog(this);
	                cProgressDialog.setMessage("上传中...");
	                cProgressDialog.setCancelable(false);
	                cProgressDialog.show();
				}
			}
		}
		
		// Result code 2 closes this screen whatever the request code, after any image handling
		// above.
		if(resultCode == 2){
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class GetApplyEditInfo extends Thread
	{
		@Override
		public void run()
		{
			// This runs off the main thread, so it reaches the UI only through handler messages.
			AnalyzeDeclarationData net = new AnalyzeDeclarationData(DeclarationEditFirstActivity.this);
			
			netData = net.GetApplyEditInfo(applyId);
			
			// A null result posts NET_ERROR and code 1 posts GET_SUEECSS; any other code posts
			// GET_ERROR, which shows netData's message.
			if(netData == null)
				handler.sendEmptyMessage(NET_ERROR);
			else if(netData.getCode() == 1)
				handler.sendEmptyMessage(GET_SUEECSS);
			else
				handler.sendEmptyMessage(GET_ERROR);
		}
	}
}
