/*
 * Lets the user pick who an activity is published under, in the first step of a multi-step publish
 * flow, from an expandable list. Group 0 is a selectable option with no children, and groups 1 and
 * 2 list school-level and college-level organizations. On start a background task loads the list
 * data, and the progress dialog stays up until that task swaps the data in and refreshes the list.
 * Clicks on groups and children record the choice in flag and flagid, and the adapter reads both
 * to draw ticks. The title's next button checks that choice and passes it to
 * AmusementPublishSecond, and a result code of 11 coming back closes this screen too.
 */
package com.lorrilix.client;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.AmusementpublishInniData;
import com.lorrilix.client.data.AmusementpublishInniData.Type;
import com.lorrilix.client.utils.AmusementNetData;
import com.lorrilix.view.CustomProgressDialog;

/**
 * @details 发布活动第一页界面
 */
public class AmusementPublishFirst extends BaseActivity {

	private ExpandableListView exlist;
	private ExpandableListViewaAdapter adapter;
	/**
	 * Position of the chosen group; -1 means nothing is chosen yet, which the next button rejects.
	 */
	int flag = -1;
	/**
	 * Id of the chosen child organization; empty when group 0 is chosen or no child has been
	 * clicked.
	 */
	String flagid = "";
	private CustomProgressDialog cProgressDialog;
	private String IDType = null;
	private String chooseOrgan = null;
	private ImageView lastChoose = null;
	/**
	 * Read by both adapters on every call and replaced as a whole by GetAmusementAsyncTask, so no
	 * adapter keeps its own copy of the lists.
	 */
	AmusementpublishInniData myInniData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.amusement_publish_first_layout);

		initTitle();

		// An empty instance lets the adapter be attached and drawn before the network data
		// arrives.
		myInniData = new AmusementpublishInniData();
		exlist = (ExpandableListView) findViewById(R.id.expendlist);
		adapter = new ExpandableListViewaAdapter();
		exlist.setAdapter(adapter);

		exlist.setOnChildClickListener(new OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				switch (groupPosition) {
				case 0:
					break;
				case 1:

					// For example, clicking the second school sets flagid to
					// getSchoolList().get(1).getId(), and flag becomes 1 below.
					flagid = myInniData.getSchoolList().get(childPosition)
							.getId();
					adapter.notifyDataSetChanged();

					break;

				case 2:

					flagid = myInniData.getCollegeList().get(childPosition)
							.getId();
					adapter.notifyDataSetChanged();
					break;

				}
				// Set for every child click, after flagid, so getChildView's two-part check
				// matches only the row just clicked; returning false leaves the default click
				// handling in place.
				flag = groupPosition;
				return false;

			}
		});

		exlist.setOnGroupClickListener(new OnGroupClickListener() {

			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Group 0 has no children, so clicking its header is itself the choice, and flagid
				// is cleared so no organization id is sent on.
				if (groupPosition == 0) {
					flag = groupPosition;
					flagid = "";
					adapter.notifyDataSetChanged();
				} else if (groupPosition == 1) {
					// Clicking group 1 or 2 does not change the selection; it only warns when that
					// list is empty, and returning false still lets the group expand or collapse.
					if (myInniData.getSchoolList().size() == 0) {
						Toast.makeText(getApplicationContext(), "您没有创建校级社团", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (groupPosition == 2) {
					if (myInniData.getCollegeList().size() == 0)
						Toast.makeText(getApplicationContext(), "您没有创建学院社团", Toast.LENGTH_SHORT)
								.show();
				}

				return false;
			}
		});
		// The dialog is shown before the task starts and is dismissed in its onPostExecute.
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.show();
		new GetAmusementAsyncTask().execute();
	}

	/**
	 * 初始化title
	 */
	public void initTitle() {

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.amusement_publish_title);

		TextView headRightButton = (TextView) findViewById(R.id.title_bt);
		headRightButton.setVisibility(View.VISIBLE);
		headRightButton.setText("下一步");
		headRightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Group 0 is enough on its own, while groups 1 and 2 also need a child id; for
				// example, flag 1 with flagid "" shows the warning instead.
				if (flag == 0 || (flag > 0 && !"".equals(flagid))) {

					Intent it = new Intent(AmusementPublishFirst.this,
							AmusementPublishSecond.class);

					Bundle bundle = new Bundle();
					bundle.putInt("aanature", flag);
					bundle.putString("organ_id", flagid);
					bundle.putParcelableArrayList("aatypeList",
							myInniData.aatypeList);
					it.putExtras(bundle);
					startActivityForResult(it, 0);
				} else {
					Toast.makeText(getApplicationContext(), "请完善活动信息",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AmusementPublishFirst.this.finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Result code 11 from the next step is passed back up and this screen finishes, so the
		// whole flow closes together.
		if (resultCode == 11) {
			Intent intent = new Intent();
			setResult(11, intent);
			finish();
		}

	}

	/**
	 * Pairs typeStrings and resultStrings by position, so both arrays need at least getCount()
	 * entries.
	 */
	class filterAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return myInniData.typeStrings.length;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {

			viewItem myitem;
			if (view == null) {
				myitem = new viewItem();
				view = LayoutInflater.from(AmusementPublishFirst.this).inflate(
						R.layout.amusement_filter_typeitem, null);
				myitem.content = (TextView) view.findViewById(R.id.content);
				myitem.type = (TextView) view.findViewById(R.id.type);

				view.setTag(myitem);
			} else {
				myitem = (viewItem) view.getTag();

			}
			myitem.content.setText(myInniData.typeStrings[position]);
			myitem.type.setText(myInniData.resultStrings[position]);

			return view;
		}

		public class viewItem {
			TextView content;
			TextView type;
		}

	}

	class ExpandableListViewaAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Object obj = null;
			// Group 0 returns null, but getChildrenCount gives 0 for it, so no child of group 0 is
			// ever requested.
			switch (groupPosition) {
			case 0:
				break;
			case 1:
				obj = myInniData.getSchoolList().get(childPosition);
				break;
			case 2:
				obj = myInniData.getCollegeList().get(childPosition);
				break;

			}
			return obj;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View view, ViewGroup viewgroup) {

			viewItem myitem;
			if (view == null) {
				myitem = new viewItem();
				view = LayoutInflater.from(AmusementPublishFirst.this).inflate(
						R.layout.amusement_publish_first_child, null);
				myitem.content = (TextView) view.findViewById(R.id.name);
				myitem.image = (ImageView) view.findViewById(R.id.expend);

				view.setTag(myitem);
			} else {
				myitem = (viewItem) view.getTag();

			}
			Type mytype = (Type) getChild(groupPosition, childPosition);

			// Both checks are needed: a child in the other list with the same id would otherwise
			// also show as ticked.
			if (flagid.equals(mytype.getId()) && flag == groupPosition) {
				myitem.image.setImageResource(R.drawable.class_recommend_select);
			} else {
				myitem.image
						.setImageResource(R.drawable.class_recommend_noselect);
			}

			myitem.content.setText(mytype.getName());

			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int size = 0;
			switch (groupPosition) {
			case 0:
				break;
			case 1:
				size = myInniData.getSchoolList().size();
				break;
			case 2:
				size = myInniData.getCollegeList().size();
				break;

			}
			return size;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			// The group count comes from firstGroupType, while the switches in this adapter only
			// handle positions 0 to 2.
			return myInniData.firstGroupType.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean arg1, View view,
				ViewGroup viewgroup) {

			viewItem myitem;
			if (view == null) {
				myitem = new viewItem();
				view = LayoutInflater.from(AmusementPublishFirst.this).inflate(
						R.layout.amusement_publish_first_group, null);
				myitem.content = (TextView) view.findViewById(R.id.name);
				myitem.image = (ImageView) view.findViewById(R.id.expend);

				view.setTag(myitem);
			} else {
				myitem = (viewItem) view.getTag();

			}
			myitem.content.setText(myInniData.firstGroupType[groupPosition]);
			// Groups flagged 1 draw a select tick tied to flag; any other group shows the expand
			// icon instead.
			if (myInniData.fristGroupFlag[groupPosition] == 1) {
				if (flag == groupPosition) {
					myitem.image
							.setImageResource(R.drawable.class_recommend_select);
				} else {
					myitem.image
							.setImageResource(R.drawable.class_recommend_noselect);
				}
			} else {
				myitem.image.setImageResource(R.drawable.amusement_publish_expend);
			}

			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		public class viewItem {
			TextView content;
			ImageView image;
		}

	}

	/**
	 * 获取社团信息
	 */
	private class GetAmusementAsyncTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Filled on the worker thread and read only in onPostExecute.
		 */
		private AmusementpublishInniData loadedData;

		@Override
		protected String[] doInBackground(Void... params) {

			AmusementNetData net = new AmusementNetData(
					AmusementPublishFirst.this);
			// The data is loaded on the worker thread. The field is swapped and the list is
			// refreshed only in onPostExecute, on the UI thread.
			loadedData = net.GetStartInfo();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			// Swapping the field and notifying on the UI thread keeps the adapter from reading
			// data that is still being changed.
			myInniData = loadedData;
			adapter.notifyDataSetChanged();

		}
	}
}
