package com.lorrilix.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The channel grid of one column on the subscribe screen: a grid that takes the full height of its
 * rows, so all channels show inside the expandable list.
 */
public class FollowListView extends MyGridView
{

	public FollowListView(Context context)
	{
		super(context);
	}

	public FollowListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
