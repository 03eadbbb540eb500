/*
 * Hosts four job-list pages in a ViewPager under a strip of four tabs, each a quarter of the
 * screen wide, with an ImageView indicator that slides beneath the selected tab. onCreate measures
 * the screen and sizes the indicator before building the title bar, tabs and pages, since the
 * later steps use those widths. A tab tap selects the page whose index is stored in its tag.
 * MyOnPageChangeListener moves the indicator during drags and on selection, sharing beginPosition,
 * endPosition, currentFragmentIndex and isEnd across its callbacks.
 */
package com.lorrilix.client;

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
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.parttime.ParttimeJobActivity;

import java.util.ArrayList;

public class EmployListActivity extends FragmentActivity implements View.OnClickListener{

	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ImageView mImageView;
	private ViewPager mPager;
	private EditText searchEditText;
	/**
	 * beginPosition and endPosition are the indicator's translation start and end in pixels.
	 * isEnd, set once the pager settles, stops onPageScrolled from moving the indicator.
	 */
	private int beginPosition;
	private int currentFragmentIndex;
	private int endPosition;
	private int mScreenWidth;
	private int item_width;
	private boolean isEnd = false;
	
	private ArrayList<Fragment> fragments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.employ_list_activity_layout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
		mImageView = (ImageView) findViewById(R.id.img1);
		// Rounds a quarter of the width to the nearest pixel: a 1082-pixel screen gives 270.5 +
		// 0.5, so 271.
		item_width = (int) (mScreenWidth/4.0 + 0.5);
		
		mImageView.getLayoutParams().width = item_width;
		
		mPager = (ViewPager) findViewById(R.id.evPager);
		
		initTitle();
		initNav();
		initViewPager();
	}
	
	public void initTitle()
    {
		// The bookmark entry is hidden, so its click handler below cannot be reached while it
		// stays hidden.
		TextView collect =(TextView)findViewById(R.id.title_textMenu);
		collect.setText("收藏");
		collect.setVisibility(View.GONE);
    	TextView titleText =(TextView)findViewById(R.id.title_text);
    	titleText.setText(getString(R.string.employ_list_title));
    	ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){			
				EmployListActivity.this.finish();
			}
		});
		
		// The part-time jobs open from the left of the title.
		TextView parttime = (TextView) findViewById(R.id.title_bt_left);
		parttime.setText(getString(R.string.parttime_title));
		parttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EmployListActivity.this, ParttimeJobActivity.class));
			}
		});

		collect.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(EmployListActivity.this, EmployCollectionListActivity.class);
				startActivity(intent);
			}
		});
    }
	
	
	private void initNav() {
	
		// Tag i on each tab equals the pager position that onClick selects.
		for (int i = 0; i < 4; i++) {
			RelativeLayout layout = new RelativeLayout(this);
			TextView view = new TextView(this);
			switch (i) {
			case 0:
				view.setText("招聘");
				break;
			case 1:
				view.setText("实习");
				break;
			case 2:
				view.setText("宣讲会");
				break;
			case 3:
				view.setText("招聘会");
				break;
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	//居中
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			layout.addView(view, params);
			// mScreenWidth / 4 is integer division before adding 0.5f, so the width is the floor
			// of a quarter (1082 gives 270). The height is 50 pixels.
			mLinearLayout.addView(layout, (int) (mScreenWidth / 4 + 0.5f), 50);
			
			layout.setOnClickListener(this);
			layout.setTag(i);

		}
	}
	
	private void initViewPager() {
		fragments = new ArrayList<Fragment>();
		// typetag runs from 1 to 4, one more than the page index.
		for(int i = 1;i <= 4;i++){
			Bundle data = new Bundle();
			data.putInt("typetag", i);
			EmployListFragment newFragment = new EmployListFragment();
			newFragment.setArguments(data);
			fragments.add(newFragment);
		}
		
		MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
		mPager.setAdapter(fragmentPagerAdapter);
		// Called with the same list: it removes any of these fragments already in the manager,
		// runs the removal at once, then reassigns the list and notifies.
		fragmentPagerAdapter.setFragments(fragments);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);
	}
	
	@Override
	public void onClick(View v) {
		mPager.setCurrentItem((Integer)v.getTag());	
	}
	
	
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter{
		private FragmentManager fm;
		private ArrayList<Fragment> fragments;
		
		 /**
		  * This constructor leaves fragments null until setFragments is called.
		  */
		 public MyFragmentPagerAdapter(FragmentManager fmg) {
	            super(fmg);
	            fm = fmg;
	        }
		
		public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments){
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}
		@Override
		public int getCount() {
			return fragments.size();
			
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
		@Override
		public int getItemPosition(Object object) {
		    // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
		    // so pages are rebuilt.
		    return POSITION_NONE;
		}
		
		public void setFragments(ArrayList<Fragment> fragments) {
            if (this.fragments != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f:this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
                fm.executePendingTransactions();
            }
            this.fragments = fragments;
            notifyDataSetChanged();
        }
		
		public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// A new drag clears isEnd so onPageScrolled tracks the finger again.
			if(arg0 == ViewPager.SCROLL_STATE_DRAGGING)
				isEnd = false;
			else if(arg0 == ViewPager.SCROLL_STATE_SETTLING){
				isEnd = true;
				beginPosition = item_width * currentFragmentIndex;
				// The pager is settling back onto the same page, so the indicator snaps from its
				// drag position to that tab within 1 ms.
				if(mPager.getCurrentItem() == currentFragmentIndex){
				mImageView.clearAnimation();//取消动画
				Animation animation = new TranslateAnimation(endPosition,0+
						currentFragmentIndex * item_width, 0, 0);
				animation.setFillAfter(true);// True:true表示图片停在动画结束位置
				animation.setDuration(1);//动画持续时间
				mImageView.startAnimation(animation);//是用ImageView来显示动画 可以理解为启动动画
				mHorizontalScrollView.invalidate();//重绘
				endPosition =  currentFragmentIndex * item_width;   //重置动画结束位置
				}
			}
		
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// With item_width 270 and page 1 current: swiping toward page 2 at offset 0.5 gives
			// 270 + 135 = 405. Swiping toward page 0 reports position 0 at offset 0.25 and gives
			// 270 - 202 = 68.
			if(!isEnd){
				if(currentFragmentIndex == position){
					endPosition =  item_width * currentFragmentIndex
							+ (int) (item_width * positionOffset);
				}
				if(currentFragmentIndex == position + 1){
					endPosition = item_width * currentFragmentIndex
							- (int) (item_width * (1 - positionOffset));
					
				}
				
				Animation mAnimation = new TranslateAnimation(
						beginPosition,endPosition,0,0);//动画类
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();
				
				// Each frame starts where the previous one ended, so the zero-length animations
				// chain without a jump.
				beginPosition = endPosition;
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Moves the indicator from its last drag position to the chosen tab and makes that
			// page the reference for later drags.
			Animation animation = new TranslateAnimation(
					endPosition,position * item_width,0,0);
			beginPosition =  item_width * position;
			currentFragmentIndex = position;
			
			if(animation != null){
			animation.setFillAfter(true);
			animation.setDuration(0);
			mImageView.startAnimation(animation);
			// Scrolls the strip so the selected tab sits second from the left; for page 0 the
			// negative target is clamped to 0 by HorizontalScrollView.
			mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 1) * item_width, 0);
		}
	}
	
	}
	
	/**
	 * Calls onPageSelected on mpc with the index fixed at construction; this moves the indicator
	 * without calling setCurrentItem.
	 */
	public class MyOnClickListener implements View.OnClickListener{
		private int index = 0;
		
		public MyOnClickListener(int i)
		{
			index = i;
		}
		@Override
		public void onClick(View v)
		{
			mpc.onPageSelected(index);

		}
		private MyOnPageChangeListener  mpc;

	}
}
