/*
 * Shows a paged list of recommended classes and lets the user pick some and submit them.
 * GetDataTask fetches pages through ClassNetDate in the background and either replaces or extends
 * classList, which ClassRecommdAdapter reads directly. Each item's status (1 selected, 0 not) is
 * toggled by the row icons or by the add-all and cancel-all buttons. The commit button starts
 * AddTask, which sends the selected IDs and, on an "ok" reply, stores those items through
 * ClassManager and closes the screen. GetClassList must be set by a successful first load before
 * add-all, cancel-all or AddTask do anything.
 */
package com.lorrilix.client;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.ClassSyllabusUnitDate;
import com.lorrilix.client.data.ClassTimeLocaItem;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.utils.ClassNetDate;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassRecommdActivity extends BaseActivity {

	private final int GOTO_CLASSCREATEACTIVITY = 0;

	/**
	 * Counts pages in units of NEXT_PAGESIZE, so after the first 10-item load it stands at 2 and
	 * the next pull-up asks for page 3.
	 */
	private int page;

	private PullToRefreshListView mPullListView;

	private ListView mlListView;

	private ProgressBar Onloading;

	private ProgressTask progressTask;

	private List<ClassItem> classList = new ArrayList<ClassItem>(); // 列表信息

	private ClassRecommdAdapter adapter;

	/**
	 * Set by the refresh listener before each GetDataTask and read in both halves of that task, so
	 * it decides whether a result replaces the list or is appended to it.
	 */
	private boolean PullIsDown = true;

	private final String FIRST_PAGESIZE = "10";

	private final String NEXT_PAGESIZE = "5";

	private TextView TeVAddALL;

	private TextView TeVCancleAddAll;

	private boolean IsAddAll = false;

	private TextView TeVRecommendSource;

	private CustomProgressDialog cProgressDialog;
	
	/**
	 * Becomes true only after a pull-down load returns a non-null list; the add-all, cancel-all
	 * and commit handlers check it first.
	 */
	private boolean GetClassList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.class_recommend_layout);

		mPullListView = (PullToRefreshListView) findViewById(R.id.class_list);
		// Loading more is driven by scrolling to the end, not by a pull-up drag; both paths reach
		// onPullUpToRefresh.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mlListView = mPullListView.getRefreshableView();
		mPullListView
				.setOnRefreshListener(new mPullListViewOnRefreshListener());
		adapter = new ClassRecommdAdapter();
		mlListView.setAdapter(adapter);
		// 事件
		mlListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(ClassRecommdActivity.this,
						ClassDetailActivity.class);
				// The cast needs ClassItem to implement Parcelable, or this throws
				// ClassCastException.
				it.putExtra("class", (Parcelable) classList.get(position));
				startActivity(it);
			}
		});

		TeVRecommendSource = (TextView) findViewById(R.id.recommend_source);

		TeVAddALL = (TextView) findViewById(R.id.recommend_addall);
		TeVCancleAddAll = (TextView) findViewById(R.id.recommend_cancleaddall);
		TeVAddALL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks every loaded item as selected and swaps which of the two buttons is
				// visible.
				if(GetClassList){
					for (int i = 0; i < classList.size(); i++) {
						classList.get(i).setStatus(1);
					}
					adapter.notifyDataSetChanged();
					IsAddAll = true;
					TeVAddALL.setVisibility(View.GONE);
					TeVCancleAddAll.setVisibility(View.VISIBLE);
				}
			}
		});

		TeVCancleAddAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ClassRecommdActivity.this,
						"ClassRecommdActivity", "全部添加");
				if(GetClassList){
					for (int i = 0; i < classList.size(); i++) {
						classList.get(i).setStatus(0);
					}
					adapter.notifyDataSetChanged();
					IsAddAll = false;
					TeVAddALL.setVisibility(View.VISIBLE);
					TeVCancleAddAll.setVisibility(View.GONE);
				}
			}
		});

		// PullIsDown starts true, so this first load asks for page 1 with FIRST_PAGESIZE items.
		new GetDataTask().execute();

		// onPostExecute runs on the UI thread only after onCreate returns, so Onloading is already
		// visible here before the task hides it.
		initTitle();
	}

	private void initTitle() {

		// 标题
		TextView ClassTitle = (TextView) findViewById(R.id.title_text);
		ClassTitle.setText(getString(R.string.class_recommend_title));

		// 返回 按钮
		ImageButton back_btn = (ImageButton) findViewById(R.id.title_bt_back);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 提交 按钮
		Button importFromOfficeBtn = (Button) findViewById(R.id.title_bt);
		importFromOfficeBtn.setText(getString(R.string.commit));
		importFromOfficeBtn.setVisibility(View.VISIBLE);
		importFromOfficeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ClassRecommdActivity.this,
						"ClassRecommdActivity", "批量添加");
				cProgressDialog = CustomProgressDialog
						.createDialog(ClassRecommdActivity.this);
				cProgressDialog.setMessage(getString(R.string.send_request));
				cProgressDialog.setCancelable(true);
				cProgressDialog.show();
				// The dialog is dismissed in AddTask.onPostExecute.
				if(GetClassList){
					new AddTask().execute();
				}
			}
		});

		Onloading = (ProgressBar) findViewById(R.id.title_progressBar);
		Onloading.setVisibility(View.VISIBLE);

	}

	/**
	 * tmp carries the fetched page from doInBackground to onPostExecute; the String[] result is
	 * always null.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		List<ClassItem> tmp;

		@Override
		protected String[] doInBackground(Void... params) {
			// A pull-down always restarts at page 1.
			if (PullIsDown) {
				page = 1;
				ClassNetDate net = new ClassNetDate(ClassRecommdActivity.this);
				tmp = net.GetRecommendClass(
						String.valueOf(page), FIRST_PAGESIZE);
				// 10 / 5 = 2: the first load covers two pages of five, so a later pull-up
				// continues at page 3.
				page = Integer.parseInt(FIRST_PAGESIZE)
						/ Integer.parseInt(NEXT_PAGESIZE);
			} else {
				// The page number moves forward before the request.
				page++;
				ClassNetDate net = new ClassNetDate(ClassRecommdActivity.this);
				tmp = net.GetRecommendClass(
						String.valueOf(page), NEXT_PAGESIZE);
				// A failed request (null) rolls the counter back, so the next pull-up asks for the
				// same page again.
				if (tmp == null) {
					page--;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The adapter's list changes here on the UI thread, right before notifyDataSetChanged.
			// A null result keeps the current list, appends nothing and leaves GetClassList unchanged.
			if (tmp != null && PullIsDown) {
				GetClassList = true;
				classList = tmp;
			} else if (tmp != null) {
				classList.addAll(tmp);
			}
			Onloading.setVisibility(View.GONE);
			// Always true, so the list keeps offering further loads even after a short or empty
			// page.
			boolean hasMoreData = true;
			adapter.notifyDataSetChanged();
			mPullListView.setHasMoreData(hasMoreData);
			// Ends the gesture that PullIsDown recorded, so the matching header or footer stops
			// its loading state.
			if (PullIsDown) {
				mPullListView.onPullDownRefreshComplete();
			} else {
				mPullListView.onPullUpRefreshComplete();
			}
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * A time of 0 gives an empty label; any other time gives two-digit month-day and hour:minute
	 * in the default time zone.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * Initialised when the activity is constructed, before onCreate can trigger setLastUpdateTime.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private class mPullListViewOnRefreshListener implements
			OnRefreshListener<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = false;
			new GetDataTask().execute();
		}
	}

	/**
	 * Reads classList from the activity on every call, so the list that onPostExecute swaps in
	 * shows up after notifyDataSetChanged without resetting the adapter.
	 */
	public class ClassRecommdAdapter extends BaseAdapter {

		private LayoutInflater mInflator;
		public int row;

		ClassSyllabusUnitDate Unit;

		public ClassRecommdAdapter() {
			Unit = new ClassSyllabusUnitDate(ClassRecommdActivity.this);
			mInflator = LayoutInflater.from(ClassRecommdActivity.this);
		}

		@Override
		public int getCount() {
			return classList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Class_Layout_Item layout_item;
			// Records the last position bound.
			row = position;
			// A new row inflates the layout and caches its views in a holder tag; a recycled row
			// reuses that holder.
			if (null == convertView) {
				layout_item = new Class_Layout_Item();
				convertView = mInflator.inflate(
						R.layout.class_recommend_list_item, null);
				layout_item.classNameTextView = (TextView) convertView
						.findViewById(R.id.className);
				layout_item.teacherTextView = (TextView) convertView
						.findViewById(R.id.teacher);
				layout_item.classTimeTextView = (TextView) convertView
						.findViewById(R.id.classDetail);
				layout_item.attendTextView = (TextView) convertView
						.findViewById(R.id.attend);
				layout_item.ClassNoSelect = (ImageView) convertView
						.findViewById(R.id.class_noselect);

				convertView.setTag(layout_item);
			} else {
				layout_item = (Class_Layout_Item) convertView.getTag();
			}

			String classString = classList.get(position).getClassName();
			String teacherString = classList.get(position).getTeacher();
			String attendString = classList.get(position).getAttendNubmer()
					+ getString(R.string.class_list_attend);
			String detailString = "";

			// At most three time slots are shown; at the fourth an ellipsis line is added and the
			// loop stops. For example, five slots give three lines plus the ellipsis, and zero
			// slots leave the text empty.
			for (int i = 0; i < classList.get(position).getClasstime().size(); i++) {
				if (i == 3) {
					detailString += "\n。。。";
					break;
				}
				detailString += Unit
						.GetClassTimeShow(classList.get(position).getClasstime()
								.get(i)) + " ";
				detailString += classList.get(position).getClasstime().get(i)
						.getClassroom()
						+ "\n";
			}

			layout_item.classNameTextView.setText(classString);
			layout_item.teacherTextView.setText(teacherString);
			layout_item.attendTextView.setText(attendString);
			layout_item.classTimeTextView.setText(detailString);

			// A status other than 0 or 1 leaves whatever icon the recycled row last showed.
			if (classList.get(position).getStatus() == 1) {
				layout_item.ClassNoSelect
						.setImageResource(R.drawable.class_recommend_select);
			} else if (classList.get(position).getStatus() == 0) {
				layout_item.ClassNoSelect
						.setImageResource(R.drawable.class_recommend_noselect);
			}
			// A new listener is attached on every bind, so a recycled icon toggles the item now
			// shown in that row, not the one it first held.
			layout_item.ClassNoSelect.setOnClickListener(new AddOnClickListener(
					position));
			// 加载每个Item
			return convertView;
		}

		public final class Class_Layout_Item {
			public TextView classNameTextView;
			public TextView teacherTextView;
			public TextView classTimeTextView;
			public TextView attendTextView;
			public ImageView ClassSelect;
			public ImageView ClassNoSelect;
		}

		/**
		 * Toggles one item's status and swaps the clicked icon directly, without
		 * notifyDataSetChanged.
		 */
		private class AddOnClickListener implements OnClickListener {

			int position;

			public AddOnClickListener(int position) {
				super();
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				if (classList.get(position).getStatus() == 1) {

					classList.get(position).setStatus(0);
					((ImageView) v)
							.setImageResource(R.drawable.class_recommend_noselect);
				} else if (classList.get(position).getStatus() == 0) {

					classList.get(position).setStatus(1);
					((ImageView) v)
							.setImageResource(R.drawable.class_recommend_select);
				}
			}
		}

	}

	/**
	 * The outcome passes through the result field, not the return value, which is always null.
	 */
	private class AddTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * Kept as the message shown when no item is selected, because no request is then sent.
		 */
		public String result = "请选择您要添加的课程";
		public int i;

		@Override
		protected String[] doInBackground(Void... params) {

			ClassNetDate net = new ClassNetDate(ClassRecommdActivity.this);
			String classID = "";
			int i;
			// Builds a string with a leading comma, which substring(1) then drops. For example,
			// IDs 7 and 9 give ",7,9", which becomes "7,9". If nothing is selected, no request is
			// sent and result keeps its message.
			for (i = 0; i < classList.size(); i++) {
				if (classList.get(i).getStatus() == 1) {
					classID = classID + "," + classList.get(i).getClassID();
				}
			}
			if (classID.length() >= 1) {
				result = net.SelectClass(classID.substring(1));
			}

			// Items are written to local storage only after the server replies "ok", and only
			// those still marked 1.
			if ("ok".equals(result)) {
				ClassManager classMag = new ClassManager(
						ClassRecommdActivity.this);
				for (i = 0; i < classList.size(); i++) {
					if (classList.get(i).getStatus() == 1) {
						classMag.createClass(classList.get(i));
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (null != cProgressDialog && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			// Reads the field, not the null parameter of the same name; any reply other than "ok"
			// is shown to the user as it stands.
			if ("ok".equals(this.result)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.class_details_select_suc), Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), this.result, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
