/*
 * Stand-in for the SeekCircle widget library (no registry serves it): a circular seek bar. It draws
 * a faint white ring with the progress (0..max) as a white arc from the top, clockwise; dragging
 * round the ring sets the progress from the touch's angle and tells the listener.
 */
package com.seekcircle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekCircle extends View {

	public interface OnSeekCircleChangeListener {
		void onProgressChanged(SeekCircle seekCircle, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekCircle seekCircle);

		void onStopTrackingTouch(SeekCircle seekCircle);
	}

	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int max = 100;
	private int progress;
	private OnSeekCircleChangeListener listener;

	public SeekCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = 8 * context.getResources().getDisplayMetrics().density;
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(width);
		ring.setColor(Color.argb(70, 255, 255, 255));
		arc.set(ring);
		arc.setColor(Color.WHITE);
	}

	public void setOnSeekCircleChangeListener(OnSeekCircleChangeListener listener) {
		this.listener = listener;
	}

	public void setMax(int max) {
		this.max = Math.max(max, 1);
		setProgress(progress, false);
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	private void setProgress(int value, boolean fromUser) {
		value = Math.max(0, Math.min(max, value));
		if (value != progress) {
			progress = value;
			invalidate();
			if (listener != null) {
				listener.onProgressChanged(this, progress, fromUser);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = ring.getStrokeWidth() / 2;
		float side = Math.min(getWidth(), getHeight()) - 2 * inset;
		bounds.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
		canvas.drawOval(bounds, ring);
		canvas.drawArc(bounds, -90, 360f * progress / max, false, arc);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
			setProgress((int) Math.round((angle < 0 ? angle + 360 : angle) / 360 * max), true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}
}
