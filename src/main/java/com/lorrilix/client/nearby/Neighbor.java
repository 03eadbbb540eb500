/*
 * Shows nearby users in a list. On create it starts a location client and a progress dialog. The
 * first GPS, network or cached fix runs GetDataTask, which posts the coordinates with the user
 * token, parses the returned users off the UI thread and swaps them into the shared items list on
 * the UI thread. The adapter renders avatar, name, and distance plus elapsed time. Tapping a row
 * opens the contact details screen by user id. After more than 12 location callbacks without
 * success, it stops and shows an error.
 */
package com.lorrilix.client.nearby;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.ContactInforActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Neighbor extends BaseActivity {

	ListView mListView;
	/**
	 * The adapter reads this list directly. Only onPostExecute replaces its contents, on the UI
	 * thread, followed by notifyDataSetChanged.
	 */
	List<NeighborItem> items = new ArrayList<NeighborItem>();
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.neighbor_layout);
		init();
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.list);
		// The adapter starts empty, since items is filled only once GetDataTask finishes.
		mListView.setAdapter(new NearbyAdapter());

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {

				// The item comes from getItem, because getItemId always returns 0.
				NeighborItem item = (NeighborItem) mListView.getAdapter()
						.getItem(position);
				Intent intent = new Intent();
				intent.setClass(Neighbor.this, ContactInforActivity.class);
				intent.putExtra("ContactID", String.valueOf(item.id));
				intent.putExtra("flag", "ClassMateDetails");
				startActivity(intent);
			}
		});

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.neighbor_title));

		Button screen = (Button) findViewById(R.id.title_bt);
		screen.setVisibility(View.VISIBLE);
		screen.setText(getString(R.string.neighbor_select));
		// It is shown, labelled and then hidden again, so this button never appears and its click
		// handler is empty.
		screen.setVisibility(View.INVISIBLE);
		screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		ImageButton back = (ImageButton) findViewById(R.id.title_bt_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final LocationClient locationClient = new LocationClient(
				getApplicationContext()); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02"); // 坐标类型gcj02
		option.setScanSpan(100);// 设置发起定位请求的间隔时间为100ms
		option.setIsNeedAddress(false);// 不需要地址信息
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			// Counts every callback, whatever its result, so that a location that never succeeds
			// can be given up on.
			int count = 0;

			@Override
			public void onReceiveLocation(BDLocation location) {
				count++;
				// Only these three types count as a usable fix. The task is started once and the
				// client is stopped so no further callbacks arrive.
				if (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation
						|| location.getLocType() == BDLocation.TypeCacheLocation) {
					new GetDataTask().execute(location);
					locationClient.stop();
				}
				// After the 13th callback it stops waiting and closes the dialog, which must
				// already be assigned by then.
				if (count > 12) {
					locationClient.stop();
					progressDialog.cancel();
					Toast.makeText(Neighbor.this,
							getString(R.string.neighbor_seacherror),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		locationClient.start();
		locationClient.requestLocation();

		// The dialog is created after the location request starts, but both the listener and
		// GetDataTask cancel it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.neighbor_progress));
		progressDialog.show();
	}

	/**
	 * Makes a blocking network call, so it runs from doInBackground. It returns the "data" string
	 * only when the response's code is 1. Any other code, a parse failure or any exception gives
	 * null.
	 */
	public String getNeighborJson(double lon, double lat) {
		String result = null;
		UserInforData user = new UserInforData(this);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetNeighbor"));
		params.add(new BasicNameValuePair("token", user.getUsertoken()));
		params.add(new BasicNameValuePair("lng", String.valueOf(lon)));
		params.add(new BasicNameValuePair("lat", String.valueOf(lat)));

		String string = NetUtils.httpPostUtil(this,
				"http://api.example/?", params);
		try {
			JSONObject oj = new JSONObject(string);
			// A missing code counts as 0, which is treated as failure.
			if (oj.optInt("code", 0) == 1) {
				result = oj.optString("data", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	class NearbyAdapter extends BaseAdapter {
		LayoutInflater mInflater = LayoutInflater.from(Neighbor.this);
		ImageLoader mImageLoader = ImageLoader.getInstance();
		/**
		 * A missing, empty or failed avatar URL shows the default head image, with corners rounded
		 * by 5 pixels and caching in memory and on disc.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_userhead_image)
				.showImageForEmptyUri(R.drawable.default_userhead_image)
				.showImageOnFail(R.drawable.default_userhead_image)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();

		public NearbyAdapter() {

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public NeighborItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Always 0, so row ids cannot identify users. The click handler reads the item
			// instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when there is no recycled view. Recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.neibor_list_item, null);
				viewHolder.avatar = (ImageView) convertView
						.findViewById(R.id.avatar);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.summary = (TextView) convertView
						.findViewById(R.id.summary);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			NeighborItem neighbor = getItem(position);
			mImageLoader.displayImage(neighbor.avatar, viewHolder.avatar,
					mOptions);
			viewHolder.name.setText(neighbor.name);

			String summary = neighbor.distance + " | ";
			// timeInUnix is treated as elapsed seconds and cast to int. For example, 90000 is
			// above 86400 and gives 1 day, 7200 gives 2 hours, and exactly 3600 is not above 3600,
			// so it gives 60 minutes.
			int second = (int) neighbor.timeInUnix;
			if (second > 86400)
				summary += second / 86400 + getString(R.string.neighbor_day);
			else if (second > 3600)
				summary += second / 3600 + getString(R.string.neighbor_hout);
			else
				summary += second / 60 + getString(R.string.neighbor_minite);

			viewHolder.summary.setText(summary);
			return convertView;
		}

		class ViewHolder {
			ImageView avatar;
			TextView name;
			TextView summary;
		}
	}

	class NeighborItem {
		long id;
		String avatar;
		String name;
		String distance;
		long timeInUnix;
	}

	private class GetDataTask extends AsyncTask<BDLocation, Void, Boolean> {
		/**
		 * Filled on the background thread and copied into items only in onPostExecute, so the
		 * adapter never reads a list that is still growing.
		 */
		private final List<NeighborItem> fetched = new ArrayList<NeighborItem>();

		@Override
		protected Boolean doInBackground(BDLocation... params) {
			BDLocation location = params[0];
			String result = getNeighborJson(location.getLongitude(),
					location.getLatitude());
			// A null from getNeighborJson covers bad codes and network errors, and ends up as the
			// error toast.
			if (result == null)
				return false;
			try {
				JSONObject object = new JSONObject(result);
				// A missing list_user or field throws, and the task returns false. Users parsed
				// before the bad entry stay in fetched and are still shown.
				JSONArray array = object.getJSONArray("list_user");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					NeighborItem neibor = new NeighborItem();
					neibor.avatar = item.getString("facepath");
					neibor.distance = item.getString("distance");
					neibor.id = item.getLong("userid");
					neibor.name = item.getString("username");
					neibor.timeInUnix = item.getLong("lasttime");
					fetched.add(neibor);
				}
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The list is refreshed even on failure, replacing old rows with whatever was fetched,
			// possibly nothing, before the error toast.
			progressDialog.cancel();
			items.clear();
			items.addAll(fetched);
			((NearbyAdapter) mListView.getAdapter()).notifyDataSetChanged();
			if (!result) {
				Toast.makeText(Neighbor.this, getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
}
