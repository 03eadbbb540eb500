package com.lorrilix.client;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorrilix.client3_0.MeFragment;
import com.lorrilix.client3_0.OfficeFragment;
import com.lorrilix.client3_0.SchoolFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * The main screen after login: the tabs information, school, office and me ("index1" to
 * "index4"), and the 2.x apps grid ("index5"), the only way to some screens; the side menu
 * (TabMenuFragment) lies over them. The extra "tab" chooses the tab to open.
 */
public class TabMainActivity extends FragmentActivity {

	private TabFragment.TabManager mTabManager;
	private View menuFrame;
	private UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_main_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		menuFrame = findViewById(R.id.tab_menu_frame);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.tab_menu_frame, new TabMenuFragment()).commit();
		}

		mTabManager = new TabFragment.TabManager(this, getSupportFragmentManager(),
				android.R.id.tabcontent);
		TabHost host = mTabManager.handleCreateView(findViewById(android.R.id.tabhost));
		addTab(host, "index1", R.string.information, R.drawable.tab_information, InformationFragment.class);
		addTab(host, "index2", R.string.lorrilix_school, R.drawable.tab_school, SchoolFragment.class);
		addTab(host, "index3", R.string.lorrilix_office, R.drawable.tab_office, OfficeFragment.class);
		addTab(host, "index4", R.string.lorrilix_me, R.drawable.tab_me, MeFragment.class);
		addTab(host, "index5", R.string.application, R.drawable.tab_application, ApplicationFragment.class);

		Bundle state = savedInstanceState;
		if (state == null && getIntent().getStringExtra("tab") != null) {
			state = new Bundle();
			state.putString("tab", getIntent().getStringExtra("tab"));
		}
		mTabManager.handleViewStateRestored(state);
	}

	private void addTab(TabHost host, String tag, int title, int icon, Class<? extends Fragment> page) {
		View view = View.inflate(this, R.layout.tab_item_view, null);
		((ImageView) view.findViewById(R.id.tab_icon)).setImageResource(icon);
		((TextView) view.findViewById(R.id.tab_text)).setText(title);
		mTabManager.addTab(host.newTabSpec(tag).setIndicator(view), page, null);
	}

	/**
	 * Opens or closes the side menu.
	 */
	public void SildingMenuToggle() {
		menuFrame.setVisibility(menuFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * Prepares the share that recommends the app.
	 */
	public void initUMShare() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent(getString(R.string.invite_share_content));
	}

	public UMSocialService getUMShareController() {
		return mController;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mTabManager.handleSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
}
