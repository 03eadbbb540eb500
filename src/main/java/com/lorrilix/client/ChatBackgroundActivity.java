/*
 * Lets the user pick the chat background: one of three built-in colour tiles in a grid, a picture
 * from the gallery, or a new camera photo. Every choice is held in two fields, chatBackId and
 * chatBackUriString, and then the screen finishes. onDestroy writes both fields to SettingData and
 * saves them. Both fields start from the stored settings, so leaving without a choice saves the
 * old values back unchanged.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.data.BackroundItem;
import com.lorrilix.client.data.SettingData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 自定义聊天面板，可以从相册或者照相
 */
public class ChatBackgroundActivity extends BaseActivity {

	private ImageView backButton;
	/**
	 * Request codes passed to startActivityForResult, used in onActivityResult to tell a camera
	 * return from a gallery return.
	 */
	private final int TAKE_PHOTO_WITH_DATA = 1;
	private final int PHOTO_SELECTED_FROM_ALBUM = 2;
	/**
	 * Set by getPhoto before the camera starts and read back in onActivityResult, since the camera
	 * only writes the file and the path must be remembered here.
	 */
	private String filepath = "";
	private String filename;
	SettingData settingData;
	private Uri chatBackUri;
	/**
	 * A built-in tile stores its id 1 to 3 with a null uri string; a gallery or camera picture
	 * stores id 0 with that picture's uri string.
	 */
	private int chatBackId;
	private String chatBackUriString;
	/**
	 * 显示照片
	 */
	GridView gridView;
	/**
	 * 从相册中选择
	 */
	Button selectFromAlbum;
	/**
	 * 拍照
	 */
	Button takePhoto;
	/**
	 * 默认背景
	 */
	Button defaultBackground;

	private String[] resNames;
	private int[] resIds;
	ArrayList<BackroundItem> array = new ArrayList<BackroundItem>();
	Uri mUri = Uri.parse("content://media/external/images/media");
	Uri mImageUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat_background_layout);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getString(R.string.chat_background));
		// The values are never read; only the array length is used, and it sets the grid to three
		// tiles, which must match the three entries in resNames.
		resIds = new int[] { 1, 2, 3 };
		resNames = new String[] {
				getString(R.string.chat_defaultbackground),
				getString(R.string.chat_blue), getString(R.string.chat_grey) };
		backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		gridView = (GridView) findViewById(R.id.gridView);
		ChatBackgroundAdapter adapter = new ChatBackgroundAdapter();

		gridView.setAdapter(adapter);
		selectFromAlbum = (Button) findViewById(R.id.selectFromAlbum);
		takePhoto = (Button) findViewById(R.id.takePhoto);

		settingData = new SettingData(this);
		// Loaded now so onDestroy saves the current choice again if the user leaves by the back
		// button.
		chatBackUriString = settingData.getChatBackUri();
		chatBackId = settingData.getChatBackId();

		selectFromAlbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ChatBackgroundActivity.this, "ChatBackgroundActivity", "从相册选择");
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, PHOTO_SELECTED_FROM_ALBUM);
			}
		});
		takePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ChatBackgroundActivity.this, "ChatBackgroundActivity", "使用相机");
				getPhoto();
			}
		});
	}

	/**
	 * 调用照相机
	 */
	private String getPhoto() {
		// The file name is the current millisecond clock, so a clock value of 12345 gives
		// "/mnt/sdcard/lorrilix/12345.jpg", and each shot gets a new file.
		filename = System.currentTimeMillis() + "";
		filepath = "/mnt/sdcard/lorrilix/" + filename + ".jpg";
		File file = new File(filepath);
		// Creates the folder before the camera tries to write into it.
		file.getParentFile().mkdirs();
		Uri imageuri = Uri.fromFile(file);

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The camera app is told to write the full image to this file, so the result is read from
		// filepath and not from the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
		startActivityForResult(intent, TAKE_PHOTO_WITH_DATA);
		return filepath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker or camera, changes nothing
		// and leaves the screen open.
		if (resultCode == RESULT_OK) {
			// 相册中找
			if (requestCode == PHOTO_SELECTED_FROM_ALBUM) {
				// 拿到图片的uri
				chatBackUri = data.getData();
				// The gallery gives a content uri; it is kept as a string with id 0, and finish
				// triggers onDestroy to save it.
				chatBackUriString = chatBackUri.toString();
				chatBackId = 0;
				finish();

				// 从照相接口返回
			} else if (requestCode == TAKE_PHOTO_WITH_DATA) {
				// Rebuilt from the remembered path, because the photo was written straight to that
				// file.
				File file = new File(filepath);
				mImageUri = Uri.fromFile(file);
				chatBackUriString = mImageUri.toString();
				chatBackId = 0;
				finish();
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The choice is saved here, after super.onDestroy, so every exit saves, whether by back
		// button, tile tap or picture return.
		settingData.setChatBackId(chatBackId);
		settingData.setChatBackUri(chatBackUriString);
		settingData.SaveSettingData();
	}

	public class ChatBackgroundAdapter extends BaseAdapter {
		private LayoutInflater mInflator;
		public Background_Item item = new Background_Item();

		public ChatBackgroundAdapter() {
			mInflator = LayoutInflater.from(ChatBackgroundActivity.this);
		}

		@Override
		public int getCount() {
			return resIds.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// View holder pattern: a new row is inflated and its child views are stored in the
			// tag; a recycled row gets its holder back from the tag without new lookups.
			item = new Background_Item();

			if (convertView == null) {
				convertView = mInflator.inflate(R.layout.backround_item, null);
				item.framelayout = (FrameLayout)convertView
						.findViewById(R.id.framelayout);
				item.image = (ImageView) convertView
						.findViewById(R.id.imageview);
				item.imagename = (TextView) convertView
						.findViewById(R.id.imagename);
				convertView.setTag(item);
			} else {
				item = (Background_Item) convertView.getTag();

			}
			
			item.imagename.setText(resNames[position]);
			// Positions map to colours: 0 light grey, 1 light blue, 2 dark grey, in the same order
			// as the names in resNames.
			switch (position + 1) {
			case 1:
				item.image.setBackgroundColor(getResources().getColor(
						R.color._3_0_lightgrey_background));
				break;
			case 2:
				item.image.setBackgroundColor(getResources().getColor(
						R.color.background_lightblue));
				break;
			case 3:
				item.image.setBackgroundColor(getResources().getColor(
						R.color.background_darkgrey));
				break;
			default:
				break;
			}

			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ChatBackgroundActivity.this, "ChatBackgroundActivity", "选择系统提供图片");
					// Tapping the second tile (position 1) stores id 2 and clears the uri string,
					// so a built-in colour replaces any earlier picture.
					chatBackId = position + 1;
					chatBackUriString = null;
					finish();
				}
			});
			
			return convertView;
		}
		
		public final class Background_Item {
			public FrameLayout framelayout;
			public TextView imagename;
			public ImageView image;
		}
	}
}
