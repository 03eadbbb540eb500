/*
 * Turns a list of activity items into list rows that show a poster image, the activity name, the
 * organizer and the begin time. The list reference comes from the constructor and can be swapped
 * through setActivitiesArray, after which the caller notifies the adapter. Rows reuse recycled
 * views through a holder stored in each view's tag, and posters load through the shared
 * ImageLoader with one set of display options.
 */
package com.lorrilix.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.ActivitiesItem;

import java.util.ArrayList;
import java.util.List;

public class UniversityActivitiesAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's argument; only the reference is stored, so the caller's later
	 * changes to that list show after a notify.
	 */
	private List<ActivitiesItem> activities_array = new ArrayList<ActivitiesItem>();
	private Context mcontext;
	private LayoutInflater mInflator;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set to the position of the last row built by getView.
	 */
	public int row;
	DisplayImageOptions options;

	/**
	 * Holder for one row's views, kept in the row's tag so findViewById runs only when a row is
	 * first inflated.
	 */
	public final class ActivitiesLayoutItem {
		public ImageView image;
		public TextView acitvitiesName;
		public TextView activitiesDetails;
		public TextView activitiesTime;
	}

	public UniversityActivitiesAdapter(Context context,
			List<ActivitiesItem> array) {
		mInflator = LayoutInflater.from(context);
		mcontext = context;
		activities_array = array;
		// Posters show no_image while loading, for an empty URL and on failure; loaded images are
		// cached in memory and on disc and drawn with rounded corners of radius 5.
		options = (new DisplayImageOptions.Builder()).showStubImage(R.drawable.no_image)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image).cacheInMemory(true)
                .cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5))
                .build();
		// Configures the process-wide ImageLoader singleton with default settings for this
		// context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	/**
	 * Does not notify; callers follow it with notifyDataSetChanged or notifyDataSetInvalidated.
	 */
	public void setActivitiesArray(List<ActivitiesItem> array) {
		this.activities_array = array;
	}

	/**
	 * The row count is the list size, so the list must not be null.
	 */
	public int getCount() {
		return activities_array.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ActivitiesLayoutItem item = null;
		row = position;
		// A null convertView means there is no recycled row, so one is inflated and its views are
		// cached; otherwise the cached holder is reused.
		if (convertView == null) {
			item = new ActivitiesLayoutItem();
			convertView = mInflator.inflate(R.layout.activities_list_item, null);
			item.image = (ImageView) convertView.findViewById(R.id.activitiesListImage);
			item.acitvitiesName = (TextView) convertView.findViewById(R.id.activitiesNameText);
			item.activitiesDetails = (TextView) convertView.findViewById(R.id.activitiesDetailsText);
			item.activitiesTime = (TextView) convertView.findViewById(R.id.activitiesTimeText);
			convertView.setTag(item);
		} else {
			item = (ActivitiesLayoutItem) convertView.getTag();
		}
		
		String simage, sacitvitiesName, sactivitiesDetails, sactivitiesTime;
		simage = activities_array.get(position).getPosterUrl();
		sacitvitiesName = activities_array.get(position).getActivitiesName();
		// The details line shows the organizer's name.
		sactivitiesDetails = activities_array.get(position).getOrganizerName();
		sactivitiesTime = activities_array.get(position).getBeginTime();
		imageLoader.displayImage(simage, item.image, options);
		item.acitvitiesName.setText(sacitvitiesName);
		item.activitiesDetails.setText(sactivitiesDetails);
		item.activitiesTime.setText(sactivitiesTime);
		return convertView;
	}
}
