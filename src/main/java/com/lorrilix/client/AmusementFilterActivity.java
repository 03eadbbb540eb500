/*
 * Lets the user choose filters for the activity list and returns them to the calling screen. Three
 * text views pick the organizer kind and four pick a time window; a list of rows opens a dialog to
 * pick a school, a college or a type. At start a progress dialog shows while a background task
 * replaces `myInniData` with the option lists from the network. Picking a different school reloads
 * the colleges. The chosen IDs and the labels in `myInniData.resultStrings` are shared: the
 * dialogs write them and both adapters read them. The title bar's confirm button puts every choice
 * in an Intent and finishes with FILTER_RESULT.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client.data.AmusementpublishInniData;
import com.lorrilix.client.utils.AmusementNetData;
import com.lorrilix.view.CustomProgressDialog;

public class AmusementFilterActivity  extends BaseActivity {
	/**
	 * Result code passed to setResult when the filters are confirmed.
	 */
	public static final int FILTER_RESULT = 441;

	TextView allOrgan;
	TextView officalOrgan;
	TextView personalOrgan;
	TextView timeToday;
	TextView timeTomorrow;
	TextView timeWeedEnd;
	TextView timeWeek;
	TextView textView;
	/**
	 * Stays -1 until an organizer view is tapped; then it holds the flag wired in onCreate: 0, 2
	 * or 1.
	 */
	int organization = -1;
	/**
	 * Stays -1 until a time view is tapped; then it holds 0 to 3 in the order the four views are
	 * wired.
	 */
	int time = -1;
	String schoolID;
	String collegeID;
	String typeID;
	String dateoption;
	String organizeroption;
	AmusementpublishInniData myInniData;
	dialogAdapter mydialogAdapter;
	ListView listView;
	ListView dialogListView;
	filterAdapter adapter = new filterAdapter();
	LayoutInflater mInflator;

	private CustomProgressDialog cProgressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.amusement_filter_layout);
		initTitle();
		mInflator = LayoutInflater.from(this);
		// Local initial data, so the rows can draw before the network result replaces it.
		myInniData = new AmusementpublishInniData();

		myInniData.initdata();
		allOrgan = (TextView) findViewById(R.id.all_organization);
		officalOrgan = (TextView) findViewById(R.id.offfical_organization);
		personalOrgan = (TextView) findViewById(R.id.personal_organization);
		timeToday = (TextView) findViewById(R.id.time_today);
		timeTomorrow = (TextView) findViewById(R.id.time_tommorow);
		timeWeedEnd = (TextView) findViewById(R.id.time_weekend);
		timeWeek = (TextView) findViewById(R.id.time_thisweek);
		listView = (ListView) findViewById(R.id.list);

		// Flags 0–2 belong to the organizer group and 3–6 to the time group; TextOnclickListener
		// uses flag < 3 to tell them apart.
		allOrgan.setOnClickListener(new TextOnclickListener(0));
		officalOrgan.setOnClickListener(new TextOnclickListener(2));
		personalOrgan.setOnClickListener(new TextOnclickListener(1));
		timeToday.setOnClickListener(new TextOnclickListener(3));
		timeTomorrow.setOnClickListener(new TextOnclickListener(4));
		timeWeedEnd.setOnClickListener(new TextOnclickListener(5));
		timeWeek.setOnClickListener(new TextOnclickListener(6));
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The tapped row picks the dialog's list: 0 school, 1 college, 2 type.
				final int flag = position;
				// The school before the dialog opened; OK compares against it to decide on a
				// reload, and Cancel restores it.
				final String tmp = schoolID;
				// Keeps the other picks and labels too, so cancel can put them back.
				final String tmpCollege = collegeID;
				final String tmpType = typeID;
				// Copies the label array, so later writes to resultStrings leave this snapshot
				// unchanged.
				final String[] tmpResults = myInniData.resultStrings.clone();
				View dialogView = mInflator.inflate(
						R.layout.amusement_filter_dialog_layout, null);
				dialogListView = (ListView) dialogView.findViewById(R.id.list);

				mydialogAdapter = new dialogAdapter(position);
				dialogListView.setAdapter(mydialogAdapter);

				dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (flag) {
						case 0:
							// A different school makes the old college invalid, so the college ID
							// is cleared and its label is reset to "unrestricted". Example: with
							// schoolID "A", tapping a school whose id is "B" clears collegeID;
							// tapping "A" again changes nothing.
							if(!myInniData.getSchoolList().get(position).getId().equals(schoolID)){
								collegeID = "";
								myInniData.resultStrings[1] = "不限";
							}
							schoolID = myInniData.getSchoolList()
									.get(position).getId();
							myInniData.resultStrings[0] = myInniData
									.getSchoolList().get(position).getName();
							break;
						case 1:
							collegeID = myInniData.getCollegeList().get(position)
									.getId();
							myInniData.resultStrings[1] = myInniData
									.getCollegeList().get(position).getName();
							break;
						case 2:
							typeID = myInniData.getAatypeList().get(position)
									.getId();
							myInniData.resultStrings[2] = myInniData
									.getAatypeList().get(position).getName();
							break;

						default:
							break;
						}

						// Redraws the dialog list so the check mark moves to the new pick.
						mydialogAdapter.notifyDataSetChanged();
					}
				});
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AmusementFilterActivity.this);
				builder.setView(dialogView);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// Refreshes the main rows' labels. Only a school that changed and is not
						// null starts a college reload, for example after picking a new school in
						// row 0.
						adapter.notifyDataSetChanged();
						if (schoolID != null && !schoolID.equals(tmp)) {

							cProgressDialog.show();
							new GetSelectCollegeDataAsyncTask().execute();
						}

					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Cancel puts back the IDs and labels this row had before the dialog
						// opened.
						switch (flag) {
						case 0:
							schoolID = tmp;
							// The college is restored too, because a school pick in this dialog
							// may have cleared it.
							collegeID = tmpCollege;
							myInniData.resultStrings[0] = tmpResults[0];
							myInniData.resultStrings[1] = tmpResults[1];
							break;
						case 1:
							collegeID = tmpCollege;
							myInniData.resultStrings[1] = tmpResults[1];
							break;
						case 2:
							typeID = tmpType;
							myInniData.resultStrings[2] = tmpResults[2];
							break;

						default:
							break;
						}

					}
				});

				AlertDialog alertDialog = builder.create();
				// Stops a touch outside from closing the dialog without OK or Cancel running.
				alertDialog.setCanceledOnTouchOutside(false);
				// Uses the same label that row shows in the main list.
				alertDialog.setTitle("请选择" + myInniData.typeStrings[flag]);
				alertDialog.show();
			}

		});
		// Created after the listeners are set; GetInniDataAsyncTask dismisses it, and the school
		// dialog's OK shows it again for the college reload.
		cProgressDialog = CustomProgressDialog.createDialog(AmusementFilterActivity.this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.show();
		new GetInniDataAsyncTask().execute();
	}

	/**
	 * Sets up the title bar. The right button returns the filters; time is sent as a string,
	 * organization as an int, and the three IDs stay null if never picked. The left button
	 * finishes without setting a result.
	 */
	public void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.amusement_filter_title);

		TextView rightText = (TextView) findViewById(R.id.title_bt);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("确定");
		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent data = new Intent();
				data.putExtra("organization", organization);
				data.putExtra("time", String.valueOf(time));
				data.putExtra("school", schoolID);
				data.putExtra("college", collegeID);
				data.putExtra("type", typeID);
				setResult(FILTER_RESULT, data);
				finish();
			}
		});

		Button backbutton = (Button) findViewById(R.id.title_bt_left);
		backbutton.setVisibility(View.VISIBLE);
		backbutton.setText("取消");
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			};
		});
	}

	/**
	 * Styles a group of toggle views so only the tapped one is highlighted, and records its value.
	 * Example: the weekend view has flag 5, so time becomes 5 - 3 = 2.
	 */
	class TextOnclickListener implements View.OnClickListener {
		public int flag = 0;

		public TextOnclickListener(int n) {
			this.flag = n;
		}

		@Override
		public void onClick(View arg0) {
			// Resets every view in the tapped view's group to grey before highlighting the tapped
			// one.
			if (flag < 3) {
				allOrgan.setBackgroundResource(R.drawable.amusement_publish_greybolder);
				officalOrgan.setBackgroundResource(R.drawable.amusement_publish_greybolder);
				personalOrgan.setBackgroundResource(R.drawable.amusement_publish_greybolder);
				organization = flag;
				allOrgan.setTextColor(Color.argb(250, 113, 113, 113));
				officalOrgan.setTextColor(Color.argb(250, 113, 113, 113));
				personalOrgan.setTextColor(Color.argb(250, 113, 113, 113));
			} else {
				timeToday.setBackgroundResource(R.drawable.amusement_publish_greybolder);
				timeTomorrow.setBackgroundResource(R.drawable.amusement_publish_greybolder);
				timeWeedEnd.setBackgroundResource(R.drawable.amusement_publish_greybolder);
				timeWeek.setBackgroundResource(R.drawable.amusement_publish_greybolder);
				timeToday.setTextColor(Color.argb(250, 113, 113, 113));
				timeTomorrow.setTextColor(Color.argb(250, 113, 113, 113));
				timeWeedEnd.setTextColor(Color.argb(250, 113, 113, 113));
				timeWeek.setTextColor(Color.argb(250, 113, 113, 113));
				time = flag - 3;
			}
			// The tapped view is highlighted last, so it overrides the grey reset above.
			arg0.setBackgroundResource(R.drawable.amusement_publish_bluebolder);
			((TextView) arg0).setTextColor(Color.argb(150, 0, 137, 242));
		}

	}

	/**
	 * Lists the options of one dialog; flag picks the list and the current ID that gets the check
	 * mark. For any flag other than 0, 1 or 2 the list is empty.
	 */
	class dialogAdapter  extends BaseAdapter {

		public int flag = 0;

		public dialogAdapter(int f) {
			flag = f;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewItem item;
			if (convertView == null) {
				convertView = mInflator.inflate(R.layout.amusement_filter_dialog_item, null);
				item = new viewItem();
				item.content = ((TextView) convertView.findViewById(R.id.Name));
				item.image = ((ImageView) convertView
						.findViewById(R.id.noselect));
				convertView.setTag(item);

			} else {
				item = (viewItem) convertView.getTag();
			}
			item.content.setText(getItem(position).getName());

			// A row is checked when its id equals the current ID for this list; a null ID checks
			// no row.
			switch (flag) {
			case 0:
				if (getItem(position).getId().equals(schoolID)) {
					item.image
							.setImageResource(R.drawable.class_recommend_select);
				} else {
					item.image
							.setImageResource(R.drawable.class_recommend_noselect);
				}
				break;
			case 1:
				if (getItem(position).getId().equals(collegeID)) {
					item.image
							.setImageResource(R.drawable.class_recommend_select);
				} else {
					item.image
							.setImageResource(R.drawable.class_recommend_noselect);
				}
				break;
			case 2:
				if (getItem(position).getId().equals(typeID)) {
					item.image
							.setImageResource(R.drawable.class_recommend_select);
				} else {
					item.image
							.setImageResource(R.drawable.class_recommend_noselect);
				}
				break;

			default:
				break;
			}

			return convertView;
		}

		/**
		 * Reads the lists straight from myInniData, so a reload that replaced it shows up on the
		 * next draw.
		 */
		public  AmusementpublishInniData.Type getItem(int position) {
			AmusementpublishInniData.Type type;
			switch (flag) {
			case 0:
				type = myInniData.schoolList.get(position);
				break;
			case 1:
				type = myInniData.CollegeList.get(position);
				break;
			case 2:
				type = myInniData.aatypeList.get(position);
				break;
			default:

				type = null;
				break;
			}
			return type;
		}

		
		@Override
		public int getCount() {
			int n = 0;
			switch (flag) {
			case 0:
				n = myInniData.schoolList.size();
				break;
			case 1:
				n = myInniData.CollegeList.size();
				break;
			case 2:
				n = myInniData.aatypeList.size();
				break;
			default:
				break;
			}
			return n;
		}

		class viewItem {
			TextView content;
			ImageView image;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Draws one main-screen row per entry of typeStrings, with the current choice taken from
	 * resultStrings at the same index, so resultStrings needs at least as many entries.
	 */
	class filterAdapter extends BaseAdapter {

		public View getView(int position, View convertView, ViewGroup parent) {
			viewItem item;
			if (convertView == null) {
				item = new viewItem();

				convertView = mInflator.inflate(R.layout.amusement_filter_typeitem, null);
				item.content = ((TextView) convertView
						.findViewById(R.id.content));
				item.type = ((TextView) convertView.findViewById(R.id.type));
				convertView.setTag(item);

			} else {
				item = (viewItem) convertView.getTag();
			}
			item.content.setText(myInniData.typeStrings[position]);
			item.type.setText(myInniData.resultStrings[position]);

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			// Rows are read by position from myInniData, so no item object is needed.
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

		class viewItem {
			TextView type;
			TextView content;
		}

	}

	/**
	 * Loads the school, college and type options in the background and replaces myInniData with
	 * the result.
	 */
	private class GetInniDataAsyncTask extends
			AsyncTask<Void, Void, String[]> {

		public GetInniDataAsyncTask() {
		}

		@Override
		protected String[] doInBackground(Void... arg0) {
			AmusementNetData net = new AmusementNetData(
					AmusementFilterActivity.this);

			myInniData = net.GetSelect();

			return null;
		}

		/**
		 * Only dismisses the progress dialog; the adapters pick up the new data the next time they
		 * draw.
		 */
		protected void onPostExecute(String[] result) {
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}

		}

	}

	/**
	 * Reloads the college list for the current school in the background.
	 */
	private class GetSelectCollegeDataAsyncTask extends
			AsyncTask<Void, Void, String[]> {

		public GetSelectCollegeDataAsyncTask() {

		}

		@Override
		protected String[] doInBackground(Void... arg0) {
			AmusementNetData net = new AmusementNetData(
					AmusementFilterActivity.this);

			// Passes in the current data and keeps whatever object comes back. The college list
			// follows schoolID as it stood when the task started; the colleges of a school chosen
			// before are dropped first, as the call only adds.
			myInniData.CollegeList.clear();
			myInniData = net.GetActivityCollegeList(schoolID,
					myInniData);

			return null;
		}

		/**
		 * Dismisses the progress dialog that the OK button showed before starting this task.
		 */
		protected void onPostExecute(String[] result) {
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}

		}

	}

}
