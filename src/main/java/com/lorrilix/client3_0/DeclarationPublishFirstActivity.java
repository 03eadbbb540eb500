/*
 * Lets the user enter a title and rich-text body for a declaration, uploads images picked for the
 * editor, and hands the result to DeclarationPublishSecondActivity. onCreate reads the declaration
 * type and screen size, initView wires the title bar, and a RichEditData over RichEditLayout is
 * built when the window gains focus. Picked images come back through onActivityResult, are
 * compressed and passed to UpLoadImageToQiNiu, which reports progress and outcome to handler; on
 * success the image is inserted into the editor. The Next button checks the title and HTML
 * content, fills a DeclarationPublishData and starts the second step; a result code of 2 from that
 * step closes this screen too.
 */
package com.lorrilix.client3_0;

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
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client.utils.UriUtils;
import com.lorrilix.client3_0.data.DeclarationPublishData;
import com.lorrilix.client3_0.data.RichEditData;
import com.lorrilix.view.CustomProgressDialog;

public class DeclarationPublishFirstActivity extends BaseActivity{

	private EditText TitleEdit;//申报主题
	
	private String title;//主题
	private String content;//申报内容
	/**
	 * Stays 1 when the launching intent has no extras; initView treats 2 as a scholarship
	 * declaration and every other value as a daily one.
	 */
	private int type=1;
	
	private int mScreenHeight;
	private int mScreenWidth;
	
	private DeclarationPublishData data;
	private RichEditData richEditData;
	private RelativeLayout RichEditLayout;
	
	private CustomProgressDialog cProgressDialog;
	/**
	 * Created on the main thread, so upload messages are handled only after onActivityResult has
	 * returned and assigned cProgressDialog. UPLOADING only rewrites the progress text. Any other
	 * message closes the dialog first; success then inserts the returned "redirect" URL, with the
	 * query suffix appended, and error shows a retry toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==UpLoadImageToQiNiu.UPLOADING) {
				int progress = msg.getData().getInt("progress");
				cProgressDialog.setMessage("已上传" + progress+"%，正在上传中...");
			} else {
				if (cProgressDialog!=null && cProgressDialog.isShowing())
					cProgressDialog.dismiss();
				switch (msg.what) {
					case UpLoadImageToQiNiu.UPLOAD_SUCCESS:    // 上传成功
					{
						Toast.makeText(getApplicationContext(), "上传图片成功", Toast.LENGTH_SHORT).show();
						richEditData.getmEditor().insertImage(msg.getData().get("redirect")+"?imageView/2/w/320", "图片");
						System.out.println("UpLoad Success"+msg.getData().get("redirect"));
						
						break;
					}
					
					case UpLoadImageToQiNiu.UPLOAD_ERROR:    // 上传失败
					{
						Toast.makeText(getApplicationContext(), "上传图片失败，请重试", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.declaration_publish_prelayout);
		RichEditLayout = (RelativeLayout)findViewById(R.id.RichEditLayout);
		
		data = new DeclarationPublishData();
		//获得申报类型
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Bundle.getInt yields 0 when extras exist without "type", and initView then shows a
			// daily declaration.
			type = bundle.getInt("type");
		}
		
		//获取屏幕相关属性
		DisplayMetrics  outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenHeight = outMetrics.heightPixels;
		mScreenWidth = outMetrics.widthPixels;	
		
		initView();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each focus gain builds a fresh RichEditData, replacing the previous one together with
		// its filepath and uri.
		if (hasFocus)  richEditData = new RichEditData(RichEditLayout, this);
	}

	public void initView(){
		TitleEdit = (EditText)findViewById(R.id.TitleEdit);
		
		if(type == 2){
			((TextView)findViewById(R.id.title_text)).setText("发起奖学金申报");
			TitleEdit.setHint("奖学金名称");
		}else{
			((TextView)findViewById(R.id.title_text)).setText("发起日常申报");
			TitleEdit.setHint("日常申报名称");
		}
		TextView titlebartext_left = (TextView)findViewById(R.id.title_text_left);
		titlebartext_left.setVisibility(View.VISIBLE);
		titlebartext_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView titlebartext_right = (TextView)findViewById(R.id.title_text_right);
		titlebartext_right.setText("下一步");
		titlebartext_right.setVisibility(View.VISIBLE);
		titlebartext_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				title = TitleEdit.getText().toString();
				content = richEditData.getmEditor().getHtml();
				// An empty title, or editor HTML that is null or empty, only shows the notice
				// dialog and nothing is sent.
				if(title.equals("") || content == null || content.equals("")){	
					new AlertDialog.Builder(DeclarationPublishFirstActivity.this)
						.setTitle("提示")
						.setMessage("请完善申报信息")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				}else{
					data.setTitle(title);
					data.setContent(content);
					data.setApply_type(type);
					
					Bundle bundle = new Bundle();
					bundle.putParcelable("DeclarationPublishData", data);
					
					Intent i = new Intent(DeclarationPublishFirstActivity.this, 
							DeclarationPublishSecondActivity.class);
					i.putExtra("type", type);
					i.putExtras(bundle);
					// Uses request code 2; the second step ends this activity by returning result
					// code 2, which is handled at the end of onActivityResult.
					startActivityForResult(i, 2);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 12 is handled only on this branch, and uploads only when the result is OK.
		// It relies on the path already stored in richEditData.filepath.
		if(requestCode==12 || resultCode != RESULT_OK || data == null){
			// The upload path for request 12 takes the filepath already held by richEditData
			// instead of reading the returned intent.
			if (requestCode==12 && resultCode == RESULT_OK && richEditData.filepath!=null) {
				richEditData.uri = Uri.parse(
						ImageProcess.ImageCompression(this,
								richEditData.EDIR, richEditData.filepath,
								mScreenWidth * 2, mScreenHeight * 2));
				new UpLoadImageToQiNiu(DeclarationPublishFirstActivity.this, handler, richEditData.uri);
				cProgressDialog = CustomProgressDialog.createDialog(this);
				cProgressDialog.setMessage("上传中...");
				cProgressDialog.setCancelable(false);
				cProgressDialog.show();
			}
		}else{
				// For request 11 with an OK result and an intent, the picked Uri's path is taken
				// directly for the "file" scheme and resolved through UriUtils for the "content"
				// scheme; any other scheme leaves filepath unchanged.
				if (requestCode==11) {
					if(data!= null && data.getData()!=null){
                        if(data.getData().getScheme().equals("file")){
                            richEditData.filepath = data.getData().getPath();
                        }else if (data.getData().getScheme().equals("content")){
                            richEditData.filepath = UriUtils.getPath(DeclarationPublishFirstActivity.this,data.getData());
                        }
                    }
					if (richEditData.filepath!=null && !richEditData.filepath.equals("")) {
						// The width and height bounds are twice the screen size, e.g. 2160 by 3840
						// on a 1080 by 1920 display.
						richEditData.uri = Uri.parse(
								ImageProcess.ImageCompression(this,
										richEditData.EDIR, richEditData.filepath,
										mScreenWidth * 2, mScreenHeight * 2));
						new UpLoadImageToQiNiu(DeclarationPublishFirstActivity.this, handler, richEditData.uri);
						// The dialog is not cancelable, so it stays until handler receives a
						// success or error message.
						cProgressDialog = CustomProgressDialog.createDialog(this);
						cProgressDialog.setMessage("上传中...");
						cProgressDialog.setCancelable(false);
						cProgressDialog.show();
					}
				}
			
		}	
		// This tests resultCode, not requestCode, and runs after either branch above.
		if(resultCode == 2){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	
}
