/*
 * Renders each study room as a list row with its name, its free periods, praise/step/collect icons
 * and counts, and sends taps on the three buttons to a background request. A click stores the room
 * id, an action type ("up", "down" or "fav") and a version in shared fields, shows a progress
 * dialog and starts SetRoomPreference. That task calls AnalyzeStudyRoomData off the main thread
 * and hands the outcome to the handler. The handler dismisses the dialog, then either sends an
 * ordered broadcast built from the same shared fields or shows a toast.
 */
package com.lorrilix.querystudyroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.R;
import com.lorrilix.client.utils.AnalyzeStudyRoomData;
import com.lorrilix.view.CustomProgressDialog;

import java.util.List;

/**
 * 自习教室点评收藏列表器
 * 
 * @文件描述：
 *          <p>
 *          通过自定义布局控制生成用户可选布局 通过调用AnalyzeStudyroomData对象中的function对点赞点踩收藏进行操作，通过广播器更新要操作的对象
 * 
 */
public class StudyRoomListAdapter extends BaseAdapter {
	/**
	 * Public and static; the failure branch of the handler shows this text when it is non-empty.
	 */
	public static String StudyRoomAdapterResult;// 点评员点评收藏结果
	private Handler handler;// 定义源处理器
	private List<StudyRoomData> choiceList;// 自习教室数据列表
	private CustomProgressDialog cProgressDialog;// 自定义进度条进度条
	private Context context;// 上下文
	private final int SET_SUCCESS = 0;// 设置成功标记
	private final int SET_ERROR = 1;// 设置错误标记
	/**
	 * Written by the background task and read in onPostExecute, which runs after doInBackground
	 * finishes.
	 */
	private boolean success;// 获取结果标记
	private String type;// 点评员点评收藏类型
	/**
	 * 0 when the chosen mark is already set on the room, 1 when it is not; sent to the server and
	 * put in the broadcast.
	 */
	private int version;// 值
	private int studyRoomId;// 自习教室Id
	@SuppressLint("HandlerLeak")
	public StudyRoomListAdapter(Context context, List<StudyRoomData> choiceList) {
		// Built with the no-argument Handler constructor, so the adapter must be created on a
		// thread with a Looper, normally the UI thread.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dismissed before either outcome is handled, so the dialog never outlives the
				// request.
				if (cProgressDialog.isShowing()) {
					cProgressDialog.dismiss();
				}
				switch (msg.what) {
				case SET_SUCCESS: {
					// The receiver gets the same id, type and version that the last click stored,
					// because the handler reads the fields only when the message arrives.
					Intent intent = new Intent();
					intent.putExtra("studyroomid", studyRoomId);
					intent.putExtra("type", type);
					intent.putExtra("version", version);
					intent.setAction("com.quanquan.updateStudtRoomData");
					context.sendOrderedBroadcast(intent, null);
				}
					break;
				case SET_ERROR: {
					// A null or empty server message falls back to a generic network-error toast.
					if (StudyRoomAdapterResult != null
							&& !StudyRoomAdapterResult.equals("")) {
						Toast.makeText(context, StudyRoomAdapterResult,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT)
								.show();
					}
				}
					break;
				}
			}
		};
		this.context = context;
		this.choiceList = choiceList;
		// A single dialog is shared by all rows; setCancelable lets the user close it with back
		// before the task ends.
		cProgressDialog = CustomProgressDialog.createDialog(context);
		cProgressDialog.setMessage("请稍后……");
		cProgressDialog.setCancelable(true);
	}

	@Override
	public int getCount() {
		return choiceList.size();// 列表大小
		
	}

	@Override
	public StudyRoomData getItem(int position) {
		return choiceList.get(position);//得到一个结果
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * 设置自定义列表数据内容
	 * 
	 * @param choiceList
	 *            自习教室信息列表
	 */
	public void setChoiceList(List<StudyRoomData> choiceList) {
		// Only swaps the list reference; nothing here notifies the ListView, so the caller has to
		// ask for a refresh.
		this.choiceList = choiceList;
	}

	// 定义构件
	private final String[] weekName = new String[] {"周一","周二","周三","周四","周五","周六","周日"};
	/**
	 * View holder cached as the row's tag, so findViewById runs only when a row is first inflated.
	 */
	public final class ChoiceLayoutItem {
		public TextView name;
		public TextView ShowTimeText;
		public ImageView PraiseNoImage;
		public ImageView PraiseYesImage;
		public ImageView StepNoImage;
		public ImageView StepYesImage;
		public ImageView SollectNoImage;
		public ImageView CollectYesImage;
		public TextView PraiseNumberText;
		public TextView CollectNumberText;
		public TextView StepNumberText;
		public RelativeLayout RightButtonLayout;
		public RelativeLayout MiddleButtonLayout;
		public RelativeLayout LeftButtonLayout;

	}
	

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		StudyRoomData room = getItem(position);
		ChoiceLayoutItem item = null;// 自定义选择构件列表
		if (convertView == null) {
			item = new ChoiceLayoutItem();
			// Casts context to Activity to reach its inflater, so the adapter must be built with
			// an Activity context.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.study_room_list_item, null);
			item.name = (TextView) convertView.findViewById(R.id.TopText);
			item.ShowTimeText = (TextView) convertView
					.findViewById(R.id.ShowTimeText);
			item.PraiseNoImage = (ImageView) convertView
					.findViewById(R.id.PraiseNoImage);
			item.PraiseYesImage = (ImageView) convertView
					.findViewById(R.id.PraiseYesImage);
			item.StepNoImage = (ImageView) convertView
					.findViewById(R.id.StepNoImage);
			item.StepYesImage = (ImageView) convertView
					.findViewById(R.id.StepYesImage);
			item.SollectNoImage = (ImageView) convertView
					.findViewById(R.id.SollectNoImage);

			item.CollectYesImage = (ImageView) convertView
					.findViewById(R.id.CollectYesImage);
			item.PraiseNumberText = (TextView) convertView
					.findViewById(R.id.PraiseNumberText);
			item.CollectNumberText = (TextView) convertView
					.findViewById(R.id.CollectNumberText);
			item.StepNumberText = (TextView) convertView
					.findViewById(R.id.StepNumberText);
			item.RightButtonLayout = (RelativeLayout) convertView
					.findViewById(R.id.RightButtonLayout);
			item.MiddleButtonLayout = (RelativeLayout) convertView
					.findViewById(R.id.MiddleButtonLayout);
			item.LeftButtonLayout = (RelativeLayout) convertView
					.findViewById(R.id.LeftButtonLayout);
			convertView.setTag(item);
		} else {
			item = (ChoiceLayoutItem) convertView.getTag();
		}
		item.name.setText(room.getName());
		//设置空闲时间
		String Freetime = "";
		for(int i = 0;i < room.getFreeTime().size() ;i++){
			// getDayofweek() is taken as 1 to 7 with Monday as 1; for example day 3 with periods 1
			// to 2 adds "周三 1-2节 ". A value outside 1 to 7 throws ArrayIndexOutOfBoundsException.
			Freetime +=  weekName[room.getFreeTime().get(i).getDayofweek()-1] + " " + room.getFreeTime().get(i).getStartnum() + "-" + room.getFreeTime().get(i).getEndnum() + "节 ";
		}
		item.ShowTimeText.setText(Freetime);
		// 设置点赞
		if (room.isPraise() == 1) {
			// A value of exactly 1 marks the action as done; one of each image pair is shown and
			// the other is gone.
			item.PraiseNoImage.setVisibility(View.GONE);
			item.PraiseYesImage.setVisibility(View.VISIBLE);
		} else {
			item.PraiseNoImage.setVisibility(View.VISIBLE);
			item.PraiseYesImage.setVisibility(View.GONE);
		}
		if (room.isStep() == 1) {
			item.StepNoImage.setVisibility(View.GONE);
			item.StepYesImage.setVisibility(View.VISIBLE);
		} else {
			item.StepNoImage.setVisibility(View.VISIBLE);
			item.StepYesImage.setVisibility(View.GONE);
		}
		if (room.isCollect() == 1) {
			item.SollectNoImage.setVisibility(View.GONE);
			item.CollectYesImage.setVisibility(View.VISIBLE);
		} else {
			item.SollectNoImage.setVisibility(View.VISIBLE);
			item.CollectYesImage.setVisibility(View.GONE);
		}
		if (room.getPraiseNumber() != null
				&& room.getPraiseNumber() != "0") {
			item.PraiseNumberText.setText((room.getPraiseNumber()));
		}
		if (room.getStepNumber() != null
				&& room.getStepNumber() != "0") {
			item.StepNumberText.setText((room.getStepNumber()));
		}
		if (room.getCollectNumber() != null
				&& room.getCollectNumber() != "0") {
			item.CollectNumberText.setText((room.getCollectNumber()));
		}
		// Each button is tagged with the room bound now, so a recycled row's listener acts on the
		// room it currently shows.
		item.LeftButtonLayout.setTag(room);
		item.MiddleButtonLayout.setTag(room);
		item.RightButtonLayout.setTag(room);
		item.LeftButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StudyRoomData room = (StudyRoomData) v.getTag();
				studyRoomId = room.getStudyId();
				// Toggle: an existing praise (1) sends version 0, and no praise sends version 1.
				if (room.isPraise() == 1) {
					version = 0;
				} else {
					version = 1;
				}
				// The type string tells the server and the broadcast receiver which mark changed.
				type = "up";
				cProgressDialog.show();
				new SetRoomPreference().execute();
			}
		});
		item.MiddleButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StudyRoomData room = (StudyRoomData) v.getTag();
				studyRoomId = room.getStudyId();
				if (room.isStep() == 1) {
					version = 0;
				} else {
					version = 1;
				}
				type = "down";
				cProgressDialog.show();
				new SetRoomPreference().execute();
			}
		});
		item.RightButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StudyRoomData room = (StudyRoomData) v.getTag();
				studyRoomId = room.getStudyId();
				if (room.isCollect() == 1) {
					version = 0;
				} else {
					version = 1;
				}
				// Only the collect button sets this static flag on QuerystudyroomFragment.
				QuerystudyroomFragment.REFRESH_FLAG = 1;
				type = "fav";
				cProgressDialog.show();
				new SetRoomPreference().execute();
			}
		});

		return convertView;
	}

	/**
	 * @文件描述：
	 *          <p>
	 *          异步操作设置教室点赞点评收藏
	 * 
	 */
	public class SetRoomPreference extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... arg0) {
			// Reads the shared version, type and studyRoomId fields at run time rather than taking
			// parameters.
			AnalyzeStudyRoomData analyzer = new AnalyzeStudyRoomData(context);
			success = analyzer.SetRoomPreference(version, type,
					studyRoomId);
			// The return value is unused; the outcome travels through the success field instead.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the UI thread and posts the outcome to the handler, which owns both the
			// dialog and the context.
			if (success) {
				handler.sendEmptyMessage(SET_SUCCESS);
			} else {
				handler.sendEmptyMessage(SET_ERROR);
			}
			super.onPostExecute(result);
		}
	}

}
