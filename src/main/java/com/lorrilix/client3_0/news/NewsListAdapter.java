package com.lorrilix.client3_0.news;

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
import com.lorrilix.client3_0.CommonListAdapter;
import com.lorrilix.client3_0.data.NewsItem;

import java.util.ArrayList;

/**
 * Binds NewsItem rows into news_list_item_layout, reusing row views through a NewsLayout holder
 * stored as the view tag. A date header appears only where an item's publish date differs from the
 * row above. Thumbnails load through the Universal Image Loader singleton with one shared set of
 * options.
 */
public class NewsListAdapter extends CommonListAdapter<NewsItem> {

	/**
	 * View holder, filled once per inflated row so that recycled rows skip the findViewById
	 * lookups.
	 */
	public final static class NewsLayout {
		public RelativeLayout PublishDateLayout;
		public TextView PublishDateText;
		public ImageView NewsImage;
		public TextView TitleText;
		public TextView TypeText;
		public View Divider;
	}

	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	NewsListAdapter(Context context, ArrayList<NewsItem> list) {
		super(context, list);
		this.context = context;
		this.list = list;

		// All three cases (still loading, empty URI, load or decode error) show the same
		// empty_photo placeholder. Images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.empty_photo) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.empty_photo) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.empty_photo) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.build(); // 创建配置过的DisplayImageOption对象
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {

		NewsLayout item;

		if (view == null) {
			item = new NewsLayout();
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.news_list_item_layout, null);

			item.PublishDateLayout = (RelativeLayout) view
					.findViewById(R.id.PublishDateLayout);
			item.PublishDateText = (TextView) view
					.findViewById(R.id.PublishDateText);
			item.NewsImage = (ImageView) view.findViewById(R.id.NewsImage);
			item.TitleText = (TextView) view.findViewById(R.id.TitleText);
			item.TypeText = (TextView) view.findViewById(R.id.TypeText);
			item.Divider = view.findViewById(R.id.divider_view);
			
			view.setTag(item);
		} else {
			item = (NewsLayout) view.getTag();
		}

		// 判断当前日期是否与前者相同，决定是否显示日期
		if (list.get(position).getPublishdate().equals("")
				|| (position != 0 && list.get(position).getPublishdate()
						.equals(list.get(position - 1).getPublishdate()))) {
			// This branch is taken for an empty date, or a date equal to the row above. Example:
			// dates "A", "A", "B" at positions 0 to 2 give a header at 0, a divider at 1 and a
			// header at 2. Position 0 skips the comparison, so position - 1 never reaches -1.
			item.Divider.setVisibility(View.VISIBLE);
			item.PublishDateLayout.setVisibility(View.GONE);

		} else {
			item.Divider.setVisibility(View.GONE);
			item.PublishDateLayout.setVisibility(View.VISIBLE);
			item.PublishDateText.setText(list.get(position)
					.getPublishdate());
		}

		// 是否显示图片
		if (list.get(position).getPic() != null
				&& !list.get(position).getPic().equals("")) {
			// Visibility is set in both branches because a recycled row may still carry the state
			// of the item it showed before.
			item.NewsImage.setVisibility(View.VISIBLE);
			// 设置图片
			imageLoader.displayImage(list.get(position).getPic(), item.NewsImage, options);
		} else {
			item.NewsImage.setVisibility(View.GONE);
		}

		// 设置标题
		item.TitleText.setText(list.get(position).getTitle());
		// 设置类型
		item.TypeText.setText(list.get(position).getSub_name());

		return view;
	}
}
