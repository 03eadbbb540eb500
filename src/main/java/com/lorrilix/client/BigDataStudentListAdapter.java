/*
 * Feeds a list view with student rows, each showing a name, a log text and a round head image that
 * Universal Image Loader loads asynchronously. A default head picture shows while loading, on an
 * empty URI and on failure. The caller passes in the list and can later swap it through either
 * setter, then call notifyDataSetChanged so getCount and getView read the new list. Rows reuse
 * inflated views through a ViewHolder kept in each view's tag.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.BigDataStudentItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class BigDataStudentListAdapter extends BaseAdapter {
    /**
     * Backing list: the constructor and both setters store the caller's reference without copying,
     * so the adapter reads the caller's list directly.
     */
    public List<BigDataStudentItem> array = new ArrayList<BigDataStudentItem>();
    /**
     * Position of the row most recently bound in getView, which reads its item through this field.
     */
    public int row;

    private LayoutInflater mInflator;
    private Context mContext;

    public ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public BigDataStudentListAdapter(Context context, List<BigDataStudentItem> resultList) {
        mInflator = LayoutInflater.from(context);
        mContext = context;
        array = resultList;
        // Built once and shared by every row's image request.
        options = new DisplayImageOptions.Builder()
                // 显示默认图片 --> 在图片载入过程中显示的图片（ 而不是显示空白）
                .showStubImage(R.drawable.default_userhead_image)
                // 当URI为空时显示的图片（如果没有该项设置，那么当URI为空，没有上面的设置就不会显示任何图片）
                .showImageForEmptyUri(R.drawable.default_userhead_image)
                // 载入失败时显示的图片 --> 当图片载入失败时显示的图片（ 通常是用于错误处理）
                .showImageOnFail(R.drawable.default_userhead_image).cacheInMemory(true) // 开启memory缓存图片
                .cacheOnDisc(true) // 开启内存卡缓存图片
                .displayer(new RoundedBitmapDisplayer(200)) // 设置显示为圆角图片，参数：图片的圆角半径
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片显示为指定大小，不改变图片原始比例
                .build();
    }

    public void setArray(List<BigDataStudentItem> resultList) {
        array = resultList;
    }

    /**
     * Empties the list held so far before switching to the new one. That empties the caller's list
     * object too, and passing in the list already held leaves the adapter with an empty list.
     */
    public void setAfterClearArray(List<BigDataStudentItem> resultList) {
        array.clear();
        array = resultList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return (array != null ? array.size() : 0);
    }

    @Override
    public BigDataStudentItem getItem(int position) {
        return array.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Initial
        ViewHolder holder;
        row = position;
        // Set record content view
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflator.inflate(
                    R.layout.big_data_student_list_item, null);
            holder.logTag = (TextView) convertView.findViewById(R.id.logtime);
            holder.headImage = (ImageView) convertView
                    .findViewById(R.id.head_image);
            holder.name = (TextView) convertView.findViewById(R.id.textView1);
            holder.logTime = (TextView) convertView.findViewById(R.id.last_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BigDataStudentItem temp = array.get(row);

        // Only the row at position 1 shows the log tag. Every other row hides it explicitly,
        // because a recycled view may still show it from an earlier position.
        if (position == 1) {
            holder.logTag.setVisibility(View.VISIBLE);
        } else {
            holder.logTag.setVisibility(View.GONE);
        }
        holder.name.setText(temp.getRealName());
        holder.logTime.setText(temp.getLogInfo());
        // The load runs asynchronously, and the stub image from options shows in the row until it
        // finishes.
        imageLoader.displayImage(temp.getFace(), holder.headImage,
                options);
        return convertView;
    }

    public final class ViewHolder {
        public TextView logTag;
        public ImageView headImage;
        public TextView name;
        public TextView logTime;
    }

}
