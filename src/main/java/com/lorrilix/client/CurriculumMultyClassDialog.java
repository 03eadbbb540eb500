package com.lorrilix.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrilix.client.data.ClassInfo;
import com.lorrilix.view.ScheduleView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 课表中同一时段有多门课程时弹出的选择框
 *
 * Lists the classes that overlap under the tapped spot of the timetable, one cell each in the
 * colour the timetable gives it. Tapping a cell opens that class's details, as a tap on a single
 * class does, and closes the popup. A tap outside closes it too.
 */
public class CurriculumMultyClassDialog extends PopupWindow {

	private Context context;
	private List<ClassInfo> classList;

	public CurriculumMultyClassDialog(Context context, List<ClassInfo> classList) {
		super(context);
		this.context = context;
		this.classList = classList;

		View view = LayoutInflater.from(context).inflate(R.layout.curriculum_classes_dialog, null);
		GridView classesGrid = (GridView) view.findViewById(R.id.curriculum_classes_grid);
		classesGrid.setAdapter(new ClassesAdapter());
		classesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MobclickAgent.onEvent(CurriculumMultyClassDialog.this.context, "CurriculumFragment", "点击课程详情");
				Intent it = new Intent(CurriculumMultyClassDialog.this.context, ClassDetailActivity.class);
				it.putExtra("ClassID", CurriculumMultyClassDialog.this.classList.get(position).getClassCode());
				// Same request code as a single class opened from the timetable.
				((Activity) CurriculumMultyClassDialog.this.context).startActivityForResult(it, 0);
				dismiss();
			}
		});

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background is needed for a tap outside the popup to close it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private class ClassesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return classList == null ? 0 : classList.size();
		}

		@Override
		public ClassInfo getItem(int position) {
			return classList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView classText;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.curriculum_classesgrid_item, null);
				classText = (TextView) convertView.findViewById(R.id.curriculum_class_text);
				convertView.setTag(classText);
			} else {
				classText = (TextView) convertView.getTag();
			}
			ClassInfo classInfo = classList.get(position);
			classText.setText(classInfo.getClassname() + "@" + classInfo.getClassRoom());
			// The colour rule of the timetable blocks, so each cell matches its block.
			classText.setBackgroundColor(ScheduleView.classBgColors[classInfo.getId() % ScheduleView.classBgColors.length] | 0xff000000);
			return convertView;
		}
	}
}
