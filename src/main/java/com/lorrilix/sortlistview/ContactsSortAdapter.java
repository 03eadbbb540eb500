/*
 * Backs a contact list view, drawing each row with a rounded head image and showing a letter
 * header bar only on the first row of each first-letter group. getView asks getSectionForPosition
 * for the row's upper-cased first character as a char code. getPositionForSection then scans from
 * the top for the first row with that code, and the header shows only when the two positions
 * agree. The backing list must already be sorted so that equal letters sit together. Callers swap
 * the list through setList, setAfterClearList or updateListView, and only updateListView notifies
 * the view.
 */
package com.lorrilix.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.R;
import com.lorrilix.client.database.ContactsItem;

import java.util.List;

/**
 * 排序列表的adapter,用于排序列表显示 
 */
public class ContactsSortAdapter extends BaseAdapter implements SectionIndexer
{
	private LayoutInflater mInflator;
	private Context mContext;
	
	protected List<ContactsItem> list = null;
	public ImageLoader imageLoader=ImageLoader.getInstance();
	protected DisplayImageOptions options;
	
	public ContactsSortAdapter(Context mContext, List<ContactsItem> list)
	{
		this.mInflator = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.list = list;
		// Loading, missing and failing images all fall back to the default head drawable; the 200
		// radius rounds the bitmap corners, and results are cached in memory and on disk.
		this.options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_userhead_image)
			.showImageForEmptyUri(R.drawable.default_userhead_image)
			.showImageOnFail(R.drawable.default_userhead_image)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(200))
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	}
	public void setList(List<ContactsItem> list)
	{
		this.list = list;
	}
	/**
	 * Empties the caller's list in place before adopting it, so the caller's own list object is
	 * cleared too; no change notification is sent.
	 */
	public void setAfterClearList(List<ContactsItem> list)
	{
		list.clear();
		this.list = list;
	}
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<ContactsItem> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}
	public int getCount()
	{ 
			// A null list reports zero rows.
			return this.list != null ? this.list.size() : 0;
	}

	public ContactsItem getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * 这个方法是获取list view所显示的view的方法
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		final ContactsItem contactItem = list.get(position);
		// Rows are recycled: a reused convertView carries its ViewHolder in its tag, so the
		// findViewById lookups run only when a row is first inflated.
		if (convertView == null) 
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.big_data_student_list_item, null);
			viewHolder.tagbar=(RelativeLayout) convertView.findViewById(R.id.tagbar);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.ivHead=(ImageView) convertView.findViewById(R.id.head_image);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 根据position获取首字母的ASCII码，从而获取属于它的section数字  
		int section = getSectionForPosition(position);
		// 如果这一行是该分类的第一项，则显示分类字母
		if (position == getPositionForSection(section))
		{
			// The header appears only when this row is the first with its letter code; for sorted
			// rows "An", "Bo", "Bu", headers show on rows 0 and 1 only.
			viewHolder.tagbar.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			// Shows the first character of the upper-cased sort name, so "zhang" gives "Z".
			viewHolder.tvLetter.setText(contactItem.getSortName().toUpperCase().subSequence(0, 1));
		}
		else
		{
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.tagbar.setVisibility(View.GONE);
		}
		//特殊处理@符号表示service的排序问题
		if(contactItem.getSortName().equals("@"))
		{
			// A sort name of exactly "@" never shows a header, even when it starts its own group.
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.tagbar.setVisibility(View.GONE);
		}
		// 更新view的名字
		viewHolder.tvName.setText(this.list.get(position).getName());
		// 更新head image
		imageLoader.displayImage(this.list.get(position).getHeadImage(),viewHolder.ivHead,options);
		
		return convertView;
	}

	/**
	 * 获得Catalog中首选项的名字首字母的ASCII码值 getSectionForPosition.
	 */
	public int getSectionForPosition(int position)
	{
		try
		{
			if (list.size() > position && list.get(position).getSortName().length() >= 1)
			{
				// Returns the char code of the upper-cased first character, so "li" gives 'L',
				// which is 76; an out-of-range position or an empty sort name falls through to 0.
				return list.get(position).getSortName().substring(0, 1).toUpperCase().charAt(0);
			}
		}
		catch (StringIndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获得指定section中列表第一次出现的位置
	 */
	public int getPositionForSection(int section)
	{
		// A linear scan on every call, so each getView costs time proportional to the list length;
		// returns -1 when no row starts with the given code.
		for (int i = 0; i < getCount(); i++)
		{
			try
			{
				String sortStr = this.list.get(i).getSortName().substring(0, 1).toUpperCase();
				char firstChar = sortStr.toUpperCase().charAt(0);	
				if (firstChar == section)
				{
					return i;
				}
			}
			catch (StringIndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private String getAlpha(String sortName)
	{
		// Returns the upper-cased text only when the whole trimmed string is a single letter A–Z,
		// so " b " gives "B"; anything else, including "ab", gives "#".
		String sortStr = sortName.trim().toUpperCase();
		if (sortStr.matches("[A-Z]"))
		{
			return sortStr;
		}
		else
		{
			return "#";
		}
	}

	final static class ViewHolder
	{
		RelativeLayout tagbar;
		TextView tvLetter;
		TextView tvName;
		ImageView ivHead;
	}
}
