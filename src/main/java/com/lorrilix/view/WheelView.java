package com.lorrilix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that picks one item of its WheelAdapter: the current item sits in the middle with the
 * neighbours above and below it. Dragging the wheel up or down moves the current item one step
 * for each item height dragged. A drag tells the scrolling listeners when it starts and when it
 * ends; every change of the current item, by a drag or by setCurrentItem, tells the changing
 * listeners.
 */
public class WheelView extends View {

	private static final int TEXT_COLOR = 0xFF333333;
	private static final int OTHER_TEXT_COLOR = 0xFFAAAAAA;

	private WheelAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private final int itemHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** The distance the current drag has not yet turned into item steps. */
	private float scrollOffset;
	private float lastY;
	private boolean scrolling;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources()
				.getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (paint.getTextSize() * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 2 : Math.max(2, adapter.getMaximumLength());
		int width = (int) (paint.getTextSize() * (length + 1));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		float middle = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, middle - itemHeight / 2f, getWidth(), middle - itemHeight / 2f, paint);
		canvas.drawLine(0, middle + itemHeight / 2f, getWidth(), middle + itemHeight / 2f, paint);
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				paint.setColor(i == 0 ? TEXT_COLOR : OTHER_TEXT_COLOR);
				float y = middle + i * itemHeight + scrollOffset - (paint.ascent() + paint.descent()) / 2;
				canvas.drawText(text, getWidth() / 2f, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			// dragging down brings the items above into the middle
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			while (scrollOffset > itemHeight / 2f && currentItem > 0) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			invalidate();
			break;
		}
		return true;
	}
}
