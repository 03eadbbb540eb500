/*
 * Draws one day cell of a month calendar grid: the day number, a lunar or festival label, a
 * separator line, teaching-week and teaching-event labels, and coloured dots for classes and
 * schedules. The constructors set a current-month flag from the day item, then pick a text colour
 * and a background drawable in a fixed order: plain white, then white text for other-month days,
 * weekend and holiday/workday styling, and finally the "today" style, with each later step able to
 * override an earlier one. `getFocus` and `lossFocus` switch the selection style later. `onDraw`
 * reads the size stored by `onSizeChanged` to place every element as a fraction of the cell
 * height.
 */
package com.lorrilix.view.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lorrilix.client.R;
import com.lorrilix.client.data.CalendarDaysMouth;
import com.lorrilix.client.utils.Dip2px;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DayView extends View {

// 存储绘制此图的基本信息
	private int mWidth = 0;
	private int mHeight = 0;

	private int mColor = 0;
	private int mFrontColor = 0;
	/**
	 * 0 when the item's month equals the month of its own Calendar (a day of the displayed month),
	 * 1 otherwise; every decoration except the day number and lunar text is drawn only when it is
	 * 0.
	 */
	public int mFlag = 0;
	private Context mContext = null;
	/**
	 * Lunar text set in `initView`; `DrawChineseDay` replaces it with a festival name when one is
	 * found, and the replacement stays for later draws.
	 */
	private String chineseDay;
	CalendarDaysMouth.CalendarDayItem days;

	/**
	 * The three constructors run the same steps; `initColor` must come before `noFocus` because
	 * `noFocus` paints the background with `mColor`.
	 */
	public DayView(Context context, AttributeSet attrs, int defStyle,
			CalendarDaysMouth.CalendarDayItem days) {
		super(context, attrs, defStyle);
		mContext = context;
		this.days = days;
		// 判断是否是当月的
		if (days.getmMouth() == days.getCalendar().get(Calendar.MONTH)) {
			mFlag = 0;
		} else {
			mFlag = 1;
		}
		initColor();
		noFocus();
		initView();
	}

	public DayView(Context context, AttributeSet attrs,
			CalendarDaysMouth.CalendarDayItem days) {
		super(context, attrs);
		mContext = context;
		this.days = days;

		if (days.getmMouth() == days.getCalendar().get(Calendar.MONTH)) {
			mFlag = 0;
		} else {
			mFlag = 1;
		}
		initColor();
		noFocus();
		initView();
	}

	public DayView(Context context, CalendarDaysMouth.CalendarDayItem days) {
		super(context);
		mContext = context;
		this.days = days;
		if (days.getmMouth() == days.getCalendar().get(Calendar.MONTH)) {
			mFlag = 0;
		} else {
			mFlag = 1;
		}
		initColor();
		noFocus();
		initView();
	}

	// 初始化颜色、农历文字及节假日背景
	private void initView() {
		// Days outside the displayed month get white text, which the later holiday and today steps
		// never override because they also require `mFlag == 0`.
		if (mFlag != 0) {
			setDiffMode(mFlag);
		}
		ChineseCalendar chineseCalendar = new ChineseCalendar(days.getmYear(),
				days.getmMouth(), days.getDays());
		chineseDay = chineseCalendar.getChinese(888);
		// Runs after `setDiffMode` so weekend and today colours replace the default dark text for
		// current-month days.
		setHoliday();
	}

	/**
	 * 获取DayItem对象
	 */
	public CalendarDaysMouth.CalendarDayItem getDays() {
		return days;
	}

	/**
	 * 获得当月第一天的星期
	 */
	public int numFirstDayOfWeek() {
		// 月份从0开始计数，格式化时需要加1
		String inDate = days.getmYear() + "-" + (days.getmMouth() + 1) + "-" + 1;
		// The month is not zero-padded (for example "-1-"), which the numeric MM field still
		// parses.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(inDate);
		} catch (ParseException e) {
		}
		java.sql.Date sqlDate = new java.sql.Date(date.getTime());
		// `java.sql.Date.getDay` gives 0 for Sunday through 6 for Saturday, so the result runs
		// from 1 (Sunday) to 7 (Saturday).
		int firstDayOfWeek = sqlDate.getDay() +1;

		return firstDayOfWeek;
	}

	/**
	 * 非当月日期使用白色前景色
	 */
	public void setDiffMode(int flag) {
		// The flag argument is not read; any call sets white text.
		mFrontColor = 0xFFFFFFFF;
	}

	/**
	 * 设置表面颜色
	 * 
	 * @param color
	 */
	public void setFrontColor(int color) {
		mFrontColor = color;
	}

	/**
	 * 不取得焦点
	 */
	public void lossFocus() {
		// Restores the plain white background and dark text, which replaces any holiday, workday
		// or today drawable set at construction.
		noFocus();
		invalidate();
	}

	/**
	 * 取得焦点
	 */
	public void getFocus() {
		yesFocus();
		invalidate();
	}

	/**
	 * 多选取得选中效果
	 */
	private void yesFocus() {
		// The bitmap is decoded on every draw, and the size is read from `mWidth`/`mHeight` at
		// draw time, so it follows later size changes.
		this.setBackgroundDrawable(new Drawable() {
			@Override
			public void setAlpha(int alpha) {
			}

			@Override
			public void setColorFilter(ColorFilter cf) {
			}

			@Override
			public int getOpacity() {
				return 0;
			}

			@Override
			public void draw(Canvas canvas) {
				int h = mHeight;
				int w = mWidth;
				Rect rect;
				// Fits the image above the separator line at 77% of the height. For h=100, w=60:
				// 77>60, so the rect is (0,17,60,77), a w-sized square ending at the line. For
				// h=100, w=120: the rect is (22,0,98,77), centred horizontally.
				if ((int) (h * 0.77f) > w) {
					rect = new Rect(0, (int) (h * 0.77f) - w, w,
							(int) (h * 0.77f));
				} else {
					rect = new Rect(w / 2 - (int) (h * 0.77f) / 2, 0, w / 2
							+ (int) (h * 0.77f) / 2, (int) (h * 0.77f));
				}
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.calendar__mouth_selected);
				canvas.drawBitmap(bmp, null, rect, null);
			}
		});
		// Selected cells use white text over the selection image.
		mFrontColor = 0xFFFFFFFF;
	}

	/**
	 * 选择没有取得焦点的效果
	 */
	private void noFocus() {
		setBackgroundColor(mColor);
		mFrontColor = 0xFF2F2F2F;
	}

	/**
	 * 背景颜色
	 */
	private void initColor() {
		mColor = 0xFFFFFFFF;
	}

	// -----------------------------绘制部分-----------------------------------

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(mFrontColor);
		// The day number is centred at half the width with its baseline at 48% of the height; the
		// lunar text sits at 64%, the week labels at 80% and the dots at 85%.
		paint.setTextSize(Dip2px.dip2px(mContext, 18));
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(String.valueOf(days.getDays()), mWidth / 2, 0.48f
				* mHeight, paint);
		// 绘制分割线
		paint.setColor(0xFF5FDCE3);
		paint.setStrokeWidth(3);
		// The separator is drawn before the week and event helpers so their thick white strokes
		// can erase a gap in it for their labels.
		if (mFlag == 0) {
			canvas.drawLine(0, mHeight * 0.77f, mWidth, mHeight * 0.77f, paint);
		}

		// 绘制下方农历
		canvas = DrawChineseDay(canvas);

		// 绘制下方引导线
		canvas = WeekDrawLine(canvas);
		canvas = AppendDrawLine(canvas);
		// 绘制底部的课表以及日程标记
		canvas = DrawSchedule(canvas);

	}

	/**
	 * 判断给定的日期是否是节假日
	 */
	public void setHoliday() {
		// Weekday values 6 and 7 are treated as the weekend, and only current-month weekends turn
		// red-pink.
		if (days.getWeekday() == 6
				|| days.getWeekday() == 7) {
			if (mFlag == 0) {
				setFrontColor(0xFFFF667A);
			}
		}
		// Runs before the today check so that today's background and white text win over a holiday
		// or workday image.
		DrawHoliday();
		// 判断当天是否是今天
		Calendar calendar = Calendar.getInstance();
		// Matches the device's current date against year, month index and day of month.
		if (calendar.get(Calendar.YEAR) == days.getmYear()
				&& days.getDays() == calendar.get(Calendar.DAY_OF_MONTH)
				&& days.getmMouth() == calendar.get(Calendar.MONTH)) {

			if (mFlag == 0) {
				this.setBackgroundDrawable(new Drawable() {
					@Override
					public void setAlpha(int alpha) {
					}

					@Override
					public void setColorFilter(ColorFilter cf) {
					}

					@Override
					public int getOpacity() {
						return 0;
					}

					@Override
					public void draw(Canvas canvas) {
						int h = mHeight;
						int w = mWidth;
						Rect rect;
						if ((int) (h * 0.77f) > w) {
							rect = new Rect(0, (int) (h * 0.77f) - w, w,
									(int) (h * 0.77f));
						} else {
							rect = new Rect(w / 2 - (int) (h * 0.77f) / 2, 0, w
									/ 2 + (int) (h * 0.77f) / 2, (int) (h * 0.77f));
						}
						Bitmap bmp = BitmapFactory.decodeResource(
								getResources(),
								R.drawable.calendar_mouth_thisday_fillblue);
						canvas.drawBitmap(bmp, null, rect, null);
					}
				});
				setFrontColor(0xFFFFFFFF);
			}

		}
	}

	/**
	 * 节假日与工作日的背景绘制
	 * 为底部增加图片
	 * 
	 */
	public void DrawHoliday() {
		// `getIsHoliday` 0 selects the holiday image and 1 the workday image; other values leave
		// the background unchanged.
		if (days.getIsHoliday() == 0 && mFlag == 0) {
			this.setBackgroundDrawable(new Drawable() {
				@Override
				public void setAlpha(int alpha) {
				}

				@Override
				public void setColorFilter(ColorFilter cf) {
				}

				@Override
				public int getOpacity() {
					return 0;
				}

				@Override
				public void draw(Canvas canvas) {
					int h = mHeight;
					int w = mWidth;
					Rect rect;
					if ((int) (h * 0.77f) > w) {
						rect = new Rect(0, (int) (h * 0.77f) - w, w,
								(int) (h * 0.77f));
					} else {
						rect = new Rect(w / 2 - (int) (h * 0.77f) / 2, 0, w
								/ 2 + (int) (h * 0.77f) / 2, (int) (h * 0.77f));
					}
					Bitmap bmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.calender_holiday);
					canvas.drawBitmap(bmp, null, rect, null);
				}
			});
		} else if (days.getIsHoliday() == 1 && mFlag == 0) {
			this.setBackgroundDrawable(new Drawable() {
				@Override
				public void setAlpha(int alpha) {
				}

				@Override
				public void setColorFilter(ColorFilter cf) {
				}

				@Override
				public int getOpacity() {
					return 0;
				}

				@Override
				public void draw(Canvas canvas) {
					int h = mHeight;
					int w = mWidth;
					Rect rect;
					if ((int) (h * 0.77f) > w) {
						rect = new Rect(0, (int) (h * 0.77f) - w, w,
								(int) (h * 0.77f));
					} else {
						rect = new Rect(w / 2 - (int) (h * 0.77f) / 2, 0, w
								/ 2 + (int) (h * 0.77f) / 2, (int) (h * 0.77f));
					}
					Bitmap bmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.calender_workday);
					canvas.drawBitmap(bmp, null, rect, null);
				}
			});
		}
	}

	// 绘制底部课表标记,课表颜色蓝色，日程颜色红色
	private Canvas DrawSchedule(Canvas canvas) {
		Paint paint = new Paint();
		// With both a class and a schedule, two radius-6 dots sit 12px left (blue) and right (red)
		// of centre; with only one of them, a single dot is centred.
		if (days.isIsClass() && days.isIsSchedule() && mFlag == 0) {
			paint.setColor(mContext.getResources().getColor(
					R.color.calendarmonth_bule));
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setStrokeWidth(6);
			canvas.drawCircle(mWidth / 2 - 12, mHeight * 0.85f, 6, paint);
			paint.setColor(mContext.getResources().getColor(
					R.color.calendarmonth_red));
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setStrokeWidth(6);
			canvas.drawCircle(mWidth / 2 + 12, mHeight * 0.85f, 6, paint);
		} else if (days.isIsClass() && mFlag == 0) {
			paint.setColor(mContext.getResources().getColor(
					R.color.calendarmonth_bule));
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setStrokeWidth(6);
			canvas.drawCircle(mWidth / 2, mHeight * 0.85f, 6, paint);
		} else if (days.isIsSchedule() && mFlag == 0) {
			paint.setColor(mContext.getResources().getColor(
					R.color.calendarmonth_red));
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setStrokeWidth(6);
			canvas.drawCircle(mWidth / 2, mHeight * 0.85f, 6, paint);
		}
		return canvas;
	}

	/** 绘制下方的农历 **/
	private Canvas DrawChineseDay(Canvas canvas) {
		Paint paint = new Paint();
		CalendarHoliday days1 = new CalendarHoliday();
		String day;
		// The solar festival lookup takes a 1-based month, hence the +1 on the zero-based month
		// index.
		day = days1.quiryHoliday(true, days.getmMouth() + 1, days.getDays());
		// 如果不是公历节日，农历节日查询
		if (day == null) {
			// 获取该日期的农历
			ChineseCalendar chineseCalendar = new ChineseCalendar(
					days.getmYear(), days.getmMouth(), days.getDays());
			chineseCalendar.getChinese(802);
			int chinessMonth = chineseCalendar.chineseMonth;
			// A negative lunar month is made positive before the lunar festival lookup.
			if (chinessMonth < 0) {
				chinessMonth = chinessMonth * -1;
			}
			int chineseDate = chineseCalendar.chineseDate;
			day = days1.quiryHoliday(false, chinessMonth, chineseDate);
		}
		// Without any festival match, the lunar text from `initView` is drawn.
		if (day != null) {
			chineseDay = day;
		}
		paint.setColor(mFrontColor);
		paint.setTextSize(Dip2px.dip2px(mContext, 10));
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(chineseDay, mWidth / 2, 0.64f * mHeight, paint);
		return canvas;
	}

	/**
	 * 每周的周一，绘制行数
	 * 
	 * @param canvas
	 * @return
	 */
	private Canvas WeekDrawLine(Canvas canvas) {
		// 每周里面第一个
		Paint paint = new Paint();
		// A label is drawn on the 1st of the month and on weekday 1, but only for current-month
		// days with a positive teaching week.
		if ((days.getDays() == 1 || days.getWeekday() == 1)
				&& mFlag == 0) {
			// 只绘制教学周大于0的周
			if (days.getTeachWeek() > 0) {
				String str = new String(days.getTeachWeek() + "周");
				float strWidth = paint.measureText(str);
				paint.setColor(0xFFFFFFFF);
				paint.setStrokeWidth(6);
				// A 6px white stroke over the separator clears a gap 21px wider than the label,
				// measured with a fresh Paint's default text size; the label then starts at x=7.
				canvas.drawLine(0, mHeight * 0.77f, strWidth + 21,
						mHeight * 0.77f, paint);
				paint = new Paint();
				paint.setTextSize(Dip2px.dip2px(mContext, 8));
				paint.setColor(0xFF5FDCE3);
				canvas.drawText(str, 7, mHeight * 0.80f, paint);
			}

		}
		return canvas;
	}

	/**
	 * 绘制每周的事件
	 * 
	 * @param canvas
	 * @return
	 */
	private Canvas AppendDrawLine(Canvas canvas) {
		Paint paint = new Paint();
		// Every current-month day in a positive teaching week has its event text centred on the
		// separator, with the line cleared under it by a white stroke of the measured text width.
		if (days.getTeachWeek() > 0 && mFlag == 0) {
			// 绘制教学周线,绘制事件
			String str;
			str = days.getTeachEvent();
			float strWidth = paint.measureText(str);
			paint.setColor(0xFFFFFFFF);
			paint.setStrokeWidth(6);
			canvas.drawLine(mWidth / 2 - strWidth / 2, mHeight * 0.77f,
					strWidth / 2 + mWidth / 2, mHeight * 0.77f, paint);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(Dip2px.dip2px(mContext, 8));
			paint.setColor(0xFFCCCCCC);
			canvas.drawText(str, mWidth / 2, mHeight * 0.80f, paint);
		}
		return canvas;
	}

	// ----------------------------尺寸部分------------------------------------

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both sizes stay 0 until the first layout, and all drawing positions scale from them.
		mWidth = w;
		mHeight = h;
	}
}
