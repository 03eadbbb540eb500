package com.lorrilix.client.clouddisk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.utils.FileScan;
import com.lorrilix.client.utils.GetFileList;

/**
 * Drop-down grid of the categories of local files to upload. A position is the category that
 * ChooserActivity scans for: 0 browses the folders, 1 to 5 are the rows of FileScan.EXTENSION.
 */
public class GridPopMenu
{
	private Context mContext;
	private PopupWindow popupWindow;
	private GridView gridView;

	public GridPopMenu(Context context)
	{
		mContext = context;
		View outerView = LayoutInflater.from(context).inflate(R.layout.popmenu_grid, null);
		gridView = (GridView) outerView.findViewById(R.id.grid);
		gridView.setAdapter(new GridAdapter());
		popupWindow = new PopupWindow(outerView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// A tap on the backdrop below the grid closes the menu.
		outerView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				popupWindow.dismiss();
			}
		});
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		gridView.setOnItemClickListener(onItemClickListener);
	}

	public void showAsDropDown(View parent)
	{
		popupWindow.showAsDropDown(parent);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss()
	{
		popupWindow.dismiss();
	}

	private final class GridAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return FileScan.EXTENSION.length;
		}

		@Override
		public String getItem(int position)
		{
			return GetFileList.TEXT[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.popitem_grid, parent, false);
			}
			((ImageView) convertView.findViewById(R.id.popitem_image)).setImageResource(GetFileList.IMAGE[position]);
			((TextView) convertView.findViewById(R.id.popitem_text)).setText(getItem(position));
			return convertView;
		}
	}
}
