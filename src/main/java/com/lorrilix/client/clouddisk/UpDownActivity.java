/*
 * Hosts the transfer screen as a two-page ViewPager, with the upload list at page UPLOAD (0) and
 * the download list at page DOWNLOAD (1). onCreate sets up the window and calls init, which wires
 * the back arrow, the two tab bars and the pager. It then jumps to the page named by the "type"
 * intent extra. The page-change listener recolors the tab labels and toggles their underlines, so
 * the tab bar follows swipes as well as taps.
 */
package com.lorrilix.client.clouddisk;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.R;

import java.util.ArrayList;

public class UpDownActivity extends FragmentActivity {
	/**
	 * These page indices line up with the pager only because init adds the upload fragment to
	 * fragmentList before the download fragment.
	 */
	public static final int UPLOAD = 0;
	public static final int DOWNLOAD = 1;
	private FragmentManager manager;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragmentList;
	private UpFragment upFragment;
	private DownFragment downFragment;

	/**
	 * 上传下载管理，含上传管理Fragment，下载管理Fragment
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because a window feature cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clouddisk_updown);
		init();
		// init must run first because it assigns viewPager. If the extra is missing, the value
		// falls back to UPLOAD and the upload page opens.
		int type = getIntent().getIntExtra("type", UPLOAD);
		viewPager.setCurrentItem(type);
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("传输列表");
		ImageView backImage = (ImageView) findViewById(R.id.title_image_left);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.updown_upbar).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(UPLOAD);
			}

		});
		findViewById(R.id.updown_downbar).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(DOWNLOAD);
			}

		});
		upFragment = new UpFragment();
		downFragment = new DownFragment();
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(upFragment);
		fragmentList.add(downFragment);
		manager = getSupportFragmentManager();
		viewPager = (ViewPager) findViewById(R.id.updown_viewpager);
		viewPager.setAdapter(new FragmentAdapter(manager));
		// With a limit of 2 and only two pages, neither fragment is torn down while the other is
		// shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			// These views are looked up once, when the listener is built. That happens after
			// setContentView, so the lookups find the tab views.
			TextView uptext = (TextView) findViewById(R.id.updown_uptext);
			TextView downtext = (TextView) findViewById(R.id.updown_downtext);
			View upline = findViewById(R.id.updown_upline);
			View downline = findViewById(R.id.updown_downline);

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The selected tab gets the first color and its underline, and the other tab gets
				// the second color with its underline hidden. A page number other than 0 or 1
				// changes nothing.
				if (arg0 == UPLOAD) {
					uptext.setTextColor(Color.parseColor("#25b6ed"));
					downtext.setTextColor(Color.parseColor("#999999"));
					upline.setVisibility(View.VISIBLE);
					downline.setVisibility(View.GONE);
				} else if (arg0 == DOWNLOAD) {
					uptext.setTextColor(Color.parseColor("#999999"));
					downtext.setTextColor(Color.parseColor("#25b6ed"));
					upline.setVisibility(View.GONE);
					downline.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Serves the fragments built in init by position. FragmentPagerAdapter calls getItem only when
	 * the fragment manager holds no fragment for that page yet.
	 */
	private class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}
}
