/*
 * Shows a university news screen: a ViewPager of news-list fragments under a horizontal tab strip,
 * plus a drop-down menu that switches between an index page, one page per column and a collection
 * page. The column list comes first from a local cache and then from background fetches
 * (GetNewsCol, subscribeRunable, RefreshPageThread, RefreshPageTask), which report back through
 * the main-thread handler by message codes. changePagerData is the one place that rebuilds tabs
 * and fragments. It records the chosen page in colID so a later column reload can reopen the same
 * page. MyOnPageChangeListener moves the underline image (mImageView) one item_width per tab and
 * keeps the strip scrolled near the selected tab.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.NewsColChnItem;
import com.lorrilix.client.data.UniversityNewsIndexItem;
import com.lorrilix.client.data.UniversityNewsItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.ConfigCache;
import com.lorrilix.view.CustomHorizontalScrollView;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.lorrilix.view.popmenu;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class UniversityNewsListActivity extends FragmentActivity implements OnClickListener{
	
	/**
	 * Sentinels stored in pageFront for the index and collection pages; being negative they cannot
	 * collide with a column index, which is always 0 or more.
	 */
	private static int INDEX_PAGE = -9;
	private static int COLLECT_PAGE = -10;
	/**
	 * Column list. Entry i is shown at menu and changePagerData position i+1, with 0 reserved for
	 * the index page and size()+1 for the collection page. It is reassigned from background
	 * threads as well as the main thread.
	 */
	private ArrayList<NewsColChnItem> ColArray;
	private popmenu pop;
	private AnalyzeNetData net;
	private ProgressDialog progressDialog;
	private ProgressTask progressTask;
	/**
	 * Replaced with the id of the last item in NewsArray whenever the handler gets
	 * GETNEWSLIST_SUCCESS.
	 */
	private String LastNewsID = "0";
	private UserInforData user;
	private int pageFront;
	private int pageFrontColID;
	
	private ImageView NewsTypeMenuIcon;
	private Button SubscribeColBtn;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	final int SUBSCRIBE_NEWS = 1;
	
	final String FIRST_PAGE = "20";
	final String NEXT_PAGE = "5"; 
	/**
	 * Marks the page last built by changePagerData: "new" for the index page, "collect" for the
	 * collection page, otherwise the column id. Reload paths map it back to a position.
	 */
	private String colID = "";
	private String chnID = "";
	
	private ImageView backButton;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.university_news_list_activity_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		cache = new ConfigCache(this);
		
		// Seeds the columns from the local cache so the menu can open before the network fetch
		// finishes; the result may be null, which the menu click checks for.
		ColArray = cache.JsonToUniversityColArray(
				cache.ReadJsonFile("http://quanquan6.com/admin/api/News.ashxCOLARRAY"));
		
		initUI();
		
		user = new UserInforData(this);
		
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width drives every tab and indicator size; for example a width of 1080 px gives
        // item_width (int)(270.0 + 0.5) = 270, so four tabs fill one screen.
        mScreenWidth = dm.widthPixels;
        mHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.hsv_view);
        mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
        mImageView = (ImageView) findViewById(R.id.img1);
        item_width = (int)(mScreenWidth/4.0 + 0.5f);
        mImageView.getLayoutParams().width = item_width;
        navigationDivider = (LinearLayout) findViewById(R.id.navigationDivider);
        horizontalFramelayout = (FrameLayout) findViewById(R.id.fhsv_view);
        columnPrevious = (ImageView) findViewById(R.id.title_bar_previous);
        columnNext = (ImageView) findViewById(R.id.title_bar_next);
        pager = (ViewPager) findViewById(R.id.pager);
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // process reach it; onDestroy unregisters it.
        receiver = new PagerChangeReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quanquan.ColumnChange");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,intentFilter);
        // Returning false leaves the touch for the scroll view to handle normally; the call only
        // starts the view's scroll-stop tracking.
        mHorizontalScrollView.setOnTouchListener(new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	         mHorizontalScrollView.startScrollerTask();
	         return false;
	        }
        });
        
        // Shows the "next" arrow while more tabs lie to the right and hides it once the strip
        // reaches its right edge.
        mHorizontalScrollView.setOnScrollStopListner(new CustomHorizontalScrollView.OnScrollStopListner() {

			@Override
			public void onScrollToRightEdge() {
				columnNext.setVisibility(View.GONE);
			}

			@Override
			public void onScrollToMiddle() {
				columnNext.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScrollToLeftEdge() {
			}

			@Override
			public void onScrollStoped() {
			}
        	
        });
        
        initNav();
        initViewPager();
        
        // This dialog stays up until the handler receives GetNewsCol's first message, because
        // handleMessage dismisses it before looking at the message code.
        cProgressDialog = CustomProgressDialog.createDialog(UniversityNewsListActivity.this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
        // GetNewsCol only replaces ColArray on success; it does not rebuild the pager, so the
        // initial single page stays until the user picks a menu entry.
        new GetNewsCol().start();
        
	}
	
	@Override
	public void onDestroy(){
		// Unregistering stops broadcasts from reaching a destroyed activity, and dismissing both
		// dialogs keeps their windows from outliving it.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if(cProgressDialog != null && cProgressDialog.isShowing()){
			cProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	private void initUI(){
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.news_details_list_title));
		
		NewsTypeMenuIcon = (ImageView) findViewById(R.id.icon_news_type_menu);
		NewsTypeMenuIcon.setVisibility(View.VISIBLE);
		
		backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// On the index page back closes the screen; from any other page it first returns
				// to the index page (position 0).
				if(isIndex){
					UniversityNewsListActivity.this.finish();
				}else{
					changePagerData(0);
				}
			}
			
		});
		
		titleCenterLayout = (LinearLayout) findViewById(R.id.title_center_layout);
		
        SubscribeColBtn = (Button) findViewById(R.id.title_bt);
        SubscribeColBtn.setText(getString(R.string.news_details_list_btn));
        SubscribeColBtn.setVisibility(View.VISIBLE);
        SubscribeColBtn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// The result comes back through onActivityResult with SUBSCRIBE_NEWS, which
				// reloads the columns and rebuilds the current page.
				Intent intent = new Intent(UniversityNewsListActivity.this, UniversityNewsSubscribeGridActivity.class);
				MobclickAgent.onEvent(UniversityNewsListActivity.this, "UniversityNewsListActivity", "订阅新闻");
				startActivityForResult(intent, SUBSCRIBE_NEWS);	
				
			}
		});
        
        titleCenterLayout.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(UniversityNewsListActivity.this, "UniversityNewsListActivity", "点击新闻分类");
		        // Item order must match changePagerData's positions: index page first, then each
		        // column, then the collection page last at ColArray.size()+1.
		        ArrayList<String> items = new ArrayList<String>();
		        items.add(getString(R.string.news_details_list_frist));
		        // Without a column list no menu is shown at all, so changePagerData is never
		        // reached with a null ColArray from this path.
		        if(ColArray!=null){
			        for(int i=0;i<ColArray.size();i++){
			        	items.add(ColArray.get(i).getName());
			        }
			        items.add(getString(R.string.news_details_list_mine));
			        pop = new popmenu(UniversityNewsListActivity.this , items);
			        pop.setOnItemClickListener(new popmenuItemClickListener(UniversityNewsListActivity.this));
			        pop.showAsDropDown((LinearLayout)findViewById(R.id.title));
		        }
			}
		});
        
	}
	
	private void initNav(){
        // Builds one placeholder tab whose label joins two string resources around the number 1,
        // then hides the whole strip, since the starting page has no channels.
        for(int i=0;i<1;i++){
            RelativeLayout layout = new RelativeLayout(this);
            TextView view = new TextView(this);
            view.setText(getString(R.string.news_details_list_di)+(i+1)+getString(R.string.news_details_list_ge));
            view.setTextColor(Color.parseColor("#58bdf1"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(view, params);
            // Tab width (int)(mScreenWidth/4 + 0.5f) divides as integers first: 1080 px gives 270
            // + 0.5 → 270, the same as item_width.
            mLinearLayout.addView(layout, (int)(mScreenWidth/4 + 0.5f), 50);
            layout.setOnClickListener(this);
            layout.setTag(i);

            horizontalFramelayout.setVisibility(View.GONE);
            mHorizontalScrollView.setVisibility(View.GONE);
            navigationDivider.setVisibility(View.GONE);
            columnPrevious.setVisibility(View.GONE);
            columnNext.setVisibility(View.GONE);
        }
	}
	
	private FrameLayout horizontalFramelayout;
    private ImageView columnPrevious;
    private ImageView columnNext;
	private LinearLayout navigationDivider;
    private CustomHorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    private ImageView mImageView;
    private ViewPager pager;
    private PagerChangeReciver receiver;
    private int currentFragmentIndex;
    private int mScreenWidth;
    private int item_width;
    private int beginPosition;
    private int endPosition;
    private int chnNum;

	private ArrayList<Fragment> fragments;
	private MyFragmentPagerAdapter fragmentPagerAdapter;
	private boolean isEnd;
	private void initViewPager(){
                // Starts with a single list fragment whose colID and chnID are both empty.
                fragments = new ArrayList<Fragment>();
                for(int i=0;i<1;i++){
                	Bundle data = new Bundle();
                	data.putString("colID", "");
                	data.putString("chnID", "");
                	UniversityNewsListFragment fragment = new UniversityNewsListFragment();
                	fragment.setArguments(data); 
                	fragments.add(fragment);
                }

                fragmentPagerAdapter = new  MyFragmentPagerAdapter(getSupportFragmentManager());
                fragmentPagerAdapter.setFragments(fragments);
                // The adapter holds this same ArrayList object, so later changes to fragments in
                // changePagerData are visible to the adapter before setFragments is called.
                pager.setAdapter(fragmentPagerAdapter);
                fragmentPagerAdapter.setFragments(fragments);	
       
      pager.setOnPageChangeListener(new MyOnPageChangeListener());
      pager.setCurrentItem(0);
	}
	

	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data){  
        switch(requestCode){
        case SUBSCRIBE_NEWS:
        	// After an earlier network error no progress dialog is shown for the reload.
        	if(!isEverNetError){
        		cProgressDialog = CustomProgressDialog.createDialog(UniversityNewsListActivity.this);
        		cProgressDialog.setMessage(getString(R.string.progress));
        		cProgressDialog.setCancelable(true);
        		cProgressDialog.show();
        	}
        	// While this flag is true the handler does not dismiss the dialog on each message;
        	// changePagerData clears it after dismissing the dialog at the end of a rebuild.
        	isSubscribeRefresh = true;
        	new Thread(subscribeRunable).start();
        	
        	break;
        default:
            break;
        }
    } 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each tab's tag is its pager position, set in initNav and changePagerData.
		pager.setCurrentItem(((Integer)v.getTag()).intValue());
	}
	
	// position 0 is the index page, ColArray.size()+1 the collection page, anything else a column
	public void changePagerData(int position){
		// The strip's children and the fragment list are emptied before one of the three branches
		// below refills them.
		chnNum = mLinearLayout.getChildCount();
		mLinearLayout.removeAllViews();
    	fragments.clear();
        pager.removeAllViewsInLayout();	

        // Index page: no tab strip, one UniversityNewsIndexListFragment. The back button then
        // closes the activity because isIndex is true.
        if(position==0){
      		isIndex = true;
      		horizontalFramelayout.setVisibility(View.GONE);
            mHorizontalScrollView.setVisibility(View.GONE);
            navigationDivider.setVisibility(View.GONE);
            ((TextView)findViewById(R.id.title_text)).setText(getString(R.string.news_details_list_frist));
            
            colID = "new";
			
        	if(cProgressDialog != null && cProgressDialog.isShowing()){
        		cProgressDialog.dismiss();
        	}
			UniversityNewsIndexListFragment fragment = new UniversityNewsIndexListFragment();
        	Bundle data = new Bundle();
          	data.putString("colID", "");
          	data.putString("chnID", "");
          	fragment.setArguments(data); 
          	fragments.add(fragment);
          	chnNum = 1;
          	// pageFront records which kind of page is showing: INDEX_PAGE, COLLECT_PAGE or the
          	// zero-based column index.
          	pageFront = INDEX_PAGE;

  		}else if(position==ColArray.size()+1){
      		isIndex = false;
  			horizontalFramelayout.setVisibility(View.GONE);
            mHorizontalScrollView.setVisibility(View.GONE);
            navigationDivider.setVisibility(View.GONE);
            ((TextView)findViewById(R.id.title_text)).setText(getString(R.string.news_details_list_mine));
            
        	UniversityNewsListFragment fragment = new UniversityNewsListFragment();
        	Bundle data = new Bundle();
          	// The collection page is a normal list fragment told to load colID "-1".
          	data.putString("colID", "-1");
          	data.putString("chnID", "");
          	fragment.setArguments(data); 
          	fragments.add(fragment);
          	chnNum = 1;
          	colID = "collect";
          	pageFront = COLLECT_PAGE;
  		}else{
      		isIndex = false;
  			horizontalFramelayout.setVisibility(View.VISIBLE);
            mHorizontalScrollView.setVisibility(View.VISIBLE);
            navigationDivider.setVisibility(View.VISIBLE);
  			// Column page: menu position p maps to column p-1, for example p = 2 opens
  			// ColArray.get(1).
  			int i = position-1;	
		  		  
		  	pageFront = i;
            colID = ColArray.get(i).getId();

 			((TextView)findViewById(R.id.title_text)).setText(ColArray.get(i).getName());
		  	// One "all" tab plus one tab per channel; a column with 3 channels gives chnNum 4.
		  	chnNum = ColArray.get(i).getChnArray().size()+1;	
	        for(int j=0;j<chnNum;j++){
	            RelativeLayout layout = new RelativeLayout(this);
	            TextView view = new TextView(this);
	            if(j==0){
	                view.setText(getString(R.string.all));
	            }else{
                    view.setText(ColArray.get(i).getChnArray().get(j-1).getName());
	            }
	            
	            view.setTextColor(Color.parseColor("#58bdf1"));
	            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	            params.addRule(RelativeLayout.CENTER_IN_PARENT);
	            layout.addView(view, params);
	            mLinearLayout.addView(layout, (int)(mScreenWidth/4 + 0.5f), 50);
	            layout.setOnClickListener(this);
	            layout.setTag(j);
	        }
	        // Total strip width; with 4 tabs of 270 px the strip is 1080 px wide.
	        int childWidth = (int)(mScreenWidth/4 + 0.5f) * chnNum;
	        
	      
	        for(int j=0;j<chnNum;j++){
	        	Bundle data = new Bundle();
	        	UniversityNewsListFragment fragment = new UniversityNewsListFragment();

	        	// The "all" fragment filters by column id only; each channel fragment gets only
	        	// its channel id and an empty colID.
	        	if(j==0){
	              	data.putString("colID", colID);
	              	data.putString("chnID", "");
	        	}else{
	        		// chnID keeps the last channel's id after the loop.
	        		chnID = ColArray.get(i).getChnArray().get(j-1).getID();
	              	data.putString("colID", "");
	              	data.putString("chnID", chnID);
	        		
	        	}
	        	fragment.setArguments(data);     
	        	fragments.add(fragment);
	        }

	        // Gives the custom scroll view the content width, which it can use for its edge
	        // callbacks (arrow visibility) when scroll tracking starts.
	        mHorizontalScrollView.setChildWidth(childWidth);
	        mHorizontalScrollView.startScrollerTask();
 		}
		((MyFragmentPagerAdapter)pager.getAdapter()).setFragments(fragments);
		((MyFragmentPagerAdapter)pager.getAdapter()).notifyDataSetChanged();
        // Every rebuild returns to the first tab. The zero-length animation snaps the indicator
        // from endPosition to slot 0, and beginPosition and currentFragmentIndex are reset to
        // match.
        pager.setCurrentItem(0);
        TranslateAnimation animation = new TranslateAnimation(endPosition, item_width*0, 0, 0);
        beginPosition = item_width*0;
        currentFragmentIndex = 0;
     
        if (animation != null) {
       	 animation.setFillAfter(true);
            animation.setDuration(0);
            mImageView.startAnimation(animation);
            // The scroll target (0 - 1) * item_width is one tab width to the left of the start,
            // i.e. the strip is sent back to its beginning.
            mHorizontalScrollView.smoothScrollTo((currentFragmentIndex-1)*item_width, 0);
        }	
        
        if(cProgressDialog != null && cProgressDialog.isShowing()){
    		cProgressDialog.dismiss();
    		isSubscribeRefresh = false;
    	}
		
	}
	
    /**
     * Reloads the columns off the main thread, then rebuilds whichever page colID names.
     */
    private class RefreshPageTask extends AsyncTask<Void, Void, String[]> {
    	
		@Override
		protected void onPreExecute (){
			cProgressDialog = CustomProgressDialog.createDialog(UniversityNewsListActivity.this);
			cProgressDialog.setMessage(getString(R.string.progress));
			// Not cancelable, unlike the other progress dialogs here, so the user waits for the
			// reload.
			cProgressDialog.setCancelable(false);
			cProgressDialog.show();
		}
		
		protected String[] doInBackground (Void... unused)		{
			net = new AnalyzeNetData(UniversityNewsListActivity.this);
			ColArray = net.GetNewsColChn();
			// CLOSE_PROGRESSDIALOG has no case of its own; the handler's dismiss step before the
			// switch is what acts on it.
			handler.sendEmptyMessage(CLOSE_PROGRESSDIALOG);
			return null;
		}
		
		protected void onPostExecute(String[] values) {
			if(cProgressDialog != null && cProgressDialog.isShowing()){
				cProgressDialog.dismiss();
			}
			// Maps colID back to a position. A column id that is no longer in the list leaves
			// pagePosition 0, so the index page opens; if several columns share the id, the last
			// match wins.
			if(colID.equals("new")){
				changePagerData(0);
			}else if(colID.equals("collect")){
				changePagerData(ColArray.size()+1);
			}else{
				int pagePosition = 0;
				for(int i=0;i<ColArray.size();i++){
					if(colID.equals(ColArray.get(i).getId())){
						pagePosition = i+1;
					}
				}
				changePagerData(pagePosition);
			}
		}
	
	}
    
    private class PagerChangeReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra "StringColId" selects the page: "error" is ignored, "-1" opens the index
			// page, and any other value opens the column with that id.
			if(intent.getAction().equals("com.quanquan.ColumnChange")){
				String StringColId = intent.getStringExtra("StringColId");
				if(!StringColId.equals("error")){
					// Nothing is rebuilt until a column list exists.
					if(ColArray==null || ColArray.size()==0){
						return;
					}
					if(StringColId.equals("-1")){
						changePagerData(0);
					}else{
						// changePagerData runs once per column whose id matches, so duplicate ids
						// rebuild the pager more than once.
						for(int i=0;i<ColArray.size();i++){
							if(StringColId.equals(ColArray.get(i).getId())){
								changePagerData(i+1);
							}
						}
					}

				}
			}
		}

    }
    
    private boolean isIndex = true;
	private TextView titleText;
	private LinearLayout titleCenterLayout;
    /**
     * Menu positions are passed straight to changePagerData, so the item order built in initUI is
     * what selects index, column or collection.
     */
    public class popmenuItemClickListener implements OnItemClickListener {
		private Context mcontext;
		public popmenuItemClickListener(Context context) {
			mcontext = context;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
			pop.dismiss();
			changePagerData(position);
		}
	}
	
	/**
	 * Fetches columns into TempArray rather than ColArray, and the handler copies them over only
	 * on GET_COL_SUCCESS. A null result means a fetch error and an empty list means no columns.
	 */
	private class GetNewsCol extends Thread{
		public void run(){
			net = new AnalyzeNetData(UniversityNewsListActivity.this);
			TempArray = net.GetNewsColChn();
			if(TempArray==null){
				handler.sendEmptyMessage(GET_COL_ERROR);
			}else{
				if(TempArray.size()==0){
					handler.sendEmptyMessage(NO_COL);
				}else{
					handler.sendEmptyMessage(GET_COL_SUCCESS);
				}
			}
		}
	}
	
	private ArrayList<NewsColChnItem> TempArray;
	private UniversityNewsAdapter adapter;
	private ListView listView;
	private PullToRefreshListView mPullListView;
	private boolean PullIsDown = true;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private final int CLOSE_PROGRESSDIALOG = 10;
	private CustomProgressDialog cProgressDialog;
	private ConfigCache cache;
	/**
	 * Keeps the underline image under the selected tab; tab n sits at n * item_width.
	 */
	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {	
			// For position 3 with item_width 270 the indicator jumps to 810 and the strip scrolls
			// to 540, so one tab stays visible to the left of the selected one.
			TranslateAnimation animation = new TranslateAnimation(endPosition,item_width*position,0,0);
            beginPosition = item_width*position;
            currentFragmentIndex = position;
         
            if (animation != null) {
           	 animation.setFillAfter(true);
                animation.setDuration(0);
                mImageView.startAnimation(animation);
                mHorizontalScrollView.smoothScrollTo((currentFragmentIndex-1)*item_width, 0);
            }

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		    // Only while the user drags (isEnd false) does the indicator follow the finger, from
		    // beginPosition to a new endPosition.
		    if(!isEnd)
	        {
	            if(currentFragmentIndex==position)
	            {
	                // Dragging toward the next page: with tab 1, item_width 270 and offset 0.4,
	                // endPosition = 270 + 108 = 378.
	                endPosition = item_width*currentFragmentIndex+(int) (item_width*positionOffset);
	            }
	            if(currentFragmentIndex==position+1)
	            {
	                // Dragging back toward the previous page: with tab 2, item_width 270 and
	                // offset 0.25, endPosition = 540 - (int)202.5 = 338.
	                endPosition = item_width*currentFragmentIndex-(int) (item_width*(1-positionOffset));
	            }
	             TranslateAnimation mAnimation = new TranslateAnimation(beginPosition, endPosition, 0, 0);
	             mAnimation.setFillAfter(true);
	             mAnimation.setDuration(0);
		         mImageView.startAnimation(mAnimation);
		         mHorizontalScrollView.invalidate();
		         
		         beginPosition = endPosition;
	        }
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		    // 1: dragging, 2: settling
		    if(state==1)
	        {
	            // Entering the drag state re-enables finger tracking in onPageScrolled.
	            isEnd=false;
	        }else if(state==2)
	        {
	            // On settling, finger tracking stops and beginPosition goes back to the current
	            // tab's slot.
	            isEnd=true;
	            beginPosition = currentFragmentIndex*item_width;
	            // If the pager is on currentFragmentIndex, the indicator snaps from wherever the
	            // drag left it (endPosition) to that tab's slot, and endPosition is updated so the
	            // next animation starts there.
	            if(pager.getCurrentItem()==currentFragmentIndex)             
	                {
	                mImageView.clearAnimation(); 
	                TranslateAnimation animation = new TranslateAnimation(endPosition,currentFragmentIndex*item_width,0,0);
	                animation.setFillAfter(true);
	                animation.setDuration(1);
	                mImageView.startAnimation(animation);
	                mHorizontalScrollView.invalidate();
	                endPosition = currentFragmentIndex*item_width;
	                }
	        }
		    mHorizontalScrollView.startScrollerTask();
		}  
		
	}
	
	private final int SUBSCRIBE_PAGE_CHANGE = 7;
	private boolean isEverNetError = false;
	/**
	 * Created on the main thread with the activity, so the background threads' messages are
	 * handled there and may touch views. Any message first closes the progress dialog unless a
	 * subscription refresh is running.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
	    {
			if(cProgressDialog != null && cProgressDialog.isShowing() && !isSubscribeRefresh){
				cProgressDialog.dismiss();
			}

			switch(msg.what)
			{
				case NET_ERROR:
					AlertDialog.Builder builder = new AlertDialog.Builder(UniversityNewsListActivity.this );
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(getString(R.string.net_error));
					// Showing a dialog from a finishing activity can fail on its window token, so
					// the alert is skipped then.
					if(!isFinishing()) {
						builder.show();
					}
					break;
					
				case GETNEWSLIST_SUCCESS:
					// Reads the last element of NewsArray, so this message must only be sent when
					// the list is non-empty.
					adapter.setNewsArray(NewsArray);
					adapter.notifyDataSetInvalidated();
					LastNewsID = NewsArray.get(NewsArray.size()-1).getNewsId();
					break;
					
				case NO_NEWS:
					Toast.makeText(getApplicationContext(),getString(R.string.news_nocol), Toast.LENGTH_LONG).show();
					break;
					
				case GET_COL_ERROR:
					// show the network error only once
					if(!isEverNetError){
						AlertDialog.Builder errorBuilder = new AlertDialog.Builder(UniversityNewsListActivity.this);
						errorBuilder.setTitle(getString(R.string.notice));
						errorBuilder.setPositiveButton(getString(R.string.yes), null);
						errorBuilder.setIcon(android.R.drawable.ic_dialog_info);
						errorBuilder.setMessage(getString(R.string.net_error));
						if(!isFinishing()) {
							errorBuilder.show();
						}
						// Also suppresses the progress dialog in onActivityResult for later
						// subscription reloads.
						isEverNetError = true;
					}
					break;
					
				case NO_COL:
					Toast.makeText(getApplicationContext(),getString(R.string.news_nothis), Toast.LENGTH_LONG).show();
					break;
				case GET_COL_SUCCESS:
					// Only here does the result of GetNewsCol reach ColArray.
					ColArray = TempArray;
					break;
				case SUBSCRIBE_PAGE_CHANGE:
					// Same colID-to-position mapping as RefreshPageTask.onPostExecute, used after
					// a subscription reload.
					if(colID.equals("new")){
						changePagerData(0);
					}else if(colID.equals("collect")){
						changePagerData(ColArray.size()+1);
					}else{
						int pagePosition = 0;
						for(int i=0;i<ColArray.size();i++){
							if(colID.equals(ColArray.get(i).getId())){
								pagePosition = i+1;
							}
						}
						changePagerData(pagePosition);
					}
					break;
				default:
					break;
			}
	    }

	};

	/**
	 * Message codes for the handler; each value is distinct, as are SUBSCRIBE_PAGE_CHANGE (7) and
	 * CLOSE_PROGRESSDIALOG (10), so every one selects at most one case.
	 */
	private final int NET_ERROR = 0;
	private final int GETNEWSLIST_SUCCESS = 2;
	private final int NO_NEWS = 3;
	private final int GET_COL_ERROR = 4;
	private final int NO_COL = 5;
	private final int GET_COL_SUCCESS = 6;
	
	private List<UniversityNewsItem> NewsArray = new ArrayList<UniversityNewsItem>();
	private UniversityNewsIndexListAdapter indexAdapter;
	private List<UniversityNewsIndexItem> IndexArray = new ArrayList<UniversityNewsIndexItem>();
	private boolean isSubscribeRefresh = false;

    /**
     * Started from onActivityResult. It writes ColArray straight from the fetch and sends
     * SUBSCRIBE_PAGE_CHANGE only when the list is non-empty, so the page rebuild always sees at
     * least one column.
     */
    Runnable subscribeRunable = new Runnable(){

		@Override
		public void run() {
			net = new AnalyzeNetData(UniversityNewsListActivity.this);
			ColArray = net.GetNewsColChn();
			if (ColArray == null) {
				handler.sendEmptyMessage(GET_COL_ERROR);
			}else if (ColArray.size() == 0) {
				handler.sendEmptyMessage(NO_COL);
			}else {
				handler.sendEmptyMessage(SUBSCRIBE_PAGE_CHANGE);
			}
		}
    	
    };
    
    /**
     * Same fetch-and-report steps as subscribeRunable, held as a thread object that can be started
     * once.
     */
    public Thread RefreshPageThread = new Thread() {
		public void run(){
			net = new AnalyzeNetData(UniversityNewsListActivity.this);
			ColArray = net.GetNewsColChn();
			if (ColArray == null) {
				handler.sendEmptyMessage(GET_COL_ERROR);
			}else if (ColArray.size() == 0) {
				handler.sendEmptyMessage(NO_COL);
			}else {
				handler.sendEmptyMessage(SUBSCRIBE_PAGE_CHANGE);
			}
		}
	};

		    /**
		     * State pager adapter over a replaceable fragment list; pages are rebuilt whenever the
		     * list changes.
		     */
		    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
		        private ArrayList<Fragment> fragments;
		    	private FragmentManager fm;
		        public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
		            super(fm);
		            this.fm = fm;
		            this.fragments=fragments;
		            notifyDataSetChanged();
		        }
		         public MyFragmentPagerAdapter(android.support.v4.app.FragmentManager supportFragmentManager) {
					super(supportFragmentManager);
					this.fm = supportFragmentManager;
			         notifyDataSetChanged();
				}
		        @Override
		        public int getCount() {
		            return fragments.size();
		        }
		        @Override
		        public Fragment getItem(int position) {
		            return fragments.get(position);
		        }
		        // forces the pager to rebuild all pages on notifyDataSetChanged
		        @Override
		        public int getItemPosition(Object object) {
		            return POSITION_NONE;
		        }
		        /**
		         * Before taking the new list it removes from the FragmentManager every fragment in
		         * the list it currently holds, unless the activity is finishing. It then notifies
		         * the pager so getCount and getItem use the new list.
		         */
		        public void setFragments(ArrayList<Fragment> fragments) {
		            if (this.fragments != null && !isFinishing()) {
		            	FragmentTransaction ft = fm.beginTransaction();
		                for (Fragment f : this.fragments) {
		                    ft.remove(f);
		                }
		                // Committing with state loss allowed means a removal after the activity's
		                // state is saved does not throw, and executePendingTransactions applies it
		                // at once, before notifyDataSetChanged rebuilds the pages.
		                ft.commitAllowingStateLoss();
		                fm.executePendingTransactions();

		            }
		            this.fragments = fragments;
		            notifyDataSetChanged();
		        }
		        @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    return super.instantiateItem(container, position);
                }
		    } 
	
	
}
