/*
 * Hosts two fragment tabs through TabFragment.TabManager and ties the chat XMPPConnectionService
 * to whether the app is visible. When the user leaves, a timer task runs one minute later and
 * stops the service if no foreground process belongs to this package. Coming back cancels the
 * pending task in onResume, and in onRestart, which also starts the service again. Destroying the
 * task's root activity stops the service outright. Resume and pause also report to the analytics
 * and push libraries.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorrilix.client.chat.XMPPConnectionService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment") public class AmusementTabActivity extends FragmentActivity {
	// 实例化一个TabHost 对象

	TabHost host;
	TabFragment.TabManager mTabManager;
	static TextView lixianTextView;
	public String intentFragmentString = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除窗口的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tab_layout_content);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // handleCreateView supplies the TabHost whose newTabSpec builds each tab, so it must run
        // before any addTab call.
        mTabManager = new TabFragment.TabManager(this,// context
		       getSupportFragmentManager(),// manager
		       android.R.id.tabcontent);// content view
		host = mTabManager.handleCreateView(findViewById(android.R.id.tabhost));
		
		mTabManager.addTab(host.newTabSpec("index1").
				setIndicator(getTabItemView(getString(R.string.amusement_hall),true)) ,
					AmusementHallFragment.class,// fragment class
					null);// extras

		mTabManager.addTab(host.newTabSpec("index2").
				setIndicator(getTabItemView(getString(R.string.amusement_mine),false)) ,
					AmusementMineFragment.class,// fragment class
					null);// extras
		
		/**
		 * 控制在第几个tab下
		 */
		if (intentFragmentString != null) {
			// A non-null intentFragmentString is passed under key "tab" to choose the opening tab,
			// then cleared so it applies only once. A null value lets the manager restore with no
			// saved state.
			Bundle mBundle = new Bundle();
			mBundle.putString("tab", intentFragmentString);
			mTabManager.handleViewStateRestored(mBundle);
			intentFragmentString = null;
		}else {
			mTabManager.handleViewStateRestored(null);
		}
        lixianTextView = (TextView) findViewById(R.id.lixian);
    }
    
    public void setCurrentFragment(String currentTab) {
    	mTabManager.onTabChanged(currentTab);
    }
    
    /**
     * get tab item view
     * 
     * @param title
     * 	text
     * @param isSelected
     * 
     * @return
     * 	view
     */
    private View getTabItemView(String title, boolean isSelected) {
    	View view = View.inflate(this, R.layout.amusement_tabitem_view, null);
    	TextView textView = (TextView) view.findViewById(R.id.textview);
    	textView.setText(title);
    	// Only the first tab is built with the selected colour, a semi-transparent blue at alpha
    	// 150 of 255; the other tab gets semi-transparent grey.
    	if (isSelected) {
    		textView.setTextColor(Color.argb(150,0,137,242));
    	}else {
    		textView.setTextColor(Color.argb(150,162,162,162));
    	}
    	return view;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the tab manager store its state into the bundle that is handed back on recreation.
        mTabManager.handleSaveInstanceState(outState);
    }
    
/////////////////////////////////////////////////////////////////////////
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving for another app or the home screen starts the delayed disconnect check.
        scheduleDisconnectXMPP();
    }
    
    @Override
    protected void onDestroy() {
    	// Only the task's last activity stops the service, so closing this screen on top of
    	// another leaves chat running.
    	if (isTaskRoot()) {
    		Intent intent = new Intent(this, XMPPConnectionService.class);
    		stopService(intent);
    	}
    	
    	super.onDestroy();
    }
    
    MyTimerTask task = new MyTimerTask();
	   
    /**
     * Stops the service if the app is no longer in the foreground, then cancels itself. The
     * one-second period therefore only repeats when something throws before this.cancel, because
     * that exception is swallowed.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
        	try {
        		if (!isAppOnForeground()) {
        			Intent intent = new Intent(AmusementTabActivity.this, XMPPConnectionService.class);
        			stopService(intent);
        		}
                this.cancel();
			} catch (Exception e) {
			}
        }
    };
    
    private void scheduleDisconnectXMPP() {
    	// A cancelled TimerTask cannot be scheduled again, so a fresh one replaces it. Cancelling
    	// first drops any check still pending from an earlier leave.
    	task.cancel();
    	task = new MyTimerTask();
    	Timer timer = new Timer(true);
    	// First run after 60,000 ms, one minute after leaving, on a daemon timer thread.
    	timer.schedule(task, 60 * 1000, 1000);
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	Intent intent = new Intent(this, XMPPConnectionService.class);
    	startService(intent);
    	// Coming back restarts the service and cancels any pending disconnect check.
    	if (task != null) {
    		try {
    			task.cancel();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    @Override
	public void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    	JPushInterface.onResume(this);
    	// Cancelling again here does no harm: cancel on a task that is already cancelled has no
    	// further effect.
    	if (task != null) {
			try {
				task.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
    
    @Override
	public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
 
    /**
     * Returns true only if a running process named after this package reports foreground
     * importance. A null process list counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        Boolean b = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                b = true;
                break;
            }
        }
        return b;
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode,resultCode,intent);
	}
    
}
