/*
 * Shows one round-cornered head image per classmate in an adapter view. getView inflates the item
 * layout for each new row and stores its ImageView as the view's tag. It then asks the shared
 * ImageLoader to load the classmate's head image URI into that ImageView with the options below.
 */
package com.lorrilix.client.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.R;
import com.lorrilix.client.data.ClassItem;

import java.util.List;

public class ShowHeadViewAdapter extends BaseAdapter {
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * A default head image stands in while loading, for an empty URI and on failure; bitmaps are
     * cached in memory and on disk and drawn with a corner radius of 200.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_userhead_image)
            .showImageForEmptyUri(R.drawable.default_userhead_image)
            .showImageOnFail(R.drawable.default_userhead_image).cacheInMemory(true)
            .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(200)).build();
    private Context context;
    private List<ClassItem.ClassMate> mater;

    public ShowHeadViewAdapter(Context context, List<ClassItem.ClassMate> mater) {
        this.context = context;
        this.mater = mater;
    }

    /**
     * This swaps the list only; call notifyDataSetChanged afterwards so the view refreshes.
     */
    public void setClassMateList(List<ClassItem.ClassMate> mater) {
        this.mater = mater;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no items until a list is set.
        return mater == null ? 0 : mater.size();
    }

    @Override
    public ClassItem.ClassMate getItem(int position) {
        return mater == null ? null : mater.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.class_details_classmate_item, null);
            imageView = (ImageView) convertView.findViewById(R.id.classmate);
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }
        imageLoader.displayImage(mater.get(position).getHeadImage(), imageView, options);

        return convertView;
    }



}
