/*
 * Orders students by plain String comparison of their sort letters, which is case-sensitive and
 * follows character codes.
 */
package com.lorrilix.sortlistview;

import com.lorrilix.client.data.BigDataStudentItem;

import java.util.Comparator;

/**
 * 根据字母排序的比较类
 */
public class StudentPinyinComparator implements Comparator<BigDataStudentItem>
{

	@Override
	public int compare(BigDataStudentItem o1, BigDataStudentItem o2)
	{
		return o1.getSortLetters().compareTo(o2.getSortLetters());
		
	}

}
