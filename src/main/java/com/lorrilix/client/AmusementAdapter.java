/*
 * Shows a list of activity items, one row each, and can delete an item through the network after
 * the user confirms. getView fills a recycled row from the shared list `array`: the poster through
 * the image loader, the name, the begin and end times, the sign-up deadline, the organizer, the
 * address, three counts and a status badge. When the adapter is built with the delete flag set,
 * each row shows a delete button. Its listener opens a confirm dialog, and on confirm
 * DeleteAmusementAsyncTask sends the item's ID with "0". On the success reply the task removes
 * that item from `array` and refreshes the list; it shows the reply in a toast either way.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorrilix.client.data.AmusementItem;
import com.lorrilix.client.utils.AmusementNetData;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class AmusementAdapter extends BaseAdapter {
	/**
	 * Holds the list the rows are drawn from; the constructor and SetArray replace it by
	 * reference, and the delete task removes entries from it.
	 */
	public List<AmusementItem> array = new ArrayList<AmusementItem>();

	private Context mContext;// 运行上下文
	private LayoutInflater mInflator;// 视图容器
	/**
	 * Set to the position of the latest getView call, which then reads its item through it.
	 */
	public int row;
	public ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton
																// instance
	DisplayImageOptions options;

	/**
	 * Formats every time shown in a row as year-month-day hours:minutes; it is used only inside
	 * getView.
	 */
	private SimpleDateFormat mTimeFormat;

	/**
	 * Keeps the caller's list itself, not a copy. While a poster loads, when its URI is empty, and
	 * when loading fails, the placeholder drawable is shown. Loaded images are cached in memory
	 * and on disk.
	 */
	public AmusementAdapter(Context c, List<AmusementItem> data,
			Boolean mAmusemenetDelete) {
		mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mInflator = LayoutInflater.from(c);
		this.mContext = c;

		array = data;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		isDelete = mAmusemenetDelete;
	}

	/**
	 * Swaps the list reference only; call notifyDataSetChanged afterwards so the rows are redrawn.
	 */
	public void SetArray(List<AmusementItem> data) {
		this.array = data;
	}

	/**
	 * Empties the caller's list before adopting it, so after a refresh the adapter shows zero rows
	 * and the caller's list is empty as well.
	 */
	public void SetandclearArray(List<AmusementItem> data) {
		data.clear();
		this.array = data;

	}

	public int getCount() {
		return array.size();
	}

	public AmusementItem getItem(int position) {
		return array.get(position);
	}

	/**
	 * Every row reports id 0, so row ids cannot tell items apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Read only when a row view is first inflated, so changing it later affects only rows inflated
	 * after the change.
	 */
	public Boolean isDelete = false;

	@SuppressLint("SimpleDateFormat")
	public View getView(final int position, View convertView, ViewGroup parent) {
		row = position;
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflates a new row only when there is no recycled view; the holder is stored in the
			// view's tag so later binds skip the findViewById calls.
			convertView = mInflator.inflate(
					R.layout.amusement_itemview_layout, null);

			holder.poster = (ImageView) convertView
					.findViewById(R.id.amusement_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.amusement_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.amusement_time);
			holder.deadline = (TextView) convertView
					.findViewById(R.id.amusement_deadline);
			holder.host = (TextView) convertView
					.findViewById(R.id.amusement_host);
			holder.location = (TextView) convertView
					.findViewById(R.id.amusement_location);
			holder.StatusLogo = (TextView) convertView
					.findViewById(R.id.amusement_endlogo);
			holder.attendCount = (TextView) convertView
					.findViewById(R.id.attend_count);
			holder.careCount = (TextView) convertView
					.findViewById(R.id.care_count);
			holder.commentCount = (TextView) convertView
					.findViewById(R.id.comment_count);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);

			// Only ever sets the delete button to visible; a recycled row keeps the visibility it
			// got when it was inflated.
			if (isDelete) {
				holder.delete.setVisibility(View.VISIBLE);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AmusementItem item = array.get(row);

		holder.name.setText(item.getAcName());
		// Renders as "begin — end", with both ends in the same format.
		holder.time.setText(mTimeFormat.format(item.getAcBeginTime()) + " — "
				+ mTimeFormat.format(item.getAcEndTime()));
		holder.deadline.setText("报名截止："
				+ mTimeFormat.format(item.getAcSignUpEndTime()));
		holder.host.setText("主办方：" + item.getAcOrganizer());
		holder.location.setText("地点：" + item.getAcAddress());
		holder.attendCount.setText(" " + item.getAcMembernum());
		holder.careCount.setText(" " + item.getAcFollowerNum());
		holder.commentCount.setText(" " + item.getAcCommentNum());

		imageLoader.displayImage(item.getAcPoster(), holder.poster, options);

		// Status 1 gives a grey "sign-up closed" badge, 3 a grey "ended" badge, 2 a green "in
		// progress" badge and 0 a green "sign-up open" badge. Any other value hides the badge, so
		// a recycled row never keeps the previous item's badge.
		if (item.getAcStaus() == 1) {
			holder.StatusLogo.setVisibility(View.VISIBLE);
			holder.StatusLogo.setBackgroundResource(R.color.activityhallgrey);
			holder.StatusLogo.setText("报名截止");
		} else if (item.getAcStaus() == 3) {
			holder.StatusLogo.setVisibility(View.VISIBLE);
			holder.StatusLogo.setBackgroundResource(R.color.activityhallgrey);
			holder.StatusLogo.setText("已结束");
		} else if (item.getAcStaus() == 2) {
			holder.StatusLogo.setVisibility(View.VISIBLE);
			holder.StatusLogo.setBackgroundResource(R.color.green);
			holder.StatusLogo.setText("进行中");
		} else if (item.getAcStaus() == 0) {
			holder.StatusLogo.setVisibility(View.VISIBLE);
			holder.StatusLogo.setBackgroundResource(R.color.green);
			holder.StatusLogo.setText("报名中");
		} else {
			holder.StatusLogo.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind, so a recycled button points at the row it now
		// shows.
		holder.delete.setOnClickListener(new deleteOnclickListener(position));

		return convertView;
	}

	public final class ViewHolder {
		public ImageView poster;
		public TextView name;
		public TextView time;
		public TextView deadline;
		public TextView host;
		public TextView location;
		public TextView StatusLogo;
		public TextView delete;

		public TextView attendCount;
		public TextView careCount;
		public TextView commentCount;
	}

	/**
	 * Remembers the row position from bind time and turns a click into a confirm dialog.
	 */
	private class deleteOnclickListener implements View.OnClickListener {
		int position;

		public deleteOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The item is captured when the dialog opens; on confirm it is looked up again with
			// indexOf, so a list that shifted meanwhile still deletes that item. If the item is
			// gone (index -1), nothing is sent.
			final AmusementItem item = array.get(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			MobclickAgent.onEvent(mContext, "LoginActivity", "登录失败"); // 友盟统计
			builder.setTitle(mContext.getString(R.string.notice));
			builder.setPositiveButton(mContext.getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							int current = array.indexOf(item);
							if (current >= 0) {
								new DeleteAmusementAsyncTask(current).execute();
							}

						}
					});
			// A null listener means Cancel only closes the dialog.
			builder.setNegativeButton(mContext.getString(R.string.cancle), null);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage("点击确定删除活动~");
			builder.show();
		}

	}

	/**
	 * Sends the delete for one item off the UI thread, then updates the list and shows the reply
	 * on the UI thread.
	 */
	private class DeleteAmusementAsyncTask extends
			AsyncTask<Void, Void, String[]> {

		/**
		 * Holds the server's reply; doInBackground returns null, so onPostExecute reads this
		 * field, not its parameter.
		 */
		String result = "";
		int position;
		AmusementItem item;

		public DeleteAmusementAsyncTask(int position) {
			this.position = position;
			// Resolves the item on the UI thread when the task is created, before any background
			// work.
			this.item = array.get(position);
		}

		@Override
		protected String[] doInBackground(Void... arg0) {
			AmusementNetData net = new AmusementNetData(mContext);
			// The item was taken from the shared list when the task was created.
			result = net
					.OperateActivity(item.getAcID(), "0");

			return null;
		}

		protected void onPostExecute(String[] result) {

			// Only the exact success text ("delete succeeded") removes the item. The removal is by
			// object, not index, so entries that moved since the task started do not matter.
			if (this.result.equals("删除成功")) {

				array.remove(item);
				notifyDataSetChanged();
			}
			// The reply is shown whatever it says, so failure text reaches the user too.
			Toast.makeText(mContext, this.result, Toast.LENGTH_LONG).show();

		}

	}

}
