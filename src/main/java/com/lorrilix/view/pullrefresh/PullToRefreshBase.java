package com.lorrilix.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical container holding a header, the refreshable view and a footer. Dragging down while
 * the refreshable view is at its top pulls the header out; releasing it past its full height
 * starts a refresh (onPullDownToRefresh). Dragging up at the bottom does the same with the
 * footer (onPullUpToRefresh) when pull loading is on. The caller ends a refresh with
 * onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{

	public interface OnRefreshListener<V extends View>
	{

		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** The header or footer grows by the finger's travel divided by this. */
	private static final float OFFSET_RADIO = 2.5f;

	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = true;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	private boolean mPullDownRefreshing;
	private boolean mPullUpRefreshing;
	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/** Full height of the header or footer; pulling past it and releasing starts a refresh. */
	private int mRefreshingHeight;
	private int mTouchSlop;
	private float mLastMotionY;
	/** 1 while the header is being pulled, -1 for the footer, 0 otherwise. */
	private int mDragDirection;
	private float mPullOffset;

	public PullToRefreshBase(Context context)
	{
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshingHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,
				1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the refreshable view shows its very end. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView()
	{
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener)
	{
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled)
	{
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled)
	{
		mPullLoadEnabled = pullLoadEnabled;
	}

	/**
	 * With scroll loading on, reaching the end of the list loads more by itself.
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled)
	{
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	protected boolean isScrollLoadEnabled()
	{
		return mScrollLoadEnabled;
	}

	/**
	 * With no more data, pulling up or scrolling to the end loads nothing and the footer says
	 * so.
	 */
	public void setHasMoreData(boolean hasMoreData)
	{
		mHasMoreData = hasMoreData;
		if (!hasMoreData)
		{
			mFooterLayout.setState(LoadingLayout.STATE_NO_MORE_DATA);
		}
		else if (!mPullUpRefreshing)
		{
			mFooterLayout.setState(LoadingLayout.STATE_RESET);
		}
	}

	protected boolean hasMoreData()
	{
		return mHasMoreData;
	}

	protected boolean isPullUpRefreshing()
	{
		return mPullUpRefreshing;
	}

	public void setLastUpdatedLabel(CharSequence label)
	{
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	public void onPullDownRefreshComplete()
	{
		mPullDownRefreshing = false;
		mHeaderLayout.setState(LoadingLayout.STATE_RESET);
		setLayoutHeight(mHeaderLayout, 0);
	}

	public void onPullUpRefreshComplete()
	{
		mPullUpRefreshing = false;
		mFooterLayout.setState(mHasMoreData ? LoadingLayout.STATE_RESET
				: LoadingLayout.STATE_NO_MORE_DATA);
		setLayoutHeight(mFooterLayout, 0);
	}

	/**
	 * Starts loading more at the end, as a released pull-up does. Subclasses call it when
	 * scroll loading reaches the end.
	 */
	protected void startLoading()
	{
		mPullUpRefreshing = true;
		if (mRefreshListener != null)
		{
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void startPullDownRefreshing()
	{
		mPullDownRefreshing = true;
		mHeaderLayout.setState(LoadingLayout.STATE_REFRESHING);
		setLayoutHeight(mHeaderLayout, mRefreshingHeight);
		if (mRefreshListener != null)
		{
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void startPullUpRefreshing()
	{
		mFooterLayout.setState(LoadingLayout.STATE_REFRESHING);
		setLayoutHeight(mFooterLayout, mRefreshingHeight);
		startLoading();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN)
		{
			mLastMotionY = ev.getY();
			mDragDirection = 0;
			mPullOffset = 0;
		}
		else if (action == MotionEvent.ACTION_MOVE && mDragDirection == 0)
		{
			startDragIfReady(ev.getY());
		}
		return mDragDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = ev.getY();
				mDragDirection = 0;
				mPullOffset = 0;
				return true;

			case MotionEvent.ACTION_MOVE:
				if (mDragDirection == 0)
				{
					startDragIfReady(ev.getY());
					return true;
				}
				float deltaY = ev.getY() - mLastMotionY;
				mLastMotionY = ev.getY();
				if (mDragDirection > 0)
				{
					pull(mHeaderLayout, deltaY / OFFSET_RADIO);
				}
				else
				{
					pull(mFooterLayout, -deltaY / OFFSET_RADIO);
				}
				return true;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragDirection != 0)
				{
					boolean release = mPullOffset >= mRefreshingHeight;
					if (mDragDirection > 0)
					{
						if (release)
						{
							startPullDownRefreshing();
						}
						else
						{
							onPullDownRefreshComplete();
						}
					}
					else
					{
						if (release)
						{
							startPullUpRefreshing();
						}
						else
						{
							onPullUpRefreshComplete();
						}
					}
				}
				mDragDirection = 0;
				mPullOffset = 0;
				return true;

			default:
				return false;
		}
	}

	private void startDragIfReady(float y)
	{
		float deltaY = y - mLastMotionY;
		if (Math.abs(deltaY) <= mTouchSlop)
		{
			return;
		}
		mLastMotionY = y;
		if (deltaY > 0 && mPullRefreshEnabled && !mPullDownRefreshing && isReadyForPullDown())
		{
			mDragDirection = 1;
		}
		else if (deltaY < 0 && mPullLoadEnabled && mHasMoreData && !mPullUpRefreshing
				&& isReadyForPullUp())
		{
			mDragDirection = -1;
		}
	}

	private void pull(LoadingLayout layout, float delta)
	{
		mPullOffset = Math.max(0, mPullOffset + delta);
		setLayoutHeight(layout, (int) mPullOffset);
		layout.setState(mPullOffset >= mRefreshingHeight ? LoadingLayout.STATE_RELEASE
				: LoadingLayout.STATE_PULL);
	}

	private void setLayoutHeight(View view, int height)
	{
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}

}
