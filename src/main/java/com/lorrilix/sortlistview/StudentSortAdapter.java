package com.lorrilix.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.R;
import com.lorrilix.client.data.BigDataStudentItem;

import java.util.List;

/**
 * 学生排序列表的adapter: rows sorted by sort letter, with the letter bar on the first row of each
 * letter.
 */
public class StudentSortAdapter extends BaseAdapter
{
	private Context mContext;

	protected List<BigDataStudentItem> list = null;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public StudentSortAdapter(Context mContext, List<BigDataStudentItem> list)
	{
		this.mContext = mContext;
		this.list = list;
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

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<BigDataStudentItem> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return this.list != null ? this.list.size() : 0;
	}

	public BigDataStudentItem getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		final BigDataStudentItem student = list.get(position);
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.big_data_student_list_item, null);
			viewHolder.tagbar = (RelativeLayout) convertView.findViewById(R.id.tagbar);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.head_image);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 如果这一行是该分类的第一项，则显示分类字母
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section))
		{
			viewHolder.tagbar.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(student.getSortLetters());
		}
		else
		{
			viewHolder.tagbar.setVisibility(View.GONE);
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvName.setText(student.getRealName());
		imageLoader.displayImage(student.getFace(), viewHolder.ivHead, options);

		return convertView;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position)
	{
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置, -1 when no row has it
	 */
	public int getPositionForSection(int section)
	{
		for (int i = 0; i < getCount(); i++)
		{
			char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section)
			{
				return i;
			}
		}
		return -1;
	}

	final static class ViewHolder
	{
		RelativeLayout tagbar;
		TextView tvLetter;
		TextView tvName;
		ImageView ivHead;
	}
}
