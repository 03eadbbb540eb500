/*
 * Shows a swipeable pager of three instruction images with a circle indicator, plus buttons to go
 * back or continue to TeacherAuthenticateStep2. The pager's height is fixed from the screen width
 * so every page keeps the same aspect ratio. The inner adapter builds a fresh ImageView for each
 * page on demand.
 */
package com.lorrilix.client3_0.registration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.view.CirclePageIndicator;

public class TeacherAuthenticateStep1 extends BaseActivity {
	protected ViewPager mPhotoView;
	protected CirclePageIndicator mIndicator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_authenticate_setp1_layout);

		initUI();
	}

	private void initUI() {
		View view = findViewById(R.id.title_bt_back);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPhotoView = (ViewPager) findViewById(R.id.photo_view);
		mPhotoView.setAdapter(new MyImageAdapter());
		DisplayMetrics dm = new DisplayMetrics(); 
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE); 
		wm.getDefaultDisplay().getMetrics(dm); 
		// Height comes from width with integer math: a 1080-pixel-wide screen gives 1080*767/640 =
		// 828360/640 = 1294 pixels, with the fraction dropped.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(dm.widthPixels*767/640));
		mPhotoView.setLayoutParams(params);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The indicator is bound after the adapter is set, starting on page 0.
		mIndicator.setViewPager(mPhotoView,0);

		view = findViewById(R.id.authenticate);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TeacherAuthenticateStep1.this,TeacherAuthenticateStep2.class);
				startActivity(intent);
			}
		});
	}

	class MyImageAdapter extends PagerAdapter {
		int[] imgs = { R.drawable.auth_1, R.drawable.auth_2, R.drawable.auth_3};

		@Override
		public int getItemPosition(Object object) {
			// POSITION_UNCHANGED tells the pager never to rebuild or move existing pages on a data
			// change, which fits the fixed image array.
			return POSITION_UNCHANGED;
		}

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the ImageView itself as the page key, so comparing identity
			// is enough.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages that leave the screen are removed from the container; instantiateItem builds a
			// new view if such a page is shown again.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(getApplicationContext());
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img.setBackgroundColor(Color.TRANSPARENT);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			img.setLayoutParams(lp);
			img.setTag(position);
			img.setImageResource(imgs[position]);
			container.addView(img);
			return img;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
		}
	}
}
