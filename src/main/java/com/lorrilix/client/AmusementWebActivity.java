/*
 * Shows an activity page in the inherited web view and adds creator-only actions for sharing it
 * and sending a push about it. The base-class flags are assigned before super.onCreate, so they
 * are in place when the superclass's onCreate runs. The title, URL and activity id are then read
 * from the intent extras. Creators get a popup menu with three actions: share through mController,
 * share to in-app contacts, or type a push message that GetAmusementAsyncTask sends off the main
 * thread. onResume rebuilds the share URL from the activity id and then re-initialises sharing.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AmusementNetData;
import com.lorrilix.client3_0.ContactsShareListActivity;
import com.lorrilix.view.CustomProgressDialog;

public class AmusementWebActivity extends PushToolsWebView {

	ImageView backButton;
	String aaID;
	private CustomProgressDialog cProgressDialog;
	private String replyContent;
	private EditText replyEditText;
	@SuppressLint("JavascriptInterface")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置返回键类型
		backType=1;
		//决定分享按钮是否出现
		isShareButtonVisiable=true;
		//是否修改html的title
		isReplaceChromeTitle=false;
		super.onCreate(savedInstanceState);
		boolean isCreator=false;
		Bundle bundle=this.getIntent().getExtras();
		new UserInforData(this);
		if (bundle != null) {
			title=bundle.getString("title");
			url=bundle.getString("url");
			
			aaID = bundle.getString("aaid");
			// The same activity id is also stored in the superclass field applyId, so both hold
			// the value from the extras.
			applyId = aaID;
			
			// The key must match the sender's spelling exactly. A missing key makes getBoolean
			// return false, so the creator menu is not set up.
			isCreator = bundle.getBoolean("isCeator");
		}
		
		mWebView.setWebChromeClient(webChromeClient);
		// For creators, the default share button and title button are hidden, and the title_menu
		// icon takes their place as the entry point to the popup.
		if(isCreator){
			shareButton.setVisibility(View.GONE);
			Button btn = (Button) findViewById(R.id.title_bt);
			btn.setVisibility(View.GONE);
			ImageView imageView = (ImageView) findViewById(R.id.title_menu);
			imageView.setImageResource(R.drawable.title_share);
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupMenu popupMenu = new PopupMenu(AmusementWebActivity.this, v);
					MenuInflater inflater = popupMenu.getMenuInflater();
					inflater.inflate(R.menu.amusement_title, popupMenu.getMenu());
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						  public boolean onMenuItemClick(MenuItem item) {
							  switch (item.getItemId()) {
							  case R.id.share:
								mController.openShare(AmusementWebActivity.this,false);
								break;
							  case R.id.quanquan_share:
								  Intent intent = new Intent(AmusementWebActivity.this, ContactsShareListActivity.class);
									intent.putExtra("title", title);
									intent.putExtra("summary", title);
									intent.putExtra("thumb_url", imagePath);
									intent.putExtra("url", url);
									startActivity(intent); 
								  break;
							  case R.id.pushout:
								  replyEditText = new EditText(AmusementWebActivity.this);
						            // The text is prefilled from replyContent, which is cleared
						            // only after a successful send. A failed message therefore
						            // reappears in the dialog for another try.
						            replyEditText.setText(replyContent);
						            new AlertDialog.Builder(AmusementWebActivity.this).setTitle("发送推送")
						                    .setMessage("请输入推送内容").setView(replyEditText).setCancelable(false)
						                    .setPositiveButton("发送", new DialogInterface.OnClickListener() {
						                        @Override
						                        public void onClick(DialogInterface dialog, int which) {
						                            replyContent = replyEditText.getText().toString();
						                            // Empty input only shows a toast, and the positive
						                            // button still closes the dialog. The push is
						                            // started only for non-empty text.
						                            if (replyContent == null || replyContent.equals(""))
						                                Toast.makeText(AmusementWebActivity.this, "请输入推送内容", Toast.LENGTH_LONG).show();
						                            else {
						                                new GetAmusementAsyncTask().execute();
						                            }
						                        }
						                    })
						                    .setNegativeButton(AmusementWebActivity.this.getString(R.string.information_shutdown), null)
						                    .show();
								  break;
							  default:
								  break;
							  }	
							  return false;
						  }
						});
					popupMenu.show();
				}
			});
		}

		/*
		 * 网页载入等信息初始化
		 */
		mWebView.addJavascriptInterface(new MyInterface(), "quanquan");
		cProgressDialog=CustomProgressDialog.createDialog(AmusementWebActivity.this);
		cProgressDialog.setMessage(getString(R.string.progress));
	} 


	

	@Override
	public void onResume() {
		super.onResume();
		// The URL is built here, after onCreate has set aaID, and before initUMShare runs. If
		// there were no extras, aaID is null and concatenation produces "aaid=null".
		urlWithoutToken = "http://www.circle-portal.example/" + "AdminMetro/activitynew/staticmobile.aspx" 
				+"?aaid=" + aaID;
		initUMShare();
	}




	/**
	 * doInBackground calls MemberPush with the current replyContent and aaID away from the main
	 * thread. It keeps the boolean result in tmp, which onPostExecute then reads on the main
	 * thread to choose the toast.
	 */
	private class GetAmusementAsyncTask extends
	AsyncTask<Void, Void, String[]> {
private boolean tmp = false;
@Override
protected String[] doInBackground(Void... arg0) {
	AmusementNetData amusementNetData = new AmusementNetData(
			AmusementWebActivity.this);
	tmp = amusementNetData.MemberPush(replyContent,aaID);
	return null;
}

@Override
protected void onPostExecute(String[] alarms) {
	if (cProgressDialog != null && cProgressDialog.isShowing())
		cProgressDialog.dismiss();
	if (tmp){
		Toast.makeText(AmusementWebActivity.this, "推送发送成功", Toast.LENGTH_LONG).show();
		// Clearing the text on success makes the next push dialog open empty.
		replyContent = "";
	}
	else{
		Toast.makeText(AmusementWebActivity.this, "推送发送失败，请重试", Toast.LENGTH_LONG).show();
	}

}
}
	
	
	
	/**
	 * JS接口方法
	 *
	 */
	class MyInterface {
		public MyInterface() {
		}

		public void GoToActivityCricle() {
			
		}
	}

}
