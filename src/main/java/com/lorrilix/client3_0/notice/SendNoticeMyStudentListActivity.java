/*
 * Lets the user pick students from the inherited sorted list. It works on copies of the shared
 * static id and name sets, so edits reach StaticSelectData only when the confirm menu assigns the
 * copies back, and leaving any other way discards them. An item click toggles the student in both
 * sets and flips that row's image in place. The adapter redraws selection and letter headers from
 * idSet.
 */
package com.lorrilix.client3_0.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.BigDataStudentListActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.BigDataStudentItem;
import com.lorrilix.client3_0.data.StaticSelectData;
import com.lorrilix.sortlistview.StudentSortAdapter;

import java.util.HashSet;
import java.util.List;

public class SendNoticeMyStudentListActivity extends BigDataStudentListActivity
{

	/**
	 * Copies are taken when the activity object is constructed, before onCreate.
	 */
	HashSet<String> idSet = (HashSet<String>)StaticSelectData.selectPeopleIdSet.clone();
	HashSet<String> nameSet = (HashSet<String>)StaticSelectData.selectNameSet.clone();
	
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the parent builds its list without a header view.
		isAddHeaderView = false;
		super.onCreate(savedInstanceState);
		// Replaces the list adapter with one that draws selection toggles.
		sortAdapter = new MyStudentsSelectAdapter(SendNoticeMyStudentListActivity.this, studentList);
		listView.setAdapter(sortAdapter);
		
		TextView titleMenu = (TextView)findViewById(R.id.title_textMenu);
		titleMenu.setText("确定");
		titleMenu.setVisibility(View.VISIBLE);
		titleMenu.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// 将数据传递回选人界面
				StaticSelectData.selectPeopleIdSet = idSet;
				StaticSelectData.selectNameSet = nameSet;
				SendNoticeMyStudentListActivity.this.finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				BigDataStudentItem stu = (BigDataStudentItem)parent.getItemAtPosition(position);
				String deleteId = null;
				String deleteName = null;
				// Membership is decided by user id. Names sit in a set, so two selected students
				// with the same real name share one entry, and removing either drops it.
				if(idSet.contains(stu.getUserId()))
				{
					deleteId = stu.getUserId();
					deleteName = stu.getRealName();
				}
				ImageView selectView = (ImageView)view.findViewById(R.id.selectionImage);
				if(deleteId != null)	//取消
				{
					idSet.remove(deleteId);
					nameSet.remove(deleteName);
					
					// Only this row's image is changed; the adapter recomputes it from idSet when
					// the row is drawn again.
					selectView.setImageResource(R.drawable.select_toggle_off); 
		
				}
				else	//添加
				{
					idSet.add(stu.getUserId());
					nameSet.add(stu.getRealName());
					selectView.setImageResource(R.drawable.select_toggle_on); 
		
				}
				
			}
		});
	}
	
	class MyStudentsSelectAdapter extends StudentSortAdapter
	{
	
		public MyStudentsSelectAdapter( Context mContext,
				List<BigDataStudentItem> list)
		{
			super(  mContext, list);
		}
		
		/**
		 * Each call inflates a new row, so every row's state is rebuilt from idSet and the sort
		 * letters.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			BigDataStudentItem mContent = list.get(position);
			BigDataStudentItem stu = getItem(position);
			
			View view = getLayoutInflater().inflate(R.layout.people_list_select_item, null);

			ImageView head_image = (ImageView)view.findViewById(R.id.headImage);
			imageLoader.displayImage(stu.getFace(), head_image, options);
			
			TextView textView = (TextView)view.findViewById(R.id.nameText);
			
			TextView tvLetter = (TextView)view.findViewById(R.id.catalog);
			ImageView selectView = (ImageView)view.findViewById(R.id.selectionImage);
			// Start from the off image so the row shows on only when the id is in idSet.
			selectView.setImageResource(R.drawable.select_toggle_off); // 设置默认图片为可选
			if(idSet.contains(stu.getUserId()))
			{
				selectView.setImageResource(R.drawable.select_toggle_on); // 设置图片为已选
			}
			
			//根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);
			
			//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if(position == getPositionForSection(section))
			{
				// The letter header appears only on the first row of its section; later rows hide
				// it.
				tvLetter.setVisibility(View.VISIBLE);
				tvLetter.setText(mContent.getSortLetters());
			}
			else
			{
				tvLetter.setVisibility(View.GONE);
			}
			
			textView.setText(stu.getRealName());
			
			return view;
		}
	}
	

	
	
}
