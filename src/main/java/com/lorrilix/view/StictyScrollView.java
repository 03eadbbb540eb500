package com.lorrilix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view whose tab bar sticks under the title: the flow view (the tab bar inside the
 * scroll) scrolls away with the view above it, and once that view is out of sight the title view
 * (a copy of the tab bar over the scroll) shows in its place. The bottom view hides while the
 * content moves up and shows again when it moves down. Scrolling to the end asks the list for
 * more.
 */
public class StictyScrollView extends ScrollView {

	private View topView;
	private View flowView;
	private View titleView;
	private View bottomView;
	private UpPushListView listView;

	public StictyScrollView(Context context) {
		super(context);
	}

	public StictyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The view above the tab bar, and the tab bar that scrolls with it. */
	public void listenerFlowViewScrollState(View topView, View flowView) {
		this.topView = topView;
		this.flowView = flowView;
	}

	public void setTitleAndBottomView(View titleView, View bottomView) {
		this.titleView = titleView;
		this.bottomView = bottomView;
	}

	public void setListView(UpPushListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (topView != null && flowView != null && titleView != null) {
			titleView.setVisibility(t >= topView.getHeight() ? View.VISIBLE : View.GONE);
		}
		if (bottomView != null) {
			bottomView.setVisibility(t > oldt ? View.GONE : View.VISIBLE);
		}
		if (listView != null && listView.loadMoreListener != null && t > oldt && getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getHeight()) {
			listView.loadMoreListener.OnLoadingMore();
		}
	}
}
