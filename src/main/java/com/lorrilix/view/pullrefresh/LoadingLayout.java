package com.lorrilix.view.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header or footer of a pull-to-refresh view: a hint line that follows the pull state and,
 * in the header, the last-updated line.
 */
class LoadingLayout extends LinearLayout
{

	static final int STATE_RESET = 0;
	static final int STATE_PULL = 1;
	static final int STATE_RELEASE = 2;
	static final int STATE_REFRESHING = 3;
	static final int STATE_NO_MORE_DATA = 4;

	private final boolean mIsHeader;
	private final TextView mHintView;
	private final TextView mTimeView;

	LoadingLayout(Context context, boolean isHeader)
	{
		super(context);
		mIsHeader = isHeader;
		setOrientation(LinearLayout.VERTICAL);
		// The header grows downwards, so its text stays at its bottom edge.
		setGravity((isHeader ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);

		mHintView = new TextView(context);
		mHintView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		mHintView.setTextSize(14);
		mHintView.setGravity(Gravity.CENTER);
		mHintView.setPadding(0, padding, 0, 0);
		addView(mHintView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		mTimeView = new TextView(context);
		mTimeView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		mTimeView.setTextSize(12);
		mTimeView.setGravity(Gravity.CENTER);
		mTimeView.setVisibility(GONE);
		addView(mTimeView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		setPadding(0, 0, 0, padding);
		setState(STATE_RESET);
	}

	void setState(int state)
	{
		switch (state)
		{
			case STATE_RELEASE:
				mHintView.setText(mIsHeader ? "松开后刷新" : "松开后加载");
				break;
			case STATE_REFRESHING:
				mHintView.setText("正在加载...");
				break;
			case STATE_NO_MORE_DATA:
				mHintView.setText("没有更多数据了");
				break;
			default:
				mHintView.setText(mIsHeader ? "下拉可以刷新" : "上拉可以加载更多");
				break;
		}
	}

	void setLastUpdatedLabel(CharSequence label)
	{
		mTimeView.setText(label);
		mTimeView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

}
