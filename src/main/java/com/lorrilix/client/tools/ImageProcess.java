package com.lorrilix.client.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Size conversions and image helpers shared by the screens.
 */
public class ImageProcess
{

	/**
	 * Converts dp to pixels for the screen's density, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Sets the list's height to the sum of its rows and dividers, so that it shows every row
	 * inside a scrolling parent. Returns the same list.
	 */
	public static ListView setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		return listView;
	}

	/**
	 * Scales the image at filepath down to fit within maxWidth x maxHeight (it is never scaled
	 * up) and writes it as a JPEG under dir/lorrilix/temp/. Returns the new file's path, or
	 * filepath itself when the image cannot be read or written.
	 */
	public static String ImageCompression(Context context, String dir, String filepath,
			int maxWidth, int maxHeight)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
		{
			return filepath;
		}

		// Decode at the largest power-of-two reduction that still covers the bounds, then
		// scale the rest of the way.
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= maxWidth
				&& options.outHeight / (sampleSize * 2) >= maxHeight)
		{
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
		if (bitmap == null)
		{
			return filepath;
		}
		float scale = Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight());
		if (scale < 1)
		{
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			if (scaled != bitmap)
			{
				bitmap.recycle();
				bitmap = scaled;
			}
		}

		File folder = new File(dir + "/lorrilix/temp");
		folder.mkdirs();
		File out = new File(folder, System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return filepath;
		}
		finally
		{
			bitmap.recycle();
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return out.getAbsolutePath();
	}

}
