/*
 * Shows job listings as swipeable JobListFragment pages under a scrolling tab strip, with an image
 * bar under the strip that marks the current tab. The intent extra "isSchoolJobNull" picks the
 * layout: "yes" gives two tabs and two pages, any other value gives three. onCreate sets the bar
 * width and then calls initTitle, initNav and initViewPager in that order. A tab click sets the
 * pager page from the tab's tag. The page listener then moves the bar with zero-length
 * TranslateAnimations, sharing beginPosition, endPosition, currentFragmentIndex and isEnd with the
 * activity.
 */
package com.lorrilix.client3_0;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.R;

import java.util.ArrayList;

/**
 * 就业信息和招聘信息 
 * 带可滑动的顶部标签栏
 *
 */
public class JobListActivity extends FragmentActivity implements View.OnClickListener {
	
	/** 保存学校招聘信息"发布通道"的信息的判断条件*/
	private String isSchoolInformationNull  = "no";
	
	//头部导航栏的布局
	private HorizontalScrollView mHorizontalScrollView;   //上部可滑动的标签栏
	private LinearLayout mLinearLayout;  //可滑动的标签栏中的linearlayout
	private ImageView mImageView;  //标签下的小bar
	
	private ViewPager mPager;//页卡内容

	private ArrayList<Fragment> fragments; // Tab页面列表
	
	private int item_width;  //每个标签宽度
	private int currentFragmentIndex;  //单前的fragment的index
	private int beginPosition;  //动画图片的偏移量
	/**
	 * Pixel x where the bar was last placed; the page listener animates the next move from this
	 * value.
	 */
	private int endPosition;
	/**
	 * False while the user drags (state 1) and true once the pager settles (state 2);
	 * onPageScrolled only moves the bar while this is false.
	 */
	private boolean isEnd;
	
	private int mScreenWidth;  //屏幕的宽度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置为无标题模式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.employ_list_activity_layout);	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			this.isSchoolInformationNull = extra.getString("isSchoolJobNull");
		}
		//获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);			
		mImageView = (ImageView) findViewById(R.id.img1);		
		//根据判断条件 -> 设置Bar的宽度
		if (isSchoolInformationNull.equals("yes")) {//当前学校没有就业信息
			// Rounds to the nearest pixel, e.g. a 1080 px screen gives (int)(540.0 + 0.5) = 540
			// for two tabs, or (int)(360.0 + 0.5) = 360 for three.
			this.item_width = (int) ((mScreenWidth / 2.0) + 0.5);
		}else {
			this.item_width = (int) ((mScreenWidth / 3.0) + 0.5);
		}
		// The bar is as wide as one tab, so an offset of item_width * position lines it up under
		// tab number position.
		mImageView.getLayoutParams().width = item_width;  
		
		mPager = (ViewPager) findViewById(R.id.evPager);
		
		initTitle();

		initNav();

		// Runs last because it attaches the page listener and selects page 0, and that listener
		// reads item_width set above.
		initViewPager();
		
	}

	/** 标题栏布局 */
	public void initTitle() {
		TextView mine = (TextView) findViewById(R.id.title_textMenu);
		mine.setText("@我的");
		mine.setVisibility(View.VISIBLE);
		TextView leftbt = (TextView) findViewById(R.id.title_bt_left);
		leftbt.setText("校园");

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.employ_list_title)); // 设置title名字
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			// 后退按钮
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(JobListActivity.this,
						JobToMeActivity.class);
				JobListActivity.this.startActivity(intent);
			}
		});
	}
	
	/** 顶部导航栏的布局 */
	private void initNav() {
		
		//就业信息与招聘信息页面的通道标识 
		if (this.isSchoolInformationNull.equals("yes")) {
			for (int i = 0; i < 2; i++) {
				RelativeLayout mRelativeLayout = new RelativeLayout(this);

				TextView mTextView = new TextView(this);

				switch (i) {
				case 0:
					mTextView.setText("就业信息");
					break;
				case 1:
					mTextView.setText("求职技巧");
					break;
				default:
					break;
				}

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				mRelativeLayout.addView(mTextView, layoutParams);

				// Each tab is half the screen width and a fixed 50 px high, e.g. 540 px on a 1080
				// px screen, so the two tabs fill the strip.
				mLinearLayout.addView(mRelativeLayout, (int) ((mScreenWidth / 2)+0.5f), 50);
				mRelativeLayout.setOnClickListener(this);
				// The tag is the page index that onClick passes to the pager.
				mRelativeLayout.setTag(i);
			}			
		}else {//当期学校有就业信息			
			for (int i = 0; i < 3; i++) {
			RelativeLayout mRelativeLayout = new RelativeLayout(this);

			TextView mTextView = new TextView(this);

			switch (i) {
			case 0:
				mTextView.setText("学院发布");
				break;
			case 1:
				mTextView.setText("公司发布");
				break;
			case 2:
				mTextView.setText("求职技巧");
				break;
			default:
				break;
			}

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mRelativeLayout.addView(mTextView, layoutParams);

			mLinearLayout.addView(mRelativeLayout, (int) ((mScreenWidth / 3)+0.5f), 50);
			mRelativeLayout.setOnClickListener(this);
			mRelativeLayout.setTag(i);
			}			
		}

	}
	
	/** 初始化fragment */
	private void initViewPager() {		
		fragments = new ArrayList<Fragment>();				
		//根据判断条件 判断 就业信息 和 招聘信息的界面
		if (this.isSchoolInformationNull.equals("yes")) {//当前学校没有就业信息 界面	
			// With two tabs the pages get typetag 2 and 3, so tab 0 shows typetag 2.
			for (int i = 2; i <=3; i++) {				
				Bundle data = new Bundle();
				data.putInt("typetag", i);
				JobListFragment fragment = new JobListFragment();
				fragment.setArguments(data);
				fragments.add(fragment);
			}			
		}else {//当期学校有就业信息 界面			
			// With three tabs, tab i shows typetag i + 1.
			for (int i = 1; i <= 3; i++) {				
			Bundle data = new Bundle();
			data.putInt("typetag", i);
			JobListFragment fragment = new JobListFragment();
			fragment.setArguments(data);
			fragments.add(fragment);
			}			
		}
		
		MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mPager.setAdapter(fragmentPagerAdapter);
		// The adapter already holds this same list, so it removes these new fragments from the
		// manager and runs that at once. It then stores the list again and calls
		// notifyDataSetChanged.
		fragmentPagerAdapter.setFragments(fragments);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());			
		mPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {	    
		// The tag was set to the tab's index in initNav; changing the page then fires the page
		// listener, which moves the bar.
		mPager.setCurrentItem((Integer) v.getTag()); // 根据点击的位置设置ViewPager的当前项，从而切换页卡
    }	    
		
	/**
	 * 为选项卡绑定监听器 页卡切换监听 */
	public class MyOnClickListener implements View.OnClickListener {
		private MyOnPageChangeListener mpc;
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mpc.onPageSelected(index);
		}
	}
	// 适配器
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;
		private FragmentManager fm;	
		public MyFragmentPagerAdapter(FragmentManager fmg) {
			super(fmg);
			this.fm = fmg;
		}
		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			// 2 or 3 pages, matching the tabs built in initNav.
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, so notifyDataSetChanged makes the pager rebuild its
			// pages from the current list.
			return POSITION_NONE;
		}

		public void setFragments(ArrayList<Fragment> fragments) {
			// Removes the old fragments and runs the removal at once, before the list is replaced,
			// so the manager keeps none of them.
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();// important
		}
		
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		};
	}

	// 页卡切换监听
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Jumps the bar from its last spot to the selected tab, e.g. position 2 with 360 px
			// tabs goes to x = 720; a duration of 0 means no visible motion.
			Animation mAnimation = new TranslateAnimation(endPosition,	item_width*position, 0, 0);
			beginPosition = item_width*position;
			currentFragmentIndex = position;
			if (mAnimation != null) {
				mAnimation.setFillAfter(true);// True:图片停在动画结束位置
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				// Scrolls the strip so the tab left of the selected one is at the left edge, e.g.
				// x = 360 for position 2.
				mHorizontalScrollView.smoothScrollTo((currentFragmentIndex-1)*item_width, 0);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 1 is dragging and state 2 is settling, matching ViewPager's scroll state
			// values.
			if (state == 1) {
				isEnd = false;
			} else if (state == 2) {
				isEnd = true;
				beginPosition = currentFragmentIndex * item_width;
				// Only when the pager already reports the expected page does the bar snap to
				// item_width * currentFragmentIndex, which becomes the new endPosition.
				if (mPager.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					Animation mAnimation = new TranslateAnimation(endPosition,
							item_width * currentFragmentIndex, 0, 0);
					mAnimation.setFillAfter(true);// True:图片停在动画结束位置
					mAnimation.setDuration(1);
					mImageView.startAnimation(mAnimation);
					mHorizontalScrollView.invalidate();
					endPosition = item_width * currentFragmentIndex;

				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (!isEnd) {
				if (currentFragmentIndex == position) {
					// Dragging toward the next page adds the fraction already scrolled, e.g. index
					// 1, 360 px tabs, offset 0.25 gives 360 + 90 = 450.
					endPosition = item_width * currentFragmentIndex + (int) (item_width * positionOffset);
				}
				if (currentFragmentIndex == position + 1) {
					// Dragging back toward the previous page subtracts the rest, e.g. index 2,
					// offset 0.75 gives 720 - 90 = 630.
					endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - positionOffset));
				}
				
				Animation mAnimation = new TranslateAnimation(beginPosition, endPosition, 0, 0);

				mAnimation.setFillAfter(true);// True:图片停在动画结束位置
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();
				// The next scroll event starts its animation from where this one stopped, so the
				// bar follows the finger in small steps.
				beginPosition = endPosition;
			}
		}

	}

}
