/*
 * Inflates a layout resource through the Activity behind the given Context and attaches the new
 * view to a container: appended, appended with a tag, or replacing everything the container held.
 */
package com.lorrilix.client.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 此工具类提供向指定视图容器上添加指定布局
 * 
 */
public class AddViewToContainer {

	/**
	 * @param context
	 *            容器上下文
	 * @param Rid
	 *            要添加的视图的Rid
	 * @param container
	 *            容器视图
	 */
	public static void addLayout(Context context, ViewGroup container, int Rid) {
		// The context must be an Activity or the cast throws ClassCastException. Inflating with a
		// null root drops the layout_* attributes of the resource's root view, so addView gives it
		// the container's default layout params.
		View layout = ((Activity) context).getLayoutInflater().inflate(Rid,
				null);
		container.addView(layout);
	}

	/**
	 * @param context
	 *            容器上下文
	 * @param Rid
	 *            要添加的视图的Rid
	 * @param container
	 *            容器视图
	 * @param tag
	 *            打上Tag标记
	 */
	public static void addLayout(Context context, ViewGroup container, int Rid,
			Object tag) {
		View layout = ((Activity) context).getLayoutInflater().inflate(Rid,
				null);
		layout.setTag(tag);
		container.addView(layout);
	}

	/**
	 * @param context
	 *            容器上下文
	 * @param Rid
	 *            要添加的视图的Rid
	 * @param container
	 *            容器视图
	 *            添加视图前，清空容器已有的视图
	 */
	public static void setLayoutAfterClear(Context context,ViewGroup container, int Rid) {
		View layout = ((Activity) context).getLayoutInflater().inflate(Rid,
				null);
		container.removeAllViewsInLayout();
		container.addView(layout);
	}
}
