package com.lorrilix.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * PullToRefreshBase around a ListView. With scroll loading on, a footer row at the end of the
 * list shows the loading state, and a scroll that stops with the end in view loads more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
		AbsListView.OnScrollListener
{

	private LoadingLayout mLoadMoreFooterLayout;

	public PullToRefreshListView(Context context)
	{
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs)
	{
		return new ListView(context);
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled)
	{
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (mLoadMoreFooterLayout == null)
		{
			mLoadMoreFooterLayout = new LoadingLayout(getContext(), false);
		}
		getRefreshableView().removeFooterView(mLoadMoreFooterLayout);
		if (scrollLoadEnabled)
		{
			getRefreshableView().addFooterView(mLoadMoreFooterLayout, null, false);
		}
	}

	@Override
	public void setHasMoreData(boolean hasMoreData)
	{
		super.setHasMoreData(hasMoreData);
		if (mLoadMoreFooterLayout != null)
		{
			if (!hasMoreData)
			{
				mLoadMoreFooterLayout.setState(LoadingLayout.STATE_NO_MORE_DATA);
			}
			else if (!isPullUpRefreshing())
			{
				mLoadMoreFooterLayout.setState(LoadingLayout.STATE_RESET);
			}
		}
	}

	@Override
	public void onPullUpRefreshComplete()
	{
		super.onPullUpRefreshComplete();
		if (mLoadMoreFooterLayout != null)
		{
			mLoadMoreFooterLayout.setState(hasMoreData() ? LoadingLayout.STATE_RESET
					: LoadingLayout.STATE_NO_MORE_DATA);
		}
	}

	@Override
	protected boolean isReadyForPullDown()
	{
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty())
		{
			return true;
		}
		if (listView.getFirstVisiblePosition() > 0)
		{
			return false;
		}
		View firstChild = listView.getChildAt(0);
		return firstChild == null || firstChild.getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullUp()
	{
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty())
		{
			return true;
		}
		if (listView.getLastVisiblePosition() < adapter.getCount() - 1)
		{
			return false;
		}
		View lastChild = listView.getChildAt(listView.getChildCount() - 1);
		return lastChild == null || lastChild.getBottom() <= listView.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (isScrollLoadEnabled() && hasMoreData() && !isPullUpRefreshing()
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING))
		{
			ListAdapter adapter = view.getAdapter();
			// The footer row is the last row, so it being in view means the end is reached.
			if (adapter != null && view.getLastVisiblePosition() >= adapter.getCount() - 1)
			{
				mLoadMoreFooterLayout.setState(LoadingLayout.STATE_REFRESHING);
				startLoading();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
	}

}
