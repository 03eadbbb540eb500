package com.lorrilix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * A row of pages as wide as the layout, one image each, paged sideways: a drag moves the row,
 * lifting the finger settles on the nearest page (or the next one after a fling), and a tap is
 * the layout's click.
 */
public class MyScrollLayout extends ViewGroup {

	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private int curScreen;
	private float downX;
	private float lastX;
	private boolean dragging;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * One page per image, showing its thumbnail until the image itself has loaded; the layout
	 * opens on the page at position.
	 */
	public void addChilds(Context context, List<String> images, List<String> thumbs, final int position) {
		final ImageLoader imageLoader = ImageLoader.getInstance();
		for (int i = 0; i < images.size(); i++) {
			final ImageView page = new ImageView(context);
			page.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(page);
			final String image = images.get(i);
			if (thumbs != null && i < thumbs.size() && thumbs.get(i) != null) {
				imageLoader.displayImage(thumbs.get(i), page, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String uri, View view, android.graphics.Bitmap bitmap) {
						imageLoader.displayImage(image, page);
					}

					@Override
					public void onLoadingFailed(String uri, View view, FailReason reason) {
						imageLoader.displayImage(image, page);
					}
				});
			} else {
				imageLoader.displayImage(image, page);
			}
		}
		curScreen = Math.max(0, Math.min(position, images.size() - 1));
	}

	/** Scrolls to the page (kept within the pages there are). */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		curScreen = whichScreen;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (changed) {
			scrollTo(curScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = lastX = x;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				scrollBy((int) (lastX - x), 0);
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				performClick();
			} else {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				if (velocity > SNAP_VELOCITY && curScreen > 0) {
					snapToScreen(curScreen - 1);
				} else if (velocity < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
					snapToScreen(curScreen + 1);
				} else {
					snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
				}
			}
			// fall through: the gesture is over
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}
}
