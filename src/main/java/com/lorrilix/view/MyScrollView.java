/*
 * Lays out a wrapping set of tappable text items inside a scroll view. init places a vertical
 * mainLayout in the scroll view with a first horizontal row. initAutoCompleteTextView inflates one
 * item per name, and addItem packs each into the current row, opening a new row when its estimated
 * width does not fit. Tapping an item once shows its delete icon and highlights it. A second tap
 * blanks its id, removes it and repacks all rows through reAddAllItem. The getters report only
 * entries whose id is still non-empty.
 */
package com.lorrilix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrilix.client.R;

import java.util.ArrayList;
import java.util.List;

public class MyScrollView extends ScrollView implements
		AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;
	private LinearLayout mainLayout; 
	private LinearLayout lastLinearLayout; 
	private String[] idString = null; 
	private String[] nameString = null; 
	private List<LinearLayout> subLayoutList = new ArrayList<LinearLayout>(); 
	private int autoCompleteTvWidth = 30; 
	private int itemLayoutResourceId; 
	/**
	 * Incremented by each new row, so the first row gets 0; addItem stores it as the row's tag.
	 */
	private int lineLayoutIndex = -1; 
	/**
	 * Width already used in the current row, compared with lineWidth to decide when to wrap.
	 */
	private int currLineWidth = 0; 
	private boolean haveNewLine = true;
	int screenWidth;
	int currLayoutIndex = 0;
	private int lineWidth;
	private Context mContext;
	
	public MyScrollView(Context context) {
		super(context);
		init(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		// This constructor does not call init, so rows exist only after setScreenWidth runs.
		super(context, attrs);
		mContext = context;
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setScreenWidth(int screenWidth)
	{
		// Reserves 20 pixels, so 720 becomes 700, then removes the existing content and rebuilds
		// the empty layout so that new rows take the new width.
		this.screenWidth = screenWidth - 20;
		removeAllViews();
		init(mContext);
	}
	
	@SuppressLint("ResourceAsColor") private void init(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mainLayout.setPadding(0, 0, 10, 0); 
		addView(mainLayout);
		// 初始化时调用mainLayout生成第一个sub，加入列表，并将lastLinearLayout指向第一个sub
		
		LinearLayout subLinearLayout = newSubLinearLayout();
		subLayoutList.add(subLinearLayout);
		lastLinearLayout = subLinearLayout;
		mainLayout.addView(subLinearLayout);
	}

	public LinearLayout newSubLinearLayout() {
		
		// Each row is screenWidth wide, so the width must be set before rows are created for it to
		// apply.
		LinearLayout subLinearLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		subLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		subLinearLayout.setLayoutParams(lp1);
		subLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		lineLayoutIndex++;
		return subLinearLayout;
	}
	
	public void setHeight(int height)
	{
	}

	/**
	 * The inflated layout's root must be a LinearLayout containing delete_iv and itemTv, since
	 * addItem casts the root and looks up both ids.
	 */
	public void setItemLayout(int layoutResourceId) {
		this.itemLayoutResourceId = layoutResourceId;
	}

	/**
	 * s holds display names and s1 the ids at the same indexes. Each item keeps its index so that
	 * the click handler can blank the matching id.
	 */
	public void initAutoCompleteTextView(String[] s, String[] s1) {
		this.idString = s1;
		this.nameString = s;
		currLineWidth = 0;
		if (s != null)
			for (int i = 0; i < s.length; i++) {
				addItem(s[i], i);
			}

	}

	/**
	 * Opens a fresh row and packs the views again. Here each view's measured getWidth plus 10 is
	 * used, not the estimate made in addItem. Each view's tag is updated to its new row so that a
	 * later delete finds the right parent.
	 */
	private void reAddAllItem(List<View> list) {
		LinearLayout subLinearLayout = newSubLinearLayout();
		subLayoutList.add(subLinearLayout);
		lastLinearLayout = subLinearLayout;
		mainLayout.addView(subLinearLayout);
		currLineWidth = 0;
		for (View v : list) {
			{
				int i = lastLinearLayout.getChildCount();
				int q = v.getWidth();
				
				// The first view in a row is placed even if it is wider than the line.
				if (i == 0) 
				{
					lastLinearLayout.addView(v, 0);
					v.setTag(lastLinearLayout);
					currLineWidth += q + 10;
				} 
				else if (lineWidth - currLineWidth < q + 10) 
				{
					// 空间不足，也等同于新的一行
					lastLinearLayout = newSubLinearLayout();
					lastLinearLayout.addView(v);
					v.setTag(lastLinearLayout);
					mainLayout.addView(lastLinearLayout);
					subLayoutList.add(lastLinearLayout);
					currLineWidth = q + 10;
					haveNewLine = true;

				} 
				else 
				{
					lastLinearLayout.addView(v, i);
					v.setTag(lastLinearLayout);
					currLineWidth += q + 10;
					haveNewLine = false;
				}
			}
		}
	}

	private void addItem(String s, int k) {
		// Packing compares against this copy of screenWidth.
		lineWidth = screenWidth;
		
		LinearLayout mLayout = (LinearLayout) mInflater.inflate(
				itemLayoutResourceId, null);
		
		
		final ImageView deleteIv = (ImageView) mLayout.findViewById(R.id.delete_iv);
		// The icon's visibility doubles as the item's selected state, which the click handler
		// checks.
		deleteIv.setVisibility(View.INVISIBLE);
		
		final TextView itemTv = (TextView) mLayout.findViewById(R.id.itemTv);
		

		//添加点击事件
		final int num = k;
		final LinearLayout item = mLayout;
		mLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (deleteIv.getVisibility() == View.INVISIBLE)
				{
					deleteIv.setVisibility(View.VISIBLE);
					
					item.setBackground(mContext.getResources().getDrawable(R.drawable.sendnotificationsend_minlayout_bgon));
					itemTv.setTextColor(mContext.getResources().getColor(R.color.sendNotificationColorSelectno));
				}
				else 
				{
					// The id is blanked instead of removed, so the indexes held by the other items
					// stay valid and the getters skip this entry.
					idString[num] = "";
					LinearLayout layout = (LinearLayout) item.getTag(); 
					layout.removeView(item);
					
					// 重新排列布局
					List<View> itemList = new ArrayList<View>(); // 用来存放 View
					int count = mainLayout.getChildCount(); 
					for (int i = 0; i < count; i++) {
						LinearLayout lll = (LinearLayout) mainLayout
								.getChildAt(i);
						int c = lll.getChildCount();
						for (int j = 0; j < c; j++) {
							View vvv = lll.getChildAt(j);
							// Views of type AutoCompleteTextView are not collected, so they are
							// dropped from the rebuilt rows.
							if (!(vvv instanceof AutoCompleteTextView)) {
								itemList.add(vvv);
							}
						}
						lll.removeAllViews();
					}
					mainLayout.removeAllViews();
					subLayoutList.clear();
					reAddAllItem(itemList);
				}
			}
		});
		// Estimates the item width from a 15dp text size. At density 2.0, p = (int)(30.5) = 30,
		// and q = text width + 30 + 22.
		float s_d = getResources().getDisplayMetrics().density;
		int p = (int) (15.0f * s_d + 0.5f);
		int borderWidth = (int) (15.0f * s_d + 0.5f);
		Paint pFont = new Paint();
		pFont.setTextSize(p);
		Rect rect = new Rect();
		pFont.getTextBounds(s, 0, s.length(), rect);
		int q = rect.width() + borderWidth + 22;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				q, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		itemTv.setPadding(10, 0, 2, 0);
		lp.setMargins(10, 3, 0, 3);

		mLayout.setLayoutParams(lp);		
		
		itemTv.setText(s);
		// An item fits in the current row only if at least q + 10 pixels remain, but only q is
		// added to the used width.
		int i = lastLinearLayout.getChildCount();
		if (i == 0) 
		{
			lastLinearLayout.addView(mLayout, 0);
			currLineWidth += q;
		} 
		else if (lineWidth - currLineWidth < q + 10) 
		{
			// 空间不足，也等同于新的一行
			lastLinearLayout = newSubLinearLayout();
			lastLinearLayout.addView(mLayout);
			mainLayout.addView(lastLinearLayout);
			subLayoutList.add(lastLinearLayout);
			currLineWidth = q;
			haveNewLine = true;

		} 
		else 
		{

			i = lastLinearLayout.getChildCount();
			// Inserts before the current last child, so with 3 children the new item goes to index
			// 2.
			lastLinearLayout.addView(mLayout, i - 1);
			currLineWidth += q;
			haveNewLine = false;
		}
		lastLinearLayout.setTag(lineLayoutIndex); 
		// The click handler reads this tag to remove the item from its row.
		mLayout.setTag(lastLinearLayout); 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}


	/**
	 * Counts the non-blank ids, then copies them in order. Returns null rather than an empty array
	 * when none remain. Every entry must be non-null, since equals is called on each.
	 */
	public String[] getIdStringGroup() {
		
		int cou = 0;
		if (idString != null)
			for (int i = 0; i < idString.length; i++) {
				if (!idString[i].equals("")) {
					cou++;
				}
			}

		String newidString[] = null;
		int newi = 0;
		if (cou != 0) {
			newidString = new String[cou];
			if (idString != null)
				for (int i = 0; i < idString.length; i++) {
					if (!idString[i].equals("")) {
						newidString[newi] = idString[i];
						newi++;
					}
				}
		}
		return newidString;
	}


	/**
	 * Filters by blank ids, not by names, so it returns the names of items still present and
	 * requires nameString to be at least as long as idString.
	 */
	public String[] getNameStringGroup() {
		
		int cou = 0;
		if (idString != null)
			for (int i = 0; i < idString.length; i++) {
				if (!idString[i].equals("")) {
					cou++;
				}
			}
		String newidString[] = null;
		int newi = 0;
		if (cou != 0) {
			newidString = new String[cou];
			if (idString != null)
				for (int i = 0; i < idString.length; i++) {
					if (!idString[i].equals("")) {
						newidString[newi] = nameString[i];
						newi++;
					}
				}
		}
		return newidString;
	}

	/**
	 * Joins the non-blank ids with commas: "a", "", "c" gives "a,c". Returns an empty string when
	 * none remain.
	 */
	public String getnewid() {
		String newidString = "";
		
		boolean b = false;
		if (idString != null)
			for (int i = 0; i < idString.length; i++) {
				if (!idString[i].equals("")) {
					if (b) {
						newidString += ",";
					}
					b = true;
					newidString += idString[i];
				}
			}
		return newidString;
	}
	

	/**
	 * Returns the name at the first non-blank id, or null when every id is blank or no ids were
	 * set.
	 */
	public String getnewfirstid() {

		if (idString != null)
			for (int i = 0; i < idString.length; i++) {
				if (!idString[i].equals("")) {
					return nameString[i];
				}
			}
		return null;
	}
	
	public int getGroupNumber() {
		int count = 0;
		if (idString != null)
			for (int i = 0; i < idString.length; i++) {
				if (!idString[i].equals("")) {
					count++;
				}

			}
		return count;
	}
}
