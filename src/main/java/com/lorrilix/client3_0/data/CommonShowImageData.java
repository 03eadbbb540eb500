package com.lorrilix.client3_0.data;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import uk.co.senab.image.ImagePagerActivity;

/**
 * Shows a list of images in the image pager, opened at the image with the given index.
 */
public class CommonShowImageData {

	private Context mContext;

	public CommonShowImageData(Context context) {
		this.mContext = context;
	}

	/**
	 * @param urls  图片地址
	 * @param index 首先显示的图片在urls中的位置
	 */
	public void show(ArrayList<String> urls, int index) {
		String[] array = urls.toArray(new String[urls.size()]);
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, array);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, index);
		mContext.startActivity(intent);
	}
}
