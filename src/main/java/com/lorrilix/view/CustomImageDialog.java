/*
 * Shows a themed dialog whose layout holds an image loaded from a URL. createDialog builds the
 * dialog through the two-argument constructor, which sets the display options and initialises the
 * shared image loader, then stores the URL. The image is requested in onWindowFocusChanged. The
 * most recently created dialog is kept in a static field, and the focus and message methods act on
 * that instance.
 */
package com.lorrilix.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.R;

public class CustomImageDialog extends Dialog
{
	/**
	 * Holds the last dialog built by createDialog; onWindowFocusChanged and setMessage read their
	 * views and URL from this field, not from the receiver.
	 */
	private static CustomImageDialog customProgressDialog = null;
	private Context context = null;

	private int type;
	private String url;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public CustomImageDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	public CustomImageDialog(Context context, int theme)
	{
		super(context, theme);

		// The stub, empty-URI and failure cases all show the same placeholder drawable, and a
		// corner radius of 0 leaves the bitmap corners square.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public static CustomImageDialog createDialog(Context context, int type,
			String url)
	{
		customProgressDialog = new CustomImageDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customimagedialog);
		customProgressDialog.context = context;
		customProgressDialog.url = url;

		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (customProgressDialog == null)
		{
			return;
		}
		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.imageView);
		// Called on every focus change, so the same URL may be requested several times; the
		// options cache it in memory and on disc.
		imageLoader.displayImage(customProgressDialog.url, imageView, options);
	}

	public CustomImageDialog setTitile(String strTitle)
	{
		return customProgressDialog;
	}

	public CustomImageDialog setMessage(String strMessage)
	{
		TextView tvMsg = (TextView) customProgressDialog
				.findViewById(R.id.id_tv_loadingmsg);

		// findViewById returns null when the layout has no view with this id, and then the text is
		// skipped.
		if (tvMsg != null)
		{
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;
	}
}
