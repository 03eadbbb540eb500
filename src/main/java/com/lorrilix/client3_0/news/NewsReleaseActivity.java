/*
 * Composes and publishes a news item made of a category, a title and a rich-text body that can
 * hold uploaded images. Each time the screen resumes it loads the editable category list on a
 * worker thread. On success the handler makes the category row open NewsSubtypeListActivity, whose
 * result fills sub_id and choosePosition. Gallery and camera results are compressed and handed to
 * the upload helper, which reports progress and the image URL back through the same handler; the
 * image is then inserted into the editor. Send checks the inputs, asks for confirmation and runs
 * PublishNews, whose result also comes back through the handler.
 */
package com.lorrilix.client3_0.news;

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
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client.utils.UriUtils;
import com.lorrilix.client3_0.data.NewsSubtypeItem;
import com.lorrilix.client3_0.data.RichEditData;
import com.lorrilix.client3_0.utils.AnalyzeNewsData;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;

public class NewsReleaseActivity extends BaseActivity {

	/**
	 * Message codes that worker threads post to the handler; the handler's switch also tests the
	 * upload helper's UPLOADING, UPLOAD_SUCCESS and UPLOAD_ERROR codes next to these.
	 */
	private static final int GET_SUEECSS = 1; // 获取资讯类别成功
	private static final int GET_ERROR = 2; // 获取资讯类别错误
	private static final int NET_ERROR = 3; // 网络连接错误，请稍后再试
	private static final int PUBLISH_SUCCESS = 4; // 提交资讯成功

	// 回调的RequestCode
	public static final int GET_ITEM = 1; // 获取资讯类别

	/**
	 * An empty string means no category is chosen: Send refuses to publish, and a cancelled
	 * category pick resets it to empty.
	 */
	private String sub_id = ""; // 资讯Sub_ID
	private EditText TitleEdit;
	private TextView ItemNameText;
	private RelativeLayout ItemLayout;

	private RelativeLayout RichEditLayout;

	private String title;
	private String content;
	/**
	 * Nothing in this class assigns it again, so PublishNews sends an empty attachment.
	 */
	private String attachment = "";
	/**
	 * It is built in onWindowFocusChanged, so Send and the image results read the editor only
	 * after the window has gained focus.
	 */
	private RichEditData richEditData;

	/**
	 * The worker threads write it and the handler reads it for GET_SUEECSS and GET_ERROR, so each
	 * message refers to the latest request's result.
	 */
	private NetResultData netData = new NetResultData();
	private ArrayList<NewsSubtypeItem> dataList = new ArrayList<NewsSubtypeItem>();// 资讯类别集合

	private CustomProgressDialog cProgressDialog; // 改成自己修饰过的
	/**
	 * -1 means no category is chosen; it is passed to the category list so that list can mark the
	 * current choice.
	 */
	private int choosePosition = -1;

	// 图片高宽
	private int mScreenWidth,mScreenHeight;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_release_layout);
		RichEditLayout= (RelativeLayout)findViewById(R.id.RichEditLayout);
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		
		//获取屏幕的大小
		DisplayMetrics outMetrics = new DisplayMetrics();
		// The screen size later bounds image compression at twice each side; a 1080x1920 screen,
		// for example, passes 2160 and 3840 to ImageCompression.
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenHeight = outMetrics.heightPixels; 
		mScreenWidth = outMetrics.widthPixels;
		
		initView();
	}

	public void initView(){

		TitleEdit = (EditText)findViewById(R.id.TitleEdit);// 新闻标题
		ItemNameText = (TextView)findViewById(R.id.ItemNameText); // 新闻类别名称
		TextView Title_text = (TextView)findViewById(R.id.title_text); // 标题“发资讯”
		Title_text.setText("发资讯");
		TextView Cancel = (TextView)findViewById(R.id.title_text_left); // 取消按钮
		Cancel.setText("取消");
		Cancel.setVisibility(View.VISIBLE);
		Cancel.setOnClickListener(new View.OnClickListener(){@Override
			public void onClick(View v){
				finish();
			}			
		});
		// 发送按钮
		TextView Send = (TextView)findViewById(R.id.title_text_right); 
		Send.setText("发送");
		Send.setVisibility(View.VISIBLE);
		Send.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				title = TitleEdit.getText().toString();
				// The body is read as HTML from the editor, and a null or empty result counts as
				// no content.
				content = richEditData.getmEditor().getHtml();
				// The checks run in order (category, then title, then body), and the first one
				// that fails shows a toast and sends nothing.
				if(sub_id.equals("")){
					Toast.makeText(getApplicationContext(), "请选择新闻类别", Toast.LENGTH_SHORT).show();
				}
				else if(title.equals("")){
					Toast.makeText(getApplicationContext(), "请填写新闻标题", Toast.LENGTH_SHORT).show();
				}
				else if((content == null)||(content.equals(""))){
					Toast.makeText(getApplicationContext(), "请填写新闻内容", Toast.LENGTH_SHORT).show();
				}
				else{
					AlertDialog.Builder builder = new AlertDialog.Builder(NewsReleaseActivity.this);
					builder.setTitle(getString(R.string.notice));
					builder.setMessage("确定发送资讯？");
					builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 								
							// The handler dismisses this dialog when PublishNews posts its result.
							cProgressDialog.show();
							new PublishNews().start();
						} 
					}); 
					
					builder.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) {
						}
					}); 
					
					// The confirmation is shown only while the activity is not finishing, so it
					// never opens on a closing window.
					if (!NewsReleaseActivity.this.isFinishing()) {
						builder.show();
					}
				}		
			}
		});
		// The row's click listener is set only in the handler after the categories load, so until
		// then this code gives it no action.
		ItemLayout =(RelativeLayout) findViewById(R.id.ItemLayout);
		
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus gain, so each time a new RichEditData is built around
		// RichEditLayout.
		if (hasFocus) {
			// 初始化富文本编辑区
			richEditData = new RichEditData(RichEditLayout, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs after the category picker and the image pickers return, so the
		// category list is fetched again and the dialog is shown each time.
		cProgressDialog.show();
		new Thread(GetEditableSubNewsType).start(); // 获取资讯类别集合
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// 接收EDIT界面返回的信息
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // 处理NEWS_SUBTYPE_LIST返回数据
	    if (resultCode == 1){
	        // Result code 1 carries the chosen name, id and list position, and it is accepted
	        // whatever the request code.
	        ItemNameText.setText(data.getExtras().getString("ItemValue"));
	        sub_id = data.getExtras().getString("sub_id");
	        choosePosition = data.getExtras().getInt("choosePosition");
	    }
	    else if (resultCode == 0 && requestCode == 1){
	    	// 如果没有选中资讯，则显示“类别”
	    	ItemNameText.setText("类别");
	    	// A cancelled category pick (result 0 on GET_ITEM) restores the placeholder label and
	    	// clears the selection.
	    	sub_id = "";
	    	choosePosition = -1;
	    }
	    
	    // 处理上传图片数据
	    if (resultCode == RESULT_OK && data != null){
			// Request 11 is the gallery: a file URI gives its path directly, and a content URI is
			// resolved to a path through UriUtils.
			if (requestCode == 11){ // 相册
				if(data != null && data.getData() != null){
					if(data.getData().getScheme().equals("file")){
						richEditData.filepath = data.getData().getPath(); 
					}else if(data.getData().getScheme().equals("content")){
						richEditData.filepath = UriUtils.getPath(NewsReleaseActivity.this, data.getData());  //获取图片的绝对路径
					}
				}
				// The compressed copy is saved under EDIR and its URI is uploaded; upload
				// progress, success and failure arrive in handler.
				if(richEditData.filepath != null && !richEditData.filepath.equals("")){	      
					// 压缩图片，并储存在EDIR目录下
					richEditData.uri = Uri.parse(ImageProcess.ImageCompression(this, RichEditData.EDIR, richEditData.filepath,2*mScreenWidth,2*mScreenHeight));  
					new UpLoadImageToQiNiu(this,handler,richEditData.uri);
					// A new, non-cancelable dialog replaces the field, so the handler's UPLOADING
					// updates and the final dismiss act on this upload dialog.
					cProgressDialog = CustomProgressDialog.createDialog(NewsReleaseActivity.this);
					cProgressDialog.setMessage("上传中...");
					cProgressDialog.setCancelable(false);
					cProgressDialog.show();
				}
			}
		}
		if (resultCode == RESULT_OK){
			// The camera result lands here on RESULT_OK, with or without data. It
			// uses the path already stored in richEditData.filepath, not the intent.
			if (requestCode == 12 && richEditData.filepath != null){ // 相机
				// 压缩图片，并储存在EDIR目录下
				richEditData.uri = Uri.parse(ImageProcess.ImageCompression(this, RichEditData.EDIR, richEditData.filepath, 2*mScreenWidth, 2*mScreenHeight));  
				new UpLoadImageToQiNiu(this,handler,richEditData.uri);
				cProgressDialog = CustomProgressDialog.createDialog(NewsReleaseActivity.this);
				cProgressDialog.setMessage("上传中...");
				cProgressDialog.setCancelable(false);
				cProgressDialog.show();
			}
		}	
	}
	
	/**
	 * Null from the server means NET_ERROR, code 1 means GET_SUEECSS, and any other code means
	 * GET_ERROR, whose toast reads the message from netData.
	 */
	Runnable GetEditableSubNewsType = new Runnable() {
		@Override
		public void run() {
			AnalyzeNewsData net = new AnalyzeNewsData(NewsReleaseActivity.this);
			netData = net.GetEditableSubNewsType();
			if (netData == null) {
				handler.sendEmptyMessage(NET_ERROR);
				return;
			}

			if (netData.getCode() == 1) {
				handler.sendEmptyMessage(GET_SUEECSS);
			} else {
				handler.sendEmptyMessage(GET_ERROR);
			}
		}
	};
	
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Progress messages leave the dialog open and only rewrite its text, for example to
			// 40%; every other message dismisses it first.
			if (msg.what == UpLoadImageToQiNiu.UPLOADING){ // 上传进度
				int progress = msg.getData().getInt("progress");
				cProgressDialog.setMessage("已上传"+progress+"%，正在上传中...");
			}
			else{
				if (cProgressDialog != null && cProgressDialog.isShowing()) {
					cProgressDialog.dismiss();
				}
								
				switch (msg.what) {
				case GET_SUEECSS: // 获取新闻类别成功
					// The list is sent as a parcelable list along with choosePosition, and the
					// pick comes back to onActivityResult under GET_ITEM.
					dataList = (ArrayList<NewsSubtypeItem>) netData.getDataObject();
					ItemLayout.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {		
							Intent intent = new Intent(NewsReleaseActivity.this, NewsSubtypeListActivity.class);			
							Bundle bundle = new Bundle();   
							bundle.putParcelableArrayList("NewsSubtypeItemArray", dataList);
							intent.putExtra("choosePosition", choosePosition);    
							intent.putExtras(bundle);
							startActivityForResult(intent,GET_ITEM);
						}
					});
					break;
				
				case PUBLISH_SUCCESS: // 提交资讯成功	
					Toast.makeText(getApplicationContext(), "资讯发布成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
					
				case UpLoadImageToQiNiu.UPLOAD_SUCCESS: // 上传成功
					Toast.makeText(getApplicationContext(), "上传图片成功", Toast.LENGTH_SHORT).show();			    
					// The image is inserted using the redirect URL the upload returned, with a
					// fixed query suffix added.
					richEditData.getmEditor().insertImage(msg.getData().get("redirect") + "?imageView/2/w/320", "图片");
					System.out.println("UpLoad Success" + msg.getData().get("redirect"));	
					break;
								
				case GET_ERROR: // 获取资讯类别错误
					// Both a failed category load and a failed publish arrive here, and either
					// shows the message stored in netData.
					Toast.makeText(getApplicationContext(), netData.getMessage(), Toast.LENGTH_SHORT).show();
					break;
					
				case NET_ERROR: // 网络连接错误
					Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试", Toast.LENGTH_SHORT).show();
					break;
					
				case UpLoadImageToQiNiu.UPLOAD_ERROR: // 上传失败
					Toast.makeText(getApplicationContext(), "上传图片失败，请重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				} // end switch
			} // end else		
		} // end handleMessage
	
	}; // end handler
	
	// 发布资讯
	class PublishNews extends Thread {
		/**
		 * Code 1 posts PUBLISH_SUCCESS, which shows a toast and closes the screen; any other code
		 * reuses GET_ERROR, and null posts NET_ERROR.
		 */
		public void run() {
			AnalyzeNewsData net = new AnalyzeNewsData(NewsReleaseActivity.this);
			netData = net.PublishNews(sub_id, title, content, attachment);
			if (netData == null) {
				handler.sendEmptyMessage(NET_ERROR);
				return;
			}

			if (netData.getCode() == 1) {
				handler.sendEmptyMessage(PUBLISH_SUCCESS);
			} else {
				handler.sendEmptyMessage(GET_ERROR);
			}
		}
	}
}
