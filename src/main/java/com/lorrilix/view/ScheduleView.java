/*
 * Draws a scrollable weekly timetable on one Canvas and turns taps on it into actions. onDraw lays
 * down grid lines, course blocks and the optional plus mark, then the top day bar and the left
 * period bar last, so both bars stay over content scrolled beneath them. onTouch shares the
 * startX/startY scroll offset with every drawing method. It hit-tests taps against the rectangles
 * each course stores through setPoint during the most recent draw. setClassList must be called
 * before the first draw, since printContent reads classList directly.
 */
package com.lorrilix.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.lorrilix.client.ClassDetailActivity;
import com.lorrilix.client.CurriculumMultyClassDialog;
import com.lorrilix.client.R;
import com.lorrilix.client.data.ClassInfo;
import com.lorrilix.client.data.TermsDate;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 课表界面的课程显示
 */

public class ScheduleView extends View implements View.OnTouchListener {
	// 每格的宽度
	private static int eachBoxW = 120;
	// 每格的高度
	private static int eachBoxH;
	// 左侧栏宽度，同时为顶部栏高度
	private static int sidewidte;
	// 总课程数
	private static int classTotal = 13;
	//总天数
	private static int dayTotal = 7;

	// 网格线等颜色
	public static final int lineGray = Color.argb(255, 201, 201, 201);
	// 一般文字的颜色
	public static final int textGray = Color.argb(255, 128, 128, 128);
	// 背景颜色
	public static final int backgroundGray = Color.argb(255, 249, 249, 249);
	// 内容背景白色
	public static final int contentBg = Color.argb(255, 255, 255, 255);
	// 顶部 左侧 工具条的背景色
	public static final int barBg = Color.argb(255, 255, 255, 255);
	//顶部 工具条文字颜色
	public static final int bayText = Color.argb(255, 150, 150, 150);
	//顶部 工具条 下面横线颜色
	public static final int barBgHrLine = Color.argb(255, 150, 150, 150);
	//顶部 工具条 当天的蓝色标记颜色
	public static final int barBgBlueLine = Color.argb(255, 0, 165, 224);
	//课表边框
	public static final int classBorder = Color.argb(180, 150, 150, 150);
	//有重叠课表的边框
	public static final int markerBorder = Color.argb(100, 150, 150, 150);
	// 重叠课程三角的阴影颜色
	public static final int shadow = Color.argb(70, 0, 0, 0);
	//五十种课表背景色
	public static final int[] classBgColors ={
			Color.argb(200, 143, 214, 133), Color.argb(200, 0, 191, 214),
			Color.argb(200, 238, 127, 161), Color.argb(200, 255, 129, 146),
			Color.argb(200, 251, 193, 108), Color.argb(200, 91, 188, 100),
			Color.argb(200, 99, 209, 230), Color.argb(200, 255, 157, 197),
			Color.argb(200, 255, 103, 199), Color.argb(200, 249, 162, 81),
			Color.argb(200, 184, 231, 106), Color.argb(200, 94, 176, 227),
			Color.argb(200, 247, 134, 195), Color.argb(200, 255, 143, 128),
			Color.argb(200, 255, 175, 80), Color.argb(200, 111, 200, 49),
			Color.argb(200, 138, 214, 235), Color.argb(200, 250, 166, 220),
			Color.argb(200, 255, 105, 81), Color.argb(200, 221, 129, 52),
			Color.argb(200, 104, 221, 156), Color.argb(200, 119, 175, 230),
			Color.argb(200, 234, 150, 217), Color.argb(200, 255, 142, 145),
			Color.argb(200, 225, 150, 49), Color.argb(200, 0, 199, 148),
			Color.argb(200, 160, 201, 237), Color.argb(200, 241, 172, 224),
			Color.argb(200, 255, 119, 78), Color.argb(200, 205, 161, 39),
			Color.argb(200, 0, 193, 174), Color.argb(200, 95, 146, 217),
			Color.argb(200, 218, 173, 229), Color.argb(200, 255, 115, 82),
			Color.argb(200, 185, 163, 41), Color.argb(200, 107, 221, 213),
			Color.argb(200, 139, 183, 231), Color.argb(200, 224, 148, 219),
			Color.argb(200, 255, 175, 136), Color.argb(200, 178, 153, 119),
			Color.argb(200, 65, 195, 189), Color.argb(200, 162, 174, 228),
			Color.argb(200, 203, 147, 221), Color.argb(200, 255, 151, 109),
			Color.argb(200, 178, 136, 80), Color.argb(200, 104, 215, 221),
			Color.argb(200, 154, 150, 219), Color.argb(200, 186, 161, 226),
			Color.argb(200, 251, 193, 108), Color.argb(200, 166, 147, 124)
	};

	//手指最近一次接触坐标
	private int focusX = -1;
	/**
	 * Together with focusX this holds the last touch point in view pixels. Each scrolling MOVE
	 * replaces it, so the next delta counts from the previous event. A MOVE below the drag
	 * threshold returns early and leaves it alone, so UP still sees the DOWN point.
	 */
	private int focusY = -1;
	//是否处于拖动状态
	private boolean isMove = false;
	// 获取储存上下文
	private Context context;
	//获取各种时间信息
	private TermsDate mTermsDate;
	//缓存 字符
	private  String[] weekdays;
	//加号bitmap
	private Bitmap addMarkBitmap;
	//课程
	private List <ClassInfo> classList;
	//画笔
	private Paint mPaint;
	//加号被点亮的格子序号，-1 表示未显示
	private int addMarkPosition = -1;

	//加号点亮标志
	private boolean isShowAddMark = false;

	/**
	 * 单个课程被点击的回调
	 */
	public interface OnItemClassClickListener {
		public void onClick(ClassInfo classInfo);
	}
	private OnItemClassClickListener onItemClassClickListener;
	/**
	 * 空白表格被点击的回调
	 */
	public interface OnClassTimeClickListener {
		/**
		 * classDay is the 1-based column, with 1 for the leftmost day, and classNum is the 1-based
		 * period row; both come from focusPosition in onTouch.
		 */
		public void onClick(int classDay, int classNum);
	}
	private OnClassTimeClickListener onClassTimeClickListener;
	//是否将重叠显示出来
	public boolean isShade;

	public ScheduleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mTermsDate = new TermsDate(context);
		// staticContext is static, so staticDip2px uses the Context of the most recently
		// constructed view and needs at least one view to have been constructed.
		staticContext = context;
		// eachBoxH and sidewidte are static, so each new instance resets them for all instances;
		// eachBoxW is recomputed from the width on every draw instead.
		eachBoxH = dip2px(50);
		sidewidte = dip2px(40);
		// printTopBar indexes this array 0 to dayTotal-1, with index 0 labelling the leftmost
		// column.
		weekdays=context.getResources().getStringArray(R.array.weekdays);
		//加号bitmap
		addMarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.curriculum_add);
		//画笔初始化
		mPaint = new Paint();
		//抗锯齿
		mPaint.setAntiAlias(true);

		// 加点击监听器
		setOnTouchListener(this);
	}




	@Override
	protected void onDraw(Canvas canvas) {
		// eachBoxW fits five day columns beside the left bar. For example, width 1080 with
		// sidewidte 120 gives 192 px, so the seven-day grid overflows and the rest is reached by
		// scrolling. The bars are drawn after the content so they cover blocks scrolled under
		// them.
		super.onDraw(canvas);
		//每屏横向显示五天
		eachBoxW = (getWidth() - sidewidte) / 5;
		// 先画好网格
		printMarker(canvas);
		// 课表内容
		printContent(canvas);
		//点亮加号
		printAddMark(canvas);
		//顶部工具条
		printTopBar(canvas);
		//左侧工具条
		printLeftBar(canvas);


	}

	/**
	 * 画网格
	 */
	private void printMarker(Canvas canvas) {
		mPaint.setColor(lineGray);
		for (int i = 0; i < dayTotal - 1; i++){
			for (int j = 0; j <classTotal -1;j++){
				mPaint.setStyle(Paint.Style.FILL);
				// Each grid line is a one-pixel filled rectangle whose bottom edge lies on a row
				// boundary; for j = 0 it spans y from startY+sidewidte+eachBoxH-1 to
				// startY+sidewidte+eachBoxH, the line under period 1.
				canvas.drawRect(startX + sidewidte + eachBoxW * i, startY + sidewidte + eachBoxH * (j + 1) - 1, startX + sidewidte + eachBoxW * (i + 2), startY + sidewidte + eachBoxH * (j + 1), mPaint);
			}
		}
	}

	private void printContent(Canvas canvas) {
		List<ClassInfo> classClusterList = new ArrayList<ClassInfo>();

		// Blocks are drawn in list order, so a later block paints over an earlier one. IsOverLap
		// compares only against earlier entries, so of an overlapping pair only the later block
		// gets the folded corner.
		for (int i = 0; i < classList.size(); i++) {
			if(IsOverLap( i)){
				printClassAngle( canvas, i);
			}
			else{
				printClassNoAngle( canvas, i);
			}
		}
	}

	private void printClassNoAngle(Canvas canvas, int flag) {
		//课程和教室显示时候的字体大小
		mPaint.setTextSize(dip2px(12));
		ClassInfo classInfo = classList.get(flag);
		//课表的各个坐标
		int fromX = startX + sidewidte + eachBoxW * (classInfo.getWeekday() - 1);// 课程起点X坐标
		// Weekday 1 maps to the first column and period p to row p. A course on weekday 3 from
		// period 2 for 2 periods, with sizes 192/150/120 px and no scroll, spans x 504 to 696 and
		// y 270 to 570.
		int fromY = startY + sidewidte + eachBoxH * (classInfo.getFromClassNum() - 1);// 课程起点Y坐标
		int toX = startX + sidewidte + eachBoxW * classInfo.getWeekday(); // 课程终点X坐标
		int toY = startY + sidewidte + eachBoxH * (classInfo.getFromClassNum() + classInfo.getClassNumLen() - 1);// 课程终点Y坐标
		// 存一下最新的区域
		classInfo.setPoint(fromX, fromY, toX, toY);
		mPaint.setStyle(Paint.Style.FILL);
		//课表背景色计算
		int classcolor = classBgColors[(classList.get(flag).getId() % classBgColors.length)] | 0xff000000;
		mPaint.setColor(classcolor);
		// The opaque colour is stored on the course object so it can be read back later.
		classList.get(flag).setContentBg(classcolor);
		//画课表背景
		canvas.drawRect(fromX, fromY, toX, toY, mPaint);

		// mPaint is shared by every drawing method, so any shadow layer left on it is cleared
		// before the white text is drawn.
		mPaint.setShadowLayer(0, 0, 0, 0);
		mPaint.setColor(Color.WHITE);
		String className = classInfo.getClassname()+"@"+classInfo.getClassRoom();
		Rect bounds1 = new Rect();
		mPaint.getTextBounds(className, 0, className.length(), bounds1);
		//字高
		int th = bounds1.bottom - bounds1.top;
		//字符串宽度
		int tw = bounds1.right - bounds1.left;
		// The line count compares the text's pixel width plus 30 against the block width minus 12:
		// with tw 300 and eachBoxW 192, 330/180 + 1 gives 2 lines.
		int row = (tw + 30) / (eachBoxW - 12) + 1;
		// Lines are split by character count, not measured width: 10 characters over 2 lines gives
		// 5 per line, and the final drawText takes whatever remains after the integer division.
		int length = className.length() / row;
		for (int j = 0; j < row - 1; j++) {
			// Each baseline sits one text height below the previous one, starting 10 px plus one
			// text height below the block top.
			canvas.drawText(className, j * length, (j + 1) * length, fromX + 5, fromY + 10 + (j + 1) * th, mPaint);
		}
		canvas.drawText(className, (row - 1) * length, className.length(), fromX + 5, fromY + 10 + th * (row), mPaint);

	}

	private void printClassAngle(Canvas canvas,int flag) {
		//课程和教室显示时候的字体大小
		mPaint.setTextSize(dip2px(12));
		// Coordinates, setPoint and colour match printClassNoAngle; only the outline, the fold and
		// the text width allowance differ.
		ClassInfo classInfo = classList.get(flag);
		//课表的各个坐标
		int fromX = startX + sidewidte + eachBoxW * (classInfo.getWeekday() - 1);// 课程起点X坐标
		int fromY = startY + sidewidte + eachBoxH * (classInfo.getFromClassNum() - 1);// 课程起点Y坐标
		int toX = startX + sidewidte + eachBoxW * classInfo.getWeekday(); // 课程终点X坐标
		int toY = startY + sidewidte + eachBoxH * (classInfo.getFromClassNum() + classInfo.getClassNumLen() - 1);// 课程终点Y坐标
		// 存一下最新的区域
		classInfo.setPoint(fromX, fromY, toX, toY);
		mPaint.setStyle(Paint.Style.FILL);
		//课表背景色计算
		int classcolor = classBgColors[(classList.get(flag).getId() % classBgColors.length)] | 0xff000000;
		mPaint.setColor(classcolor);
		classList.get(flag).setContentBg(classcolor);
		//画缺右上角的课表背景
		int anglex = (toX - fromX) / 5;
		// anglex, one fifth of the block width (38 px for a 192 px block), cuts the top-right
		// corner, so the outline has five points.
		Path path = new Path();
		path.moveTo(fromX, fromY);
		path.lineTo(toX - anglex, fromY);
		path.lineTo(toX, fromY +anglex);
		path.lineTo(toX, toY);
		path.lineTo(fromX,toY);
		path.close();
		canvas.drawPath(path,mPaint);
		//画三角

		Path path1 = new Path();
		// This triangle fills the cut square's lower-left half in the block colour, with its right
		// angle at the inner corner, so the block looks folded rather than clipped.
		path1.moveTo(toX - anglex, fromY);
		path1.lineTo(toX, fromY + anglex);
		path1.lineTo(toX - anglex, fromY + anglex);
		path1.close();
		canvas.drawPath(path1,mPaint);
		//画三角阴影
		mPaint.setColor(shadow);
		// The translucent shadow runs from the fold's bottom edge to the right side, reaching half
		// of anglex further down.
		Path path2 = new Path();
		path2.moveTo(toX - anglex, fromY + anglex);
		path2.lineTo(toX, fromY + anglex);
		path2.lineTo(toX, fromY + anglex + (anglex / 2));
		path2.close();
		canvas.drawPath(path2,mPaint);


		mPaint.setColor(Color.WHITE);
		String className = classInfo.getClassname()+"@"+classInfo.getClassRoom();
		Rect bounds1 = new Rect();
		mPaint.getTextBounds(className, 0, className.length(), bounds1);
		int th = bounds1.bottom - bounds1.top;
		//字符串宽度
		int tw = bounds1.right - bounds1.left;
		// Subtracting 20 instead of 12 leaves room for the fold; the same tw 300 in a 192 px block
		// gives 330/172 + 1 = 2 lines.
		int row = (tw + 30) / (eachBoxW - 20) + 1;
		int length = className.length() / row;

		for (int j = 0; j < row - 1; j++) {
			canvas.drawText(className, j * length, (j + 1) * length, fromX + 5, fromY + 10 + (j + 1) * th, mPaint);
		}
		canvas.drawText(className, (row - 1) * length, className.length(), fromX + 5, fromY + 10 + th * (row), mPaint);
	}

	/**
	 * 判断与前面的课程是否重叠
	 * @param falg 当前课程在List中的位置
	 * @return 是否重叠
	 */

	private boolean IsOverLap(int falg){
		//判断是否有重叠，如果有就设置阴影和三角
		for(int i = 0;i<falg;i++){
			// Only courses on the same weekday can collide.
			if ((classList.get(i).getWeekday() == classList.get(falg).getWeekday())) {
				// 被包含起始时间
				int fromT = classList.get(falg).getFromClassNum();
				// 被包含结束时间
				int endT = classList.get(falg).getFromClassNum() + classList.get(falg).getClassNumLen();
				// 包含起始时间
				int fromK = classList.get(i).getFromClassNum();
				// 包含结束时间
				int endK = classList.get(i).getFromClassNum() + classList.get(i).getClassNumLen();
				// Ends are exclusive (start plus length), so periods 1-2 (end 3) and a course
				// starting at 3 do not overlap. Equal starts or equal ends always count. Example:
				// periods 2-4 (end 5) against 1-2 (end 3) match because endK 3 lies between 2 and
				// 5.
				if (fromK > fromT && fromK < endT || ((endK > fromT) && (endK < endT)) || ((fromK < fromT) && (endK > endT)) || fromK == fromT || endK == endT) {
					return true;
				}

			}
		}
		// Reaching here means no earlier course on that day shares a period; this is always the
		// case when flag is 0.
		return false;
	}
	/**
	 * 画左侧显示
	 * @param canvas
	 */
	private void printLeftBar(Canvas canvas) {
		// 先画边框,底色
		mPaint.setColor(backgroundGray);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(dip2px(13));

		// The strip spans all classTotal rows and follows startY only, so it scrolls vertically
		// but not horizontally.
		canvas.drawRect(0, startY + sidewidte, sidewidte, sidewidte + startY + eachBoxH * classTotal, mPaint);
		// 第一行 格子的分割线
		mPaint.setColor(lineGray);
		canvas.drawRect(0, startY + sidewidte + eachBoxH - 1, sidewidte, startY + eachBoxH + sidewidte, mPaint);

		mPaint.setTextSize(dip2px(13));
		// 现画第一行,获取字体高度
		Rect bounds1 = new Rect();
		// The metrics of "1" and "10" give the height used by every period label and the widths
		// used to centre one- and two-digit numbers.
		mPaint.getTextBounds("1", 0, 1, bounds1);
		int th = bounds1.bottom - bounds1.top;
		int tw1 = bounds1.right - bounds1.left;
		mPaint.getTextBounds("10", 0, 2, bounds1);
		int tw2 = bounds1.right - bounds1.left;
		//第一节课的上课时间
		String[] ClassTime = mTermsDate.GetTeachTime(1, 1);
		//画第一节的节次
		mPaint.setColor(textGray);
		canvas.drawText("1", sidewidte / 2 - tw1, (float) (startY + sidewidte + eachBoxH / 2 + th * 1.5), mPaint);
		//当前文字的高和宽
		int tmh = 0;
		int tmw = 0;
		// This first time label sets tmh and tmw, which every later row reuses. If the returned
		// array is empty, the exception is caught and both stay 0.
		try {
			// 设定字体大小
			mPaint.setTextSize(dip2px(10));
			//文字一短一长长度有差异
			if (ClassTime[0].length() < 3) {
				// Times shorter than three characters are measured as "10", longer ones by their
				// first two characters, so the offset depends on a two-character width.
				mPaint.getTextBounds("10", 0, 2, bounds1);
			} else {
				mPaint.getTextBounds(ClassTime[0], 0, 2, bounds1);
			}
			tmh = bounds1.bottom - bounds1.top;
			tmw = bounds1.right - bounds1.left;
			// 画上课时间
			canvas.drawText(ClassTime[0], sidewidte / 2 - tmw, startY + sidewidte + eachBoxH / 2 - tmh / 2, mPaint);
		} catch (IndexOutOfBoundsException e1) {
			e1.printStackTrace();
		}
		// 画后面各节的节次与上课时间
		for (int i = 2; i < classTotal + 1; i++) {
			// 格子的分割线
			mPaint.setColor(lineGray);
			canvas.drawRect(0, startY + sidewidte + eachBoxH * i - 1, sidewidte, startY + eachBoxH * i + sidewidte, mPaint);
			// 文字颜色
			mPaint.setColor(textGray);
			// 设定字体大小
			mPaint.setTextSize(dip2px(13));
			// 两位数的节次更宽
			int tw =tw1 * 2 + (tw2 - tw1) * (i / 10);
			// tw is twice the width of "1" for periods 2 to 9, and "1" plus "10" from period 10
			// on, where i/10 becomes 1; half of it is subtracted from the strip centre.
			canvas.drawText("" + i, sidewidte / 2 - tw / 2, (float) (startY + sidewidte + eachBoxH * (i - 1) + eachBoxH / 2 + th * 1.5), mPaint);
			// Both calls in this method pass 1 as the second argument and draw only element 0 of
			// the result.
			ClassTime = mTermsDate.GetTeachTime(i, 1);
			//设定字体大小
			mPaint.setTextSize(dip2px(10));
			// 画上课时间
			try {
				canvas.drawText(ClassTime[0], sidewidte / 2 - tmw, startY + sidewidte + eachBoxH * (i - 1) + eachBoxH / 2 - tmh / 2, mPaint);
			} catch (IndexOutOfBoundsException e1) {
				e1.printStackTrace();
			}
		}
		// 增加左侧工具栏grid线
		mPaint.setColor(lineGray);
		// Painting the corner last hides grid and course pixels scrolled under the top-left
		// square, whatever startX and startY are.
		canvas.drawRect(0, sidewidte - 2, sidewidte, sidewidte, mPaint);
		// 遮掉滑动的不是左侧栏的地方
		mPaint.setColor(barBg);
		canvas.drawRect(0, 0, sidewidte, sidewidte - 2, mPaint);
	}
	/**
	 * 画顶部 工具条
	 */
	private void printTopBar(Canvas canvas) {

		mPaint.setColor(barBg);
		mPaint.setStyle(Paint.Style.FILL);
		// The bar follows startX but stays at y 0, so it scrolls sideways with the columns and
		// never vertically.
		canvas.drawRect(startX + sidewidte, 0, sidewidte + startX + eachBoxW * dayTotal, sidewidte, mPaint);

		// 画顶部工具栏的下面边框线
		mPaint.setColor(barBgHrLine);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(lineGray);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(sidewidte + startX + 1, sidewidte - 2, eachBoxW + sidewidte + startX, sidewidte, mPaint);
		// Calendar.DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so the first column is Monday.
		// Today's column gets a blue strip 4 to 10 px above the bar's bottom line.
		if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			mPaint.setColor(barBgBlueLine);
			canvas.drawRect(sidewidte + startX + 1, sidewidte - 10, eachBoxW + sidewidte + startX, sidewidte - 4, mPaint);
		}
		// 画第一天的星期文字
		Rect bounds1 = new Rect();
		mPaint.setTextSize(dip2px(13));
		mPaint.getTextBounds(weekdays[0], 0, weekdays[0].length(), bounds1);
		//字符串高度
		int th = bounds1.bottom - bounds1.top;
		//字符串宽度
		int tw = bounds1.right - bounds1.left;
		if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			mPaint.setColor(barBgBlueLine);
		} else {
			mPaint.setColor(textGray);
		}
		mPaint.setStyle(Paint.Style.FILL);
		// Every label is centred using the width of weekdays[0], measured once above.
		canvas.drawText(weekdays[0], (startX + sidewidte + eachBoxW / 2 - tw / 2), sidewidte / 2 + th / 2, mPaint);
		for (int i = 2; i < dayTotal + 1; i++) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(lineGray);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(sidewidte + startX + eachBoxW * (i - 1) + 1, sidewidte - 2, eachBoxW * i + sidewidte + startX, sidewidte, mPaint);
			// Column i is today when DAY_OF_WEEK equals i+1, so Tuesday (3) lights column 2.
			// Sunday (1) has no such column and is mapped to the last one when i equals dayTotal.
			if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == i + 1
					|| (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == 1 && i== dayTotal)) {
				mPaint.setColor(barBgBlueLine);
				canvas.drawRect(sidewidte + startX + eachBoxW * (i -1) + 1, sidewidte - 10, eachBoxW * i + sidewidte + startX, sidewidte - 4, mPaint);
			}
			if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == i + 1
					|| (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == 1 && i == dayTotal)) {
				mPaint.setColor(barBgBlueLine);
			} else {
				mPaint.setColor(textGray);
			}
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawText(weekdays[i -1], (startX + sidewidte + eachBoxW * (i -1) + eachBoxW / 2 - tw / 2), (float) (sidewidte / 2 + th / 2), mPaint);
		}
	}
	private void printAddMark(Canvas canvas){
		// The plus appears only after a tap on an empty cell has set isShowAddMark, a time
		// listener exists and no drag is in progress. Otherwise addMarkPosition becomes -1, so no
		// later tap can match it.
		if(isShowAddMark&&onClassTimeClickListener!=null&&!isMove){
			addMarkPosition = focusPosition;
			//要显示加号的左边坐标
			int left = (focusPosition%dayTotal)*eachBoxW+startX+sidewidte;
			//要显示加号的右边坐标
			int right = left + eachBoxW;
			//要显示加号的上面坐标
			int top = (focusPosition/dayTotal)*eachBoxH+startY+sidewidte;
			//要显示加号的下面坐标
			int bottom = top + eachBoxH;
			// focusPosition is row*dayTotal+column, so position 8 with sizes 192/150/120 px is
			// column 1, row 1: a cell from (312, 270) to (504, 420), which the bitmap is scaled to
			// fill.
			Rect src = new Rect(0,0,addMarkBitmap.getWidth(),addMarkBitmap.getHeight());
			Rect dst = new Rect(left,top,right,bottom);
			canvas.drawBitmap(addMarkBitmap, src,dst,null);
		}else{
			addMarkPosition = -1;
		}
	}

	//上下左右划动后的内容偏移
	private int startX = 0;
	/**
	 * startX and startY start at 0 and only ever take negative values; every drawing method adds
	 * them to content coordinates.
	 */
	private int startY = 0;
	/**
	 * 点击位置对应的格子序号
	 */
	private int focusPosition = -1;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN only records the start point; a tap is decided on UP, and only if no scroll
		// happened in between.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			focusX = (int) event.getX();
			focusY = (int) event.getY();
			isMove = false;
			//设置时间加号消失
			focusPosition = -1;

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int dx = (int) (event.getX() - focusX);
			int dy = (int) (event.getY() - focusY);
			// A gesture becomes a scroll once either axis moves 5 px; below that, MOVE returns
			// false and the gesture can still end as a tap.
			if (isMove || (Math.abs(dx) >= 5 || Math.abs(dy) >= 5)) {
				// dx is applied only if startX stays negative and the grid's right edge stays at
				// or past the view width. With 192 px columns in a 1080 px view that allows -384
				// to -1. A step crossing a limit is dropped, not clamped, and rows work the same
				// against getHeight.
				isMove = true;
			} else
				return false;//防 止 onclick
			// 点击横向移动
			if ((startX + dx >= 0) || (startX + dx + eachBoxW * dayTotal + sidewidte < getWidth())) ;
			else
				startX += dx;
			// 点击纵向移动
			if ((startY + dy >= 0) || (startY + dy + eachBoxH * classTotal + sidewidte < getHeight())) ;
			else
				startY += dy;

			// Resetting the reference point makes each MOVE apply only the movement since the
			// previous event.
			focusX = (int) event.getX();
			focusY = (int) event.getY();
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			//抬起手指时如果是单点，就进入平时的点击监听，多个课程验证机选择 点加
			if (!isMove) {
				// This uses the DOWN point still held in the fields. A tap at (500, 400) with no
				// scroll gives row (400-120)/150 = 1 and column (500-120)/192 = 1, so position 8.
				focusPosition = (focusY - startY - sidewidte) / eachBoxH * dayTotal + (focusX - startX - sidewidte) / eachBoxW;

				//点击位置下的课程
				List<ClassInfo> MultyClassList = new ArrayList<ClassInfo>();

				//获得手指点击位置坐标
				int focusX = (int) event.getX();
				// These locals shadow the fields and hold the UP point, tested against rectangles
				// stored during the last draw. The bounds are strict, so a tap exactly on an edge
				// matches no course.
				int focusY = (int) event.getY();

				//遍历所有课程，将点击之下的多个课程存入List
				for (int i = 0; i < classList.size(); i++) {
					ClassInfo classInfo = classList.get(i);
					//判断是否在点击课程范围内
					if (focusX > classInfo.getFromX() && focusX < classInfo.getToX() && focusY > classInfo.getFromY() && focusY < classInfo.getToY()) {
						MultyClassList.add(classInfo);
					}
				}
				//多个重叠的课程
				if (MultyClassList.size() > 1) {
					// More than one course under the finger opens the multi-course popup at the
					// bottom centre.
					new CurriculumMultyClassDialog(context, MultyClassList).showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					isShowAddMark = false;
					//一个课程
				} else if (MultyClassList.size() == 1) {
					// A single course starts the detail screen for a result and passes its class
					// code as ClassID; this cast requires the view's Context to be an Activity.
					Intent it = new Intent(context,ClassDetailActivity.class);
					//友盟统计事件 点击
					MobclickAgent.onEvent(context, "CurriculumFragment", "点击课程详情");
					it.putExtra("ClassID", MultyClassList.get(0).getClassCode());
					((Activity)context).startActivityForResult(it,0);
					isShowAddMark = false;
				} else if (isShowAddMark&&addMarkPosition == focusPosition
						&& onClassTimeClickListener!= null){
						// A second tap on the cell showing the plus passes the 1-based day and
						// period; position 8 gives day 2, period 2.
						onClassTimeClickListener.onClick(focusPosition % dayTotal + 1, focusPosition / dayTotal + 1);
						isShowAddMark = false;

				} else {
						// A first tap on an empty cell only arms the plus, which printAddMark
						// draws at focusPosition on the redraw below.
						isShowAddMark = true;


				}
				invalidate();
					}
				}
		// Returning true for DOWN keeps the following MOVE and UP events coming to this listener.
		return true;
	}

	public OnItemClassClickListener getOnItemClassClickListener() {
		return onItemClassClickListener;
	}

	public void setOnItemClassClickListener(OnItemClassClickListener onItemClassClickListener) {
		this.onItemClassClickListener = onItemClassClickListener;
	}

	public void setOnClassTimeClickListener(OnClassTimeClickListener l) {
		this.onClassTimeClickListener = l;
	}
	//获取课程表数据
	public List<ClassInfo> getClassList() {
		return classList;
	}

	/**
	 * The list is stored by reference and read on every draw and tap, so changes to it show after
	 * the next invalidate.
	 */
	public void setClassList(List<ClassInfo> classList,boolean isShade) {
		this.classList = classList;
		this.isShade = isShade;
		// 决定是否去遮掉重叠的
		if(isShade){
			// Passing true switches the view to a software layer; a later false does not switch it
			// back.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// 必须有这个语句刷新数据后才能对view起作用，屏幕才会跟着变化
		invalidate();
	}
	public int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 13 dp at density 1.5 gives
		// 19.5 + 0.5, so 20.
		return (int) (dpValue * scale + 0.5f);
	}
	private static Context staticContext;
	/**
	 * Performs the same conversion without an instance, using staticContext.
	 */
	public static int staticDip2px(float dpValue) {
		final float scale = staticContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}


}
