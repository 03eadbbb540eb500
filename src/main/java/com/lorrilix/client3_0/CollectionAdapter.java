/*
 * Binds each saved item to a recycled news-style row holding a title, an optional picture loaded
 * through Universal Image Loader, and a line with the formatted time and, when known, the source
 * name. A row is inflated once and its child views are cached in a NewsLayout tag, so a reused row
 * only rebinds its data. The items come from the CommonListAdapter array, which the activity swaps
 * through setArray.
 */
package com.lorrilix.client3_0;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrilix.client.R;
import com.lorrilix.client.tools.DateConversion;
import com.lorrilix.client.utils.SRC;
import com.lorrilix.client3_0.data.CollectionItem;

import java.util.ArrayList;

public class CollectionAdapter extends CommonListAdapter<CollectionItem> {

	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	protected CollectionAdapter(Context context, ArrayList<CollectionItem> list) {
		super(context, list);
		// The same placeholder is shown while loading, for an empty URI and on failure, and images
		// are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		NewsLayout item;

		// A new row is inflated and its views are looked up once; a recycled row takes the cached
		// holder from its tag.
		if (convertView == null) {

			item = new NewsLayout();
			// The cast requires the adapter's context to be an Activity.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.news_list_item_layout, null);

			item.PublishDateLayout = (RelativeLayout) convertView
					.findViewById(R.id.PublishDateLayout);
			item.PublishDateText = (TextView) convertView
					.findViewById(R.id.PublishDateText);

			item.NewsImage = (ImageView) convertView
					.findViewById(R.id.NewsImage);

			item.TitleText = (TextView) convertView.findViewById(R.id.TitleText);

			item.TypeText = (TextView) convertView.findViewById(R.id.TypeText);

			convertView.setTag(item);

		} else {

			item = (NewsLayout) convertView.getTag();

		}

		// The date header is hidden in every row of this list.
		item.PublishDateLayout.setVisibility(View.GONE);
		// Rows with an empty or null picture hide the image. Because rows are recycled, the other
		// branch must make the image visible again.
		if("".equals(list.get(position).getPic())||list.get(position).getPic() == null){
		item.NewsImage.setVisibility(View.GONE);
		}
		else{
		item.NewsImage.setVisibility(View.VISIBLE);
		imageLoader.displayImage(list.get(position).getPic(),
				item.NewsImage, options);
		
		}
		
		item.TitleText.setText(list.get(position).getTitle());
		
		// When SRC has a name for the item's type, it is appended after " · "; otherwise only the
		// time is shown.
		if(SRC.getSRCName(list.get(position).getType())!=null)
		item.TypeText
				.setText(DateConversion.getFormatTime(
						list.get(position).getTime(),
						"yyyy-MM-dd kk:mm:ss")
						+ " · "
						+ SRC.getSRCName(list.get(position).getType()));
		else
			item.TypeText
			.setText(DateConversion.getFormatTime(
					list.get(position).getTime(),
					"yyyy-MM-dd kk:mm:ss"));
		return convertView;
	}

	/**
	 * View holder for one row, stored as the row view's tag.
	 */
	public final class NewsLayout {
		public RelativeLayout PublishDateLayout;
		public TextView PublishDateText;
		// title
		public TextView TitleText;
		// type
		public TextView TypeText;
		// image
		public ImageView NewsImage;
	}

}
