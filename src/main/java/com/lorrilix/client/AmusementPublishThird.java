/*
 * Collects the last page of an activity-publishing form, then uploads a poster image and submits
 * everything. Values from the previous page arrive as intent extras and fill itemResults slots
 * 0–4. The six list rows write slots 5–10, and the poster URL returned by the image upload fills
 * slot 11. The bottom button launches the gallery picker until an upload succeeds through
 * mHandler; after that it submits. Submitting checks slots 5–11, converts the two time slots to
 * epoch seconds and runs GetAmusementAsyncTask. Upload and submit outcomes both come back to
 * mHandler, which shows toasts and, on a successful submit, sets result code 11 and closes the
 * activity.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrilix.client.data.AmusementpublishInniData;
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client.utils.AmusementNetData;
import com.lorrilix.client.utils.UriUtils;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.DateTimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AmusementPublishThird extends BaseActivity {

	/**
	 * Created only when a picked image starts uploading. The submit path can reuse it because slot
	 * 11 only becomes non-empty after that upload has succeeded.
	 */
	private CustomProgressDialog cProgressDialog;
	private DisplayImageOptions ImageOptions;

	/**
	 * 上传七牛相关变量
	 */
	private ImageView ShowImage;
	private static final int IMAGE_PICK = 14;
	String Result;
	UpLoadImageToQiNiu Up;
	/**
	 * Also used as the result code handed to setResult before the activity finishes.
	 */
	public static final int UPLOAD_SUCCESS = 11;
	private final int NET_ERROR = 0x00;
	private final int UPLOAD_ERROR = 0x02;
	private final int GET_URL_SUCCESS = 0x03;
	private final int GET_URL_ERROR = 0x04;
	boolean upLoadInformation = false;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Progress messages only update the dialog text and return early, so the dialog stays
			// open. Every other message closes it before the switch handles it.
			if (msg.what == UpLoadImageToQiNiu.UPLOADING) {
				int progress = msg.getData().getInt("progress");
				cProgressDialog.setMessage("已上传" + progress + "%，正在上传中...");
				return;
			} else {
				if (cProgressDialog != null && cProgressDialog.isShowing()) {
					cProgressDialog.dismiss();
				}
			}
			switch (msg.what) {
			case UpLoadImageToQiNiu.UPLOAD_SUCCESS:
				// Slot 11 holds the uploaded image's redirect URL. Once it is non-empty, the
				// button click switches from picking an image to submitting.
				itemResults[11] = msg.getData().get("redirect").toString();
				upLoadButton.setText("提交活动");
				ShowImage.setVisibility(View.VISIBLE);
				imageLoader.displayImage(msg.getData().get("redirect")
						.toString(), ShowImage, ImageOptions);
				Toast.makeText(getApplicationContext(), "上传图片成功",
						Toast.LENGTH_SHORT).show();
				System.out.println("UpLoad Success"
						+ msg.getData().get("redirect"));
				break;
			case UPLOAD_SUCCESS:
				Toast.makeText(getApplicationContext(), "提交成功",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// Result code 11 marks a completed publish; the empty intent carries no data.
				setResult(UPLOAD_SUCCESS, intent);
				finish();
				break;
			case UPLOAD_ERROR:
				Toast.makeText(getApplicationContext(), "提交失败",
						Toast.LENGTH_SHORT).show();
				break;
			case UpLoadImageToQiNiu.UPLOAD_ERROR:
				Toast.makeText(getApplicationContext(), "上传图片失败，请重试",
						Toast.LENGTH_SHORT).show();
				upLoadButton.setText("上传图片");
				break;
			default:
				break;
			}
		};
	};

	Uri uri;
	String filepath;

	Button upLoadButton;

	private AmusementThirdAdapter adapter;

	/**
	 * kk is hour-of-day 1–24. getDate only succeeds if the time rows' text follows this pattern.
	 */
	SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-M-d kk:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除窗口的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.amusement_publish_third_layout);
		ShowImage = (ImageView) findViewById(R.id.show_image);

		// 接收活动信息
		Intent intent = this.getIntent();
		aanature = intent.getIntExtra("aanature", 0);
		ptptype = intent.getIntExtra("ptptype", 0);
		organ_id = intent.getStringExtra("organ_id");
		aappnum = intent.getStringExtra("aappnum");
		ptpcondition = intent.getStringExtra("ptpcondition");
		aatypeList = intent.getParcelableArrayListExtra("aatypeList");

		// Slots 0–4 are copied from the extras as they are; the submit check only covers slots
		// 5–11.
		itemResults[0] = aanature + "";
		itemResults[1] = organ_id;
		itemResults[2] = ptptype + "";
		itemResults[3] = ptpcondition;
		itemResults[4] = aappnum;

		initTitle();

		list = (ListView) findViewById(R.id.list);
		adapter = new AmusementThirdAdapter();
		list.setAdapter(adapter);
		list = ImageProcess.setListViewHeightBasedOnChildren(list);

		upLoadButton = (Button) findViewById(R.id.upLoadButton);
		upLoadButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty slot 11 means no poster has been uploaded yet, so the click picks an
				// image instead of submitting.
				if (itemResults[11].equals("")) {
					upLoadImage();

				} else {
					upLoadInformation = true;
					// Slots 5–11 are the six row values plus the poster URL. Each empty or null
					// one shows a toast and blocks submission.
					for (int i = 5; i < itemResults.length; i++) {
						if ("".equals(itemResults[i]) || itemResults[i] == null) {
							Toast.makeText(getApplicationContext(), "请完善活动信息",
									Toast.LENGTH_SHORT).show();
							upLoadInformation = false;
						}
					}

					if (upLoadInformation) {
						// The readable times are saved before conversion so onPostExecute can
						// restore them. Otherwise a retry after a failed submit would pass epoch
						// strings to getDate, fail the parse and send null.
						timestop = itemResults[6];
						timebegin = itemResults[7];
						// Slot 6 comes from row 1 (sign-up deadline) and slot 7 from row 2 (start
						// time), since row i stores into slot i + 5.
						itemResults[6] = getDate(itemResults[6]);
						itemResults[7] = getDate(itemResults[7]);
						cProgressDialog.setMessage("提交中...");
						cProgressDialog.show();
						new GetAmusementAsyncTask().execute();
					}
				}

			}
		});

		ShowImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				upLoadImage();
			}
		});

		ImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.cacheOnDisc(true).build();

	}

	/**
	 * Parses text in mDateFormat and returns epoch seconds as a string, dropping the milliseconds.
	 * For example, an instant of 1,234,567 ms gives "1234". Text that does not match prints a
	 * stack trace and returns null.
	 */
	public String getDate(String date) {
		String dc = null;
		try {
			Date d = mDateFormat.parse(date);
			long l = d.getTime();
			String str = String.valueOf(l / 1000); 
			dc = str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dc;
	}

	public void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.amusement_publish_title);
		// initialize title bar button
		ImageView back = (ImageView) findViewById(R.id.title_bt_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds one row per itemName entry, picks the widget from itemType, and writes each row's
	 * value into itemResults at position + 5.
	 */
	public class AmusementThirdAdapter extends BaseAdapter {

		// LayoutInflater就是用于将一个xml定义的布局显示出来。
		private LayoutInflater mInflator = LayoutInflater
				.from(AmusementPublishThird.this);

		public AmusementThirdAdapter() {

		}

		public int getCount() {
			return itemName.length;

		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup arg2) {
			final ViewHolder holder;
			if (convertView == null) {
				// 新建一个自定义的存储类
				holder = new ViewHolder();
				// 将listitem的view转化成自定义的view
				convertView = mInflator.inflate(
						R.layout.amusement_publish_third_item, null);

				holder.title = (TextView) convertView
						.findViewById(R.id.activitytitle);
				holder.contentEdV = (EditText) convertView
						.findViewById(R.id.contentEdV);
				holder.contentTeV = (TextView) convertView
						.findViewById(R.id.contentTev);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(itemName[position]);
			// Type 0 rows edit free text, type 1 rows open a date-time picker, and type 2 rows
			// open a single-choice list of activity types.
			switch (itemType[position]) {
			case 0:
				holder.contentEdV.setVisibility(View.VISIBLE);
				holder.contentTeV.setVisibility(View.GONE);
				holder.contentEdV.setHint("请在此填写内容");
				holder.contentEdV.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Each edit stores the full current text, so the array is up to date
						// whenever the button is pressed.
						itemResults[position + 5] = s.toString();
					}
				});
				break;
			case 1:
				holder.contentEdV.setVisibility(View.GONE);
				holder.contentTeV.setVisibility(View.VISIBLE);
				holder.contentTeV.setHint("点击添加时间");
				holder.contentTeV.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Calendar time;
						time = Calendar.getInstance();
						DateTimePickerDialog dateTimePicker = new DateTimePickerDialog(
								AmusementPublishThird.this);
						dateTimePicker.dateTimePicKDialog(holder.contentTeV,
								time, 0, 2, null, null, null);
						// This reads the text right after opening the picker. The TextWatcher
						// below records whatever the picker later writes into the view.
						itemResults[position + 5] = holder.contentTeV.getText()
								.toString();
					}
				});
				holder.contentTeV.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						itemResults[position + 5] = s.toString();
					}
				});

				break;
			case 2:
				holder.contentEdV.setVisibility(View.GONE);
				holder.contentTeV.setVisibility(View.VISIBLE);
				holder.contentTeV.setHint("点击添加内容");
				// For the type chooser the whole row is clickable, not just the text view.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (itemType[position]) {
						case 2:
							final String[] typeArray;
							// Names are copied from aatypeList in order, so the chosen index maps
							// back to the same list entry.
							typeArray = new String[aatypeList.size()];
							for (int i = 0; i < aatypeList.size(); i++) {
								typeArray[i] = aatypeList.get(i).getName();
							}
							new AlertDialog.Builder(AmusementPublishThird.this)
									.setTitle("请选择活动类型")
									.setIcon(android.R.drawable.ic_dialog_info)
									.setSingleChoiceItems(typeArray, 0,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													holder.contentTeV
															.setText(typeArray[which]);
													// The row shows the type name, but slot 9 stores the
													// type's id, which dialogAdapter compares against.
													itemResults[position + 5] = aatypeList
															.get(which)
															.getId();
													dialog.dismiss();
												}
											}).setNegativeButton("取消", null).show();
							break;
						}
					}
				});
				break;
			default:
				break;
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView title;
			public EditText contentEdV;
			public TextView contentTeV;
		}
	}

	/**
	 * The chosen image returns through onActivityResult with request code IMAGE_PICK.
	 */
	public void upLoadImage() {
		Intent intent2 = new Intent(
				"android.intent.action.PICK",
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
		// 调用android的图库
		startActivityForResult(intent2, IMAGE_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null && requestCode == IMAGE_PICK) {
				// File URIs give a path directly, and content URIs are resolved to a path through
				// UriUtils. Any other scheme leaves filepath as it was before.
				if (data.getData().getScheme().equals("file")) {
					filepath = data.getData().getPath();
				} else if (data.getData().getScheme().equals("content")) {
					filepath = UriUtils.getPath(this, data.getData());
				}
				if (filepath != null && !filepath.equals("")) {
					uri = Uri.parse(filepath);
					// The uploader gets mHandler, which receives its progress and result messages
					// on the main thread.
					Up = new UpLoadImageToQiNiu(this, mHandler, uri);
					// 上传结果由handler返回
					cProgressDialog = CustomProgressDialog.createDialog(this);
					cProgressDialog.setMessage("上传中...");
					// Not cancelable, so the form cannot be used until mHandler dismisses the
					// dialog on a result.
					cProgressDialog.setCancelable(false);
					cProgressDialog.show();
				}
			}
		}
	}

	/**
	 * Lists the activity types with a selected marker on the one whose id equals slot 9.
	 */
	class dialogAdapter extends BaseAdapter {

		private LayoutInflater mInflator = LayoutInflater
				.from(AmusementPublishThird.this);

		public dialogAdapter() {
		}

		public AmusementpublishInniData.Type getItem(int position) {
			return aatypeList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public int getCount() {
			return aatypeList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewItem item = new viewItem();
			if (convertView == null) {
				convertView = mInflator.inflate(
						R.layout.amusement_filter_dialog_item, null);
				item.content = (TextView) convertView.findViewById(R.id.Name);
				item.image = (ImageView) convertView.findViewById(R.id.noselect);
				convertView.setTag(item);
			} else {
				item = (viewItem) convertView.getTag();
			}

			item.content.setText(getItem(position).getName());
			// Compares by id, because slot 9 holds the id chosen in the type dialog rather than
			// the name.
			if (getItem(position).getId().equals(itemResults[9])) {
				item.image.setImageResource(R.drawable.class_recommend_select);
			} else {
				item.image.setImageResource(R.drawable.class_recommend_noselect);
			}
			return convertView;
		}

		public class viewItem {
			TextView content;
			ImageView image;
		}
	}

	// 第三个界面listView数组
	private ListView list;

	/**
	 * itemName and itemType are parallel arrays: entry i is row i's label and widget kind, and row
	 * i stores into itemResults[i + 5].
	 */
	String[] itemName = new String[] { "活动名称", "报名截止时间", "活动开始时间",
			"活动地点", "活动类型", "活动详情" };
	int[] itemType = new int[] { 0, 1, 1, 0, 2, 0 };

	String ptpcondition;
	int ptptype;
	int aanature;
	String organ_id;
	String aappnum;

	public ArrayList<AmusementpublishInniData.Type> aatypeList = new ArrayList<AmusementpublishInniData.Type>();

	String[] itemResultsShow = new String[] { "", "", "", "", "", "" };
	/**
	 * Twelve slots: 0–4 from intent extras, 5–10 from the rows, and 11 for the poster URL.
	 */
	String[] itemResults = new String[] { "", "", "", "", "", "", "",
			"", "", "", "", "" };
	String[] paramsKey = new String[] { "aanature", "organ_id", "ptptype",
			"ptpcondition", "aappnum", "aasignupendtime", "aabegintime",
			"aaaddress", "aatype", "aadetail", "aaposter" };

	/**
	 * Time-row listener bound to a given text view. It opens the picker, copies the view's current
	 * text into slot position + 5 and rebuilds the list.
	 */
	class TimeOnClickListener implements OnClickListener {
		int position = 0;
		TextView myTextView;
		private LayoutInflater mInflator = LayoutInflater
				.from(AmusementPublishThird.this);

		public TimeOnClickListener(int position, TextView myTextView) {
			this.position = position;
			this.myTextView = myTextView;
		}

		@Override
		public void onClick(View v) {
			Calendar time;
			time = Calendar.getInstance();
			// 显示日期时间选择对话框
			DateTimePickerDialog dateTimePicker = new DateTimePickerDialog(
					AmusementPublishThird.this);
			dateTimePicker.dateTimePicKDialog(myTextView, time, 4, 2, null,
					null, null);
			itemResults[position + 5] = myTextView.getText().toString();
			// Invalidating makes the list rebuild every row from scratch.
			adapter.notifyDataSetInvalidated();
		}
	}

	String timestop;
	String timebegin;

	/**
	 * Sends the form off the main thread and reports the outcome to mHandler.
	 */
	public class GetAmusementAsyncTask extends
			AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			AmusementNetData net = new AmusementNetData(AmusementPublishThird.this);
			// The whole array goes to the network call, with slots 6 and 7 already converted to
			// epoch seconds. Its reply is kept in Result rather than returned.
			Result = net.PublishAmusementpublish(itemResults);
			return null;
		}

		protected void onPostExecute(String[] imageId) {
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			// A null reply counts as failure and any non-null reply as success.
			if (Result != null) {
				mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(UPLOAD_ERROR);
			}
			// Restores the readable times so a later submit converts them again from display text.
			itemResults[6] = timestop;
			itemResults[7] = timebegin;
		}
	}

	String filename;
	String newAvatarUrl;
}
