/*
 * Orders users by sort letter, placing "@" before all others and "#" after all others, with the
 * remaining letters in String order. Equal letters return 0 first, so two "@" entries tie.
 */
package com.lorrilix.sortlistview;

import com.lorrilix.client.data.SimpleUserInfoItem;

import java.util.Comparator;

/**
 * 根据字母排序的比较类
 */
public class SimpleUserPinyinCompartor implements Comparator<SimpleUserInfoItem>
{
	@Override
	public int compare(SimpleUserInfoItem o1, SimpleUserInfoItem o2)
	{	
		if(o1.getSortLetter().equals(o2.getSortLetter()))
		{
			return 0;
		}
		if(o1.getSortLetter().equals("@")||o2.getSortLetter().equals("#"))
		{
			return -1;
		}
		else if(o1.getSortLetter().equals("#")||o2.getSortLetter().equals("@"))
		{
			return 1;
		}
		else
			return o1.getSortLetter().compareTo(o2.getSortLetter());
	}

}
