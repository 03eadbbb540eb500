/*
 * Shows a swipeable intro of three full-width images with a dot indicator beneath, plus a labelled
 * view that closes the screen when tapped. onCreate inflates the layout and then initUI wires
 * everything: the pager gets the inner adapter, its height is set from the screen size, the
 * indicator is bound to the pager, and the click handler is attached. The inner adapter builds one
 * ImageView per page on demand and removes it when the pager discards that page.
 */
package com.lorrilix.client3_0;

import android.content.Context;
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
import android.widget.TextView;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.view.CirclePageIndicator;

public class WelcomeActivity extends BaseActivity {
	protected ViewPager mPhotoView;
	protected CirclePageIndicator mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.index_layout);
			initUI();
	}
	
	private void initUI() {
		mPhotoView = (ViewPager) findViewById(R.id.photo_view);
		mPhotoView.setAdapter(new MyImageAdapter());
		// The pager height is the full display height minus 160 dp, converted to pixels by
		// ImageProcess.dip2px, so the indicator and the bottom view stay on screen below the
		// images.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				displayMetrics.heightPixels
						- ImageProcess.dip2px(this, 160));
		mPhotoView.setLayoutParams(p);

		// The pager already has its adapter at this point, and the indicator starts on page 0.
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPhotoView, 0);
		mIndicator.setPageColor(Color.argb(255, 223, 223, 223));
		mIndicator.setFillColor(Color.argb(255, 37, 182, 237));
		
		TextView view = (TextView)findViewById(R.id.authenticate);
		view.setText("进入圈圈校园");
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick (View v)
			{
				// Tapping only calls finish(), so this screen closes and control returns to
				// whatever started it.
				finish();	
			}
		});
	}
	
	/**
	 * Serves the three intro drawables as pages, and getCount follows the array length.
	 */
	class MyImageAdapter extends PagerAdapter {
		int[] imgs = { R.drawable.intro_page_one,
				R.drawable.intro_page_two, R.drawable.intro_page_three};
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_UNCHANGED tells the pager to keep existing pages when notifyDataSetChanged
			// is called, instead of destroying and recreating them.
			return PagerAdapter.POSITION_UNCHANGED;
		}
		
		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough here.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the ImageView returned by instantiateItem, so casting it to View and
			// removing it undoes the addView below.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(WelcomeActivity.this.getApplicationContext());
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Pages beyond index 2 keep this transparent background, because the switch below
			// colours only positions 0 to 2.
			img.setBackgroundColor(Color.TRANSPARENT);
			ViewGroup.LayoutParams pm = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			img.setLayoutParams(pm);
			img.setTag(position);
			img.setImageResource(imgs[position]);
			// Each of the three pages gets its own solid background behind the CENTER_INSIDE
			// image, which fills the area the image leaves empty.
			switch(position){
			case 0: img.setBackgroundColor(Color.argb(255, 255, 183, 71)); break;
			case 1: img.setBackgroundColor(Color.argb(255, 37, 182, 237)); break;
			case 2: img.setBackgroundColor(Color.argb(255, 73, 206, 172)); break;
			default: break;
			}
			container.addView(img);
			return img;
		}

		/**
		 * Deliberately empty: nothing happens when the pager changes its current page.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			
		}
	}
}
