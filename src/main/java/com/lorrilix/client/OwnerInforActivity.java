/*
 * Shows a user profile screen with a title bar (back and edit buttons), a header holding the
 * avatar, name and status text, and a list of detail rows drawn by OwnerInforAdapter. onCreate
 * builds a UserInforData from this activity and reads the avatar URL, real name, status and
 * content list from it. The edit button opens OwnerInforEditActivity with request code EDIT_INFOR.
 * When that request returns, onActivityResult builds a fresh UserInforData, swaps in a new list
 * adapter and reloads the avatar.
 */
package com.lorrilix.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.UserInforContentData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OwnerInforActivity extends BaseActivity {
	
	/**
	 * Request code that links the edit screen's result back to onActivityResult; both places read
	 * this same field.
	 */
	public static int EDIT_INFOR = 2;
	/**
	 * Placeholder only; onCreate replaces it with the list read from User before the adapter is
	 * built.
	 */
	private List<UserInforContentData> UserInforContentList=new ArrayList<UserInforContentData>();
	AnalyzeNetData net;
	String filepath,filename; //显示图片的url和存放图片的文件名
	UserInforData User;
	
	TextView nameTextView,classTextView;
	ImageView headImageView;
	TextView schoolTextView;
	TextView titleTextView;
	Button titleEdit;                             //标题栏编辑按钮，点击进入编辑界面
	ImageView backButton;                         //返回按钮                            
	TextView classInSchool,birth,nativePlace,originOfStudent,politicalStatus,telephone,QQ,email,address;
	ListView ownerInforList;                      //显示详细信息的listview
	OwnerInforAdapter adapter;                  //listView的适配器
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before setContentView, because Android rejects window feature requests once content
    // has been set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    this.setContentView(R.layout.activity_owner_infor);
    
    // Source of every value shown below; onActivityResult replaces it with a fresh instance after
    // editing.
    User = new UserInforData(this);
    
	//显示标题
	titleTextView =(TextView)findViewById(R.id.title_text);                     //标题文本控件
	titleTextView.setText(getString(R.string.owner_infor_title));               //显示文本内容
	
	//编辑按钮
	titleEdit=(Button)findViewById(R.id.title_bt);         
	titleEdit.setText(getString(R.string.owner_infor_titlebtn));                //编辑按钮显示文本
	titleEdit.setVisibility(View.VISIBLE);
	titleEdit.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(OwnerInforActivity.this, OwnerInforEditActivity.class);
			// Records an analytics event under the id OwnerInforActivity, with the edit label,
			// before the editor opens.
			MobclickAgent.onEvent(OwnerInforActivity.this, "OwnerInforActivity", "编辑资料");
			// Started for a result so onActivityResult can reload the profile when the editor
			// closes.
			startActivityForResult(intent, EDIT_INFOR);					
		} 
	});
	
	//返回按钮
	backButton=(ImageView)findViewById(R.id.title_bt_back);                     //返回按钮
	backButton.setVisibility(View.VISIBLE);
	backButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	
	
	//显示标题栏中的个人信息
	headImageView=(ImageView)findViewById(R.id.head_image);                     //引入图片控件，显示用户头像
	nameTextView=(TextView)findViewById(R.id.ownerName);                 	  //姓名
	classTextView=(TextView)findViewById(R.id.ownerSchool); 				  //班级
	
	// The avatar is loaded only for a non-empty URL; otherwise the head image keeps whatever the
	// layout gives it.
	if(!User.getUserImageUrl().equals("")){
		//头像显示
		ImageLoader imageLoader = ImageLoader.getInstance();                         //获取ImageLoader实例
		// The default head image covers loading, an empty URI and a failed load; the bitmap is
		// cached in memory and on disk and drawn with rounded corners of radius 200.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.default_userhead_image)
        .showImageForEmptyUri(R.drawable.default_userhead_image)
        .showImageOnFail(R.drawable.default_userhead_image)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .displayer(new RoundedBitmapDisplayer(200))
        .build();
        imageLoader.displayImage(User.getUserImageUrl(), headImageView, options);
        
        }
        
        
        nameTextView.setText(User.getUserRealName());    //用户姓名显示
        
        classTextView.setText(User.getUserStatus());            //用户所在学校和系显示（存在状态的文本里）

        
        //布局显示
        
        UserInforContentList = User.getUserInforContentList();//读取自己的信息
           
        
        
        // The adapter keeps this list reference, so the list must be read from User before this
        // line.
        adapter = new OwnerInforAdapter(this,UserInforContentList);     //将Content内容传递到新的适配器中
        ownerInforList = (ListView) findViewById(R.id.ownerInforList);                //获得list控件
        ownerInforList.setAdapter(adapter);
	
   }
   
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whenever the edit request returns, whatever resultCode is, so leaving the editor
		// without saving also rebuilds the rows.
		if (requestCode == EDIT_INFOR){
			User = new UserInforData(this);
			// Setting a new adapter makes the ListView redraw every row from the list read from
			// the new UserInforData.
			adapter = new OwnerInforAdapter(this,User.getUserInforContentList());     //将Content内容传递到新的适配器中
			ownerInforList.setAdapter(adapter);
			// Only the avatar and the rows are refreshed here; the name and status header keep the
			// values set in onCreate.
			if(!User.getUserImageUrl().equals("")){
				//头像显示
				ImageLoader imageLoader = ImageLoader.getInstance();                         //获取ImageLoader实例
				DisplayImageOptions options = new DisplayImageOptions.Builder()
		        .showStubImage(R.drawable.default_userhead_image)
		        .showImageForEmptyUri(R.drawable.default_userhead_image)
		        .showImageOnFail(R.drawable.default_userhead_image)
		        .cacheInMemory(true)
		        .cacheOnDisc(true)
		        .displayer(new RoundedBitmapDisplayer(200))
		        .build();
		        imageLoader.displayImage(User.getUserImageUrl(), headImageView, options);
		        
		        }
		}
	}
}
