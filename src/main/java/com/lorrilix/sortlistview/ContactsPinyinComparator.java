/*
 * Orders contacts by comparing their sort names with String.compareTo, so ordering is
 * case-sensitive and follows character codes, not locale rules.
 */
package com.lorrilix.sortlistview;

import com.lorrilix.client.database.ContactsItem;

import java.util.Comparator;

/**
 * 根据字母排序的比较类
 */
public class ContactsPinyinComparator implements Comparator<ContactsItem>
{	
	public final static long IS_SERVICE=-101;
	public final static long IS_GROUP=-102;
	@Override
	public int compare(ContactsItem c1, ContactsItem c2)
	{
		return c1.getSortName().compareTo(c2.getSortName());
		
	}

}
