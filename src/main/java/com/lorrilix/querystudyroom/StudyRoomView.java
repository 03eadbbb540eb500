/*
 * Draws a scrollable weekly timetable of study rooms: seven day columns by thirteen period rows, a
 * top bar of weekday labels and a left bar of period numbers and start times. onDraw recomputes
 * the column width so five columns fit beside the left bar, then paints the cell grid, the room
 * entries from classList, the add mark, and finally the two bars so they stay over scrolled
 * content. onTouch shares the scroll offsets startX and startY with drawing: drags shift them, and
 * a tap picks a cell whose index is then drawn as the add mark. A second tap on the same marked
 * cell reports its 1-based weekday and period to OnStudyTimeClickListener.
 */
package com.lorrilix.querystudyroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrilix.client.R;
import com.lorrilix.client.data.ClassInfo;
import com.lorrilix.client.data.TermsDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StudyRoomView extends View implements View.OnTouchListener {

	private OnItemClassClickListener onItemClassClickListener;
	private OnStudyTimeClickListener OnStudyTimeClickListener;

	public boolean isShade;
	private List<StudyRoomInfo> classList;

	// 每个格子的点大小
	private static int eachBoxW = 120;
	/**
	 * Row height, set to 50dp in the constructor; this and the other static sizes are shared by
	 * every instance of the view.
	 */
	private static int eachBoxH;

	// 上方和左边栏格子的大小
	private static int sidewidte;

	/**
	 * Grid size: classTotal rows of periods by dayTotal columns of days; the touch code encodes a
	 * cell as row * dayTotal + column.
	 */
	private static int classTotal = 13;
	private static int dayTotal = 7;

	/**
	 * Scroll offsets in pixels added to the grid; they start at 0 and are only ever changed to
	 * negative values, shifting content left or up.
	 */
	private int startX = 0;
	private int startY = 0;
	/**
	 * Last touch point; during a drag it is updated on each move so deltas are measured from the
	 * previous event.
	 */
	private int focusX = -1;
	private int focusY = -1;
	private boolean isMove = false;
	/**
	 * Cell index from the last tap, -1 when none; reset on each ACTION_DOWN.
	 */
	private int focusPosition = -1;
	/**
	 * Cell where printAddMark last drew the mark; a tap fires the listener only when it equals the
	 * newly tapped cell.
	 */
	private int addMarkPosition = -1;
	private boolean isShowAddMark = false;
	private Context context;
	private TermsDate mTermsDate;

	public static final int lineGray = Color.argb(255, 201, 201, 201);
	public static final int textGray = Color.argb(255, 128, 128, 128);
	public static final int backgroundGray = Color.argb(255, 249, 249, 249);
	public static final int contentBg = Color.argb(255, 255, 255, 255);
	public static final int barBg = Color.argb(255, 255, 255, 255);
	public static final int bayText = Color.argb(255, 150, 150, 150);
	public static final int barBgHrLine = Color.argb(255, 150, 150, 150);
	public static final int barBgBlueLine = Color.argb(255, 0, 160, 233);
	public static final int classBorder = Color.argb(180, 150, 150, 150);
	public static final int markerBorder = Color.argb(100, 150, 150, 150);
	public static final int shadow = Color.argb(70, 0, 0, 0);

	public static final int[] classBgColors = { Color.argb(255, 255, 255, 255),
		Color.argb(255, 249, 249, 249), };

	private String[] weekdays;
	private Bitmap addMarkBitmap;
	private Paint mPaint;
	/**
	 * Set by every constructor call, so staticDip2px uses the density of the most recently created
	 * view.
	 */
	private static Context staticContext;

	public StudyRoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mTermsDate = new TermsDate(context);
		staticContext = context;
		// Sizes follow screen density, e.g. at density 2.0 rows are 100px and the bars 80px.
		eachBoxH = dip2px(50);
		sidewidte = dip2px(40);
		weekdays = context.getResources().getStringArray(R.array.weekdays);
		addMarkBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.curriculum_add);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Five columns fill the width beside the left bar and the other two are reached by
		// horizontal scrolling; a 720px view with an 80px bar gives 128px columns.
		eachBoxW = (getWidth() - sidewidte) / 5;

		// Order matters: later calls paint over earlier ones, so the bars come last and hide
		// entries or the mark scrolled under them.
		printMarker(canvas);
		printContent(canvas);
		printAddMark(canvas);
		printTopBar(canvas);
		printLeftBar(canvas);
	}
	private void printMarker(Canvas canvas) {

		for (int i = 0; i < dayTotal; i++) {
			for (int j = 0; j < classTotal; j++) {
				// Columns alternate white and light grey; printClassNoAngle picks the same colour
				// from the weekday so entries blend with their column.
				if (i % 2 == 1) {
					mPaint.setColor(classBgColors[1]);
				} else {
					mPaint.setColor(classBgColors[0]);
				}
				// 画课程格子背景
				canvas.drawRect(startX + sidewidte + eachBoxW * i, startY
						+ sidewidte + eachBoxH * j, startX + sidewidte
						+ eachBoxW * (i + 1), startY + sidewidte + eachBoxH
						* (j + 1), mPaint);
				// Each cell gets a 1px grey strip along its bottom edge as the row divider.
				mPaint.setColor(lineGray);
				mPaint.setStyle(Style.FILL);
				// 画格子的横边
				canvas.drawRect(startX + sidewidte + eachBoxW * i, startY
						+ sidewidte + eachBoxH * (j + 1) - 1, startX
						+ sidewidte + eachBoxW * (i + 1), startY + sidewidte
						+ eachBoxH * (j + 1), mPaint);
			}
		}
	}
	private void printContent(Canvas canvas) {
		List<StudyRoomInfo> nullClassList = new ArrayList<StudyRoomInfo>();

		// Nothing is drawn when no list has been set.
		if (classList == null || classList.equals("")) {
		} else {
			for (int i = 0; i < classList.size(); i++) {
				printClassNoAngle(canvas, i);
			}
		}
	}

	/**
	 * Draws entry flag of classList and records its pixel box with setPoint; onTouch hit-tests
	 * taps against those stored boxes, so they follow the scroll offsets of the latest draw.
	 */
	private void printClassNoAngle(Canvas canvas, int flag) {
		mPaint.setTextSize(dip2px(12));
		StudyRoomInfo classInfo = classList.get(flag);

		// 设置课的格子的四个点的值
		int fromX = startX + sidewidte + eachBoxW
				* (classInfo.getWeekday() - 1);
		int fromY = startY + sidewidte + eachBoxH
				* (classInfo.getFromClassNum() - 1);
		int toX = startX + sidewidte + eachBoxW * classInfo.getWeekday();
		int toY = startY + sidewidte + eachBoxH
				* (classInfo.getFromClassNum() + classInfo.getClassNumLen() - 1);
		// Weekday is the 1-based column and fromClassNum the 1-based first row spanning
		// classNumLen rows; weekday 3, from 2, length 2 spans x from sidewidte + 2 columns and y
		// from sidewidte + 1 row to sidewidte + 3 rows, plus the offsets.
		classInfo.setPoint(fromX, fromY, toX, toY);

		// 画课的格子
		mPaint.setStyle(Style.FILL);
		// An even weekday is an odd column index weekday - 1, matching the grey stripe in
		// printMarker; the colour is also stored on the entry.
		if (classList.get(flag).getWeekday() % 2 == 0) {
			mPaint.setColor(classBgColors[1]);
			classList.get(flag).setContentBg(classBgColors[1]);
		} else {
			mPaint.setColor(classBgColors[0]);
			classList.get(flag).setContentBg(classBgColors[0]);
		}
		canvas.drawRect(fromX, fromY, toX, toY, mPaint);
		// 取消阴影
		mPaint.setShadowLayer(0, 0, 0, 0);
		mPaint.setColor(textGray);
		mPaint.setTextSize(dip2px(11));
		
		String className;
		String name;
		String name2;
		String name3;
		
		// The three names are joined only to measure a line height; each name is then drawn on its
		// own line.
		className = classInfo.getStudyRoomName1()+" "+classInfo.getStudyRoomName2()+" "+classInfo.getStudyRoomName3();
		name = classInfo.getStudyRoomName1();
		name2 = classInfo.getStudyRoomName2();
		name3 = classInfo.getStudyRoomName3();
		
		// 计算出每个课所占的行数以及每行的宽度
		Rect timeRect = new Rect();
		mPaint.getTextBounds(className, 0, className.length(), timeRect);
		int th = timeRect.bottom - timeRect.top; 
		int  tw = timeRect.right - timeRect.left; 
		int     rows = (tw + 30) / (eachBoxW - 12) + 1;
		int charPerLine = (className.length() / rows);
		
		// A name whose flag is "1" is drawn in the highlight blue, otherwise grey; each of the
		// three names is coloured by its own flag.
		if (classInfo.getIsmycollect1().equals("1")) {
			mPaint.setColor(barBgBlueLine);
		} else {
			mPaint.setColor(textGray);
		}
		// Names start 5px in from the left edge, with baselines at fromY + 10 plus one, two and
		// three line heights.
		canvas.drawText(name, 0, name.length()<eachBoxW?name.length():eachBoxW, fromX + 5, fromY+10+th*1 , mPaint);
		if (classInfo.getIsmycollect2().equals("1")) {
			mPaint.setColor(barBgBlueLine);
		} else {
			mPaint.setColor(textGray);
		}
		canvas.drawText(name2, 0, name2.length()<eachBoxW?name2.length():eachBoxW, fromX + 5, fromY+10+th*2 , mPaint);
		if (classInfo.getIsmycollect3().equals("1")) {
			mPaint.setColor(barBgBlueLine);
		} else {
			mPaint.setColor(textGray);
		}
		canvas.drawText(name3, 0, name3.length()<eachBoxW?name3.length():eachBoxW, fromX + 5, fromY+10+th*3, mPaint);
		
		// A 1px grey line closes the entry's bottom, restoring the row divider the fill covered.
		mPaint.setColor(lineGray);
		canvas.drawRect(fromX, toY - 1, toX, toY, mPaint);
	}

	/**
	 * Paints the period column; it moves with startY but not startX, so it stays pinned at the
	 * left while scrolling vertically with the rows.
	 */
	private void printLeftBar(Canvas canvas) {
		mPaint.setColor(backgroundGray);
		mPaint.setStyle(Style.FILL);
		mPaint.setTextSize(dip2px(13));
		canvas.drawRect(0, startY + sidewidte, sidewidte, sidewidte + startY
				+ eachBoxH * classTotal, mPaint);
		mPaint.setColor(lineGray);
		canvas.drawRect(0, startY + sidewidte + eachBoxH - 1, sidewidte,
				startY + eachBoxH + sidewidte, mPaint);

		mPaint.setTextSize(dip2px(13));
		Rect bounds9 = new Rect();
		// Widths of "1" and "10" give the sizes of one- and two-digit labels used to centre the
		// numbers.
		mPaint.getTextBounds("1", 0, 1, bounds9);
		int textHeight9 = bounds9.bottom - bounds9.top; 
		int textwidth9 = bounds9.right - bounds9.left; // this is width of the
		// text as
		// drawn
		Rect bounds10 = new Rect();
		mPaint.getTextBounds("10", 0, 2, bounds10);
		int textwidth10 = bounds10.right - bounds10.left; // this is width of
		// the text as
		// drawn
		
		String ClassTime[] = mTermsDate.GetTeachTime(1, 1);
		mPaint.setColor(textGray);
		canvas.drawText("1", sidewidte / 2 - textwidth9, (float) (startY + sidewidte+ eachBoxH/2+textHeight9*1.5), mPaint);
		int tmh = 0;
		int tmw = 0;
		// Period 1 is drawn outside the loop because it also measures the time text; tmw and tmh
		// from here are reused for every later row. An empty array makes ClassTime[0] throw, which
		// the catch logs and skips.
		try{
			mPaint.setTextSize(dip2px(10));
			// Times shorter than three characters are measured as "10", so the width always comes
			// from two characters.
			if(ClassTime[0].length() < 3)
				mPaint.getTextBounds("10", 0, 2, bounds10);
			else
				mPaint.getTextBounds(ClassTime[0], 0, 2, bounds10);
			tmh = bounds10.bottom - bounds10.top; 
			tmw = bounds10.right - bounds10.left;
			// The time sits above the row's centre, the number below it by 1.5 text heights.
			canvas.drawText(ClassTime[0], sidewidte / 2 - tmw, startY+ sidewidte + eachBoxH/2 - tmh/2, mPaint);
		}
		catch(java.lang.IndexOutOfBoundsException exc){
			exc.printStackTrace();
		} 
		
		for (int i = 2; i < classTotal + 1; i++) {
			mPaint.setColor(lineGray);
			canvas.drawRect(0, startY + sidewidte + eachBoxH * i - 1,
					sidewidte, startY + eachBoxH * i + sidewidte, mPaint);

			mPaint.setColor(textGray);
			mPaint.setTextSize(dip2px(13));
			// i / 10 is 0 for periods 2 to 9 and 1 for 10 to 13, so drawLen is twice the width of
			// "1" or the width of "1" plus "10"; half of it is taken off the bar centre.
			int drawLen = textwidth9*2+(textwidth10-textwidth9)*(i/10);
			canvas.drawText("" + i, sidewidte / 2 - drawLen / 2, (float) (startY + sidewidte+ eachBoxH*(i-1) + eachBoxH/2+textHeight9*1.5), mPaint);
			ClassTime = mTermsDate.GetTeachTime(i, 1);
			mPaint.setTextSize(dip2px(10));
			try{
				// Uses tmw and tmh measured for period 1; if that try failed they stay 0.
				canvas.drawText(ClassTime[0], sidewidte / 2 - tmw, startY+ sidewidte + eachBoxH*(i-1) + eachBoxH/2 - tmh/2, mPaint);
			}
			catch(java.lang.IndexOutOfBoundsException exc){
				exc.printStackTrace();
			} 
		}
		// The top-left corner is repainted last as a white square with a grey bottom line, hiding
		// where the two bars meet and anything scrolled beneath.
		mPaint.setColor(lineGray);
		canvas.drawRect(0, sidewidte - 2, sidewidte, sidewidte, mPaint);
		mPaint.setColor(barBg);
		canvas.drawRect(0, 0, sidewidte, sidewidte - 2, mPaint);
	}

	/**
	 * Paints the weekday header; it moves with startX but keeps y fixed, so it stays at the top
	 * while scrolling horizontally with the columns.
	 */
	private void printTopBar(Canvas canvas) {

		mPaint.setColor(barBg);
		mPaint.setStyle(Style.FILL);
		canvas.drawRect(startX + sidewidte, 0, sidewidte + startX
				+ eachBoxW * dayTotal, sidewidte, mPaint);

		
		mPaint.setColor(barBgHrLine);
		mPaint.setStyle(Style.STROKE);

		mPaint.setColor(lineGray);
		mPaint.setStyle(Style.FILL);
		canvas.drawRect((startX + sidewidte) + 1, sidewidte - 2, (startX
				+ eachBoxW + sidewidte), sidewidte, mPaint);
		

		// 高亮今天
		if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == 2) {
			// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 2 marks column 1;
			// the highlight is a 4px blue strip just above the bottom line.
			mPaint.setColor(barBgBlueLine);
			canvas.drawRect((startX + sidewidte) + 1, sidewidte - 8, (startX
					+ eachBoxW + sidewidte), sidewidte - 4, mPaint);
		}

		Rect bounds2 = new Rect();
		mPaint.setTextSize(dip2px(13));
		mPaint.getTextBounds(weekdays[0], 0, weekdays[0].length(), bounds2);
		int textHeight2 = bounds2.bottom - bounds2.top; 
		// Only the first label is measured; all seven labels are centred with its width.
		int textwidth2 = bounds2.right - bounds2.left; 
		if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == 2) { 
			mPaint.setColor(barBgBlueLine);
		} else {
			mPaint.setColor(textGray);
		}
		mPaint.setStyle(Style.FILL);
		canvas.drawText(weekdays[0], startX + sidewidte + eachBoxW / 2
				- textwidth2 / 2, sidewidte / 2 + textHeight2 / 2, mPaint);

		for (int i = 2; i < dayTotal + 1; i++) {
			mPaint.setStyle(Style.STROKE);
			mPaint.setColor(lineGray);
			mPaint.setStyle(Style.FILL);
			canvas.drawRect((startX + sidewidte) + eachBoxW * (i - 1) + 1,
					sidewidte - 2, (startX + eachBoxW * i + sidewidte),
					sidewidte, mPaint);
			// Column i is today when DAY_OF_WEEK is i + 1, and column 7 when it is 1; on a
			// Wednesday DAY_OF_WEEK is 4, so column 3 is highlighted.
			if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == i + 1
					|| (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == 1 && i == 7)) {
				mPaint.setColor(barBgBlueLine);
				canvas.drawRect(
						(startX + sidewidte) + eachBoxW * (i - 1) + 1,
						sidewidte - 8,
						(startX + eachBoxW * i + sidewidte),
						sidewidte - 4, mPaint);
			}
			if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == i + 1
					|| (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == 1 && i == 7)) {
				mPaint.setColor(barBgBlueLine);
			} else {
				mPaint.setColor(textGray);
			}
			mPaint.setStyle(Style.FILL);
			canvas.drawText(weekdays[i - 1], startX + sidewidte
					+ eachBoxW * (i - 1) + eachBoxW / 2 - textwidth2 / 2,
					sidewidte / 2 + textHeight2 / 2, mPaint);
		}
	}
	
	/**
	 * Stretches the add bitmap over cell focusPosition and records that cell in addMarkPosition.
	 * Index 16 lands in column 16 % 7 = 2 and row 16 / 7 = 2; for -1 Java gives column -1 and row
	 * 0, a spot left of the grid that printLeftBar paints over afterwards.
	 */
	private void printAddMark(Canvas canvas) {
		addMarkPosition = focusPosition;
		int left = focusPosition % dayTotal * eachBoxW + startX + sidewidte;
		int right = left + eachBoxW;
		int top = focusPosition / dayTotal * eachBoxH + startY + sidewidte;
		int bottom = top + eachBoxH;
		Rect src = new Rect(0, 0, addMarkBitmap.getWidth(),
				addMarkBitmap.getHeight());
		Rect dst = new Rect(left, top, right, bottom);
		canvas.drawBitmap(addMarkBitmap, src, dst, null);
	}
	
	/**
	 * Separates drags from taps with a 5px threshold: once movement reaches it, the gesture
	 * scrolls until the next ACTION_DOWN and its ACTION_UP selects nothing. Returns true for every
	 * event except a move still under the threshold.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled=false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			focusX = (int) event.getX();
			focusY = (int) event.getY();
			isMove = false;
			focusPosition = -1;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int x = (int) (event.getX() - focusX);
			int y = (int) (event.getY() - focusY);
			if (isMove || (Math.abs(x) >= 5 || Math.abs(y) >= 5)) {
				isMove = true;
				// OnX边界处理
				if (startX + x < 0
						&& startX + x + eachBoxW * dayTotal + sidewidte >= getWidth()) {
					// A shift is kept only while the grid's left edge stays below 0 and its right
					// edge reaches the view width; a 976px grid in a 720px view keeps startX
					// between -256 and -1.
					startX += x;
				}
				// The same rule holds vertically against the height of all rows plus the top bar.
				if (startY + y < 0
						&& startY + y + eachBoxH * classTotal + sidewidte >= getHeight()) {
					startY += y;
				}
				// Resetting the anchor makes the next delta relative to this event.
				focusX = (int) event.getX();
				focusY = (int) event.getY();
				invalidate();
			} else {
				// 移动距离太小，不处理
				isMove = false;
				return handled;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!isMove) {
				// Uses the ACTION_DOWN point, since focusX and focusY are unchanged without a
				// move. With an 80px bar, 100px rows, 128px columns and no scroll, a tap at (350,
				// 320) gives row 2 and column 2, so cell 2 * 7 + 2 = 16.
				focusPosition = (focusY - startY - sidewidte) / eachBoxH
				* dayTotal + (focusX - startX - sidewidte)
				/ eachBoxW;
				List<StudyRoomInfo> MultyClassList = new ArrayList<StudyRoomInfo>();
				int clickX = (int) event.getX();
				int clickY = (int) event.getY();
				for (int i = 0; classList != null && i < classList.size(); i++) {
					StudyRoomInfo classInfo = classList.get(i);
					if (clickX > classInfo.getFromX()
							&& clickX < classInfo.getToX()
							&& clickY > classInfo.getFromY()
							&& clickY < classInfo.getToY()) {
						MultyClassList.add(classInfo);
					}
				}
				//第一次点击的时候显示确认框
			      if(isShowAddMark && addMarkPosition == focusPosition){
			    	  if(OnStudyTimeClickListener != null){
			    		  
				        // Cell 16 is reported as weekday 16 % 7 + 1 = 3 and section 16 / 7 + 1 =
				        // 3.
				        OnStudyTimeClickListener.onClick((focusPosition % dayTotal)+1,(focusPosition / dayTotal)+1);
				        isShowAddMark = false;  
			    	   }
				      }else{
				    	  isShowAddMark = true;  
				      }
					   
				invalidate();
			}
		}
		return true;
	}

	public OnItemClassClickListener getOnItemClassClickListener() {
		return onItemClassClickListener;
	}

	public void setOnItemClassClickListener(
			OnItemClassClickListener onItemClassClickListener) {
		this.onItemClassClickListener = onItemClassClickListener;
	}

	public void setOnClassTimeClickListener(
			OnStudyTimeClickListener l) {
		OnStudyTimeClickListener = l;
	}
	
	public interface OnItemClassClickListener {
		public void onClick(ClassInfo classInfo);
	}
	public interface OnStudyTimeClickListener{
		/**
		 * weekday and section are the 1-based column and row of the tapped cell.
		 */
		public void onClick(int weekday,int section);
	}
	public List<StudyRoomInfo> getClassList() {
		return classList;
	}

	/**
	 * Replaces the entries and redraws; a true isShade switches the view to software rendering,
	 * which nothing here switches back.
	 */
	public void setClassList(List<StudyRoomInfo> classList, boolean isShade) {
		this.classList = classList;
		this.isShade = isShade;
		if (isShade) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		invalidate();
	}

	public int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel for non-negative values: 13dp at density 1.5 is
		// 19.5, plus 0.5 gives 20px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static int staticDip2px(float dpValue) {
        // Reads density through the last constructed view's context; calling it before any view
        // exists throws on the null staticContext.
        float scale = staticContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
