/*
 * Shows the fetched classes with every item marked selected, lets the user toggle each one, and on
 * confirmation saves the choice. The choice is sent through ClassNetDate.SelectClass, and each
 * selected item is stored locally with ClassManager only when the server answers "ok". After that
 * the activity returns GET_SUCCESS and finishes. Selection lives in each ClassItem's status (1
 * selected, 0 not), which the rows, their click listeners and AddTask all read from the same list.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.ClassSyllabusUnitDate;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.utils.ClassNetDate;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ClassImportListActivity extends BaseActivity
{
	
	/**
	 * Replaced by the list from the intent extras; without extras it stays empty and the list
	 * shows no rows.
	 */
	private ArrayList<ClassItem> classList = new ArrayList<ClassItem>();//可能为0
	
	private ListView classListView;
	private ImportClassListAdapter adapter;
	private CustomProgressDialog cProgressDialog;
	
	public static final int GET_SUCCESS = 11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.class_import_show_listlayout);
		initTitle();//初始化标题栏
		Bundle bundle = getIntent().getExtras();  
		
		if( bundle != null )
		{
			classList = bundle.getParcelableArrayList("classlist");  
		}

		classListView = (ListView)findViewById(R.id.listView);
		adapter = new ImportClassListAdapter(this, classList);
		classListView.setAdapter(adapter);
		// Passes the same list the constructor already holds, so the adapter and the activity
		// share one object.
		adapter.SetClassList(classList);
		adapter.notifyDataSetChanged();
		
		// Marks every item selected. Rows are drawn after onCreate returns, so they show the
		// selected icon.
		for(int i = 0; i < classList.size(); i++)
		{
			classList.get(i).setStatus(1);
		}
	}
	
	public void initTitle()//初始化标题栏
	{
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.class_list_title));
		
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		TextView TureButton = (TextView) findViewById(R.id.title_textMenu);
		TureButton.setText("确定");
		TureButton.setVisibility(View.VISIBLE);
		// Confirm asks once more; only "yes" calls AddImportClass, and "no" just closes the
		// dialog.
		TureButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				new AlertDialog.Builder(ClassImportListActivity.this).setTitle("确认").
				setMessage("确定选课？").
				setPositiveButton("是", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						AddImportClass();
					}
				}).setNegativeButton("否", null).show();
			}
		});
	}
	
	public void AddImportClass()
	{
		
		cProgressDialog = CustomProgressDialog.createDialog(ClassImportListActivity.this);
		cProgressDialog.setMessage("正在把课加入你的课表");
		cProgressDialog.setCancelable(true);
		// The dialog is shown only while the activity is not finishing, but the task starts either
		// way.
		if(!isFinishing())
		{
			cProgressDialog.show();
		}
		new AddTask().execute();
	}
	
	/**
	 * Its list is the activity's classList, so status changes made by the click listener show up
	 * when rows are rebound.
	 */
	public class ImportClassListAdapter extends BaseAdapter
	{
		private List<ClassItem> class_item_array = new ArrayList<ClassItem>();
		public ImageLoader imageLoader = ImageLoader.getInstance();
		private LayoutInflater mInflator;
		private Context mcontext;
		public int row;
		
		ClassSyllabusUnitDate Unit;
		DisplayImageOptions options;
		
		public final class Class_Layout_Item
		{
			public TextView classNameTextView;
			public TextView teacherTextView;
			public TextView classTimeTextView;
			public TextView attend;
			public ImageView class_noselect;
		}

		public ImportClassListAdapter(Context context,
				List<ClassItem> array)
		{
			mInflator = LayoutInflater.from(context);
			this.mcontext = context;
			class_item_array = array;
			Unit = new ClassSyllabusUnitDate(mcontext);
		}
		
		public void SetClassList(List<ClassItem> array)
		{
			class_item_array = array;
		}
		
		@Override
		public int getCount()
		{
			return class_item_array.size();
		}

		@Override
		public Object getItem(int position)
		{
			return class_item_array.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id is the item's attend count, not its position.
			return class_item_array.get(position).getAttendNubmer();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			row = position;
			Class_Layout_Item layout_item;
			
				// Each new row is inflated once and its views are cached in the tag; recycled rows
				// reuse them.
				if (convertView == null)
				{
					layout_item = new Class_Layout_Item();
					convertView = mInflator.inflate(
							R.layout.class_recommend_list_item, null);
					layout_item.classNameTextView = (TextView) convertView
							.findViewById(R.id.className);
					layout_item.teacherTextView = (TextView) convertView
							.findViewById(R.id.teacher);
					layout_item.attend = (TextView) convertView
							.findViewById(R.id.attend);
					layout_item.classTimeTextView = (TextView) convertView
							.findViewById(R.id.classDetail);
					layout_item.class_noselect = (ImageView) convertView
							.findViewById(R.id.class_noselect);
					convertView.setTag(layout_item);
				}
				else
				{
					layout_item = (Class_Layout_Item) convertView.getTag();
				}

				String classString = class_item_array.get(position).getClassName();
				String teacherString = class_item_array.get(position).getTeacher();
				String detailString = "";
				if(class_item_array.get(position).getClasstime() != null)
				{
					for(int i = 0; i < class_item_array.get(position).getClasstime().size(); i++)
					{
						if(i == 3)
						{
							detailString =  detailString + "... ...\n";
							break;
						}
						else
						{
							detailString =  detailString + Unit.GetClassTimeShow(class_item_array.get(position).getClasstime().get(i)) 
									+ " " +class_item_array.get(position).getClasstime().get(i).getClassroom()+ "\n";
						}
							
					}
				}
				
				layout_item.classNameTextView.setText(classString);
				layout_item.teacherTextView.setText(teacherString);
				layout_item.classTimeTextView.setText(detailString);
				layout_item.attend.setText(class_item_array.get(position).getAttendNubmer() + "人参加");
				// Status 0 shows the unselected icon, and any other value shows the selected one.
				if(class_item_array.get(position).getStatus() == 0)
				{
					layout_item.class_noselect.setImageResource(R.drawable.class_recommend_noselect);
				}
				else
				{
					layout_item.class_noselect.setImageResource(R.drawable.class_recommend_select);
				}
				
				// A new listener is set on each bind, so a recycled row acts on its current
				// position.
				layout_item.class_noselect.setOnClickListener(new AddOnClickListener(position));
				
			return convertView;
		}
		
		private class AddOnClickListener implements View.OnClickListener
		{
			int position;

			public AddOnClickListener(int position)
			{
				this.position = position;
			}

			@Override
			public void onClick(View v)
			{
				//切换背景图
				if(classList.get(position).getStatus() == 1)
				{
					classList.get(position).setStatus(0);
					((ImageView) v).setImageResource(R.drawable.class_recommend_noselect);
				}
				else if(classList.get(position).getStatus() == 0)
				{
					classList.get(position).setStatus(1);
					((ImageView) v).setImageResource(R.drawable.class_recommend_select);
				}
			}
		}
	}
	
	private class AddTask extends AsyncTask<Void, Void, String[]>
	{
		/**
		 * Kept as the message when nothing is selected; otherwise SelectClass's reply replaces it.
		 */
		public String result = "请选择您要添加的课程";// 返回信息结果

		@Override
		protected String[] doInBackground(Void... params)
		{
			ClassNetDate net = new ClassNetDate(ClassImportListActivity.this);
			String classID = "";
			// Builds a leading-comma list that substring(1) trims: selected IDs 12 and 40 give
			// ",12,40", which becomes "12,40".
			for(int i = 0; i < classList.size(); i++)
			{
				if(classList.get(i).getStatus() == 1)
				{
					classID = classID + "," + classList.get(i).getClassID();
				}
			}
			// Empty when nothing is selected, so no request is made and the default message is
			// toasted.
			if(classID != null && !classID.equals(""))
			{
				result = net.SelectClass(classID.substring(1));
			}
			
			// Items are stored locally only after the server answers "ok", one createClass per
			// selected item.
			if(result != null && "ok".equals(result))
			{
				ClassManager classMag = new ClassManager(ClassImportListActivity.this);
				for(int i = 0; i < classList.size(); i++)
				{
					if(classList.get(i).getStatus() == 1)
					{
						classMag.createClass(classList.get(i));
					}
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String[] result)
		{
			super.onPostExecute(result);
			if (cProgressDialog != null
					&& cProgressDialog.isShowing())
			{
				cProgressDialog.dismiss();
			}
			
			// Uses the field, since the parameter result is always null from doInBackground.
			if (this.result != null && "ok".equals(this.result))
			{
				Toast.makeText(getApplicationContext(), "课程导入成功",
						Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(); 
			    // GET_SUCCESS lets ClassImportFragment close its own activity too.
			    setResult(GET_SUCCESS, intent);
				finish();
			}
			else if (this.result != null)
			{
				Toast.makeText(getApplicationContext(), this.result,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
