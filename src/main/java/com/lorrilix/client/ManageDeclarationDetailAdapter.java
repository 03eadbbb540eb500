/*
 * Binds BaseItem key/value pairs to detail rows, with getId as the label and getName as the value.
 * A value beginning with the upload URL prefix is loaded as an image through the shared
 * ImageLoader; any other value is shown as text. Views are recycled through a childItem holder
 * stored as the view tag, and the context must be an Activity for inflation.
 */
package com.lorrilix.client;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrilix.client.tools.BaseItem;

import java.util.ArrayList;

public class ManageDeclarationDetailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BaseItem> list = new ArrayList<BaseItem>();

	public DisplayImageOptions head_options;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	public ManageDeclarationDetailAdapter(Context context,
			ArrayList<BaseItem> list) {
		this.context = context;
		this.list = list;
		// Shows no_image while loading, for an empty URI and on failure, and caches loaded images
		// in memory and on disc.
		head_options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Swaps the backing list only; the caller must call notifyDataSetChanged.
	 */
	public void setArray(ArrayList<BaseItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BaseItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0; row ids are not used to tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseItem childitem = getItem(position);
		childItem item;
		if (convertView == null) {
			item = new childItem();

			// The cast requires an Activity context.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.manage_declaration_detailitem, null);
			item.childKey = (TextView) convertView.findViewById(R.id.contentKey);
			item.childValue = (TextView) convertView.findViewById(R.id.contentValue);
			item.Image = (ImageView) convertView.findViewById(R.id.image_view);
			convertView.setTag(item);
		} else {
			// Recycled rows reuse their holder, so each branch below sets both views' visibility.
			item = (childItem) convertView.getTag();
		}
		
		// Uploaded image URLs are shown as images, everything else as text
		if(childitem.getName().startsWith("http://www.appsite.example/upload/")){
			item.Image.setVisibility(View.VISIBLE);
			item.childValue.setVisibility(View.GONE);
			// Loads the image into the row with head_options, so failures fall back to the
			// placeholder.
			imageLoader.displayImage(childitem.getName(), item.Image,
					head_options);
		}
		else{
			item.Image.setVisibility(View.GONE);
			item.childValue.setVisibility(View.VISIBLE);
			// Text values hide the image view so a recycled row does not keep an earlier image.
			item.childValue.setText(childitem.getName());
		}
		
		// The key label comes from getId, while the value above came from getName.
		item.childKey.setText(childitem.getId());
		return convertView;
	}

	public final class childItem {
		public TextView childKey;
		public TextView childValue;
		public ImageView Image;
	}
}
