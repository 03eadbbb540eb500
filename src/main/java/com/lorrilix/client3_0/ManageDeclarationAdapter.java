/*
 * Binds ManageDeclarationItem entries to rows showing a name, an apply-type name and a badge with
 * the unchecked count, reusing inflated rows through a holder kept in the view tag. The row text
 * is black when the item has a pending count or isClose is "1", and grey otherwise. The context
 * must be an Activity, because getView casts it to reach the layout inflater.
 */
package com.lorrilix.client3_0;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.data.ManageDeclarationItem;

import java.util.ArrayList;

public class ManageDeclarationAdapter extends BaseAdapter
{
	/**
	 * Replaced by the constructor argument; getCount calls size on it directly, so it must not be
	 * null.
	 */
	private ArrayList<ManageDeclarationItem> list = new ArrayList<ManageDeclarationItem>();
	private Context context;

	public ManageDeclarationAdapter(Context context, ArrayList<ManageDeclarationItem> list)
	{
		this.context = context;
		
		this.list = list;
	}
	
	/**
	 * Only swaps the reference; the list view is not refreshed until the caller notifies it.
	 */
	public void setArray(ArrayList<ManageDeclarationItem> list)
	{
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public ManageDeclarationItem getItem(int arg0)
	{
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ManageDeclarationItem dfc = getItem(position);
		ChoiceLayoutItem item;
		if (convertView == null)
		{
			item = new ChoiceLayoutItem();
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.manage_declaration_item, null);
			item.textView = (TextView) convertView.findViewById(R.id.textView);			
			item.numberView = (TextView) convertView.findViewById(R.id.numberView);
			item.showButton = (TextView) convertView.findViewById(R.id.showButton);
			convertView.setTag(item);
		}
		else
		{
			item = (ChoiceLayoutItem) convertView.getTag();
		}
		
		// The badge shows only a non-null, non-empty count other than "0". For example, "3" shows
		// a badge reading 3 with black text, while "0" falls through to the isClose check.
		if(dfc.getUncheckednum() != null && !dfc.getUncheckednum().equals("") && !dfc.getUncheckednum().equals("0"))
		{
			item.showButton.setVisibility(View.VISIBLE);
			item.showButton.setText(dfc.getUncheckednum());
			
			item.textView.setTextColor(Color.argb(255, 0, 0, 0));
		}
		else
		{
			// With no pending count, the badge is hidden in both branches because a recycled row
			// may still show an old badge. isClose "1" keeps the text black; any other value turns
			// it grey.
			if(dfc.getIsClose().equals("1"))
			{
				item.showButton.setVisibility(View.GONE);
				item.textView.setTextColor(Color.argb(255, 0, 0, 0));
			}
			else
			{
				item.showButton.setVisibility(View.GONE);
				item.textView.setTextColor(Color.argb(255, 128, 128, 128));
			}
		}
		
		
		
		item.textView.setText(dfc.getName());
		item.numberView.setText(dfc.getApply_typename());
		
		return convertView;
	}

	/**
	 * Row view holder, filled once per inflated row and read back from the view tag on reuse.
	 */
	public final class ChoiceLayoutItem
	{
		public TextView textView;
		public TextView numberView;
		public TextView showButton;
	}

}
