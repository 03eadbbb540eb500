/*
 * Expandable list adapter for the record screen. Each DeclarationRecordItem is a group showing its
 * title and time, and each entry of its content list is a child line. Groups can carry an edit
 * label whose tap starts DeclarationActivity with the values given through setParams plus the
 * tapped record's id, so setParams must be called before the list is shown. The activity replaces
 * the backing list through setRecordArray and then invalidates the adapter.
 */
package com.lorrilix.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrilix.client.data.DeclarationRecordContentData;
import com.lorrilix.client.data.DeclarationRecordItem;

import java.util.ArrayList;
import java.util.List;

public class DeclarationRecordListAdapter extends BaseExpandableListAdapter {
	public int row;
	public ImageLoader imageLoader;
	private LayoutInflater mInflator;
	private Context mcontext;
	private Activity activity;
	/**
	 * Shared with the caller: setRecordArray assigns the given list rather than copying it, and
	 * every get method indexes straight into it.
	 */
	private List<DeclarationRecordItem> record_array = new ArrayList<DeclarationRecordItem>();
	private String title;
	private String applyId;
	private String recordId;
	private int repeat;
	private int isApplied;
	private int status;

	public DeclarationRecordListAdapter(Activity activity, Context context,
			List<DeclarationRecordItem> array) {
		imageLoader = ImageLoader.getInstance();
		mInflator = LayoutInflater.from(context);
		this.activity = activity;
		mcontext = context;
		record_array = array;
	}

	/**
	 * Stores values for the whole screen. status decides, for all groups at once, whether the edit
	 * label is shown, and all six values are copied into the edit intent.
	 */
	public void setParams(String title, String applyId, String recordId,int isApplied, int status,
			int repeat) {
		this.title = title;
		this.applyId = applyId;
		this.recordId = recordId;
		this.isApplied = isApplied;
		this.status = status;
		this.repeat = repeat;
	}

	public List<DeclarationRecordItem> getRecordArray() {
		return record_array != null ? record_array : null;
	}

	public void setRecordArray(List<DeclarationRecordItem> array) {
		this.record_array = array;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return record_array.get(groupPosition).getContentList()
				.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new holder is made on every call, but it is replaced when a recycled view already
		// carries one in its tag.
		childItem mHolder = new childItem();
		if (convertView == null) {
			convertView = mInflator.inflate(
					R.layout.declaration_record_child_item, null);
			mHolder.childKey = (TextView) convertView
					.findViewById(R.id.contentKey);
			mHolder.childValue = (TextView) convertView
					.findViewById(R.id.contentValue);
			convertView.setTag(mHolder);
		} else {
			mHolder = (childItem) convertView.getTag();
		}

		// Builds one line from the 1-based index, the title, a full-width colon and the detail.
		// For example, the first entry with title A and detail B shows as 1.A：B. childValue is
		// given no text.
		mHolder.childKey
				.setText((childPosition + 1)
						+ "."
						+ record_array.get(groupPosition).getContentList()
								.get(childPosition).getsInforTitle() + "："
						+ record_array.get(groupPosition).getContentList()
								.get(childPosition).getsInforDetail());
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// Children are the record's content entries, so each record needs a non-null content list
		// to be drawn.
		return record_array.get(groupPosition).getContentList().size();
	}

	public Object getGroup(int groupPosition) {
		return record_array.get(groupPosition);
	}

	public int getGroupCount() {
		return record_array.size();
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		groupItem mHolder = new groupItem();

		if (convertView == null) {
			convertView = mInflator.inflate(
					R.layout.declaration_record_group_item, null);
			mHolder.groupTitle = (TextView) convertView
					.findViewById(R.id.title);
			mHolder.groupTime = (TextView) convertView.findViewById(R.id.time);
			mHolder.groupEdit = (TextView) convertView.findViewById(R.id.edit);
			convertView.setTag(mHolder);
		} else {
			mHolder = (groupItem) convertView.getTag();
		}
		mHolder.groupTitle.setText(record_array.get(groupPosition).getTitle());
		mHolder.groupTime.setText(record_array.get(groupPosition).getTime());
		// status is the same for every group, so either all groups hide the edit label or all of
		// them get a listener. The listener is replaced on each bind, so a recycled view always
		// opens the record now at its position.
		if (status == 0) {
			mHolder.groupEdit.setVisibility(View.GONE);
		} else {
			mHolder.groupEdit.setOnClickListener(new editOnClickListener(
					groupPosition));
		}
		return convertView;
	}

	/**
	 * Remembers the group position it was created for and looks the record up only when clicked,
	 * so it uses whatever list the adapter holds at that moment.
	 */
	private class editOnClickListener implements OnClickListener {
		int position;

		public editOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mcontext, DeclarationActivity.class);
			// Overwrites the adapter's recordId field with the clicked record's id before putting
			// it into the intent.
			recordId = record_array.get(position).getRecordId();
			intent.putExtra("applyid", applyId);
			intent.putExtra("recordid", recordId);
			intent.putExtra("isApplied", isApplied);
			intent.putExtra("status", status);
			intent.putExtra("title", title);
			intent.putExtra("repeat", repeat);
			activity.startActivity(intent);
		}
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Child lines cannot be selected, so tapping one has no selection effect.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public final class childItem {
		public TextView childKey;
		public TextView childValue;
	}

	public final class groupItem {
		public TextView groupTitle;
		public TextView groupTime;
		public TextView groupEdit;
	}
}
