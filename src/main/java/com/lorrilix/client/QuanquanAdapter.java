/*
 * Fills a grid with one cell per CalendarInfoItem. Each cell holds an image loaded by Universal
 * Image Loader with rounded corners, a label joining the item's title and count, and the item's
 * time. getView reuses recycled cells through the QuanquanLayoutItem holder stored as the view's
 * tag, so findViewById runs only when a cell is first inflated. SetArray can swap the backing
 * list.
 */
package com.lorrilix.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.database.CalendarInfoItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class QuanquanAdapter extends BaseAdapter{//圈圈图片视图的GridView的适配器
    private Context mcontext;
    private LayoutInflater mInflator;
    private int width;
    /**
     * Must be non-null, because getCount and getView read it directly.
     */
    public List<CalendarInfoItem> quanquan_array = new ArrayList<CalendarInfoItem>();
    private int top = 0;
    DisplayImageOptions options;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Overwritten on every getView call. It only holds the holder of the cell being bound.
     */
    public QuanquanLayoutItem quanquanLayoutItem = new QuanquanLayoutItem();

    public QuanquanAdapter(Context context,List<CalendarInfoItem> array,int width,int height)
    {
        mInflator = LayoutInflater.from(context);
        mcontext = context;
        quanquan_array = array;
        // One options object is built per adapter and shared by every cell, so all images use the
        // same placeholder, caching and corner rules.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.no_image)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.no_image)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.no_image)       // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(5))  // 设置成圆角图片
                .build();                                   // 创建配置过得DisplayImageOption对象
        this.width = width;
    }

    public void SetArray(List<CalendarInfoItem> array)
    {
        // Only swaps the list reference. getCount and getView see the new items the next time the
        // grid asks for them.
        quanquan_array = array;
    }

    public int getCount() {
        return quanquan_array.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The new holder is kept only for a newly inflated view. For a recycled view it is
        // replaced by the holder saved in the tag.
        quanquanLayoutItem = new QuanquanLayoutItem();
        if(convertView == null)
        {
            // Inflated without a parent, so the grid does not apply the item root's layout params
            // at inflation time.
            convertView = mInflator.inflate(R.layout.quanquan_grid_item, null);
            quanquanLayoutItem.framelayout = (FrameLayout)convertView.findViewById(R.id.framelayout);
            quanquanLayoutItem.image = (ImageView)convertView.findViewById(R.id.imageview);
            quanquanLayoutItem.timeAndPlace = (TextView)convertView.findViewById(R.id.timeAndPlace);
            quanquanLayoutItem.event = (TextView)convertView.findViewById(R.id.event);
            convertView.setTag(quanquanLayoutItem);
        }
        else
            quanquanLayoutItem = (QuanquanLayoutItem)convertView.getTag();
        final String simage = quanquan_array.get(position).getImgurl();
        final String datatime = quanquan_array.get(position).getTime();
        // Title and count are joined with no separator; for example, title "A" and count 3 give
        // "A3".
        final String splace = quanquan_array.get(position).getTitle() + quanquan_array.get(position).getCount();

        final SimpleDateFormat sdf_s = new SimpleDateFormat("M.dd");
        quanquanLayoutItem.timeAndPlace.setText(splace);
        quanquanLayoutItem.event.setText(datatime);
        // Loading runs asynchronously. Until it finishes, or when the URL is empty or loading
        // fails, the cell shows no_image as set in options.
        imageLoader.displayImage(simage, quanquanLayoutItem.image, options);
        return convertView;
    }

    /**
     * View holder that lets getView skip findViewById lookups on recycled cells.
     */
    public final class QuanquanLayoutItem {
        public FrameLayout framelayout;
        public ImageView image;
        public TextView timeAndPlace;
        public TextView event;
    }
}
