/*
 * Binds a list of DeclarationListItem entries to list rows, one row per entry, using a view holder
 * so that a recycled row reuses the TextViews it already looked up. getCount reports the size of
 * the list. getView fills each row from the entry at that position: it maps the numeric status to
 * a localized label and text color, and shows a maximum of "0" as an infinity sign.
 * setdeclarationArray swaps in a new list but does not notify the list view, so callers must do
 * that themselves.
 */
package com.lorrilix.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.DeclarationListItem;

import java.util.ArrayList;
import java.util.List;

public class DeclarationListAdapter extends BaseAdapter {
	/**
	 * The backing list. The constructor and the setter assign the caller's list itself rather than
	 * copying it, so later changes the caller makes to that list show up here.
	 */
	private List<DeclarationListItem> declaration_array = new ArrayList<DeclarationListItem>();
	public int row;
	public ImageLoader imageLoader;
	private LayoutInflater mInflator;
	private Context mcontext;
	/**
	 * Built in the constructor: the no_image drawable for loading, empty URI and failure, with
	 * memory and disc caching and a corner radius of 5.
	 */
	DisplayImageOptions options;

	public DeclarationListAdapter(Context context,
			List<DeclarationListItem> array) {
		imageLoader = ImageLoader.getInstance();
		mInflator = LayoutInflater.from(context);
		mcontext = context;
		declaration_array = array;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}

	public void setdeclarationArray(List<DeclarationListItem> array) {
		this.declaration_array = array;
	}

	public List<DeclarationListItem> getDeclarationArray() {
		return this.declaration_array;
	}

	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return declaration_array != null ? declaration_array.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		String declarationName;
		String declarationTime;
		declarationLayoutItem mHolder;
		String declarationStatus;
		String maximumNum;
		String declaedNum;
		// Only records the position most recently passed to getView.
		row = position;

		// The first time a row is used, its layout is inflated and its five TextViews are cached
		// in a holder stored as the view's tag. A recycled row gets that holder back from the tag
		// and skips the lookups.
		if (convertView == null) {
			mHolder = new declarationLayoutItem();
			convertView = mInflator.inflate(R.layout.declaration_list_item,
					null);
			mHolder.maximumNum = (TextView) convertView
					.findViewById(R.id.maximumNum);
			mHolder.declaredNum = (TextView) convertView
					.findViewById(R.id.declaredNum);
			mHolder.declarationName = (TextView) convertView
					.findViewById(R.id.declarationName);
			mHolder.declarationTime = (TextView) convertView
					.findViewById(R.id.declarationTime);
			mHolder.declarationStatus = (TextView) convertView
					.findViewById(R.id.declarationStatus);
			convertView.setTag(mHolder);
		} else {
			mHolder = (declarationLayoutItem) convertView.getTag();
		}
		declarationName = declaration_array.get(position)
				.getDeclarationTitle();
		declarationTime = declaration_array.get(position).getEndTime();
		// The status is turned into text so it can be matched against "0", "1" and "2" below.
		declarationStatus = declaration_array.get(position).getStatus() + "";
		maximumNum = declaration_array.get(position).getMaximumNum();
		declaedNum = declaration_array.get(position).getDeclaredNum();

		mHolder.declarationName.setText(declarationName);
		mHolder.declarationStatus.setText(declarationStatus);
		mHolder.declarationTime.setText(declarationTime);
		mHolder.declaredNum.setText(declaedNum);

		// Statuses 0 and 1 give the time and status text the same color, while 2 uses a different
		// one. Any other status keeps the raw number as its label, and the colors stay whatever
		// the view already had.
		if (declarationStatus.equals("0")) {
			mHolder.declarationStatus
					.setText(mcontext
							.getString(R.string.declaration_list_final));
			mHolder.declarationTime.setTextColor(0xff7a7a7c);
			mHolder.declarationStatus.setTextColor(0xff7a7a7c);
		} else if (declarationStatus.equals("1")) {
			mHolder.declarationStatus
					.setText(mcontext
							.getString(R.string.declaration_list_willfinal));
			mHolder.declarationTime.setTextColor(0xff7a7a7c);
			mHolder.declarationStatus.setTextColor(0xff7a7a7c);
		} else if (declarationStatus.equals("2")) {
			mHolder.declarationStatus
					.setText(mcontext
							.getString(R.string.declaration_list_alreadyfinal));
			mHolder.declarationTime.setTextColor(0xffdb5343);
			mHolder.declarationStatus.setTextColor(0xffdb5343);
		}

		// a maximum of "0" means there is no upper limit
		if (maximumNum.equals("0")) {
			mHolder.maximumNum.setText("∞");
		} else {
			mHolder.maximumNum.setText(maximumNum);
		}

		return convertView;
	}

	/**
	 * A row holder kept in each row view's tag, so the findViewById lookups happen once per
	 * inflated view.
	 */
	public final class declarationLayoutItem {
		public TextView declarationName;
		public TextView declarationTime;
		public TextView declarationStatus;
		public TextView maximumNum;
		public TextView declaredNum;
	}
}
