package com.lorrilix.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.data.ManageDeclarationerItem;

import java.util.ArrayList;

/**
 * One row per applicant of a declaration: name and review state. While showSelect is on, each row
 * shows a check mark and a tap toggles the item's select ("0"/"1"); otherwise a tap opens the
 * applicant's record (ManageDeclarationDetailsActivity). It holds the activity's list by
 * reference.
 */
public class ManageDeclarationerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ManageDeclarationerItem> list = new ArrayList<ManageDeclarationerItem>();
	private boolean showSelect;

	public ManageDeclarationerAdapter(Context context,
			ArrayList<ManageDeclarationerItem> list, boolean showSelect) {
		this.context = context;
		this.list = list;
		this.showSelect = showSelect;
	}

	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged afterwards.
	 */
	public void setArray(ArrayList<ManageDeclarationerItem> list) {
		this.list = list;
	}

	public void setShowSelect(boolean showSelect) {
		this.showSelect = showSelect;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ManageDeclarationerItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ManageDeclarationerItem childitem = getItem(position);
		LayoutItem item;
		if (convertView == null) {
			item = new LayoutItem();
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.manage_declarationer_item, null);
			item.selectImage = (ImageView) convertView.findViewById(R.id.selectImage);
			item.nameText = (TextView) convertView.findViewById(R.id.nameText);
			item.statusText = (TextView) convertView.findViewById(R.id.statusText);
			convertView.setTag(item);
		} else {
			item = (LayoutItem) convertView.getTag();
		}

		item.nameText.setText(childitem.getUser_realname());
		// status_id: "2" waiting, "1" passed, "0" not passed.
		if ("1".equals(childitem.getStatus_id())) {
			item.statusText.setText("审批通过");
			item.statusText.setTextColor(Color.argb(255, 64, 184, 60));
		} else if ("0".equals(childitem.getStatus_id())) {
			item.statusText.setText("审批未通过");
			item.statusText.setTextColor(Color.argb(255, 230, 60, 60));
		} else {
			item.statusText.setText("未审批");
			item.statusText.setTextColor(Color.argb(255, 128, 128, 128));
		}

		if (showSelect) {
			item.selectImage.setVisibility(View.VISIBLE);
			if ("1".equals(childitem.getSelect())) {
				item.selectImage.setImageResource(R.drawable.select_toggle_on);
			} else {
				item.selectImage.setImageResource(R.drawable.select_toggle_off);
			}
		} else {
			item.selectImage.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showSelect) {
					if ("1".equals(childitem.getSelect())) {
						childitem.setSelect("0");
					} else {
						childitem.setSelect("1");
					}
					notifyDataSetChanged();
				} else {
					Intent intent = new Intent(context, ManageDeclarationDetailsActivity.class);
					intent.putExtra("declaration_recordid", childitem.getRecordid());
					intent.putExtra("declaration_name", childitem.getUser_realname());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public final class LayoutItem {
		public ImageView selectImage;
		public TextView nameText;
		public TextView statusText;
	}
}
