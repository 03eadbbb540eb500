/*
 * Keeps a fixed table of named days and answers lookups by scanning it. Each day is keyed by
 * calendar kind (solar or lunar), month and day. The constructor fills the list once, in a set
 * order. quiryHoliday then walks that list from the start and returns the first entry whose kind,
 * month and day all match. Nothing in this class adds or removes entries after construction.
 */
package com.lorrilix.view.calendar;

import java.util.ArrayList;
import java.util.List;

public class CalendarHoliday {
	/**一个节假日类型：有重叠时优先返回第一个*/
	class Quiry{
		Boolean flag;//阳历true，阴历false
		int month;
		int day;
		String name;//节日名称
	}
	/**
	 * Insertion order is the search order, so an entry placed earlier wins over any later one with
	 * the same kind, month and day.
	 */
	List<Quiry>list=new ArrayList<Quiry>();
	/**查询方法
	 * return:如果是节假日返回节假日名称，否则返回null*/
	public String quiryHoliday(Boolean flag,int month,int day){
		// Stays null when the loop finds no match, including for months or days that are out of
		// range.
		String result=null;
		for(int i=0;i<list.size();i++){
			if(list.get(i).flag==flag&&list.get(i).month==month&&list.get(i).day==day){
				result=list.get(i).name;
				// Stopping here keeps the first match rather than the last.
				break;
			}
		}
		return result;
	}
	/**
	 * A month and day may appear once per kind: solar 8/15 and lunar 8/15 are separate entries, as
	 * are solar 7/7 and lunar 7/7.
	 */
	public CalendarHoliday(){
		Quiry one=new Quiry();
		one.flag=true;
		one.month=1;
		one.day=1;
		one.name="元旦";
		list.add(one);
		
		// A fresh object is needed before each block of assignments; reusing the previous one
		// would overwrite the entry already in the list.
		one=new Quiry();
		one.month=1;
		one.flag=false;
		one.day=1;
		one.name="春节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=2;
		one.day=14;
		one.name="情人节";
		list.add(one);
		
		one=new Quiry();
		one.flag=false;
		one.month=1;
		one.day=15;
		one.name="元宵节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=3;
		one.day=8;
		one.name="妇女节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=5;
		one.day=1;
		one.name="劳动节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=5;
		one.day=4;
		one.name="青年节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=6;
		one.day=1;
		one.name="儿童节";
		list.add(one);
		
		one=new Quiry();
		one.flag=false;
		one.month=5;
		one.day=5;
		one.name="端午节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=7;
		one.day=1;
		one.name="建党节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=8;
		one.day=1;
		one.name="建军节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=8;
		one.day=15;
		one.name="日本投降";
		list.add(one);
		
		one=new Quiry();
		one.flag=false;
		one.month=7;
		one.day=7;
		one.name="七夕节";
		list.add(one);
		
		one=new Quiry();
		one.flag=false;
		one.month=8;
		one.day=15;
		one.name="中秋节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=9;
		one.day=10;
		one.name="教师节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=10;
		one.day=1;
		one.name="国庆节";
		list.add(one);
		
		one=new Quiry();
		one.flag=false;
		one.month=9;
		one.day=9;
		one.name="重阳节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=12;
		one.day=25;
		one.name="圣诞节";
		list.add(one);
		
		one=new Quiry();
		one.flag=false;
		one.month=12;
		one.day=30;
		one.name="除夕";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=2;
		one.day=10;
		one.name="气象节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=3;
		one.day=3;
		one.name="爱耳日";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=3;
		one.day=12;
		one.name="植树节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=3;
		one.day=14;
		one.name="国际警察日";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=3;
		one.day=15;
		one.name="消费者权益日";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=3;
		one.day=17;
		one.name="航海日";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=3;
		one.day=23;
		one.name="气象日";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=4;
		one.day=1;
		one.name="愚人节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=5;
		one.day=31;
		one.name="无烟日";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=7;
		one.day=7;
		one.name="七七事变";
		list.add(one);
		
		one=new Quiry();
		one.flag=false;
		one.month=7;
		one.day=15;
		one.name="中元节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=9;
		one.day=18;
		one.name="九一八";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=10;
		one.day=10;
		one.name="辛亥革命";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=10;
		one.day=16;
		one.name="粮食日";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=10;
		one.day=31;
		one.name="万圣节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=11;
		one.day=11;
		one.name="光棍节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=11;
		one.day=27;
		one.name="感恩节";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=12;
		one.day=13;
		one.name="南京大屠杀";
		list.add(one);
		
		one=new Quiry();
		one.flag=true;
		one.month=12;
		one.day=24;
		one.name="平安夜";
		list.add(one);
	}
}
