package com.lorrilix.client3_0;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client3_0.data.JobInfoItem;

import java.util.ArrayList;

/**
 * Rows of the college's job posts (JobListFragment's 学院发布 tab) and of the posts addressed to
 * the user (JobToMeActivity): title, tag, publisher and time, under a date header shown on the
 * first row of each publish date.
 */
public class JobInnerInfoAdapter extends CommonListAdapter<JobInfoItem> {

	private LayoutInflater mInflater;

	public JobInnerInfoAdapter(Context context, ArrayList<JobInfoItem> list) {
		super(context, list);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JobInnerListItem item;
		if (convertView == null) {
			item = new JobInnerListItem();
			convertView = mInflater.inflate(R.layout.job_innerinfo_list_item, null);
			item.publishDate = (TextView) convertView.findViewById(R.id.jobintime);
			item.title = (TextView) convertView.findViewById(R.id.jobtitle);
			item.tag = (TextView) convertView.findViewById(R.id.jobtag);
			item.publisher = (TextView) convertView.findViewById(R.id.jobpublisher);
			item.publishTime = (TextView) convertView.findViewById(R.id.jobpublishtime);
			convertView.setTag(item);
		} else {
			item = (JobInnerListItem) convertView.getTag();
		}

		JobInfoItem job = list.get(position);
		String date = job.getPublishDate();
		// The header shows only when the date differs from the row above; the posts to me carry none.
		if (date == null || date.length() == 0
				|| (position != 0 && date.equals(list.get(position - 1).getPublishDate()))) {
			item.publishDate.setVisibility(View.GONE);
		} else {
			item.publishDate.setText(date);
			item.publishDate.setVisibility(View.VISIBLE);
		}
		item.title.setText(job.getTitle());
		item.tag.setText(job.getTag());
		item.tag.setVisibility(job.getTag() == null || job.getTag().length() == 0 ? View.GONE : View.VISIBLE);
		item.publisher.setText(job.getPublisher());
		item.publishTime.setText(job.getPublishTime());
		return convertView;
	}

	public final class JobInnerListItem {
		public TextView publishDate;
		public TextView title;
		public TextView tag;
		public TextView publisher;
		public TextView publishTime;
	}
}
