/*
 * Lets the user write a note, attach images picked from the gallery, and publish both as one
 * status. Each attached image is decoded once to check that it is a readable image. It is then
 * uploaded at once by an UploadHeadTask, which fetches an upload token and stores the resulting
 * CDN URL in the image's thumbUrl. mImages is the shared state: it backs the grid through
 * MyAdapter, the upload callbacks change it, and publish reads it. Publishing succeeds only after
 * every listed image has its URL, so uploads must finish before the title button is pressed.
 */
package com.lorrilix.client.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.GetFriendShipData;
import com.lorrilix.client.utils.ImageUtils;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client.utils.ProgressedTask;
import com.lorrilix.client.utils.UriUtils;
import com.lorrilix.qiniu.auth.JSONObjectRet;
import com.lorrilix.qiniu.io.IO;
import com.lorrilix.qiniu.io.PutExtra;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishStatusActivity extends BaseActivity {
	TextView mNote;
	GridView mGridView;

	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_CHOOSE_PHOTO = 2;

	/**
	 * Read once when the class loads; parseUri builds its rotated-copy path from it.
	 */
	private static final String EDIR = Environment.getExternalStorageDirectory().getPath();
	private int mScreenHeight;
	private int mScreenWidth;
	private String filename = "";
	private String filepath = "";
	String mTempPath;

	/**
	 * Holds images in the order they were added; the grid shows them followed by one extra "add"
	 * cell.
	 */
	List<ScheduleImg> mImages = new ArrayList<ScheduleImg>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish_status_layout);

		init();

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		mScreenHeight = outMetrics.heightPixels;
		mScreenWidth = outMetrics.widthPixels;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHOOSE_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				String imagePath = null;

				// A file URI already holds the path, and a content URI is resolved through
				// UriUtils. Any other scheme leaves imagePath null, which leads to the error
				// toast.
				if (data.getData().getScheme().equals("file")) {
					imagePath = data.getData().getPath();
				} else if (data.getData().getScheme().equals("content")) {
					imagePath = UriUtils.getPath(this, data.getData());
				}
				// parseUri fully decodes the file, so a path that exists but is not an image is
				// rejected here before anything is uploaded.
				if (imagePath == null || !parseUri(imagePath)) {
					Toast.makeText(this, getString(R.string.cricle_loadimg_error), Toast.LENGTH_SHORT).show();
					return;
				}
				ScheduleImg img = new ScheduleImg();
				img.isLocal = 1;
				img.localPath = imagePath;
				// The upload starts before the image joins the list. If it fails, the failure
				// callback removes the same object again on the UI thread.
				uploadImage(img);				
				mImages.add(img);
				
				((MyAdapter) mGridView.getAdapter()).notifyDataSetChanged();
			}
		} else if (requestCode == REQUEST_TAKE_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				// mTempPath must already point to the camera's output file; if it is null the
				// result is treated as a load error.
				if (mTempPath == null || !parseUri(mTempPath)) {
					Toast.makeText(this, getString(R.string.cricle_loadimg_error), Toast.LENGTH_SHORT).show();
					return;
				}
				ScheduleImg img = new ScheduleImg();
				img.isLocal = 1;
				img.localPath = mTempPath;
				uploadImage(img);
				mImages.add(img);
				((MyAdapter) mGridView.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	private void uploadImage(ScheduleImg img) {
		File uploadingImgFile = new File(img.localPath);
		new UploadHeadTask(img).execute();
	}

	/**
	 * The camera writes the photo to the file URI given as EXTRA_OUTPUT, and its result comes back
	 * through onActivityResult with REQUEST_TAKE_PHOTO. The name is the current time in
	 * milliseconds.
	 */
	private String getPhoto() {

		filename = System.currentTimeMillis() + "";
		filepath = "/mnt/sdcard/lorrilix/" + filename + ".jpg";
		File f = new File(filepath);
		Uri imageuri = Uri.fromFile(f);
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
		startActivityForResult(i, REQUEST_TAKE_PHOTO);
		return filepath;
	}

	private void init() {
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText(getString(R.string.cricle_title));
		Button btn = (Button) findViewById(R.id.title_bt);
		btn.setText(getString(R.string.cricle_btn));
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});

		ImageView back = (ImageView) findViewById(R.id.title_bt_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PublishStatusActivity.this.finish();
			}
		});

		mNote = (TextView) findViewById(R.id.note_text);

		mGridView = (GridView) findViewById(R.id.image_grid);
		mGridView.setAdapter(new MyAdapter(this));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// the last cell is the "add image" button
				if (index == mImages.size()) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
				}
			}
		});
	}

	/**
	 * Runs the POST off the UI thread and reports the outcome with a toast; it finishes the screen
	 * only on success.
	 */
	private void publish() {
		new ProgressedTask<Void, Void, Boolean>(PublishStatusActivity.this) {

			@Override
			protected Boolean doInBackground(Void... params) {
				UserInforData mUser = new UserInforData(PublishStatusActivity.this);
				ArrayList<NameValuePair> p = new ArrayList<NameValuePair>();
				p.add(new BasicNameValuePair("if", "PublishStatus"));
				p.add(new BasicNameValuePair("token", mUser.getUsertoken()));
				// The note is sent only if it is non-blank after trimming, but the untrimmed text
				// is what gets sent.
				if (!mNote.getText().toString().trim().equals("")) {
					p.add(new BasicNameValuePair("opinion", mNote.getText().toString()));
				}
				if (mImages.size() > 0) {
					JSONArray jArray = new JSONArray();
					for (ScheduleImg i : mImages) {
						// URLs go into the JSON array in grid order; an image still uploading has
						// none yet, and the publish fails.
						if (i.thumbUrl == null)
							return false;
						jArray.put(i.thumbUrl);
					}
					p.add(new BasicNameValuePair("content", jArray.toString()));
				}

				String sr = NetUtils.httpPostUtil(PublishStatusActivity.this, "https://api.example/?", p);

				try {
					JSONObject json = new JSONObject(sr);

					int code = json.optInt("code", 0);

					// optInt falls back to 0, so a reply without "code" counts as a failure, just
					// like any value other than 1. Text that is not JSON throws and also ends in
					// false.
					if (code == 1) {

						String dataJSON = json.optString("data", "");
						return true;
					} else {
						return false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					Toast.makeText(PublishStatusActivity.this, getString(R.string.cricle_publish_suc),
							Toast.LENGTH_LONG).show();
					PublishStatusActivity.this.finish();
				} else {
					Toast.makeText(PublishStatusActivity.this, getString(R.string.cricle_publish_error),
							Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			}

		}.execute();

	}

	/**
	 * Shows a progress dialog while one image is uploaded. The result of the task itself is
	 * unused: the dialog is closed, and the image updated, only from the upload callbacks.
	 */
	private class UploadHeadTask extends AsyncTask<Void, Void, String[]> {
		ProgressDialog progressDialog;
		Uri uri;
		ScheduleImg img;
		String result = "";// 上传结果
		boolean uploading;// 上传中标志
		String token;

		public UploadHeadTask(ScheduleImg img) {
			this.img = img;
			// The plain file path is turned into a Uri here because IO.putFile takes a Uri.
			this.uri = Uri.parse(img.localPath);
			progressDialog = new ProgressDialog(PublishStatusActivity.this);
			progressDialog.setMessage(getString(R.string.cricle_progress));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			GetFriendShipData net = new GetFriendShipData(PublishStatusActivity.this);
			// The token is fetched on the background thread, before doUpload, because putFile
			// needs it.
			token = net.getUpHeadPicToken();
			doUpload();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

		}

		private void doUpload() {
			uploading = true;
			String key = IO.UNDEFINED_KEY;
			PutExtra extra = new PutExtra();
			extra.params = new HashMap<String, String>();
			extra.params.put("x:a", "测试中文信息"); // 自定义key-value
			result = "上传中";
			IO.putFile(PublishStatusActivity.this, token, key, uri, extra, new JSONObjectRet() {
				@Override
				public void onProcess(long current, long total) {
					// Holds the progress as text; for example, 512 of 2048 bytes gives "512/2048".
					result = current + "/" + total;
				}

				@Override
				public void onSuccess(JSONObject resp) {
					uploading = false;
					String hash = resp.optString("hash", "");
					String k = resp.optString("key", "");
					// The public URL is built from the content hash the upload service returns.
					// The returned key is not used for it.
					String url = "http://cdn.example/" + hash;
					result = "上传成功! ";
					String msg = "{\"头像\":\"" + url + "\"}";
					// Setting thumbUrl is what lets publish include this image. Until it is set,
					// publish returns false.
					img.thumbUrl = url;
					progressDialog.cancel();
				}

				@Override
				public void onFailure(Exception ex) {
					// The image that failed leaves the grid, so it is never published without its URL.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mImages.remove(img);
							((MyAdapter) mGridView.getAdapter()).notifyDataSetChanged();
						}
					});
					progressDialog.cancel();
				}
			});
		}

	}

	/**
	 * Views reflect mImages directly, so every change to the list must be followed by
	 * notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The extra position is the "add image" cell that opens the picker.
			return mImages.size() + 1;
		}

		@Override
		public ScheduleImg getItem(int position) {
			// Only valid for position < mImages.size(); the add cell has no item, and asking for
			// it would throw.
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.publish_status_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (position < mImages.size()) {
				// Converts 120dp to pixels; for example, density 2.0 gives 240.
				int size = (int) (120 * getResources().getDisplayMetrics().density);
				ScheduleImg item = getItem(position);
				Bitmap bmp = ImageUtils.loadLocalBitmap(PublishStatusActivity.this, item.localPath);
				// extractThumbnail center-crops to a size-by-size square. The full bitmap is then
				// recycled, so only the thumbnail is kept.
				viewHolder.icon.setImageBitmap(ThumbnailUtils.extractThumbnail(bmp, size, size));
				bmp.recycle();
			} else {
				viewHolder.icon.setImageResource(R.drawable.circle_add_member);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
		}
	}

	/**
	 * Returns true only when the file decodes to a bitmap; any exception gives false.
	 */
	private boolean parseUri(String imagePath) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image dimensions, with no pixel memory used, so a
			// sample size can be chosen before the real decode.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			// The pixel limit is the screen area; for example, a 1080x1920 display allows
			// 2,073,600 pixels.
			opts.inSampleSize = ImageUtils.computeSampleSize(opts, -1, mScreenHeight * mScreenWidth);
			opts.inJustDecodeBounds = false;

			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
			int degree = ImageUtils.getExifOrientation(imagePath);
			// Rotates the bitmap by the EXIF orientation and saves the upright copy as a PNG in a
			// timestamped temp file. If decoding gave null here, getWidth throws, and the catch
			// returns false.
			if (degree != 0) {
				Matrix m = new Matrix();
				m.postRotate(degree);
				Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				bitmap.recycle();
				bitmap = tempBitmap;
				String path = EDIR + "/coco/schedule/temp/sch_" + System.currentTimeMillis() + ".png";
				ImageUtils.save(this, path, bitmap, 80);
			}

			if (bitmap != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

}
