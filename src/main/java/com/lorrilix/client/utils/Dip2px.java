package com.lorrilix.client.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class Dip2px {

	/** dp to px, rounded: 10dp is 15px on a 1.5 density screen. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
