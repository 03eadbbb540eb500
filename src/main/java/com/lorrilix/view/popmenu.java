/*
 * Shows a list of strings in a full-screen PopupWindow and marks one chosen position with blue
 * text and a dot. The constructor inflates the layout, attaches the adapter and makes taps on the
 * outer view or the contender view close the popup. Callers set the chosen position and the
 * item-click listener, then show the popup either below an anchor or centred. The context must be
 * an Activity, because row views are inflated through a cast to Activity.
 */
package com.lorrilix.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.R;

import java.util.ArrayList;

public class popmenu
{
	private Context mContext;
	private ArrayList<String> item;
	private PopupWindow popupWindow;
	private PopAdapter adapter;
	private ListView listView;
	/**
	 * -1 matches no row, since positions start at 0, so nothing is marked until setPosition is
	 * called.
	 */
	private int ChooseItem = -1;

	public popmenu(Context context, ArrayList<String> stringArray)
	{
		mContext = context;
		// Held by reference; the adapter reads it again on every getCount and getView call.
		item = stringArray;
		View outerView = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) outerView.findViewById(R.id.list);
		adapter = new PopAdapter();
		listView.setAdapter(adapter);
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		// The window fills its parent, so taps outside the list land on the outer view and dismiss
		// it.
		popupWindow = new PopupWindow(outerView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		outerView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				popupWindow.dismiss();
			}
		});
		View contenderView = outerView.findViewById(R.id.contender);
		contenderView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				popupWindow.dismiss();
			}
		});

	}

	public void setPosition(int position)
	{
		// Takes effect only when rows are next bound; the adapter is not notified here.
		ChooseItem = position;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		listView.setOnItemClickListener(onItemClickListener);
	}

	public void showAsDropDown(View parent)
	{

		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;

		popupWindow.showAsDropDown(parent, xPos, 0);
		// Focus and outside-touch are set after the window is shown, so update() is needed to
		// apply them to the window already on screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);//支持或取消外部触摸
		popupWindow.update();
	}

	public void showAsCenter(View parent)
	{
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	
	// 关闭popup
	public void dismiss()
	{
		popupWindow.dismiss();
	}

	private final class PopAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return item.size();
		}

		@Override
		public String getItem(int position)
		{
			return item.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are just positions, which is what the item-click listener receives as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			SubtypeLayoutItem layoutItem;
			if (convertView == null)
			{
				layoutItem = new SubtypeLayoutItem();
				// Inflates through the Activity's own inflater, which fails with
				// ClassCastException if the context is not an Activity.
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.common_text_singleselection_list_item_50dp, null);
				layoutItem.textView = (TextView) convertView.findViewById(R.id.mainTextView);
				layoutItem.blueDot = (ImageView) convertView.findViewById(R.id.singleSelectionImage);
				convertView.setTag(layoutItem);
			}
			else
				layoutItem = (SubtypeLayoutItem) convertView.getTag();

			layoutItem.textView.setText(item.get(position));
			// Both branches set the colour and the dot's visibility, so a recycled row never keeps
			// another row's selected look.
			if (position == ChooseItem)
			{
				layoutItem.textView.setTextColor(mContext.getResources().getColor(R.color._3_0_blue_tab));
				layoutItem.blueDot.setVisibility(View.VISIBLE);
			}
			else
			{
				layoutItem.textView.setTextColor(mContext.getResources().getColor(R.color.color_black));
				layoutItem.blueDot.setVisibility(View.GONE);
			}

			return convertView;
		}

		public final class SubtypeLayoutItem
		{
			public TextView textView;
			public ImageView blueDot;

		}

	}
}
