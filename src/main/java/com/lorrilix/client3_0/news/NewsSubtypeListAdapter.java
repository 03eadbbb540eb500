/*
 * Renders the subtype rows for a single-choice screen. Each row shows a NewsSubtypeItem's name,
 * and any selected value other than 0 turns the text blue and shows the dot image. The adapter
 * reads the list it was given by reference. Changes to those items, or a list swapped in through
 * setArrayList, appear once the owner calls notifyDataSetChanged.
 */
package com.lorrilix.client3_0.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client3_0.data.NewsSubtypeItem;

import java.util.List;

public class NewsSubtypeListAdapter extends BaseAdapter {

	private Context context;  
    private List<NewsSubtypeItem> list;   
  
    NewsSubtypeListAdapter(Context context, List<NewsSubtypeItem> list){  
        this.context = context;  
        this.list = list;  
    }  
  
    /**
     * Does not notify; NewsSubtypeListActivity calls notifyDataSetChanged right after calling
     * this.
     */
    public void setArrayList(List<NewsSubtypeItem> list) {
		this.list = list;
	}
	  
    @Override  
    public int getCount() {  
        return list.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return list.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @SuppressLint("InflateParams")
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
    	NoticeLayoutItem item;  
    	NewsSubtypeItem data = (NewsSubtypeItem) getItem(position); 
    	  
        if (convertView == null) {  
            item = new NoticeLayoutItem();  
            // context must be an Activity, since it is cast to one to get the inflater; any other
            // Context throws ClassCastException here.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.common_text_singleselection_list_item_50dp, null);  
            item.textView = (TextView) convertView.findViewById(R.id.mainTextView);  
            item.blueDot = (ImageView) convertView.findViewById(R.id.singleSelectionImage); 
            
            convertView.setTag(item);  
        } else {  
            item = (NoticeLayoutItem) convertView.getTag();  
        }
       
        item.textView.setText(data.getSubtypeName());
       
        // Only 0 counts as unselected, so a value of 1 or 2 is highlighted alike. Both branches
        // set the colour and visibility, so a recycled row never carries over another item's
        // highlight.
        if(data.getSelected() == 0) {
        	item.textView.setTextColor(Color.BLACK);
        	item.blueDot.setVisibility(View.GONE);
        } else {
        	item.textView.setTextColor(context.getResources().getColor(R.color._3_0_blue_tab));
        	item.blueDot.setVisibility(View.VISIBLE);
        }
        
        return convertView;  
    }  
  
    /**
     * View holder kept in each row's tag, so a recycled row skips the findViewById lookups.
     */
    public final class NoticeLayoutItem {  
        public TextView textView;  
        public ImageView blueDot;  
    } 
}
