/*
 * Draws a header row of seven weekday labels, Monday through Sunday, each centred in one seventh
 * of the view width. The text is white at 10.01dip with its baseline 22dip from the top, and the
 * background colour resource is applied on each draw. The width comes from `onSizeChanged`, and
 * `updateDate` only asks for a redraw.
 */
package com.lorrilix.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorrilix.client.R;
import com.lorrilix.client.utils.Dip2px;

public class SelectMonthView extends View {
	private float mWidth = 0;
	private float mHeight = 0;

	public int mMonth = 0;
	public int mYear = 0;

	public SelectMonthView(Context context, int month, int year) {
		super(context);
	}

	public SelectMonthView(Context context, AttributeSet attrs, int defStyle,
			int month, int year) {
		super(context, attrs, defStyle);
	}

	public SelectMonthView(Context context, AttributeSet attrs, int month,
			int year) {
		super(context, attrs);
	}

	public SelectMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(20f);
		int hei = Dip2px.dip2px(getContext(), 22);
		paint.setTextSize(Dip2px.dip2px(getContext(), 10.01f));
		// For a width of 700, each column is 100 wide. A label measuring 30 starts at k·100 + 35,
		// which centres it in column k.
		float widWInt = mWidth / 7f;
		float length = paint.measureText("周一");
		// The column index runs from 0 for Monday to 6 for Sunday, so the week starts on Monday.
		canvas.drawText("周一", 0 * widWInt + (widWInt - length) / 2, hei, paint);
		length = paint.measureText("周二");
		canvas.drawText("周二", 1 * widWInt + (widWInt - length) / 2, hei, paint);
		length = paint.measureText("周三");
		canvas.drawText("周三", 2 * widWInt + (widWInt - length) / 2, hei, paint);
		length = paint.measureText("周四");
		canvas.drawText("周四", 3 * widWInt + (widWInt - length) / 2, hei, paint);
		length = paint.measureText("周五");
		canvas.drawText("周五", 4 * widWInt + (widWInt - length) / 2, hei, paint);
		length = paint.measureText("周六");
		canvas.drawText("周六", 5 * widWInt + (widWInt - length) / 2, hei, paint);
		length = paint.measureText("周日");
		canvas.drawText("周日", 6 * widWInt + (widWInt - length) / 2, hei, paint);
		this.setBackgroundResource(R.color.quanquanblue);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mWidth = w;
		this.mHeight = h;
	}

	/**
	 * Both arguments are ignored, and the view is only invalidated.
	 */
	public void updateDate(int month, int year) {
		invalidate();
	}
}
