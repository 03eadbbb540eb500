/*
 * Renders each affair item in the news list row layout, reusing rows through a view holder kept in
 * the row's tag. Only the title and a type line are filled: the date header and the image are
 * hidden. The type line joins the item's formatted time with a label chosen by the item's type
 * code.
 */
package com.lorrilix.client3_0;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.tools.DateConversion;
import com.lorrilix.client3_0.data.AffairItem;

import java.util.ArrayList;

public class AffairAdapter extends CommonListAdapter<AffairItem> {

	protected AffairAdapter(Context activityContext, ArrayList<AffairItem> arraylist) {
		super(activityContext, arraylist);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		NewsLayout newsLayout = null;

		// A new row is inflated and its views are looked up once; a recycled row reuses the holder
		// stored in its tag, which avoids calling findViewById again.
		if (convertView == null) {
			newsLayout = new NewsLayout();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.news_list_item_layout, null);

			newsLayout.PublishDateLayout = (RelativeLayout) convertView.findViewById(R.id.PublishDateLayout);
			newsLayout.PublishDateText = (TextView) convertView.findViewById(R.id.PublishDateText);
			newsLayout.NewsImage = (ImageView) convertView.findViewById(R.id.NewsImage);
			newsLayout.TitleText = (TextView) convertView.findViewById(R.id.TitleText);
			newsLayout.TypeText = (TextView) convertView.findViewById(R.id.TypeText);

			convertView.setTag(newsLayout);
		} else {
			newsLayout = (NewsLayout) convertView.getTag();
		}

		newsLayout.PublishDateLayout.setVisibility(View.GONE);

		newsLayout.TitleText.setText(list.get(position).getTitle());

		// Type "23" is labelled 申报 and type "24" is labelled 请假, the same codes AffairActivity
		// uses to pick the declaration and leave screens.
		if (list.get(position).getType().equals("23")) {
			newsLayout.TypeText.setText(DateConversion.getFormatTime(list.get(position).getAffairTime(), "yyyy-MM-dd kk:mm:ss.SSS") + " · 申报");
		} else if (list.get(position).getType().equals("24")) {
			newsLayout.TypeText.setText(DateConversion.getFormatTime(list.get(position).getAffairTime(), "yyyy-MM-dd kk:mm:ss.SSS") + " · 请假");
		}

		newsLayout.NewsImage.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Holds the row's looked-up views so getView can rebind a recycled row without searching the
	 * layout again.
	 */
	public final class NewsLayout {

		public RelativeLayout PublishDateLayout;
		public TextView PublishDateText;

		public ImageView NewsImage;
		public TextView TitleText;
		public TextView TypeText;
	}
}
