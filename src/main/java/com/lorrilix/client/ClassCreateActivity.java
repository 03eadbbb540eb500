package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.ClassSyllabusUnitDate;
import com.lorrilix.client.data.ClassTimeLocaItem;
import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.utils.ClassNetDate;
import com.lorrilix.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a class of one's own, or edits one when started with the "ClassID" extra: its name,
 * teacher, whether others may join, and its times and places (weekday, first and last period,
 * teaching weeks, room). Saving sends the class to the server (AddClassInfo, or UpdateClassInfo
 * with the classid), and once the server answers with the classid the class is stored in the
 * local timetable under it. The screen then returns RESULT_OK with the lower-case "classid"
 * extra.
 */
public class ClassCreateActivity extends BaseActivity {

	/** Weeks offered when no term is known yet. */
	private static final int DEFAULT_WEEK_NUMBER = 20;

	private EditText nameEdit;
	private EditText teacherEdit;
	private CheckBox shareCheck;
	private LinearLayout timeContainer;
	private CustomProgressDialog cProgressDialog;

	private ClassSyllabusUnitDate Unit;
	/** Weekday and period labels without the "no choice" entry at index 0. */
	private String[] weekLabels;
	private String[] sectionLabels;
	private int MaxWeekNumber;

	/** The class being edited, or a new one. */
	private ClassItem classdata;
	/** The classid of the class being edited; null when a new class is created. */
	private String editClassID;
	/** One entry per time row, in the order shown. */
	private List<ClassTimeRow> timeRows = new ArrayList<ClassTimeRow>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.class_create_activity_layout);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("ClassID") != null) {
			editClassID = bundle.getString("ClassID");
			ClassManager classManager = new ClassManager(this);
			classdata = classManager.findClass(editClassID);
			if (classdata == null) {
				finish();
				return;
			}
		} else {
			classdata = new ClassItem();
		}

		Unit = new ClassSyllabusUnitDate(this);
		weekLabels = Arrays.copyOfRange(Unit.weekArray, 1, Unit.weekArray.length);
		sectionLabels = Arrays.copyOfRange(Unit.timetArray, 1, Unit.timetArray.length);
		// The week bar of the timetable goes up to the teaching week of the term's end.
		TermsDate mTermsDate = new TermsDate(this);
		MaxWeekNumber = mTermsDate.GetTeachWeek(mTermsDate.getEndTime());
		if (MaxWeekNumber <= 0) {
			MaxWeekNumber = DEFAULT_WEEK_NUMBER;
		}

		initTitle();
		initUI();
	}

	@Override
	protected void onDestroy() {
		if (cProgressDialog != null && cProgressDialog.isShowing()) {
			cProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	private void initTitle() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		if (editClassID == null) {
			titleText.setText(getString(R.string.class_list_createclass));
		} else {
			titleText.setText(getString(R.string.class_create_fix_class_title));
		}

		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView saveButton = (TextView) findViewById(R.id.title_textMenu);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ClassCreateActivity.this, "ClassCreateActivity", "保存课程");
				SaveClass();
			}
		});
	}

	private void initUI() {
		nameEdit = (EditText) findViewById(R.id.class_create_name_edit);
		teacherEdit = (EditText) findViewById(R.id.class_create_teacher_edit);
		shareCheck = (CheckBox) findViewById(R.id.class_create_share_check);
		timeContainer = (LinearLayout) findViewById(R.id.class_create_time_container);

		if (editClassID != null) {
			nameEdit.setText(classdata.getClassName());
			teacherEdit.setText(classdata.getTeacher());
			shareCheck.setChecked(classdata.isShare());
			if (classdata.getClasstime() != null) {
				for (int i = 0; i < classdata.getClasstime().size(); i++) {
					addTimeRow(classdata.getClasstime().get(i));
				}
			}
		}
		// A new class starts with one empty time row.
		if (timeRows.size() == 0) {
			addTimeRow(null);
		}

		TextView addTime = (TextView) findViewById(R.id.class_create_addtime);
		addTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addTimeRow(null);
			}
		});
	}

	/**
	 * Adds one time row below the others, filled from item when it is given.
	 */
	private void addTimeRow(ClassTimeLocaItem item) {
		final ClassTimeRow row = new ClassTimeRow();
		row.view = getLayoutInflater().inflate(R.layout.class_create_classtime_item, timeContainer, false);
		row.weekdaySpinner = (Spinner) row.view.findViewById(R.id.classtime_weekday);
		row.startSpinner = (Spinner) row.view.findViewById(R.id.classtime_start);
		row.endSpinner = (Spinner) row.view.findViewById(R.id.classtime_end);
		row.weeksText = (TextView) row.view.findViewById(R.id.classtime_weeks);
		row.roomEdit = (EditText) row.view.findViewById(R.id.classtime_room);

		row.weekdaySpinner.setAdapter(newSpinnerAdapter(weekLabels));
		row.startSpinner.setAdapter(newSpinnerAdapter(sectionLabels));
		row.endSpinner.setAdapter(newSpinnerAdapter(sectionLabels));

		if (item != null) {
			// Stored weekdays and periods start at 1, the spinner positions at 0.
			row.weekdaySpinner.setSelection(inRange(item.getDays() - 1, weekLabels.length));
			row.startSpinner.setSelection(inRange(item.getStart() - 1, sectionLabels.length));
			row.endSpinner.setSelection(inRange(item.getStart() + item.getLenth() - 2, sectionLabels.length));
			row.weeks.addAll(item.getWeeks());
			Collections.sort(row.weeks);
			row.roomEdit.setText(item.getClassroom());
		}
		row.weeksText.setText(Unit.GetClassTimeShow(row.weeks));

		row.weeksText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWeekDialog(row);
			}
		});
		row.view.findViewById(R.id.classtime_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeContainer.removeView(row.view);
				timeRows.remove(row);
			}
		});

		timeContainer.addView(row.view);
		timeRows.add(row);
	}

	private ArrayAdapter<String> newSpinnerAdapter(String[] labels) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private int inRange(int position, int count) {
		if (position < 0) {
			return 0;
		}
		if (position >= count) {
			return count - 1;
		}
		return position;
	}

	/**
	 * Lets the user pick the teaching weeks of one time row: a tap toggles a week, "全选" picks all
	 * weeks and "单周" the odd ones. Only "确定" writes the choice back to the row.
	 */
	private void showWeekDialog(final ClassTimeRow row) {
		final List<Integer> chosenWeeks = new ArrayList<Integer>(row.weeks);
		View layout = getLayoutInflater().inflate(R.layout.class_create_start_end_week_dialog, null);
		GridView weekGrid = (GridView) layout.findViewById(R.id.class_week_grid);
		final WeekGridAdapter adapter = new WeekGridAdapter(chosenWeeks);
		weekGrid.setAdapter(adapter);
		weekGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Integer week = Integer.valueOf(position + 1);
				if (chosenWeeks.contains(week)) {
					chosenWeeks.remove(week);
				} else {
					chosenWeeks.add(week);
					Collections.sort(chosenWeeks);
				}
				adapter.notifyDataSetChanged();
			}
		});

		Button allButton = (Button) layout.findViewById(R.id.class_week_all);
		allButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosenWeeks.clear();
				for (int w = 1; w <= MaxWeekNumber; w++) {
					chosenWeeks.add(w);
				}
				adapter.notifyDataSetChanged();
			}
		});
		Button singleButton = (Button) layout.findViewById(R.id.class_week_single);
		singleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosenWeeks.clear();
				for (int w = 1; w <= MaxWeekNumber; w += 2) {
					chosenWeeks.add(w);
				}
				adapter.notifyDataSetChanged();
			}
		});

		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.class_create_selectweek))
				.setView(layout)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						row.weeks = chosenWeeks;
						row.weeksText.setText(Unit.GetClassTimeShow(row.weeks));
					}
				})
				.setNegativeButton(getString(R.string.cancle), null).show();
	}

	/**
	 * Checks the inputs, puts them into classdata and sends it. The first missing or wrong input is
	 * toasted and nothing is sent.
	 */
	private void SaveClass() {
		String name = nameEdit.getText().toString().trim();
		String teacher = teacherEdit.getText().toString().trim();
		if (name.equals("")) {
			showToast(R.string.class_create_editclassname);
			return;
		}
		if (teacher.equals("")) {
			showToast(R.string.class_create_editteacher);
			return;
		}
		if (timeRows.size() == 0) {
			showToast(R.string.class_create_editclasstime);
			return;
		}

		List<ClassTimeLocaItem> classtime = new ArrayList<ClassTimeLocaItem>();
		for (int i = 0; i < timeRows.size(); i++) {
			ClassTimeRow row = timeRows.get(i);
			int start = row.startSpinner.getSelectedItemPosition() + 1;
			int end = row.endSpinner.getSelectedItemPosition() + 1;
			String room = row.roomEdit.getText().toString().trim();
			if (end < start) {
				showToast(R.string.class_create_classtime_error);
				return;
			}
			if (row.weeks.size() == 0) {
				showToast(R.string.class_create_weekhint);
				return;
			}
			if (room.equals("")) {
				showToast(R.string.class_create_classlocation_empty);
				return;
			}
			ClassTimeLocaItem item = new ClassTimeLocaItem();
			item.setDays(row.weekdaySpinner.getSelectedItemPosition() + 1);
			item.setStart(start);
			item.setLenth(end - start + 1);
			item.setWeeks(new ArrayList<Integer>(row.weeks));
			item.setClassroom(room);
			classtime.add(item);
		}

		classdata.setClassName(name);
		classdata.setTeacher(teacher);
		classdata.setShare(shareCheck.isChecked());
		classdata.setClasstime(classtime);

		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.send_request));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		new SaveTask().execute(GetReqData());
	}

	/**
	 * The reqdata sent with AddClassInfo / UpdateClassInfo, for example
	 * {"classid":"12","name":"高等数学","teacher":"王老师","isshare":1,"list_time":[{"weekday":1,
	 * "startnum":1,"offset":2,"place":"教一101","techweek":"1,2,3"}]}; "classid" only when editing.
	 * The keys follow the class replies of Curriculum.ashx.
	 */
	private String GetReqData() {
		JSONObject jObject = new JSONObject();
		try {
			if (editClassID != null) {
				jObject.put("classid", editClassID);
			}
			jObject.put("name", classdata.getClassName());
			jObject.put("teacher", classdata.getTeacher());
			jObject.put("isshare", classdata.isShare() ? 1 : 0);
			JSONArray timeArray = new JSONArray();
			for (int i = 0; i < classdata.getClasstime().size(); i++) {
				ClassTimeLocaItem item = classdata.getClasstime().get(i);
				JSONObject timeObject = new JSONObject();
				timeObject.put("weekday", item.getDays());
				timeObject.put("startnum", item.getStart());
				timeObject.put("offset", item.getLenth());
				timeObject.put("place", item.getClassroom());
				String techweek = "";
				for (int w = 0; w < item.getWeeks().size(); w++) {
					techweek = techweek + (w == 0 ? "" : ",") + item.getWeeks().get(w);
				}
				timeObject.put("techweek", techweek);
				timeArray.put(timeObject);
			}
			jObject.put("list_time", timeArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject.toString();
	}

	private void showToast(int resId) {
		Toast.makeText(getApplicationContext(), getString(resId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the class. The server's answer is the classid; "" means it refused the class and null
	 * that it could not be reached.
	 */
	private class SaveTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			ClassNetDate net = new ClassNetDate(ClassCreateActivity.this);
			if (editClassID == null) {
				return net.AddClassInfo(params[0]);
			} else {
				return net.UpdateClassInfo(params[0]);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			if (result == null) {
				showToast(R.string.net_error);
			} else if (result.equals("")) {
				showToast(R.string.class_create_getdata_error);
			} else {
				ClassManager classManager = new ClassManager(ClassCreateActivity.this);
				// UpdateClass writes only the class row, so an edited class is stored again
				// to replace its times and places as well.
				if (editClassID != null) {
					classManager.DeleteClass(editClassID);
				}
				classdata.setClassID(result);
				classManager.createClass(classdata);

				showToast(editClassID == null ? R.string.add_success : R.string.edit_success);
				Intent data = new Intent();
				data.putExtra("classid", result);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	/**
	 * The views of one time row and the weeks chosen for it.
	 */
	private class ClassTimeRow {
		View view;
		Spinner weekdaySpinner;
		Spinner startSpinner;
		Spinner endSpinner;
		TextView weeksText;
		EditText roomEdit;
		List<Integer> weeks = new ArrayList<Integer>();
	}

	/**
	 * One cell per teaching week, 1 to MaxWeekNumber; chosen weeks are drawn blue.
	 */
	private class WeekGridAdapter extends BaseAdapter {

		private List<Integer> chosenWeeks;

		public WeekGridAdapter(List<Integer> chosenWeeks) {
			this.chosenWeeks = chosenWeeks;
		}

		@Override
		public int getCount() {
			return MaxWeekNumber;
		}

		@Override
		public Integer getItem(int position) {
			return position + 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView weekText;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.class_create_week_grid_item, null);
				weekText = (TextView) convertView.findViewById(R.id.class_week_text);
				convertView.setTag(weekText);
			} else {
				weekText = (TextView) convertView.getTag();
			}
			weekText.setText(String.valueOf(position + 1));
			if (chosenWeeks.contains(Integer.valueOf(position + 1))) {
				weekText.setBackgroundColor(getResources().getColor(R.color._3_0_blue));
				weekText.setTextColor(getResources().getColor(R.color.white));
			} else {
				weekText.setBackgroundColor(getResources().getColor(R.color._3_0_grey_background));
				weekText.setTextColor(getResources().getColor(R.color._3_0_dark_grey_text));
			}
			return convertView;
		}
	}
}
