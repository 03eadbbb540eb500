/*
 * Binds a list of JobInfoItem to rows of the outside job layout for a ListView, and reuses each
 * row's views through a holder kept in the row's tag. The fragment passes its list to the
 * constructor and to setJobArray after each load, then calls notifyDataSetChanged. The adapter
 * holds that list reference and reads it directly in getCount, getItem and getView.
 */
package com.lorrilix.client3_0;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client3_0.data.JobInfoItem;

import java.util.ArrayList;
import java.util.List;

public class JobOutsideInfoAdapter extends BaseAdapter{
    
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    private List<JobInfoItem> job_array = new ArrayList<JobInfoItem>();
    private Context mContext;
    
    public JobOutsideInfoAdapter(Context context, List<JobInfoItem> array){
        this.mInflater =  LayoutInflater.from(context);
        this.mContext = context;
        this.job_array = array;
    }
    
    public void setJobArray(List<JobInfoItem> array){
        this.job_array = array;
    }
    
    public List<JobInfoItem> getJobArray(){
        return this.job_array;
    }
    
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return job_array!=null?job_array.size():0;
    }

    @Override
    public Object getItem(int position) {
        return job_array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        jobInfoListItem carItem = null;
        // A new row is inflated only when there is no recycled view; its child views are found
        // once and kept in the holder.
        if(convertView == null){
            carItem = new jobInfoListItem();
            convertView = mInflater.inflate(R.layout.job_outsideinfo_list_item, null);
            carItem.publishDate = (TextView)convertView.findViewById(R.id.jobouttime);
            carItem.jobName = (TextView)convertView.findViewById(R.id.jobname);
            carItem.jobCompany = (TextView)convertView.findViewById(R.id.jobprovider);
            carItem.jobSalary = (TextView)convertView.findViewById(R.id.jobsalary);
            carItem.relatedCity = (TextView)convertView.findViewById(R.id.jobposition);
            carItem.jobPublisher = (TextView)convertView.findViewById(R.id.jobpublisher);
            carItem.isAllDay = (ImageView)convertView.findViewById(R.id.is_all_day);
            convertView.setTag(carItem);
        }
        else{
            carItem = (jobInfoListItem)convertView.getTag();
        }
        
        // Only show the date header when it differs from the previous item
        if(position!=0&&job_array.get(position).getPublishDate().equals(job_array.get(position-1).getPublishDate())){
            carItem.publishDate.setVisibility(View.GONE);
        }else{
            carItem.publishDate.setText(job_array.get(position).getPublishDate());
            // VISIBLE is set explicitly because a recycled row may have been hidden for an earlier
            // position.
            carItem.publishDate.setVisibility(View.VISIBLE);
        }
        
        // Both branches set the icon's visibility, because recycled rows keep their last state.
        if(job_array.get(position).getType().equals("全职")){
            carItem.isAllDay.setVisibility(View.VISIBLE);
        }else{
            carItem.isAllDay.setVisibility(View.GONE);
        }
        
        String name = job_array.get(position).getTitle();
        // The item's content fills the company view, and its company fills the publisher view.
        String company = job_array.get(position).getContent();
        String salary = job_array.get(position).getTreatment();
        String publisher = job_array.get(position).getCompany();
        String city = job_array.get(position).getPlace();
        carItem.jobName.setText(name);
        carItem.jobCompany.setText(company);
        carItem.jobPublisher.setText(publisher);
        carItem.jobSalary.setText(salary);
        carItem.relatedCity.setText(city);
        
        
        return convertView;
    }
    
    /**
     * View holder stored in each row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    public final class jobInfoListItem{
        public TextView publishDate;
        public TextView jobName;
        public TextView jobCompany;
        public TextView jobSalary;
        public TextView relatedCity;
        public TextView jobPublisher;
        public ImageView isAllDay;
    }

}
