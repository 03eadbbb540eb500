/*
 * Sets up a screen from the send_notice layout with a back icon, a right-hand title text reading
 * "发送" and a title of "分类". It also creates an empty NoticeContentItem list and a
 * NoticeListAdapter over it.
 */
package com.lorrilix.client3_0.notice;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client3_0.data.NoticeContentItem;

import java.util.ArrayList;
import java.util.List;

public class NoticeList extends BaseActivity {
	

	List<NoticeContentItem> dataList;
	
	NoticeListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_notice);
		initUI();
		// The list starts empty and is shared with the adapter created on the next line.
		dataList = new ArrayList<NoticeContentItem>();
		adapter = new NoticeListAdapter(this,dataList);
	}
	private void initUI() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("分类");
		
		// The left title icon is made visible and closes the activity when tapped.
		ImageView leftImage = (ImageView) findViewById(R.id.title_image_left);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ImageView addImage = (ImageView) findViewById(R.id.title_image_left);
		addImage.setVisibility(View.VISIBLE);
		addImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView sendText = (TextView) findViewById(R.id.title_text_right);
		sendText.setText("发送");
		sendText.setVisibility(View.VISIBLE);
	}
}
