package com.lorrilix.client3_0;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 通用列表的adapter，CommonListActivity的列表都用它的子类，子类只需实现getView
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected ArrayList<T> list;

	protected CommonListAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		this.list = list;
	}

	public void setArray(ArrayList<T> list) {
		this.list = list;
	}

	public ArrayList<T> getArray() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
