/*
 * Binds ManageDeclarationItem rows to a list, showing the name, the apply type name and a badge
 * with the unchecked count. Rows are recycled through a ChoiceLayoutItem holder stored as the view
 * tag. getView casts the context to Activity, so the context must be an Activity.
 */
package com.lorrilix.client;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.client.data.ManageDeclarationItem;

import java.util.ArrayList;

public class ManageDeclarationAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ManageDeclarationItem> list = new ArrayList<ManageDeclarationItem>();

	public ManageDeclarationAdapter(Context context,
			ArrayList<ManageDeclarationItem> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps the backing list only; the caller must call notifyDataSetChanged.
	 */
	public void setArray(ArrayList<ManageDeclarationItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ManageDeclarationItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ManageDeclarationItem childitem = getItem(position);
		ChoiceLayoutItem item;
		if (convertView == null) {
			item = new ChoiceLayoutItem();

			// Needs an Activity context to reach its inflater.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.manage_declaration_item, null);
			item.textView = (TextView) convertView.findViewById(R.id.textView);
			item.numberView = (TextView) convertView.findViewById(R.id.numberView);
			item.showButton = (TextView) convertView.findViewById(R.id.showButton);
			convertView.setTag(item);
		} else {
			// A recycled row reuses its holder; both branches below reset visibility and colour,
			// so no stale badge remains.
			item = (ChoiceLayoutItem) convertView.getTag();
		}
		// A null, empty or "0" count hides the badge and greys the name; a count such as "3" shows
		// "3" and a black name.
		if (childitem.getUncheckednum() == null || childitem.getUncheckednum().equals("") || childitem.getUncheckednum().equals("0")) {
			item.showButton.setVisibility(View.GONE);
			item.textView.setTextColor(Color.argb(255, 128, 128, 128));
		} else {
			item.showButton.setVisibility(View.VISIBLE);
			item.showButton.setText(childitem.getUncheckednum());
			item.textView.setTextColor(Color.argb(255, 0, 0, 0));
		}			
		item.textView.setText(childitem.getName());
		item.numberView.setText(childitem.getApply_typename());
		return convertView;
	}

	public final class ChoiceLayoutItem {
		public TextView textView;
		public TextView numberView;
		public TextView showButton;
	}
}
