package com.lorrilix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view under a screen's tall header (the sign-in progress): it tells its listener each
 * scroll, so the screen can fade and shrink the header as it scrolls away.
 */
public class HeaderZoomScrollView extends ScrollView
{

	public interface OnScrollChangedListener
	{
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener onScrollChangedListener;

	public HeaderZoomScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener)
	{
		this.onScrollChangedListener = onScrollChangedListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListener != null)
		{
			onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
