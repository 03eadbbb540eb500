package com.lorrilix.client;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * Tabs whose pages are fragments: the TabHost only switches tabs, and TabManager shows the
 * fragment of the chosen tab in the container.
 */
public class TabFragment {

	public static class TabManager implements TabHost.OnTabChangeListener {
		private final FragmentActivity mActivity;
		private final FragmentManager mManager;
		private final int mContainerId;
		private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
		private TabHost mTabHost;
		private TabInfo mLastTab;

		static final class TabInfo {
			private final String tag;
			private final Class<?> clss;
			private final Bundle args;
			private Fragment fragment;

			TabInfo(String tag, Class<?> clss, Bundle args) {
				this.tag = tag;
				this.clss = clss;
				this.args = args;
			}
		}

		static class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabManager(FragmentActivity activity, FragmentManager manager, int containerId) {
			mActivity = activity;
			mManager = manager;
			mContainerId = containerId;
		}

		public TabHost handleCreateView(View root) {
			mTabHost = (TabHost) root;
			mTabHost.setup();
			mTabHost.setOnTabChangedListener(this);
			return mTabHost;
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new DummyTabFactory(mActivity));
			String tag = tabSpec.getTag();
			TabInfo info = new TabInfo(tag, clss, args);
			// A fragment left from a saved state is detached, so that only the current tab shows.
			info.fragment = mManager.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = mManager.beginTransaction();
				ft.detach(info.fragment);
				ft.commit();
			}
			mTabs.put(tag, info);
			mTabHost.addTab(tabSpec);
		}

		/**
		 * Shows the tab saved under "tab", or the current one.
		 */
		public void handleViewStateRestored(Bundle savedInstanceState) {
			if (savedInstanceState != null && savedInstanceState.getString("tab") != null) {
				mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
			}
			onTabChanged(mTabHost.getCurrentTabTag());
		}

		public void handleSaveInstanceState(Bundle outState) {
			outState.putString("tab", mTabHost.getCurrentTabTag());
		}

		@Override
		public void onTabChanged(String tabId) {
			TabInfo newTab = mTabs.get(tabId);
			if (newTab == null || mLastTab == newTab) {
				return;
			}
			if (!tabId.equals(mTabHost.getCurrentTabTag())) {
				// called directly: the host's listener comes back here with the same tab
				mTabHost.setCurrentTabByTag(tabId);
				return;
			}
			FragmentTransaction ft = mManager.beginTransaction();
			if (mLastTab != null && mLastTab.fragment != null) {
				ft.detach(mLastTab.fragment);
			}
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
				ft.add(mContainerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
			mLastTab = newTab;
			ft.commit();
		}
	}
}
