/*
 * Renders the names of a list of BaseItem as label TextViews inside a LinearLayout, either in one
 * horizontal row or wrapped into several rows by measured text width. The constructor inflates a
 * horizontal or vertical wrapper into the given container, looks up container_layout inside it,
 * and builds the labels with rePaint. Each setter replaces one input (list, width or label
 * layout), removes the old labels, raises isFristTime again and calls rePaint, which builds only
 * while that flag is set and clears it first. The context must be an Activity, because rePaint
 * casts it to get an inflater.
 */
package com.lorrilix.client3_0.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client.utils.AddViewToContainer;

import java.util.ArrayList;

public class CommonLabelData {
	private Context context;
	private int containerWidth;
	/**
	 * When false, rePaint takes the width from the container's measured width minus its horizontal
	 * padding, and setWidth overrides this.
	 */
	private boolean isWidthSet;
	private LinearLayout Father;
	private LinearLayout Container;
	private ArrayList<BaseItem> list = new ArrayList<BaseItem>();
	private int TextViewLayout;
	boolean isSingleLine;
	/**
	 * Guards rePaint so it builds at most once per reset. The constructor and every setter set it
	 * to true just before calling rePaint.
	 */
	boolean isFristTime;
	
	public CommonLabelData(Context context, LinearLayout Container,ArrayList<BaseItem> list, boolean isSingleLine){
		Father = Container;
		this.list = list;
		this.context = context;
		this.isSingleLine = isSingleLine;
		
		TextViewLayout = R.layout.information_textview;
		
		if(isSingleLine)
			AddViewToContainer.addLayout(Father.getContext(), Father,R.layout.common_horizontal_linearlayout);
		else
			AddViewToContainer.addLayout(Father.getContext(), Father,R.layout.common_linearlayout);
		
		// The inner layout is looked up in Father only after the wrapper has been inflated into
		// it.
		this.Container = (LinearLayout) Father.findViewById(R.id.container_layout);
		
		isFristTime = true;
		
		rePaint();
	}
	
	public void setArrayList(ArrayList<BaseItem> list) {
		this.list = list;
		// Clears the labels without requesting a layout pass, before rePaint rebuilds them.
		Container.removeAllViewsInLayout();
		isFristTime = true;
		rePaint();
    }

	public void setWidth(int width) {
		containerWidth = width;
		isWidthSet = true;
		Container.removeAllViewsInLayout();
		isFristTime = true;
		rePaint();
    }

	public void setTextview(int layout) {
		TextViewLayout = layout;
		Container.removeAllViewsInLayout();
		isFristTime = true;
		rePaint();
    }
	
	private void rePaint(){
		if(isFristTime){
			isFristTime = false;
			// The result is zero or negative before the first layout or when padding exceeds the
			// measured width. In that case 640 px is used instead.
			if(!isWidthSet) containerWidth = Container.getMeasuredWidth() - Container.getPaddingRight() - Container.getPaddingLeft();
			if(containerWidth <= 0) containerWidth = 640;
			// A context that is not an Activity fails here with ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			
			Paint paint = new Paint();
			// A sample label is inflated only to copy its text size into the Paint, so measureText
			// matches the real labels.
			TextView textView = (TextView)inflater.inflate(TextViewLayout, null);
			// Each label's width is estimated as its measured text width plus 20 dp.
			final int textViewPadding = ImageProcess.dip2px(context, 20);
			final LinearLayout.LayoutParams tvItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ImageProcess.dip2px(context, 25));
			// Every label gets a 5 dp right margin. resetTextViewMarginsRight later removes it
			// from the last label in each row.
			tvItemParams.setMargins(0, 0, ImageProcess.dip2px(context, 5), 0);
			paint.setTextSize(textView.getTextSize());   
			LinearLayout layout = new LinearLayout(context);
			
			if(isSingleLine){
				layout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}else{
				layout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			
			layout.setOrientation(LinearLayout.HORIZONTAL);
			Container.addView(layout);
			
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Rows after the first get a 30 px top margin. The first row keeps the plain wrap or
			// fill params set above.
			params.setMargins(0, 30, 0, 0);
			if(isSingleLine){
				for(int i = 0; i < list.size(); i++){
					addItemView(inflater, layout, tvItemParams, list.get(i).getName(), i);
				}
			}else{
				// left holds the space still free in the current row.
				int left = containerWidth;
				for (int i = 0; i < list.size(); i++) {
					String string = list.get(i).getName();
					float width = paint.measureText(string) + textViewPadding;
					// A label goes on the current row only if the free space is strictly greater
					// than its width. Otherwise the row is closed, the label starts a fresh row,
					// and left resets to the full width. If the first label is already too wide,
					// the first row is closed while still empty.
					if(left > width) {  
						addItemView(inflater, layout, tvItemParams, string, i);  
					} else {
						resetTextViewMarginsRight(layout);
						layout = new LinearLayout(context);
						layout.setLayoutParams(params);
						layout.setOrientation(LinearLayout.HORIZONTAL);
						addItemView(inflater, layout, tvItemParams, string, i);  
						Container.addView(layout);
						left = containerWidth;
					}
					// Removes the label's width, rounded to the nearest int, plus a 35 px
					// allowance. For example, with left = 640 and width = 100.3: (int)(640 - 100.3
					// + 0.5) - 35 = 540 - 35 = 505.
					left = (int)(left - width + 0.5f) - 35;
				}
				// Also trims the margin of the last label in the final row. With an empty list,
				// that row has no children.
				resetTextViewMarginsRight(layout);
			}
		}
	}
	
	/**
	 * Swaps the last child's params for ones without the right margin. On an empty row,
	 * getChildAt(-1) returns null, and the resulting NullPointerException is caught and only
	 * printed.
	 */
	private void resetTextViewMarginsRight(ViewGroup viewGroup) {
		TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
		try{
			final LinearLayout.LayoutParams tvItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ImageProcess.dip2px(context, 25));
			tempTextView.setLayoutParams(tvItemParams);
		} catch (NullPointerException e){
			e.printStackTrace();
		}
	}
	
	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup, ViewGroup.LayoutParams params, String text, int position) {
		// A new label is inflated from the current TextViewLayout for every item, and all labels
		// share the params passed in.
		TextView tvItem = (TextView) inflater.inflate(TextViewLayout, null);
		tvItem.setText(text);
		viewGroup.addView(tvItem, params);
		
	}
}
