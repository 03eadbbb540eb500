/*
 * Shows a three-page intro pager on the first launch and sends every later launch straight to
 * LoginActivity. A launch counter kept in the "OtherData" preferences decides which happens, and
 * each launch raises it by one. init() sizes the ViewPager to the screen, feeds it from
 * MyImageAdapter and binds the circle indicator to it. A separate "authenticate" view also opens
 * the login screen, and onResume/onPause report the activity lifecycle to JPush.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.view.CirclePageIndicator;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class IndexActivity extends BaseActivity {

	protected CirclePageIndicator mIndicator;
	protected ViewPager mPhotoView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_layout);
		
		// "IsFirstOpen" counts launches: 0 on a fresh install, 1 after the first, and so on.
		SharedPreferences sp = getSharedPreferences("OtherData", Context.MODE_APPEND);
		int IsFirstOpen = sp.getInt("IsFirstOpen", 0);
		// Any positive count means the intro was already shown, so the user is forwarded to login
		// and this activity is finished.
		if(IsFirstOpen>0)
		{
			Intent intent = new Intent(this, LoginActivity.class);
			MobclickAgent.onEvent(IndexActivity.this,"IndexActivity","用户登录");
			startActivity(intent);
			finish();
		}
		// finish() does not stop onCreate, so the counter is still written and init() still runs
		// on the forwarding path as well; e.g. a stored 1 becomes 2.
		IsFirstOpen++;
		
		SharedPreferences.Editor spEd = sp.edit();
		spEd.putInt("IsFirstOpen", IsFirstOpen);
		spEd.commit();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	private void init(){
		mPhotoView = (ViewPager) findViewById(R.id.photo_view);
		mPhotoView.setAdapter(new MyImageAdapter());

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// The pager gets the full width and the screen height minus 160 dp (converted to pixels by
		// ImageProcess.dip2px).
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, displayMetrics.heightPixels-ImageProcess.dip2px(this, 160));
		mPhotoView.setLayoutParams(layoutParams);

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The indicator starts on page 0, with grey dots for the other pages and a filled dot in
		// the same blue as the second page's background.
		mIndicator.setViewPager(mPhotoView,0);
		mIndicator.setPageColor(Color.argb(0xff, 0xdf, 0xdf, 0xdf));
		mIndicator.setFillColor(Color.argb(0xff, 0x25, 0xb6, 0xed));
		
		View view = findViewById(R.id.authenticate);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login screen is started without finishing this one, so Back returns to the
				// intro.
				Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Supplies one ImageView per entry of imgs; the view itself is the key object that ViewPager
	 * tracks.
	 */
	class MyImageAdapter extends PagerAdapter {
		
		int [] imgs = {R.drawable.intro_page_one, R.drawable.intro_page_two, R.drawable.intro_page_three};

		public MyImageAdapter() {
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_UNCHANGED means existing pages are never rebuilt when the data
			// set changes.
			return POSITION_UNCHANGED;
		}
		
		
		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// position runs 0..2 here because getCount() is imgs.length; each case below replaces
			// the transparent background with that page's own colour.
			ImageView img = new ImageView(getApplicationContext());
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        img.setBackgroundColor(Color.TRANSPARENT);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			img.setLayoutParams(layoutParams);
			img.setTag(position);
			img.setImageResource(imgs[position]);
			switch(position){
				case 0:
					img.setBackgroundColor(Color.argb(0xff, 0xff, 0xb7, 0x47));
					break;
				case 1:
					img.setBackgroundColor(Color.argb(0xff, 0x25, 0xb6, 0xed));
					break;
				case 2:
					img.setBackgroundColor(Color.argb(0xff, 0x49, 0xce, 0xac));
					break;		
			}
			
			container.addView(img);

			return img;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
		}

	}	
}
