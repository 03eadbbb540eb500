/*
 * Binds a list of JobSkillItem entries to list rows, each showing a title, a source-and-publisher
 * line, and two optional images that the shared ImageLoader singleton loads asynchronously. The
 * constructor builds one display-option set for the main picture and one for the company logo.
 * Each set falls back to its own placeholder drawable while loading, on an empty URI and on
 * failure, and caches in memory and on disk. getView reuses recycled rows through a holder stored
 * in the view tag. setJobSkillArray swaps the backing list but does not notify the list view, so
 * the caller must do that.
 */
package com.lorrilix.client3_0;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrilix.client.R;
import com.lorrilix.client3_0.data.JobSkillItem;

import java.util.ArrayList;
import java.util.List;

public class JobSkillAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor argument. A null list is treated as empty by getCount only;
	 * getItem and getView index into it directly.
	 */
	private List<JobSkillItem> job_skill_array = new ArrayList<JobSkillItem> ();
	private LayoutInflater mInflater;
	private Context mContext;
	
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions head_options;
	public DisplayImageOptions logo_options;

	public JobSkillAdapter(Context context, List<JobSkillItem> array) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		job_skill_array = array;
		
		head_options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.jobskill_default)
		.showImageForEmptyUri(R.drawable.jobskill_default)
		.showImageOnFail(R.drawable.jobskill_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		logo_options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.no_image)
		.showImageForEmptyUri(R.drawable.no_image)
		.showImageOnFail(R.drawable.no_image)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}
	
	public void setJobSkillArray(List<JobSkillItem> array)
	{
		this.job_skill_array = array;
	}
	
	public List<JobSkillItem> getJobSkillArray()
	{
		return this.job_skill_array;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never asks getView for a row.
		return (job_skill_array != null) ? job_skill_array.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return job_skill_array.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JobSkillListItem item;
		// A new row is inflated once and its four child views are cached in a JobSkillListItem set
		// as the tag; a recycled row just reads that tag back.
		if (convertView == null) { 
			item = new JobSkillListItem();
			convertView = mInflater.inflate(R.layout.job_skill_list_item, null);
			item.image = (ImageView)convertView.findViewById(R.id.jobSkillImage);
			item.jobSkillTitle = (TextView)convertView.findViewById(R.id.jobSkilltitle);
			item.jobSkillPublisher = (TextView)convertView.findViewById(R.id.jobSkillpublisher);
			item.companyLogo = (ImageView)convertView.findViewById(R.id.companyLogo);
			
			convertView.setTag(item);
		} else {
			item = (JobSkillListItem) convertView.getTag();
		}
		
		String pic = job_skill_array.get(position).getPic();
		String title = job_skill_array.get(position).getTitle();
		String publisher = job_skill_array.get(position).getPublisher();
		item.jobSkillTitle.setText(title);
		// Source and publisher are joined by two spaces; through string concatenation a null value
		// prints as "null".
		item.jobSkillPublisher.setText(job_skill_array.get(position).getSource() + "  " + publisher);
		
		// A null or empty logo URL hides the logo view instead of showing the no_image
		// placeholder. Both branches set visibility because a recycled row may still show the
		// previous item's state.
		if(job_skill_array.get(position).getSourcepic() != null && !job_skill_array.get(position).getSourcepic().equals(""))
		{
			item.companyLogo.setVisibility(View.VISIBLE);
			imageLoader.displayImage(job_skill_array.get(position).getSourcepic(), item.companyLogo, logo_options);
		}
		else
			item.companyLogo.setVisibility(View.GONE);
		
		// The same rule applies to the main picture: with no URL the view is GONE rather than
		// showing the jobskill_default stub.
		if (job_skill_array.get(position).getPic() != null && !job_skill_array.get(position).getPic().equals(""))
		{
			item.image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(pic, item.image, head_options);
			
		}
		else
			item.image.setVisibility(View.GONE);
		
	 
		return convertView;
	}
	
	
	/**
	 * Row view holder; its four fields are filled once per inflated row and read back from the
	 * view tag on reuse.
	 */
	public final class JobSkillListItem {
		public ImageView image;
		public TextView jobSkillTitle;
		public TextView jobSkillPublisher;
		public ImageView companyLogo;
	}

}
