package com.lorrilix.client.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image file helpers for the photos taken or picked in the app. Camera shots go to
 * <external storage>/lorrilix/temp/.
 */
public class ImageUtils {

	public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath()
			+ "/lorrilix/temp/";

	/**
	 * Creates the temp directory the camera writes into, if it is missing.
	 */
	public static void checkCacheDir() {
		File dir = new File(CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * The inSampleSize that keeps a decoded image within maxNumOfPixels pixels and, when
	 * minSideLength is not -1, its shorter side no smaller than needed. Rounded up to a power of 2
	 * up to 8, then to a multiple of 8.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1
				: (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * The photo at the path, decoded no larger than the screen, or null when it is no image.
	 */
	public static Bitmap loadLocalBitmap(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0) {
			return null;
		}
		int pixels = context.getResources().getDisplayMetrics().widthPixels
				* context.getResources().getDisplayMetrics().heightPixels;
		options.inSampleSize = computeSampleSize(options, -1, pixels);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The rotation in degrees (0, 90, 180 or 270) that the photo's EXIF orientation asks for.
	 */
	public static int getExifOrientation(String filepath) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(filepath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Writes the bitmap to path as PNG (".png") or JPEG with the given quality, creating the
	 * directory first.
	 */
	public static void save(Context context, String path, Bitmap bitmap, int quality)
			throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
