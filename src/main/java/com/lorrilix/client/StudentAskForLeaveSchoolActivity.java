/*
 * Shows one stored leave request, either the leave-school form or the leave-activity form
 * depending on the "type" extra. A student can edit and resubmit it or act on its current state,
 * and a teacher can decide on it. onCreate builds the static choice lists, then a background fetch
 * loads the stored request. On success the handler copies its identity fields into publishData,
 * and initState fills the widgets and sets up buttons for edit mode ("0") or view mode. Valid edit
 * input is passed on to StudentLeaveInformation, while view-mode buttons start decision or
 * cancellation tasks. Dialogs, uploads and tasks all report through one Handler, which also closes
 * the shared progress dialog.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.StudentAskForLeaveDefaultItem;
import com.lorrilix.client.database.StudentAskForLeavePublishData;
import com.lorrilix.client.tools.BaseChooseAdapter;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.tools.DateConversion;
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client.tools.OtherTools;
import com.lorrilix.client.utils.AnalyzeClassData;
import com.lorrilix.view.CustomEditDialog;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.DateTimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAskForLeaveSchoolActivity extends BaseActivity {
	private Button nextButton;
	private Button ShowImage;
	private RelativeLayout schoolLayout;
	private RelativeLayout activityLayout;
	private ListView isLeaveChinaView;
	private ListView vehicleView;
	private ListView typeView;
	private EditText VIView;
	private EditText reasonView;
	private EditText activityNameView;
	private EditText activityTimeView;
	private EditText activityReasonEdit;
	private EditText LeaveTimeText;
	private EditText BackTimeText;
	private EditText choosePro;
	private EditText chooseCity;
	private EditText countyEdit;
	private EditText countyCityEdit;
	/**
	 * Province and city JSON entries picked in the dialogs or restored by setCity. The school
	 * submit reads prov_id and city_id from them, so both must be non-null when the province and
	 * city branch is used.
	 */
	private JSONObject chooseProvinceObject;
	private JSONObject chooseCityObject;
	private String[] provinceList;
	/**
	 * Message codes for the single handler switch. They must stay distinct from GET_SUCCESS (8)
	 * and from the codes the image uploader sends, since all of them arrive in the same switch.
	 */
	private final int PROVINCE_NULL = 0;
	private final int CHOOSE_PROVINCE = 1;
	private final int CHOOSE_CITY = 2;
	private final int PUSH_ERROR = 3;
	private final int PUSH_SCHOOL_SUCCESS = 4;
	private final int NET_ERROR = 6;
	/**
	 * Request code for the gallery pick started by upLoadImage and matched in onActivityResult.
	 */
	private static final int IMAGE_PICK = 14;
	public static final int KITKAT_CUT = 13;
	private String[] cityList;
	/**
	 * Province array under list_prov of the bundled city JSON. It stays null if
	 * OtherTools.GetCityJson returns null, and every province or city lookup indexes into it.
	 */
	private JSONArray jsonArray;
	private JSONArray cityArray;
	private JSONObject jsonObject;
	/**
	 * Backing lists for the three single-choice ListViews. Each item's selected flag is the string
	 * "1" or "0", and the adapters draw from that flag after notifyDataSetChanged.
	 */
	private List<BaseItem> isLeaveCountyList = new ArrayList<BaseItem>();
	private List<BaseItem> typeList = new ArrayList<BaseItem>();
	private List<BaseItem> VehicleList = new ArrayList<BaseItem>();

	/**
	 * Selected positions in those lists, where -1 means nothing is chosen yet. Submit treats -1 as
	 * a missing required field.
	 */
	private int isLeaveChina = -1;
	private int vehicleChoosed = -1;
	private int typeChoose = -1;
	private BaseChooseAdapter adapter;
	private BaseChooseAdapter vehicleadapter;
	private BaseChooseAdapter typeadapter;
	private Button titleRightButton;
	/**
	 * Date-only pattern for display. mDateFormatGet is the same pattern with a time added, and it
	 * parses field text after submit appends a fixed time.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy年M月d日");
	private SimpleDateFormat mDateFormatGet = new SimpleDateFormat(
			"yyyy年M月d日 HH:mm:ss");
	/**
	 * Collects everything sent to the next screen: identity fields from the fetched item, form
	 * input from submit, and attachment fields from an upload.
	 */
	private StudentAskForLeavePublishData publishData = new StudentAskForLeavePublishData();
	private EditText adviceText;
	private EditText teacherText;
	private RelativeLayout teacherLayout;
	private BaseItem Role;
	private RelativeLayout doubleButtonLayout;
	private Button leftButton;
	private Button rightButton;
	private String state = null; // state==0表示编辑状态，state==1表示查看状态
	private String TYPE = null;
	/**
	 * 1 selects the teacher buttons in changeButtonByState. 0, the default when the extra is
	 * absent, selects the student buttons.
	 */
	private int isTeacher = 0;
	/**
	 * Id of the request being shown. It is passed to every network call and copied into
	 * publishData.
	 */
	private String ha_id = null;
	public static final int GET_SUCCESS = 8;
	/**
	 * Result of the background fetch, null until a fetch succeeds. initState and
	 * changeButtonByState read it without null checks, so they may only run after GET_SUCCESS.
	 */
	private StudentAskForLeaveDefaultItem studentAskForLeaveItem;
	private CustomProgressDialog cProgressDialog;
	/**
	 * Arguments for ManageApplyLeave, set by the button that starts it. Reject uses prov_type "0"
	 * with prov_value "0", approve uses prov_type "0" with prov_value "1", and the stateid "3"
	 * teacher button uses prov_type "1".
	 */
	private String prov_type;
	private String prov_value;
	private String prov_advice;
	/**
	 * Raw server reply written by a background task and read in its onPostExecute. "success" is
	 * the only value treated as success.
	 */
	private String RES;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_student_leave_school);
		isLeaveChinaView = (ListView) findViewById(R.id.IsLeaveChinaList);
		choosePro = (EditText) findViewById(R.id.DestinationProEdit);
		chooseCity = (EditText) findViewById(R.id.DestinationCityEdit);
		countyEdit = (EditText) findViewById(R.id.CountyEdit);
		countyCityEdit = (EditText) findViewById(R.id.CountyCityEdit);
		LeaveTimeText = (EditText) findViewById(R.id.LeaveTimeEdit);
		BackTimeText = (EditText) findViewById(R.id.BackTimeEdit);
		nextButton = (Button) findViewById(R.id.Button);

		// 添加学校请假数据修改字段
		schoolLayout = (RelativeLayout) findViewById(R.id.LeaveSchoolLayout);
		activityLayout = (RelativeLayout) findViewById(R.id.LeaveActivityLayout);
		vehicleView = (ListView) findViewById(R.id.VehicleList);
		typeView = (ListView) findViewById(R.id.TypeList);
		activityTimeView = (EditText) findViewById(R.id.AcitivityTimeEdit);
		VIView = (EditText) findViewById(R.id.VIEdit);
		reasonView = (EditText) findViewById(R.id.ReasonEdit);
		activityNameView = (EditText) findViewById(R.id.ActivityNameEdit);
		activityReasonEdit = (EditText) findViewById(R.id.ActivityReasonEdit);
		teacherLayout = (RelativeLayout) findViewById(R.id.chooseTeacher);
		teacherText = (EditText) findViewById(R.id.TeacherEdit);
		doubleButtonLayout = (RelativeLayout) findViewById(R.id.DoubleButtonLayout);
		leftButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		adviceText = (EditText) findViewById(R.id.AdviceEdit);
		ShowImage = (Button) findViewById(R.id.ShowImage);
		fileName = (TextView) findViewById(R.id.fileName);

		// Missing extras leave state, TYPE and ha_id null. With TYPE null neither form is built,
		// and the fetch ends in NET_ERROR.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			state = bundle.getString("state");
			TYPE = bundle.getString("type");
			isTeacher = bundle.getInt("isteacher");
			ha_id = bundle.getString("ha_id");
			Role = bundle.getParcelable("Role");
			// A missing Role is replaced by an item with id "0", so the fetch and publishData
			// always have a role id.
			if (Role != null) {
				publishData.setRole_id(Role.getId());
			} else {
				Role = new BaseItem();
				Role.setId("0");
				publishData.setRole_id(Role.getId());
			}
			publishData.setRole_type("1");
		}
		UserInforData User = new UserInforData(this);
		// The user's real name becomes the base attachment name, and a picked image's extension is
		// appended to it in onActivityResult.
		filename = User.getUserRealName();

		initTitle();
		// Must run before initState, which indexes the choice lists and calls the adapters that
		// initSchoolData creates here.
		initMainData();
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		// The handler closes this dialog when GET_SUCCESS or NET_ERROR arrives.
		cProgressDialog.show();
		new GetLeaveDefultItemList().execute();
	}

	/**
	 * Copies the fetched item into the widgets, then sets them up for edit mode when state is "0".
	 * Any other state, including null, gets the read-only view.
	 */
	private void initState() {
		// Finds the first instructor flagged "1". If none is flagged, the teacher field keeps its
		// current text.
		int flag = -1;
		int i = 0;
		for (i = 0; i < studentAskForLeaveItem.getInstructor_list().size(); i++) {
			if (studentAskForLeaveItem.getInstructor_list().get(i)
					.getSelected().equals("1")) {
				flag = i;
				break;
			}
		}
		if (flag != -1)
			teacherText.setText(studentAskForLeaveItem.getInstructor_list()
					.get(flag).getName());
		adviceText.setText(studentAskForLeaveItem.getHa_advice());

		if (studentAskForLeaveItem.getType_id() != null
				&& !studentAskForLeaveItem.getType_id().equals("")) {
			// type_id is used directly as a list position. This works because the type items' ids
			// "0" to "2" equal their positions, so "2" selects the third item.
			typeChoose = Integer.parseInt(studentAskForLeaveItem.getType_id());
			typeList.get(typeChoose).setSelected("1");
			typeadapter.notifyDataSetChanged();
		}

		// Stored dates are shown only in view mode. In edit mode the date fields therefore start
		// empty and must be picked again before submit passes.
		if (studentAskForLeaveItem.getLeave_time() != 0 && state != null
				&& state.equals("1"))
			LeaveTimeText.setText(DateConversion.getDateToString(
					studentAskForLeaveItem.getLeave_time(), mDateFormat));
		if (studentAskForLeaveItem.getBack_time() != 0 && state != null
				&& state.equals("1"))
			BackTimeText.setText(DateConversion.getDateToString(
					studentAskForLeaveItem.getBack_time(), mDateFormat));

		if (studentAskForLeaveItem.getIf_abroad() != null
				&& !studentAskForLeaveItem.getIf_abroad().equals("")) {
			// The list holds the yesAbroad item at position 0 and noAbroad at position 1, so the
			// stored flag is inverted. For example, if_abroad "1" gives index 0, which shows the
			// country and district fields below.
			isLeaveChina = 1 - Integer.parseInt(studentAskForLeaveItem
					.getIf_abroad());
			isLeaveCountyList.get(isLeaveChina).setSelected("1");
			adapter.notifyDataSetChanged();
		}

		// Index 0 is the country and district branch. Any other value, including -1 when the flag
		// is empty, uses province and city, which are restored only when both ids are present.
		if (isLeaveChina == 0) {
			countyEdit.setText(studentAskForLeaveItem.getDes_country());
			countyCityEdit.setText(studentAskForLeaveItem.getDes_district());
			countyEdit.setVisibility(View.VISIBLE);
			countyCityEdit.setVisibility(View.VISIBLE);
			choosePro.setVisibility(View.GONE);
			chooseCity.setVisibility(View.GONE);
		} else {
			if (studentAskForLeaveItem.getDes_province() != null
					&& !studentAskForLeaveItem.getDes_province().equals("")
					&& studentAskForLeaveItem.getDes_city() != null
					&& !studentAskForLeaveItem.getDes_city().equals("")) {
				int pro = Integer.parseInt(studentAskForLeaveItem
						.getDes_province());
				int city = Integer.parseInt(studentAskForLeaveItem
						.getDes_city());
				setCity(pro, city);
				countyEdit.setVisibility(View.GONE);
				countyCityEdit.setVisibility(View.GONE);
				choosePro.setVisibility(View.VISIBLE);
				chooseCity.setVisibility(View.VISIBLE);

			}
		}
		if (studentAskForLeaveItem.getTfc_type() != null
				&& !studentAskForLeaveItem.getTfc_type().equals("")) {
			// As with type_id, tfc_type is used as a position in VehicleList, whose ids "0" to "3"
			// match their order.
			vehicleChoosed = Integer.parseInt(studentAskForLeaveItem
					.getTfc_type());
			VehicleList.get(vehicleChoosed).setSelected("1");
			vehicleadapter.notifyDataSetChanged();
		}
		VIView.setText(studentAskForLeaveItem.getTfc_detail());
		reasonView.setText(studentAskForLeaveItem.getHa_content());
		// Both reason fields get ha_content, because only the layout matching TYPE is visible.
		activityReasonEdit.setText(studentAskForLeaveItem.getHa_content());
		activityNameView.setText(studentAskForLeaveItem.getActivity_name());
		if (studentAskForLeaveItem.getActivity_time() != 0 && state != null
				&& state.equals("1"))
			activityTimeView.setText(DateConversion.getDateToString(
					studentAskForLeaveItem.getActivity_time(), mDateFormat));

		// For a picture attachment the address is stored as the upload button's tag, and edit mode
		// uses that tag to choose the button label.
		if (studentAskForLeaveItem.getAttach_type() != null
				&& studentAskForLeaveItem.getAttach_type().equals("picture")) {
			ShowImage.setTag(studentAskForLeaveItem.getAttach_address());
		} else if (studentAskForLeaveItem.getAttach_type() != null
				&& studentAskForLeaveItem.getAttach_type().equals("file")) {
			fileName.setText(studentAskForLeaveItem.getAttach_name());
		} else {
			fileName.setText("无附件");
		}

		// Edit mode hides the teacher row and the title button, enables every input, and makes the
		// upload button pick a new image.
		if (state != null && state.equals("0")) {
			teacherLayout.setVisibility(View.GONE);
			titleRightButton.setVisibility(View.GONE);
			typeView.setEnabled(true);
			LeaveTimeText.setEnabled(true);
			BackTimeText.setEnabled(true);
			isLeaveChinaView.setEnabled(true);
			countyEdit.setEnabled(true);
			countyCityEdit.setEnabled(true);
			choosePro.setEnabled(true);
			chooseCity.setEnabled(true);
			vehicleView.setEnabled(true);
			VIView.setEnabled(true);
			reasonView.setEnabled(true);
			activityNameView.setEnabled(true);
			activityTimeView.setEnabled(true);
			activityReasonEdit.setEnabled(true);

			ShowImage.setVisibility(View.VISIBLE);
			fileName.setVisibility(View.GONE);

			ShowImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					upLoadImage();
				}
			});
			if (ShowImage.getTag() != null) {
				ShowImage.setText("重新上传");
			} else {
				ShowImage.setText("上传图片");
			}
			nextButton.setText("下一步");
			// TYPE chooses the submit handler. Each one collects input into publishData and
			// reports through the handler, which either shows the PUSH_ERROR toast or opens the
			// next screen.
			if (TYPE != null
					&& TYPE.equals(getString(R.string.lorrilix_leaveschool))) {
				nextButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// flag becomes 1 on any missing required field; the vehicle detail is the
						// only optional field. Fields that pass are still written into publishData
						// even when flag ends as 1.
						int flag = 0;
						if (typeChoose != -1) {
							publishData.setType_id(typeList.get(typeChoose)
									.getId());
						} else {
							flag = 1;
						}
						if (LeaveTimeText.getText().toString() != null
								&& !LeaveTimeText.getText().toString()
										.equals("")) {
							// The picked date is parsed with a fixed time appended: 23:59:58 for
							// leaving and 23:59:59 for returning. Both times therefore fall at the
							// end of the chosen day.
							publishData.setLeave_time(DateConversion.getDate(
									LeaveTimeText.getText().toString()
											+ " 23:59:58", mDateFormatGet));
						} else {
							flag = 1;
						}
						if (BackTimeText.getText().toString() != null
								&& !BackTimeText.getText().toString().equals("")) {
							publishData.setBack_time(DateConversion.getDate(
									BackTimeText.getText().toString()
											+ " 23:59:59", mDateFormatGet));
						} else {
							flag = 1;
						}
						if (isLeaveChina != -1) {
							publishData.setIf_abroad(String
									.valueOf(isLeaveChina));
						} else {
							flag = 1;
						}
						// The destination must match the chosen branch: country and district text
						// for index 0, or both picked JSON entries for index 1. Anything else,
						// including no choice at all, sets the flag.
						if (isLeaveChina == 0
								&& countyEdit.getText() != null
								&& !countyEdit.getText().toString().equals("")
								&& countyCityEdit.getText() != null
								&& !countyCityEdit.getText().toString().equals("")) {
							publishData.setDes_country(countyEdit.getText()
									.toString());
							publishData.setDes_district(countyCityEdit
									.getText().toString());
						} else if (isLeaveChina == 1
								&& chooseProvinceObject != null
								&& chooseCityObject != null) {
							// Only the ids go into publishData; the names stay in the text fields.
							publishData
									.setDes_province(chooseProvinceObject
											.optString("prov_id"));
							publishData.setDes_city(chooseCityObject
									.optString("city_id"));
						} else
							flag = 1;
						if (vehicleChoosed != -1) {
							publishData.setTfc_type(VehicleList.get(
									vehicleChoosed).getId());
						} else
							flag = 1;
						if (VIView.getText().toString() != null
								&& !VIView.getText().toString().equals("")) {
							publishData.setTfc_detail(VIView.getText()
									.toString());
						}

						if (reasonView.getText().toString() != null
								&& !reasonView.getText().toString().equals("")) {
							publishData.setHa_content(reasonView.getText()
									.toString());
						} else
							flag = 1;
						if (flag == 1)
							handler.sendEmptyMessage(PUSH_ERROR);
						else
							handler.sendEmptyMessage(PUSH_SCHOOL_SUCCESS);
					}
				});
			} else if (TYPE != null
					&& TYPE.equals(getString(R.string.lorrilix_leaveactivity))) {
				nextButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The activity form requires a name, a date and a reason. Its date also
						// gets the 23:59:58 suffix before parsing.
						int flag = 0;
						if (activityNameView.getText().toString() != null
								&& !activityNameView.getText().toString()
										.equals("")) {
							publishData.setActivity_name(activityNameView
									.getText().toString());
						} else
							flag = 1;
						if (activityTimeView.getText().toString() != null
								&& !activityTimeView.getText().toString()
										.equals("")) {
							publishData.setActivity_time(DateConversion.getDate(
									activityTimeView.getText().toString()
											+ " 23:59:58", mDateFormatGet));
						} else
							flag = 1;
						if (activityReasonEdit.getText().toString() != null
								&& !activityReasonEdit.getText().toString()
										.equals("")) {
							publishData.setHa_content(activityReasonEdit
									.getText().toString());
						} else
							flag = 1;

						if (flag == 1)
							handler.sendEmptyMessage(PUSH_ERROR);
						else
							handler.sendEmptyMessage(PUSH_SCHOOL_SUCCESS);
					}
				});
			}
		} else {
			// In view mode the teacher row is shown to anyone not flagged as a teacher. A picture
			// attachment opens in the image viewer; otherwise the file name or the no-attachment
			// text set above is shown.
			if (isTeacher != 1)
				teacherLayout.setVisibility(View.VISIBLE);
			if (studentAskForLeaveItem.getAttach_type() != null
					&& studentAskForLeaveItem.getAttach_type().equals("picture")) {
				ShowImage.setVisibility(View.VISIBLE);
				fileName.setVisibility(View.GONE);
				ShowImage.setText("查看图片");
				ShowImage.setOnClickListener(new Btn_viewListener(
						studentAskForLeaveItem.getAttach_address()));
			} else {
				ShowImage.setVisibility(View.GONE);
				fileName.setVisibility(View.VISIBLE);
			}
			// Disabling the inputs is what makes view mode read-only. The button set then depends
			// on the role and the request state.
			typeView.setEnabled(false);
			LeaveTimeText.setEnabled(false);
			BackTimeText.setEnabled(false);
			isLeaveChinaView.setEnabled(false);
			countyEdit.setEnabled(false);
			countyCityEdit.setEnabled(false);
			choosePro.setEnabled(false);
			chooseCity.setEnabled(false);

			vehicleView.setEnabled(false);
			VIView.setEnabled(false);
			reasonView.setEnabled(false);
			activityNameView.setEnabled(false);
			activityTimeView.setEnabled(false);
			activityReasonEdit.setEnabled(false);
			changeButtonByState();
		}
	}

	/**
	 * Restores the province and city selections from numeric ids by linear search over jsonArray
	 * and then over that province's prov_city array. If no id matches, the loop leaves the last
	 * entry it examined selected rather than null.
	 */
	public void setCity(int pro, int city) {
		int i;
		for (i = 0; i < jsonArray.length(); i++) {
			chooseProvinceObject = jsonArray.optJSONObject(i);
			if (chooseProvinceObject.optString("prov_id").equals(
					String.valueOf(pro)))
				break;
		}
		// The city search runs inside whichever province the first loop stopped on.
		cityArray = chooseProvinceObject.optJSONArray("prov_city");
		for (i = 0; i < cityArray.length(); i++) {
			chooseCityObject = cityArray.optJSONObject(i);
			if (chooseCityObject.optString("city_id")
					.equals(String.valueOf(city)))
				break;
		}
		choosePro.setText(chooseProvinceObject.optString("prov_name"));
		chooseCity.setText(chooseCityObject.optString("city_name"));
	}

	/**
	 * Shows the layout matching TYPE and builds only that form's lists and listeners. An
	 * unrecognised TYPE builds neither form.
	 */
	private void initMainData() {
		if (TYPE != null
				&& TYPE.equals(getString(R.string.lorrilix_leaveschool))) {
			schoolLayout.setVisibility(View.VISIBLE);
			activityLayout.setVisibility(View.GONE);
			initSchoolData();
		} else if (TYPE != null
				&& TYPE.equals(getString(R.string.lorrilix_leaveactivity))) {
			schoolLayout.setVisibility(View.GONE);
			activityLayout.setVisibility(View.VISIBLE);
			initActivityData();
		}
	}

	/**
	 * Builds the school form: loads the province data, fills the type, abroad and vehicle lists,
	 * attaches their click handling and date pickers, and starts with the province and city
	 * pickers visible.
	 */
	public void initSchoolData() {
		jsonObject = OtherTools.GetCityJson(this);
		if (jsonObject != null) {
			jsonArray = jsonObject.optJSONArray("list_prov");
		}

		BaseItem gongJia = new BaseItem();
		BaseItem siJia = new BaseItem();
		BaseItem bingJia = new BaseItem();
		gongJia.setName("因公事假");
		siJia.setName("因私事假");
		bingJia.setName("病假");
		// Ids equal list positions, and initState relies on this when it turns stored ids back
		// into positions.
		gongJia.setId("0");
		siJia.setId("1");
		bingJia.setId("2");
		typeList.add(gongJia);
		typeList.add(siJia);
		typeList.add(bingJia);
		typeadapter = new BaseChooseAdapter(this, typeList);
		typeView.setAdapter(typeadapter);
		typeView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps a single choice: the old selection is cleared before the new one is
				// marked, then the list is redrawn.
				if (typeChoose != -1)
					typeList.get(typeChoose).setSelected("0");
				typeList.get(position).setSelected("1");
				typeChoose = position;
				typeadapter.notifyDataSetChanged();
			}
		});
		// The helper's return value replaces the field, so later code uses whatever view it
		// returns.
		typeView = ImageProcess.setListViewHeightBasedOnChildren(typeView);
		LeaveTimeText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出对话框进行时间选择
				Calendar calendar = Calendar.getInstance();
				// The picker receives the EditText as its target. Submit parses that field's text
				// with mDateFormatGet after appending a time, so the text must fit the mDateFormat
				// pattern.
				DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
						StudentAskForLeaveSchoolActivity.this);
				dateTimePickerDialog
						.dateTimePicKDialog(LeaveTimeText, calendar, 1, 2,
								null, null, null);
			}

		});
		BackTimeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出对话框进行时间选择
				Calendar calendar = Calendar.getInstance();
				DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
						StudentAskForLeaveSchoolActivity.this);
				dateTimePickerDialog
						.dateTimePicKDialog(BackTimeText, calendar, 1, 2, null,
								null, null);
			}
		});
		BaseItem yesAbroad = new BaseItem();
		BaseItem noAbroad = new BaseItem();
		yesAbroad.setName("是");
		noAbroad.setName("否");
		isLeaveCountyList.add(yesAbroad);
		isLeaveCountyList.add(noAbroad);
		adapter = new BaseChooseAdapter(this, isLeaveCountyList);
		isLeaveChinaView.setAdapter(adapter);
		isLeaveChinaView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With exactly two items, 1 - position is the other item, so a click marks one and
				// clears the other. isLeaveChina then switches which destination fields are shown.
				isLeaveCountyList.get(position).setSelected("1");
				isLeaveCountyList.get(1 - position).setSelected("0");
				isLeaveChina = position;
				setCityChoose(isLeaveChina);
				adapter.notifyDataSetChanged();
			}
		});
		isLeaveChinaView = ImageProcess
				.setListViewHeightBasedOnChildren(isLeaveChinaView);
		// Starts with the province and city layout before anything is chosen, which also attaches
		// the province and city listeners.
		setCityChoose(1);
		BaseItem plane = new BaseItem();
		plane.setName("飞机");
		plane.setId("0");
		BaseItem train = new BaseItem();
		train.setName("火车");
		train.setId("1");
		BaseItem car = new BaseItem();
		car.setName("汽车");
		car.setId("2");
		BaseItem ship = new BaseItem();
		ship.setName("轮船");
		ship.setId("3");
		VehicleList.add(plane);
		VehicleList.add(train);
		VehicleList.add(car);
		VehicleList.add(ship);
		vehicleadapter = new BaseChooseAdapter(this, VehicleList);
		vehicleView.setAdapter(vehicleadapter);
		vehicleView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (vehicleChoosed != -1)
					VehicleList.get(vehicleChoosed).setSelected("0");
				VehicleList.get(position).setSelected("1");
				vehicleChoosed = position;
				vehicleadapter.notifyDataSetChanged();
			}
		});
		vehicleView = ImageProcess
				.setListViewHeightBasedOnChildren(vehicleView);

		// Lets the upload button pick an image from the start. Edit mode in initState sets the
		// same listener again.
		ShowImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				upLoadImage();
			}
		});
	}

	/**
	 * Opens the attachment in ChatSwitchViewActivity as a one-image gallery, using the same URL
	 * for the full and thumbnail lists.
	 */
	private class Btn_viewListener implements OnClickListener {
		private ArrayList<String> imagelist = new ArrayList<String>();
		private ArrayList<String> thumbimagelist = new ArrayList<String>();
		String imageUrl;

		public Btn_viewListener(String Url) {
			imageUrl = Url;
		}

		@Override
		public void onClick(View v) {
			// The lists are cleared first, so repeated clicks still pass exactly one entry at
			// position 0.
			imagelist.clear();
			thumbimagelist.clear();
			imagelist.add(imageUrl);
			thumbimagelist.add(imageUrl);
			Intent intent = new Intent(StudentAskForLeaveSchoolActivity.this,
					ChatSwitchViewActivity.class);
			intent.putExtra("position", 0);
			intent.putStringArrayListExtra("imagelist", imagelist);
			intent.putStringArrayListExtra("thumbimagelist", thumbimagelist);
			StudentAskForLeaveSchoolActivity.this.startActivity(intent);
		}
	}

	/**
	 * The activity form needs only its date picker; it has no choice lists or adapters.
	 */
	private void initActivityData() {
		activityTimeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出对话框进行时间选择
				Calendar calendar = Calendar.getInstance();
				DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
						StudentAskForLeaveSchoolActivity.this);
				dateTimePickerDialog.dateTimePicKDialog(activityTimeView,
						calendar, 1, 2, null, null, null);
			}

		});
	}

	/**
	 * Position 0 shows the free-text country and district fields. Any other value shows the
	 * province and city pickers and attaches their listeners again on each call.
	 */
	public void setCityChoose(int position) {
		if (position == 0) {
			countyEdit.setVisibility(View.VISIBLE);
			countyCityEdit.setVisibility(View.VISIBLE);
			choosePro.setVisibility(View.GONE);
			chooseCity.setVisibility(View.GONE);
		} else {
			countyEdit.setVisibility(View.GONE);
			countyCityEdit.setVisibility(View.GONE);
			choosePro.setVisibility(View.VISIBLE);
			chooseCity.setVisibility(View.VISIBLE);
			choosePro.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choosing a province again discards both earlier selections, so a city from
					// another province cannot remain selected.
					chooseProvinceObject = null;
					chooseCityObject = null;
					chooseCity.setText("");
					try {
						// The names are gathered here and shown by the handler's CHOOSE_PROVINCE
						// dialog, whose item index maps back to the same jsonArray position.
						provinceList = new String[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							provinceList[i] = jsonArray.getJSONObject(i)
									.optString("prov_name");
						}
						handler.sendEmptyMessage(CHOOSE_PROVINCE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
			chooseCity.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A city can only be picked after a province; otherwise the handler shows a
					// toast.
					if (chooseProvinceObject == null)
						handler.sendEmptyMessage(PROVINCE_NULL);
					else {
						try {
							// cityArray is kept so the CHOOSE_CITY dialog can map the clicked
							// index back to a city entry.
							cityArray = chooseProvinceObject
									.optJSONArray("prov_city");
							cityList = new String[cityArray.length()];
							for (int i = 0; i < cityArray.length(); i++) {
								cityList[i] = cityArray.getJSONObject(i)
										.optString("city_name");
							}
							handler.sendEmptyMessage(CHOOSE_CITY);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

			});
		}
	}

	/**
	 * Runs on the main thread and handles picker dialogs, validation results, fetch results and
	 * upload callbacks in one place.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 113: upload progress, 112: upload success, 114: upload error
			if (msg.what == UpLoadImageToQiNiu.UPLOADING) {
				// Progress messages only update the text and keep the dialog open; every other
				// message closes it first.
				int progress = msg.getData().getInt("progress");
				cProgressDialog.setMessage("已上传" + progress + "%，正在上传中...");
			} else {
				if (cProgressDialog != null && cProgressDialog.isShowing())
					cProgressDialog.dismiss();
				switch (msg.what) {
				case PROVINCE_NULL:
					Toast.makeText(getApplicationContext(), "请先选择省", Toast.LENGTH_SHORT).show();
					break;
				case CHOOSE_PROVINCE:
					// The dialog highlights item 0, but chooseProvinceObject is set only when an
					// item is clicked. Cancelling clears the selection.
					new AlertDialog.Builder(
							StudentAskForLeaveSchoolActivity.this)
							.setTitle("请选择")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(provinceList, 0,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											chooseProvinceObject = jsonArray
													.optJSONObject(which);
											choosePro.setText(chooseProvinceObject
													.optString("prov_name"));
											dialog.dismiss();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											chooseProvinceObject = null;
											choosePro.setText("");
											dialog.dismiss();
										}
									}).show();
					break;
				case CHOOSE_CITY:
					new AlertDialog.Builder(
							StudentAskForLeaveSchoolActivity.this)
							.setTitle("请选择")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(cityList, 0,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											chooseCityObject = cityArray
													.optJSONObject(which);
											chooseCity.setText(chooseCityObject
													.optString("city_name"));
											dialog.dismiss();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											chooseCityObject = null;
											chooseCity.setText("");
											dialog.dismiss();
										}
									}).show();
					break;
				case PUSH_ERROR:
					Toast.makeText(getApplicationContext(), "请先填写完整信息", Toast.LENGTH_SHORT)
							.show();
					break;
				case PUSH_SCHOOL_SUCCESS:
					// Passes state, type, the instructor list and publishData to
					// StudentLeaveInformation. Its result code 21 is handled in onActivityResult.
					Intent intent = new Intent(
							StudentAskForLeaveSchoolActivity.this,
							StudentLeaveInformation.class);
					Bundle bundle = new Bundle();
					bundle.putString("state", state);
					bundle.putString("type", TYPE);
					bundle.putParcelableArrayList("teacherlist",
							studentAskForLeaveItem.getInstructor_list());
					bundle.putParcelable("publishdata", publishData);
					intent.putExtras(bundle);
					startActivityForResult(intent, 21);
					break;
				case NET_ERROR:
					Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试", Toast.LENGTH_SHORT)
							.show();
					// After a network failure the main button stays disabled, because nothing in
					// this class enables it again.
					nextButton.setEnabled(false);
					break;
				case GET_SUCCESS:
					// Order matters here: identity fields go into publishData before initState
					// sets up submit, which reads and extends that same object.
					defaultToPublishData();
					initState();
					break;
				case UpLoadImageToQiNiu.UPLOAD_SUCCESS:
					// Records the returned address under the upload id and points publishData's
					// attachment fields at it. The extension and name used are the ones set when
					// the image was picked.
					fileUrlMap.put(msg.getData().get("upLoadId").toString(),
							msg.getData().get("redirect").toString());
					publishData.setAttach_type(filetype);
					publishData.setAttach_name(filename);
					publishData.setAttach_address(msg.getData().get("redirect")
							.toString());
					ShowImage.setText("重新上传");
					Toast.makeText(getApplicationContext(), "上传图片成功", Toast.LENGTH_SHORT).show();
					System.out.println("UpLoad Success"
							+ msg.getData().get("redirect"));
					break;
				case UpLoadImageToQiNiu.UPLOAD_ERROR:
					// A failed upload maps its id to null and leaves publishData's attachment
					// fields unchanged.
					fileUrlMap.put(msg.getData().getString("upLoadId"),
							null);
					Toast.makeText(getApplicationContext(), "上传图片失败，请重试", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}
	};
	private TextView fileName;
	/**
	 * Picked image path, its extension (JPG until a path containing a dot is picked), and the
	 * attachment name.
	 */
	String filepath;
	String filetype="JPG";
	String filename;
	UpLoadImageToQiNiu Up;
	Uri uri;
	/**
	 * Maps an upload id to its returned address, or to null after a failed upload.
	 */
	HashMap<String, String> fileUrlMap = new HashMap<String, String>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 21
				&& requestCode == 21) {
			Intent intent = new Intent();
			setResult(21, intent);
			finish();
		} else if (resultCode == RESULT_OK && null != data
				&& requestCode == IMAGE_PICK) {
			// The path comes from the MediaStore DATA column of the picked content URI.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			filepath = cursor.getString(columnIndex);
			cursor.close();
			// The extension is taken only when the path contains a dot; otherwise filetype keeps
			// its previous value.
			if(filepath!=null&&filepath.contains(".")){
				filetype=OtherTools.GetFileType(filepath);
				filename=filename+"."+filetype;
			}
			if (filepath != null && !filepath.equals("")) {
				uri = Uri.parse(filepath);
				// The uploader is given the handler, and progress and result messages arrive
				// through it. The dialog cannot be cancelled and is closed only by a message that
				// is not a progress update.
				Up = new UpLoadImageToQiNiu(this, handler, uri);
				cProgressDialog = CustomProgressDialog.createDialog(this);
				cProgressDialog.setMessage("上传中...");
				cProgressDialog.setCancelable(false);
				cProgressDialog.show();
			}
		}
	}

	/**
	 * Sets the title from TYPE and makes the back button finish the screen. The right button opens
	 * the information screen directly through PUSH_SCHOOL_SUCCESS without validation, and edit
	 * mode hides it.
	 */
	public void initTitle() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(TYPE);
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRightButton = (Button) findViewById(R.id.title_bt);
		titleRightButton.setText("个人信息");
		titleRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(PUSH_SCHOOL_SUCCESS);
			}
		});
	}

	/**
	 * Chooses buttons from the role and getHa_stateid, and only when getHa_state is non-null. For
	 * students, "0" allows editing, "1" or "5" starts ApplySickLeave, and "2" to "4" show the
	 * state label disabled. For teachers, "0" shows reject and approve, "3" runs ManageApplyLeave
	 * with prov_type "1", and "1", "2", "4" and "5" show the label disabled. Any other value keeps
	 * the plain button with its earlier listener.
	 */
	public void changeButtonByState() {
		nextButton.setVisibility(View.VISIBLE);
		doubleButtonLayout.setVisibility(View.GONE);
		titleRightButton.setVisibility(View.VISIBLE);
		if (isTeacher == 0 && studentAskForLeaveItem.getHa_state() != null) {
			if (studentAskForLeaveItem.getHa_stateid().equals("0")) {
				nextButton.setText("编辑");
				nextButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Editing fetches the item again with state "0", so GET_SUCCESS runs
						// initState again and rebuilds the form in edit mode.
						state = "0";
						cProgressDialog.show();
						new GetLeaveDefultItemList().execute();
					}
				});
			} else if (studentAskForLeaveItem.getHa_stateid().equals("2")
					|| studentAskForLeaveItem.getHa_stateid().equals("4")
					|| studentAskForLeaveItem.getHa_stateid().equals("3")) {
				nextButton.setText(studentAskForLeaveItem.getHa_state());
				nextButton.setEnabled(false);
			} else if (studentAskForLeaveItem.getHa_stateid().equals("1")
					|| studentAskForLeaveItem.getHa_stateid().equals("5")) {
				nextButton.setText("申请销假");
				nextButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						cProgressDialog.show();
						new ApplySickLeave().execute();
					}
				});
			}
		} else if (isTeacher == 1 && studentAskForLeaveItem.getHa_state() != null) {
			if (studentAskForLeaveItem.getHa_stateid().equals("0")) {
				nextButton.setVisibility(View.GONE);
				doubleButtonLayout.setVisibility(View.VISIBLE);
				leftButton.setText("拒绝");
				rightButton.setText("同意");
				leftButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reject and approve differ only in prov_value and in the dialog used.
						// Both store the typed opinion in prov_advice before starting
						// ManageApplyLeave.
						prov_type = "0";
						prov_value = "0";
						final CustomEditDialog dialog = new CustomEditDialog(
								StudentAskForLeaveSchoolActivity.this);
						final EditText editText = dialog
								.getEditText();
						dialog.setTitle("审批意见");
						dialog.setOnNegativeListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.setOnPositiveListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								prov_advice = editText.getText().toString();
								cProgressDialog.show();
								new ManageApplyLeave().execute();
								dialog.dismiss();
							}
						});
						dialog.show();
					}

				});
				rightButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						prov_type = "0";
						prov_value = "1";
						final EditText editText = new EditText(
								StudentAskForLeaveSchoolActivity.this);
						new AlertDialog.Builder(
								StudentAskForLeaveSchoolActivity.this)
								.setTitle("审批意见")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setView(editText)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												prov_advice = editText
														.getText().toString();
												cProgressDialog.show();
												new ManageApplyLeave()
														.execute();
											}
										}).setNegativeButton("取消", null).show();
					}
				});
			} else if (studentAskForLeaveItem.getHa_stateid().equals("1")
					|| studentAskForLeaveItem.getHa_stateid().equals("5")
					|| studentAskForLeaveItem.getHa_stateid().equals("2")
					|| studentAskForLeaveItem.getHa_stateid().equals("4")) {
				nextButton.setText(studentAskForLeaveItem.getHa_state());
				nextButton.setEnabled(false);
			} else if (studentAskForLeaveItem.getHa_stateid().equals("3")) {
				nextButton.setText("同意销假");
				nextButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						prov_type = "1";
						prov_value = "1";
						// No opinion text is sent for this action.
						prov_advice = null;
						cProgressDialog.show();
						new ManageApplyLeave().execute();
					}
				});
			}
		}
	}

	/**
	 * Copies the request id and the student's personal and contact fields from the fetched item,
	 * so they travel with publishData to the next screen.
	 */
	public void defaultToPublishData() {
		publishData.setHa_id(ha_id);
		publishData.setHa_type(studentAskForLeaveItem.getHa_type());
		publishData.setFather_name(studentAskForLeaveItem.getFather_name());
		publishData.setFather_phone(studentAskForLeaveItem.getFather_phone());
		publishData.setMother_name(studentAskForLeaveItem.getMother_name());
		publishData.setMother_phone(studentAskForLeaveItem.getMother_phone());
		publishData.setEmergency_name(studentAskForLeaveItem
				.getEmergency_name());
		publishData.setEmergency_phone(studentAskForLeaveItem
				.getEmergency_phone());
		publishData.setUsername(studentAskForLeaveItem.getUsername());
		publishData.setSex(studentAskForLeaveItem.getSex());
		publishData.setSchoolno(studentAskForLeaveItem.getSchoolno());
		publishData.setClassno(studentAskForLeaveItem.getClassno());
		publishData.setDormino(studentAskForLeaveItem.getDormino());
		publishData.setPhoneno(studentAskForLeaveItem.getPhoneno());
	}

	/**
	 * Fetches the stored request for ha_id and Role off the main thread, choosing the call by
	 * TYPE, and reports through the handler. The result is stored in studentAskForLeaveItem, not
	 * returned.
	 */
	public class GetLeaveDefultItemList extends
			AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			AnalyzeClassData net = new AnalyzeClassData(
					StudentAskForLeaveSchoolActivity.this);
			if (TYPE != null
					&& TYPE.equals(getString(R.string.lorrilix_leaveschool))) {
				studentAskForLeaveItem = net.GetLeaveSchoolData(ha_id, Role);
			} else if (TYPE != null
					&& TYPE.equals(getString(R.string.lorrilix_leaveactivity))) {
				studentAskForLeaveItem = net.GetLeaveActivityData(ha_id, Role);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A null item, from a failed call or from an unrecognised TYPE on the first run,
			// becomes NET_ERROR.
			if (studentAskForLeaveItem == null)
				handler.sendEmptyMessage(NET_ERROR);
			else
				handler.sendEmptyMessage(GET_SUCCESS);
		}
	}

	/**
	 * Sends the teacher's decision using prov_type, prov_value and prov_advice, which must be set
	 * before execute is called.
	 */
	public class ManageApplyLeave extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			AnalyzeClassData net = new AnalyzeClassData(
					StudentAskForLeaveSchoolActivity.this);
			RES = net.ManageApplyLeave(ha_id, prov_type, prov_value, prov_advice);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (cProgressDialog != null && cProgressDialog.isShowing())
				cProgressDialog.dismiss();
			// Null means a network error. "success" shows a toast chosen by prov_type and finishes
			// with result code 8. Any other reply is shown unchanged in a toast.
			if (RES == null)
				handler.sendEmptyMessage(NET_ERROR);
			else if (RES.equals("success") && prov_type.equals("0")) {
				Toast.makeText(getApplicationContext(), "审批成功",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(8, intent);
				finish();
			} else if (RES.equals("success") && prov_type.equals("1")) {
				Toast.makeText(getApplicationContext(), "销假成功",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(8, intent);
				finish();
			} else
				Toast.makeText(getApplicationContext(), RES,
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Submits the student's request for ha_id. The reply is handled like ManageApplyLeave's,
	 * finishing with result 8 on "success".
	 */
	public class ApplySickLeave extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			AnalyzeClassData net = new AnalyzeClassData(
					StudentAskForLeaveSchoolActivity.this);
			RES = net.ApplyForSickLeave(ha_id);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (cProgressDialog != null && cProgressDialog.isShowing())
				cProgressDialog.dismiss();
			if (RES == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else if (RES.equals("success")) {
				Toast.makeText(getApplicationContext(), "申请销假成功",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(8, intent);
				finish();
			} else
				Toast.makeText(getApplicationContext(), RES,
						Toast.LENGTH_SHORT).show();
		}

	}


	/**
	 * 选择图库
	 */
	public void upLoadImage() {
		// Opens the gallery; the chosen image comes back to onActivityResult under IMAGE_PICK.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, IMAGE_PICK);
	}

}
