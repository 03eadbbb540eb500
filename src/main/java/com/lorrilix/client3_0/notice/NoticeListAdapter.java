/*
 * Binds NoticeContentItem objects to notice_list_item rows, reusing recycled rows through a
 * NoticeLayoutItem holder kept in the view tag, so findViewById runs only when a row is first
 * inflated. The list is held by reference: setArrayList swaps it, and callers must call
 * notifyDataSetChanged themselves. Each row shows a formatted time, an optional title, the
 * content, the sender and a confirmation state picked from the item's fields.
 */
package com.lorrilix.client3_0.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.tools.DateConversion;
import com.lorrilix.client3_0.data.NoticeContentItem;

import java.util.List;

/**
 * 
 * @ClassName NoticeListAdapter 
 * 
 * @Description 通知列表适配器
 */
public class NoticeListAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeContentItem> dataList;

    /**
     * context must be an Activity, since getView casts it to get a layout inflater.
     */
    NoticeListAdapter(Context context, List<NoticeContentItem> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    public void setArrayList(List<NoticeContentItem> dataList){
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        //得到一个数据项，即一条通知
        NoticeContentItem dataItem = (NoticeContentItem) getItem(position);
        //定义局部的变量用于list item布局显示
        NoticeLayoutItem layoutItem;
        if (convertView == null) {
        	layoutItem = new NoticeLayoutItem();
            // Inflated without a parent, so the root layout parameters of the item XML are not
            // applied.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.notice_list_item, null);
	        layoutItem.time = (TextView) convertView.findViewById(R.id.time);
	        layoutItem.title = (TextView) convertView.findViewById(R.id.title);
	        layoutItem.content = (TextView) convertView.findViewById(R.id.content);
	        layoutItem.from = (TextView) convertView.findViewById(R.id.from);
	        layoutItem.state = (TextView) convertView.findViewById(R.id.state);
	        layoutItem.leftBottomText = (TextView) convertView.findViewById(R.id.leftBottomText);
	        convertView.setTag(layoutItem);
        } else {
        	layoutItem = (NoticeLayoutItem) convertView.getTag();
        }
        //显示通知列表项
        layoutItem.time.setText(DateConversion.getFormatTime(dataItem.getTime(), "yyyy-MM-dd kk:mm:ss"));
        // Subtype 0 hides the title and 1 shows it; any other value leaves the visibility that the
        // recycled row already had.
        if(dataItem.getSubtype() == 0) {
        	layoutItem.title.setVisibility(View.GONE);
        } else if(dataItem.getSubtype() == 1) {
        	layoutItem.title.setVisibility(View.VISIBLE);
            layoutItem.title.setText(dataItem.getTitle());
        }
        layoutItem.content.setText(dataItem.getContent());
        layoutItem.from.setText(dataItem.getFrom());
        layoutItem.leftBottomText.setText("发自");
        // When getOutorin is 1 the state follows getConfirmornot (0 means pending, anything else
        // confirmed); otherwise it follows getUnReadNum, e.g. 3 gives "3人待确认" and 0 gives "全部已确认".
        if(dataItem.getOutorin() == 1) {
        	if(dataItem.getConfirmornot() == 0)
        		layoutItem.state.setText("待确认");
        	else
        		layoutItem.state.setText("已确认");
        } else {
        	if(dataItem.getUnReadNum() == 0) {
        		layoutItem.state.setText("全部已确认");
        	} else {
        		layoutItem.state.setText(dataItem.getUnReadNum() + "人待确认");
        	}
        }
        // Set on every bind so a recycled row always shows its state.
        layoutItem.state.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * View holder stored as the row's tag so that a reused row gets its text views back without
     * another lookup.
     */
    public final class NoticeLayoutItem {
        /**
         * 发布时间
         */
	    public TextView time;
	    /**
	     * 标题
	     */	    
	    public TextView title;
	    /**
	     * 内容
	     */
	    public TextView content;
	    /**
	     * 来自
	     */
	    public TextView from;
	    /**
	     * 状态
	     */
	    public TextView state;
	    /**
	     * 来自文字
	     */
	    public TextView leftBottomText;
    }
}
